package nz.selrelio.aki.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import nz.selrelio.aki.utils.AkiSoundManager;

public class Taniwha extends AppCompatImageView {

    private SliderHelper    sliderHelper    = null;
    private boolean         isPlaySound     = true;

    public Taniwha(Context context, AttributeSet attrs) {
        super(context, attrs);

        // not setup objects in edit mode
        if (!isInEditMode()) {
            this.sliderHelper = new SliderHelper(this, context, attrs);
        }
    }

    public void setPlayingSound(boolean playSound) {
        this.isPlaySound = playSound;
    }

    /**
     * Places the Taniwha just off the left of the screen, ready to slide in by percent increments.
     */
    public void startOffScreen(int percentIncrement) {
        if (this.sliderHelper != null){
            this.sliderHelper.startOffScreen(true, percentIncrement);
        }
    }

    public void slideByIncrement() {
        this.sliderHelper.slideByIncrement();
    }

    /**
     * Slide Taniwha past the screen from left to right, roaring if sound is on.
     */
    public void slidePastLeftToRight() {
        // The roar plays even when there is no slider to move.
        if (this.isPlaySound) {
            AkiSoundManager.getInstance().playTaniwhaRoar();
        }

        if (this.sliderHelper != null) {
            this.sliderHelper.slidePastLeftToRight();
        }
    }
}
