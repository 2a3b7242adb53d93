/*
 * Draws GameRoundSummary.MAX_DOTS circles evenly around the view's centre, over whatever image it
 * shows, and fills the first dots of them. setDots clamps the count and redraws. spin starts an
 * endless linear turn about the centre, 3000 ms per turn, or clears it.
 */
package nz.selrelio.aki.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

import nz.selrelio.aki.data.GameRoundSummary;

/**
 * A ring of GameRoundSummary.MAX_DOTS dots, the first few of them filled: a rating. It can spin.
 */
public class DotsSpinImage extends AppCompatImageView {
    private static final int SPIN_MILLIS = 3000;
    private static final int FILLED_COLOR = 0xFF2E7D32;
    private static final int EMPTY_COLOR = 0xFFBDBDBD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dots = 0;

    public DotsSpinImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDots(int dots) {
        // The count is clamped to 0..MAX_DOTS, so -1 fills none and any value above MAX_DOTS fills
        // all; invalidate makes onDraw run again.
        this.dots = Math.max(0, Math.min(GameRoundSummary.MAX_DOTS, dots));
        invalidate();
    }

    public void spin(boolean isSpinning) {
        if (isSpinning) {
            RotateAnimation rotate = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(SPIN_MILLIS);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setRepeatCount(Animation.INFINITE);
            startAnimation(rotate);
        } else {
            clearAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sizes follow the smaller side: a 200 by 300 view gets a ring of radius 70 and dots of
        // radius 20 around the point (100, 150).
        float size = Math.min(getWidth(), getHeight());
        float ring = size * 0.35f;
        float radius = size * 0.1f;
        for (int i = 0; i < GameRoundSummary.MAX_DOTS; i++) {
            // Subtracting π/2 puts dot 0 at the top, and since the canvas y axis points down,
            // later dots follow clockwise.
            double angle = 2 * Math.PI * i / GameRoundSummary.MAX_DOTS - Math.PI / 2;
            paint.setColor(i < dots ? FILLED_COLOR : EMPTY_COLOR);
            canvas.drawCircle(getWidth() / 2f + (float) (ring * Math.cos(angle)),
                    getHeight() / 2f + (float) (ring * Math.sin(angle)), radius, paint);
        }
    }
}
