/*
 * startPulse runs a scale from 1 to 1.3 about the view's centre, 400 ms each way, reversing and
 * repeating without end. Calling it again replaces the running animation, and stopPulse clears it.
 */
package nz.selrelio.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that can pulse: it grows and shrinks about its centre until stopped.
 */
public class PulseImageView extends AppCompatImageView {
    private static final int PULSE_MILLIS = 400;
    private static final float PULSE_SCALE = 1.3f;

    public PulseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startPulse() {
        ScaleAnimation pulse = new ScaleAnimation(1f, PULSE_SCALE, 1f, PULSE_SCALE,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(PULSE_MILLIS);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        startAnimation(pulse);
    }

    public void stopPulse() {
        clearAnimation();
    }
}
