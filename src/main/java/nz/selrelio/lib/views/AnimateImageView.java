/*
 * Image view whose drawable is an AnimationDrawable that can start itself. The constructor reads
 * the initialState attribute, and the first layout starts the animation when that value is 0.
 * start() and stop() run or halt the drawable and keep isStarted in step.
 */
package nz.selrelio.lib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import nz.selrelio.lib.R;

public class AnimateImageView extends AppCompatImageView {
    private boolean isStarted = false;
    private final AnimationDrawable animation;
    private final int initialState;

    public AnimateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The drawable comes from the layout's source; anything but an AnimationDrawable makes the
        // cast throw, and with none set start() and stop() do nothing.
        this.animation = (AnimationDrawable) this.getDrawable();
        // Load attributes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // TypedArray is AutoCloseable only from API 31 (S), so older versions recycle it in a
            // finally block.
            try (TypedArray a =
                         context.obtainStyledAttributes(attrs, R.styleable.AnimateImageView, 0, 0)) {
                initialState = a.getInt(R.styleable.AnimateImageView_initialState, 0);
            }
        } else {
            TypedArray a =
                    context.obtainStyledAttributes(attrs, R.styleable.AnimateImageView, 0, 0);
            try {
                initialState = a.getInt(R.styleable.AnimateImageView_initialState, 0);
            } finally {
                a.recycle();
            }
        }

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.initialState == 0) {
            // isStarted keeps later layout passes from restarting it; once stop() clears the flag,
            // the next layout starts it again.
            if (!isStarted)
                start();
        }
    }

    public void start() {
        if (animation != null) {
            animation.start();
            isStarted = true;
        }
    }

    public void stop() {
        isStarted = false;
        if (animation != null) {
            animation.stop();
        }
    }
}
