/*
 * Draws a background image that scrolls sideways without end, or sways back and forth. The
 * constructor reads attributes and calls setScene(), which builds a CacheView; that decodes only a
 * window of the image, about one and a half screens wide, with BitmapRegionDecoder, and joins two
 * pieces when the window runs past the image's end. start() posts startRunnable, which decodes the
 * window and posts BackScrollRunnable. That loop reruns every 50 ms, moves offset, and asks
 * CacheView for the next window when the bitmap's edge reaches the screen's edge. It also sets
 * bmLeft for onDraw. Detaching stops the loop and posts the freeing of the bitmap and decoder.
 */
package nz.selrelio.lib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

import nz.selrelio.lib.R;

/**
 * A scrolling background bitmap
 */
public class BackScrollView extends View {

    private static final int START_STATE = 0;
    private static final long DELAY_TIME_MILLIS = 50;
    private final Handler startHandler;
    private final Runnable startRunnable;
    private final BackScrollRunnable backScrollRunnable;
    private final float wobble;
    private final boolean useHiQuality;
    private CacheView cacheView;
    /**
     * Gates onDraw: unload() clears it so the bitmap being freed is not drawn, and
     * loadCachedBitmap sets it again.
     */
    private boolean mWantBitmap;
    private float speed; // +ve for left, -ve for right
    private float wobbleIncrement;
    /**
     * Used as the measured height; it stays 0 until a window has been decoded.
     */
    private int maxBitmapHeight;
    private int mScreenWidth;
    /**
     * In scroll mode it falls from 0 by |speed| per tick until the bitmap's far edge meets the
     * screen's edge. In wobble mode it runs between 0 and wobble.
     */
    private float offset;
    private float bmLeft;
    private int initialState;
    private boolean isStarted;

    public BackScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mWantBitmap = true;
        this.wobbleIncrement = 0.0f;
        this.maxBitmapHeight = 0;
        this.mScreenWidth = 0;
        this.offset = 0.0f;
        this.bmLeft = 0.0f;
        this.cacheView = null;
        this.backScrollRunnable = new BackScrollRunnable();
        this.startHandler = new Handler();
        this.startRunnable = new Runnable() {
            @Override
            public void run() {
                // Decodes the window at the cache's current offset, so the loop has a bitmap on
                // its first tick.
                loadCachedBitmap(true);
                if (initialState == START_STATE) {
                    isStarted = true;
                    backScrollRunnable.setRunning(isStarted);
                    // A loop already running is replaced, so only one steps the scroll.
                    removeCallbacks(backScrollRunnable);
                    post(backScrollRunnable);
                    postInvalidateOnAnimation();
                } else
                    stop();
            }
        };
        this.isStarted = false;
        // Load attributes
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.BackScrollView, 0, 0);
        try {
            initialState = a.getInt(R.styleable.BackScrollView_initialState, START_STATE);
            // A default passed to getDimension comes back unconverted, so the default speed is 10
            // pixels per 50 ms tick.
            float speed = a.getDimension(R.styleable.BackScrollView_speed, 10.0f);
            float opacity = a.getFloat(R.styleable.BackScrollView_opacity, 1.0f);
            wobble = Math.abs(a.getDimension(R.styleable.BackScrollView_wobble, 0.0f));
            int resId = a.getResourceId(R.styleable.BackScrollView_src, 0);
            useHiQuality = a.getBoolean(R.styleable.BackScrollView_hiquality, true);
            // wobble and useHiQuality are assigned above this call because setScene reads wobble
            // and the CacheView it builds reads useHiQuality; a final field read earlier would
            // still hold its default.
            setScene(context, resId, speed, opacity, initialState);
        } finally {
            a.recycle();
        }
    }

    /**
     * @param context      used to load the background
     * @param backgroundId the pretty background
     * @param speed        0 = stop, +ve = forward, -ve = reverse
     * @param opacity      0.0 to 1.0
     * @param startState   0 to start moving, else 1
     */
    public void setScene(Context context, int backgroundId, float speed, float opacity, int startState) {
        this.speed = speed;
        this.initialState = startState;
        this.offset = 0.0f;
        // In wobble mode, speed becomes the sway step per tick.
        if (this.wobble > 0.0f)
            this.wobbleIncrement = speed;
        if (backgroundId > 0) {
            // The scroll direction is fixed into the CacheView here from the sign of speed.
            cacheView = new CacheView(context, backgroundId, (speed < 0.0f));
            loadCachedBitmap(true);
            setAlpha(opacity);
            start();
        }
    }

    @Override
    protected void onMeasure(int horizontalMeasureSpec, int verticalMeasureSpec) {
        super.onMeasure(horizontalMeasureSpec, verticalMeasureSpec);
        this.mScreenWidth = MeasureSpec.getSize(horizontalMeasureSpec);
        // Height comes from the decoded image rather than the spec, so it is 0 before any decode.
        int mScreenHeight = this.maxBitmapHeight;
        setMeasuredDimension(this.mScreenWidth, mScreenHeight);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cacheView != null)
            start();
    }

    @Override
    protected void onDetachedFromWindow() {
        unload();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null && cacheView != null && mWantBitmap)
            if (cacheView.hasBitmap())
                canvas.drawBitmap(cacheView.getCacheBitmap(), bmLeft, 0.0f, null);
    }

    private float getBitmapLeft(float cachedWidth, float offset) {
        // Reverse scrolling lines up the bitmap's right edge with the screen's. Example: a screen
        // 1000 wide, a cached width of 1500 and an offset of 0 give −500. As offset falls to −500,
        // the bitmap moves right until its left edge reaches 0.
        if (speed < 0)
            return mScreenWidth - cachedWidth - offset;
        else
            return offset;
    }

    public void start() {
        // Posted rather than run, so decoding and starting the loop happen in a later message on
        // startHandler's looper.
        startHandler.post(startRunnable);
    }

    public void stop() {
        // The loop sees isStarted false on its next tick, draws once more and ends itself.
        isStarted = false;
        postInvalidate();
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (isStarted)
            postInvalidate();
    }

    private void loadCachedBitmap(boolean forceReload) {
        // Decodes when forced or when no bitmap is cached. The decoder is rebuilt first if
        // unload() freed it. cacheView.start() decodes at the cache's current offset, not at the
        // image's start.
        if (forceReload || !cacheView.hasBitmap()) {
            this.mWantBitmap = true;
            if (!cacheView.isInstanceLoaded())
                cacheView.loadRegionInstance();
            cacheView.start();
        }
        if (cacheView.hasBitmap())
            this.maxBitmapHeight = cacheView.getCachedHeight();
    }

    private void unload() {
        backScrollRunnable.setRunning(false);
        this.mWantBitmap = false;
        if (cacheView != null)
            cacheView.unload();
    }

    public static void sendViewToBack(final View child) {
        // Re-adding at index 0 puts the child first in the parent's default drawing order, behind
        // its siblings.
        final ViewGroup parent = (ViewGroup) child.getParent();
        if (null != parent) {
            parent.removeView(child);
            parent.addView(child, 0);
        }
    }

    public void sendViewToBack() {
        final ViewGroup parent = (ViewGroup) this.getParent();
        if (null != parent) {
            parent.removeView(this);
            parent.addView(this, 0);
        }
    }

    private static Bitmap combineImages(Bitmap readOnlyBuffer, Bitmap region_bmp, Bitmap.Config config) {
        // With one piece missing, the other comes back as it is. Two pieces are laid side by side
        // at the first one's height, e.g. 1000 and 500 wide give 1500.
        if (readOnlyBuffer == null)
            return region_bmp;
        if (region_bmp == null)
            return readOnlyBuffer;
        int w = readOnlyBuffer.getWidth() + region_bmp.getWidth();
        int h = readOnlyBuffer.getHeight();
        Bitmap cs;
        cs = Bitmap.createBitmap(w, h, config);
        Canvas comboImage = new Canvas(cs);
        comboImage.drawBitmap(readOnlyBuffer, 0f, 0f, null);
        comboImage.drawBitmap(region_bmp, readOnlyBuffer.getWidth(), 0f, null);
        return cs;
    }

    /**
     * Holds the decoder and the one cached bitmap for the current window. Its offset is the
     * window's start in image pixels, advanced by next() and wrapped at the image width.
     */
    private class CacheView {
        private final BitmapFactory.Options options;
        private BitmapRegionDecoder bitmapRegionDecoder;
        private Bitmap cacheBitmap;
        private int backgroundWidth, backgroundHeight, screenWidth, cachedWidth, cachedHeight;
        private Context context;
        private int bitmapId;
        private boolean isNegSpeed;
        private boolean isInstanceLoaded;
        private final Rect mImageWindow;
        /**
         * True when display density is exactly 4.0. Image sizes are then scaled by 4/3, e.g. a
         * file 1500×600 counts as 2000×800, and windows are decoded at 3/4 size and scaled back
         * up.
         */
        private boolean isXXXRes;
        private final Handler unloadHandler;
        private final Runnable unloadRunnable;
        private float offset;

        private CacheView(Context context, int backgroundId, boolean isNegSpeed) {
            options = new BitmapFactory.Options();
            bitmapRegionDecoder = null;
            cacheBitmap = null;
            this.context = null;
            bitmapId = -1;
            this.isNegSpeed = false;
            this.isInstanceLoaded = false;
            mImageWindow = new Rect();
            this.isXXXRes = false;
            this.unloadHandler = new Handler();
            this.unloadRunnable = new Runnable() {
                @Override
                public void run() {
                    // With this cleared, the next loadCachedBitmap builds a new decoder before
                    // decoding.
                    isInstanceLoaded = false;
                    if (cacheBitmap != null) {
                        cacheBitmap.recycle();
                        cacheBitmap = null;
                    }
                    if (bitmapRegionDecoder != null) {
                        bitmapRegionDecoder.recycle();
                        bitmapRegionDecoder = null;
                    }
                }
            };
            this.offset = 0f;
            this.context = context;
            this.bitmapId = backgroundId;
            this.isNegSpeed = isNegSpeed;
            options.inPreferredConfig = useHiQuality ? Bitmap.Config.ARGB_8888 :
                    Bitmap.Config.RGB_565;
            WindowManager wm = (WindowManager)
                    context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                screenWidth = getScreenWidth(display);
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                isXXXRes = (dm.density == 4.0);
                loadRegionInstance();
            }
        }

        private void loadRegionInstance() {
            // Read from the raw resource stream, so sizes are the file's own pixels. The decoder
            // has read the data once it is made, so the stream is then closed.
            try (InputStream stream = context.getResources().openRawResource(bitmapId)) {
                bitmapRegionDecoder = BitmapRegionDecoder.newInstance(stream, false);
                if (bitmapRegionDecoder != null) {
                    this.backgroundWidth = bitmapRegionDecoder.getWidth();
                    this.backgroundHeight = bitmapRegionDecoder.getHeight();
                    if (isXXXRes) {
                        this.backgroundHeight = this.backgroundHeight * 4 / 3;
                        this.backgroundWidth = this.backgroundWidth * 4 / 3;
                    }
                    // e.g. 1620 for a 1080-pixel screen, so the scroll can run half a screen
                    // before a new decode.
                    this.cachedWidth = screenWidth * 3 / 2;
                    this.cachedHeight = backgroundHeight;
                }
                // Set even when the decoder is null, which makes decodeRegion fall back on
                // decoding the whole image.
                isInstanceLoaded = true;
            } catch (IOException e) {
                e.printStackTrace();
                isInstanceLoaded = false;
            }
        }

        public void start() {
            next(0.0f);// show whatever is at the left of screen
        }

        private boolean next(float deltaOffset) {
            this.offset = this.offset + deltaOffset;
            // Wraps the offset into 0..backgroundWidth, so the image repeats. A width of 0 (no image
            // read yet) leaves it.
            while (backgroundWidth > 0 && offset >= backgroundWidth)
                offset -= backgroundWidth;
            float x2 = offset + cachedWidth;
            float x = getBitmapLeft(cachedWidth, offset);
            float x3 = getBitmapRight(cachedWidth, x2);
            Bitmap merged = null;
            // True when the window runs past the image's end and must be joined from two decodes.
            // It is not recomputed inside the loop.
            boolean split = (x3 - x < cachedWidth);
            // Forward example: image width 2000, cached width 1500, offset 1000. The first pass
            // decodes 1000..2000, leaving x 0, x2 500 and x3 500. The second pass decodes 0..500
            // and joins it for 1500 pixels, and x2 then drops below 0.
            while (x2 > 0) {
                mImageWindow.set((int) x, 0, (int) x3, cachedHeight);
                try {
                    if (!split) {
                        merged = decodeRegion(bitmapId, mImageWindow);
                        x2 = 0;// all done
                    } else {
                        merged = combineImages(merged, decodeRegion(bitmapId, mImageWindow), options.inPreferredConfig);
                        x = 0;
                        x2 -= backgroundWidth;
                        x3 = getBitmapRight(cachedWidth, x2);
                    }
                } catch (IllegalArgumentException iae) {
                    iae.printStackTrace();
                    x2 = 0;// give up on this window
                }
            }
            // A failed decode leaves null here, so next() returns false and the scroll loop stops.
            this.cacheBitmap = merged;
            return hasBitmap();
        }

        private int getScreenWidth(Display display) {
            return getNewScreenWidth(display);
        }

        private int getNewScreenWidth(Display display) {
            Point size = new Point();
            int width;
            display.getSize(size);
            width = size.x;
            return width;
        }

        @SuppressWarnings("deprecation")
        private int getOldScreenWidth(Display display) {
            return display.getWidth();
        }

        private Bitmap decodeRegion(int bitmapId, Rect mImageWindow) {
            // Copied so the caller's rectangle stays in display-scaled pixels. At density 4.0, a
            // window of 0..1200 is decoded as 0..900 and scaled back to 1200 wide.
            Rect imageWindow = new Rect(mImageWindow);
            if (isXXXRes)
                imageWindow.set(mImageWindow.left * 3 / 4, mImageWindow.top * 3 / 4,
                        mImageWindow.right * 3 / 4, mImageWindow.bottom * 3 / 4);
            Bitmap bm;
            if (bitmapRegionDecoder == null) {// fall back on full image if region fails
                // The whole image replaces the window, and the sizes are reset from it with a
                // cached width of two screens; the scroll loop re-reads that width after each
                // next().
                bm = BitmapFactory.decodeResource(this.context.getResources(), bitmapId, options);
                this.backgroundWidth = bm.getWidth();
                this.backgroundHeight = bm.getHeight();
                this.cachedWidth = screenWidth * 2;
                this.cachedHeight = backgroundHeight;
            } else {
                bm = bitmapRegionDecoder.decodeRegion(imageWindow, options);
                if (isXXXRes)
                    bm = Bitmap.createScaledBitmap(bm, (mImageWindow.right - mImageWindow.left),
                            (mImageWindow.bottom - mImageWindow.top), false);
            }
            return bm;
        }

        private Bitmap getCacheBitmap() {
            return this.cacheBitmap;
        }

        private boolean hasBitmap() {
            return (getCacheBitmap() != null);
        }

        private int getCachedWidth() {
            return this.cachedWidth;
        }

        private int getCachedHeight() {
            return this.cachedHeight;
        }

        private boolean isInstanceLoaded() {
            return this.isInstanceLoaded;
        }

        private void unload() {
            // The freeing runs in a later message on unloadHandler's looper, not inside the
            // caller.
            unloadHandler.post(unloadRunnable);
        }

        private float getBitmapLeft(float cachedWidth, float offset) {
            if (isNegSpeed) {
                // Reverse example: image width 2000, cached width 1500. Offset 0 gives 500. Offset
                // 1000 gives −500, wrapped to 1500; with an end of 2000 the window splits into
                // 1500..2000, then 0..1000.
                float x = backgroundWidth - cachedWidth - offset;
                if (x<0)
                    x += this.backgroundWidth;
                return x;
            } else
                return offset;
        }

        private float getBitmapRight(float cachedWidth, float x2) {
            if (isNegSpeed) {
                // Otherwise the end is backgroundWidth + cachedWidth − x2, less one image width
                // when that exceeds it. Offset 500 gives x2 2000 and an end of 1500, so the window
                // is 0..1500.
                if (x2 > this.backgroundWidth)
                    return this.backgroundWidth;
                else {
                    float x3 = this.backgroundWidth + cachedWidth - x2;
                    if (x3 > this.backgroundWidth) {
                        x3 = x3 - this.backgroundWidth;
                    }
                    return x3;
                }
            } else {
                return Math.min(x2, this.backgroundWidth);
            }
        }
    }

    private class BackScrollRunnable implements Runnable {
        private boolean isRunning;

        BackScrollRunnable() {
            this.isRunning = true;
        }

        @Override
        public void run() {
            // A bitmap freed by unload() is decoded again before this tick, unless the loop was
            // told to stop.
            if (isRunning && !cacheView.hasBitmap())
                loadCachedBitmap(false);
            int mScreenWidth = BackScrollView.this.mScreenWidth;
            int cachedWidth = cacheView.getCachedWidth();
            if (wobble > 0.0) { // moving between 0 and wobble +-ve.
                // With wobble 20 and step 10, bmLeft runs 0, −10, −20, −10, 0, −10 … as the step
                // flips at 20 and at 0. No new window is decoded in this mode.
                if ((wobbleIncrement > 0.0f && offset >= wobble)
                        || (wobbleIncrement < 0.0f && offset <= 0.0f)) {
                    wobbleIncrement = -wobbleIncrement;
                    offset = (wobbleIncrement > 0) ? 0.0f : wobble;
                }
                bmLeft = -offset;
                if (isStarted)
                    offset += wobbleIncrement;
                else
                    isRunning = false;
            } else { // area - bitmap
                // While the bitmap's right edge is at or inside the screen's, the window advances
                // by the distance scrolled. A screen 1000 wide with a cached width of 1500 and
                // offset −500 calls next(500) and puts offset back to 0.
                while (offset <= (mScreenWidth - cachedWidth)) {
                    if (cacheView.next(-offset)) {
                        // Re-read because the fallback decode can change the cached width.
                        cachedWidth = cacheView.getCachedWidth();
                        offset += (cachedWidth - mScreenWidth);
                    } else {
                        isRunning = false;
                        break;
                    }
                }
                bmLeft = getBitmapLeft(cachedWidth, offset);
                // offset always falls by the size of speed; the direction comes from getBitmapLeft
                // and the CacheView, not from the sign here.
                if (isStarted && speed != 0.0f)
                    offset -= Math.abs(speed);
                else
                    isRunning = false;
            }
            // Redraws on every tick, including the last, so the final position is shown.
            postInvalidate();
            if (isRunning)
                postDelayed(this, DELAY_TIME_MILLIS);
        }

        private void setRunning(boolean isRunning) {
            this.isRunning = isRunning;
        }
    }
}
