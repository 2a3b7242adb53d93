/*
 * Marks one round on the map image. It stores its position as percentages of the image, and
 * setButtonPosition maps them through the image view's matrix so the marker lands on that point.
 * setLeftSide chooses which end holds the marker and pads the text away from it and from the row
 * of dots along the bottom. onDraw paints the marker and MAX_DOTS dots, the first dots of them
 * filled. setEnabled also swaps the background colour, and previousRound is only stored and
 * returned.
 */
package nz.selrelio.aki.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;

import nz.selrelio.aki.data.GameRoundSummary;

/**
 * A round on the map: a round marker with the round's label beside it (left of it when asked) and
 * its best dots under the label. It sits at its percentages of the map image. Disabled, it is
 * grey: the round is locked.
 */
public class LevelButton extends AppCompatButton {
    private static final int ENABLED_COLOR = 0xFF00695C;
    private static final int LOCKED_COLOR = 0xFF757575;
    private static final int DOT_COLOR = 0xFFFFD600;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float markerSize;
    private int xPercent = 0;
    private int yPercent = 0;
    private boolean isLeftSide = false;
    private int previousRound = -1;
    private int dots = 0;

    public LevelButton(Context context) {
        super(context);
        // markerSize is 24 dp in pixels, for example 72 at density 3, and every padding and
        // drawing size below is derived from it.
        markerSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        setAllCaps(false);
        setTextColor(Color.WHITE);
        setMinHeight(0);
        setMinimumHeight(0);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        // These calls in the constructor give a new button right-hand padding and the enabled
        // background before any layout.
        setLeftSide(false);
        setEnabled(true);
    }

    public void setPercents(int x, int y) {
        xPercent = x;
        yPercent = y;
    }

    public int getXPercent() {
        return xPercent;
    }

    public int getYPercent() {
        return yPercent;
    }

    public void setLeftSide(Boolean leftSide) {
        // A null leftSide counts as false.
        isLeftSide = leftSide != null && leftSide;
        // With markerSize 72, the marker end gets 108 px of padding, the other sides 24, and the
        // bottom 72 for the row of dots.
        int marker = (int) (markerSize * 1.5f);
        int pad = (int) (markerSize / 3);
        // the marker takes one end and the dots the bottom
        setPadding(isLeftSide ? pad : marker, pad, isLeftSide ? marker : pad, (int) markerSize);
        setGravity(Gravity.CENTER_VERTICAL | (isLeftSide ? Gravity.RIGHT : Gravity.LEFT));
    }

    public void setPreviousRound(int round) {
        previousRound = round;
    }

    public int getPreviousRound() {
        return previousRound;
    }

    public int getDots() {
        return dots;
    }

    public void setDots(int dots) {
        this.dots = Math.max(0, Math.min(GameRoundSummary.MAX_DOTS, dots));
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setBackgroundColor(enabled ? ENABLED_COLOR : LOCKED_COLOR);
    }

    /**
     * Puts the marker on the point at this button's percentages of the image, mapped through the
     * image matrix.
     */
    public void setButtonPosition(ImageView view, Matrix matrix) {
        Drawable drawable = view.getDrawable();
        if (drawable == null) {
            return;
        }
        // The point is in the drawable's own pixels: a 1000 px wide image with xPercent 25 gives x
        // = 250, which mapPoints then turns into view coordinates.
        float[] point = {drawable.getIntrinsicWidth() * xPercent / 100f,
                drawable.getIntrinsicHeight() * yPercent / 100f};
        matrix.mapPoints(point);
        float markerCentre = markerSize * 0.75f;
        // The marker's centre lies markerSize * 0.75 from its end, the same point onDraw uses. On
        // the left side the button's right part holds the marker, so its width is subtracted.
        // getWidth and getHeight are 0 before layout, so placement is only right once the button
        // has been measured.
        setX(view.getLeft() + (isLeftSide ? point[0] - getWidth() + markerCentre : point[0] - markerCentre));
        setY(view.getTop() + point[1] - getHeight() / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = markerSize / 2;
        // The marker centre sits at 0.75 of markerSize from the marker end, vertically centred,
        // which matches the offset setButtonPosition applies.
        float markerX = isLeftSide ? getWidth() - markerSize * 0.75f : markerSize * 0.75f;
        paint.setColor(isEnabled() ? Color.WHITE : Color.DKGRAY);
        canvas.drawCircle(markerX, getHeight() / 2f, radius, paint);
        float dotRadius = markerSize / 6;
        // Dot centres are spaced 3 dot radii apart, at left + r + i * 3r. With markerSize 72, r is
        // 12: on the right side the first centre is at 108 + 12 + 12 = 132, then 168, and on the
        // left side the first is at 24 + 12 = 36.
        float left = isLeftSide ? getPaddingLeft() : getPaddingLeft() + dotRadius;
        for (int i = 0; i < GameRoundSummary.MAX_DOTS; i++) {
            paint.setColor(i < dots ? DOT_COLOR : 0x66FFFFFF);
            canvas.drawCircle(left + dotRadius + i * dotRadius * 3, getHeight() - markerSize / 2, dotRadius, paint);
        }
    }
}
