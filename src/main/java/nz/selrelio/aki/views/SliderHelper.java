package nz.selrelio.aki.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;

import nz.selrelio.aki.R;

/**
 * Helper class to allow slides in from left or right or slides past screen to left or right.
 * Does not allow slides from top or bottom.
 */
public class SliderHelper {

    private View view;                              // view to be slid on or off screen
    private int viewLeft;                           // cached left position of the view
    private int screenWidth = 0;                    // width of current device
    private boolean isViewLeftSet = false;          // is viewLeft set - need to cache as view moves as it is animated

    private int percentIncrement = 0;               // percent increment to slide per increment
    private final int duration;

    public SliderHelper(View view, Context context, int duration) {
        this.duration = duration;
        initHelper(view, context);
    }

    SliderHelper(View view, Context context, AttributeSet attrs) {
        // get own attribute to get duration for the effect
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SliderHelper, 0, 0);
        try {
            // Without the attribute the slide lasts 1000 ms.
            this.duration = a.getInt(R.styleable.SliderHelper_duration, 1000);
        } finally {
            a.recycle();
        }
        initHelper(view, context);
    }

    private void initHelper(final View view, Context context) {

        this.view = view;

        // get application screen width, so we can slide to the other side of the screen
        final WindowManager wm = ((Activity)context).getWindowManager();
        if (wm != null) {
            final DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
        }
    }

    @SuppressWarnings("BooleanParameter")
    void slidePastLeftToRight() {
        slideIn(-1, false);
    }

    @SuppressWarnings({"NumericCastThatLosesPrecision", "BooleanParameter"})
    void slideIn(final int fromOffset, final boolean fromRight) {

        final int viewWidth = this.view.getMeasuredWidth();

        int dx = fromOffset;
        // A negative offset means a full pass across the screen rather than stopping at an offset.
        // For example, screenWidth 1080, viewWidth 200 and offset 100 from the right gives dx 1080
        // - 300 = 780.
        if (fromOffset < 0) {
            dx =  fromRight ? -viewWidth : screenWidth;
        } else if (fromRight) {
            dx = screenWidth - (viewWidth + fromOffset);
        }

        // Start fully off the side the view enters from: 1280 from the right or -200 from the left
        // in the example above.
        int x = fromRight ? screenWidth + viewWidth : - viewWidth;  // x = starting position
        this.view.setX(x);

        // Translate deltas are relative to the X just set, so the distance is target minus start:
        // 780 - 1280 = -500.
        final TranslateAnimation animate = new TranslateAnimation(0, dx - x, 0, 0);
        animate.setDuration(this.duration);
        // Fill-after keeps the view drawn at the end of the move, but getX stays at the start.
        // This is why later steps use the cached viewLeft.
        animate.setFillAfter(true);
        this.view.setVisibility(View.VISIBLE);
        this.view.startAnimation(animate);
    }

    @SuppressWarnings({"BooleanParameter", "NumericCastThatLosesPrecision"})
    void slideOut(final int fromOffset, final boolean fromRight) {

        final int viewWidth = this.view.getMeasuredWidth();

        // we slide from the relevant screen edge, so X is start position not relative target position
        int dx = fromRight ? screenWidth - (viewWidth + fromOffset) : fromOffset;
        int x  = fromRight ? screenWidth + viewWidth : - viewWidth; // x is target end position
        this.view.setX(dx);

        final TranslateAnimation animate = new TranslateAnimation(0, x - dx, 0, 0);
        animate.setDuration(this.duration);
        animate.setFillAfter(true);
        this.view.setVisibility(View.VISIBLE);
        this.view.startAnimation(animate);
    }

    public void startOffScreen(boolean leftToRight, int percentIncrement)
    {
        this.percentIncrement = percentIncrement;

        // getWidth is 0 until the view has been laid out, so call this after layout.
        final int viewWidth = this.view.getWidth();

        this.viewLeft = leftToRight ? -viewWidth : screenWidth;
        this.isViewLeftSet = true;
    }

    private void slide(int start, int dx) {
        this.view.setX(start);
        final TranslateAnimation animate = new TranslateAnimation(0, dx, 0, 0);
        animate.setDuration(this.duration);
        animate.setFillAfter(true);
        this.view.setVisibility(View.VISIBLE);
        this.view.startAnimation(animate);
    }

    public void slideByIncrement() {
        // Multiply before dividing so small percentages survive integer division: 25 percent of
        // 300 px is 75 px.
        slideBy(this.percentIncrement * this.view.getWidth() / 100);
    }

    @SuppressWarnings("NumericCastThatLosesPrecision")
    private void slideBy(int dx) {
        // Without startOffScreen, the first step starts from the current X.
        if (!this.isViewLeftSet) {
            this.isViewLeftSet = true;
            this.viewLeft = (int) this.view.getX();
        }

        // Each step resets X to where the last step ended and animates dx further. The running
        // total is kept here because fill-after never updates getX.
        slide(this.viewLeft, dx);
        this.viewLeft += dx;
    }
}
