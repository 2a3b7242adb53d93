/*
 * The matrix field alone decides where the image sits. A pinch posts a scale about its focus, a
 * one-finger drag posts a translation, and setZoom rebuilds it from scratch. Each path ends in
 * applyMatrix, which clamps the translation, installs the matrix and hands it to the
 * ItemPositioner so overlays move with the image. scale is held within 1..MAX_ZOOM and is
 * multiplied by fitScale only in setZoom.
 */
package nz.selrelio.aki.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows an image through its image matrix: a one-finger drag pans it and a pinch zooms it. The
 * image always covers the view where it is big enough to. After every change the item positioner
 * is told the new matrix.
 */
public class ZoomImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 4.0f;

    private final Matrix matrix = new Matrix();
    private final PointF lastTouch = new PointF();
    private final ScaleGestureDetector scaleDetector;
    private ItemPositioner itemPositioner = null;
    /**
     * Only setZoom sets fitScale: the smaller of the two view-to-image ratios.
     */
    private float fitScale = 1.0f;
    private float scale = 1.0f;       // relative to the image fitting the view

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor applied is only what the clamp allows. At scale 3.5, a pinch factor
                // of 1.5 is clamped to 4.0, so the matrix grows by 4 / 3.5, about 1.14.
                float newScale = Math.max(1.0f, Math.min(MAX_ZOOM, scale * detector.getScaleFactor()));
                float factor = newScale / scale;
                scale = newScale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public void setItemPositioner(ItemPositioner itemPositioner) {
        this.itemPositioner = itemPositioner;
    }

    /**
     * Zooms to scale times the fitting size, centred on focus, given as fractions of the image.
     */
    public void setZoom(float scale, PointF focus) {
        Drawable drawable = getDrawable();
        // A zero width or height means the view has not been laid out; returning here avoids
        // dividing by zero and leaves the matrix unchanged.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();
        // For example, a 400 by 800 view showing a 1000 by 1000 image gives min(0.4, 0.8) = 0.4.
        fitScale = Math.min((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
        this.scale = Math.max(1.0f, Math.min(MAX_ZOOM, scale));
        float total = fitScale * this.scale;
        float fx = Math.max(0f, Math.min(1f, focus.x));
        float fy = Math.max(0f, Math.min(1f, focus.y));
        matrix.setScale(total, total);
        // The translation puts the focus point at the view centre. With a 400 by 800 view, a 1000
        // px square image, scale 2 and focus (0.5, 0.5), total is 0.8 and x moves by 200 - 400 =
        // -200. applyMatrix then keeps -200, since it lies within [-400, 0].
        matrix.postTranslate(getWidth() / 2f - fx * imageWidth * total, getHeight() / 2f - fy * imageHeight * total);
        applyMatrix();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress is already up to date for the move
        // check below.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Only single-finger moves outside a pinch pan the image, so the image does not
                // jump while fingers are added or lifted.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                    applyMatrix();
                }
                // lastTouch follows every move, even one that does not pan, so the next pan starts
                // from the latest finger position.
                lastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one pointer lifts, tracking switches to the other of the first two
                // pointers: if pointer 0 lifted, pointer 1 is used, otherwise pointer 0.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastTouch.set(event.getX(index), event.getY(index));
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }

    /**
     * Keeps the image over the view (centred where it is smaller), then shows and reports it.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            float[] values = new float[9];
            matrix.getValues(values);
            // Only scale and translation are ever applied to the matrix, so the scale entries
            // times the intrinsic size give the displayed size.
            float width = drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X];
            float height = drawable.getIntrinsicHeight() * values[Matrix.MSCALE_Y];
            float dx = clamp(values[Matrix.MTRANS_X], width, getWidth());
            float dy = clamp(values[Matrix.MTRANS_Y], height, getHeight());
            // Only the difference is posted, so the scale stays as it is.
            matrix.postTranslate(dx - values[Matrix.MTRANS_X], dy - values[Matrix.MTRANS_Y]);
        }
        setImageMatrix(matrix);
        if (itemPositioner != null) {
            itemPositioner.positionItemsInView(this, matrix);
        }
    }

    private static float clamp(float translate, float imageSize, float viewSize) {
        // An image no wider than the view is centred: 300 px in a 400 px view gives 50.
        if (imageSize <= viewSize) {
            return (viewSize - imageSize) / 2f;
        }
        // A larger image may only move between viewSize - imageSize and 0: an 800 px image in a
        // 400 px view turns 100 into 0 and -500 into -400.
        return Math.max(viewSize - imageSize, Math.min(0f, translate));
    }
}
