/*
 * A process-wide holder for the game's short sound effects. initInstance builds it once from a
 * context with a pool size of 16, and the constructor loads each effect and keeps the id that load
 * returns. Each play method passes one of those ids to the inherited play. getInstance returns
 * null until initInstance has run, and later initInstance calls keep the first instance and its
 * context.
 */
package nz.selrelio.aki.utils;

import android.content.Context;

import nz.selrelio.aki.R;
import nz.selrelio.lib.audio.SoundManager;

public class AkiSoundManager extends SoundManager {

    private static final int SOUNDPOOL_SIZE = 16;
    private static AkiSoundManager akiSoundManager;

    //Add sounds needed here
    private final int rightAnswerId;
    private final int wrongAnswerId;
    private final int swishInId;
    private final int swishOutId;
    private final int taniwhaRoarId;
    private final int deathLaughId;

    public static AkiSoundManager getInstance() {
        return akiSoundManager;
    }

    /**
     * Only the first call builds the manager; later contexts are ignored.
     */
    public static void initInstance(Context context) {
        if (akiSoundManager == null) {
            akiSoundManager = new AkiSoundManager(context);
        }
    }

    private AkiSoundManager(Context context) {
        // The pool size goes to the superclass before any load, because the loads below are made
        // through it.
        super(context, SOUNDPOOL_SIZE);
        //Get sound ids here
        rightAnswerId = load(R.raw.correct_answer);
        wrongAnswerId = load(R.raw.incorrect_answer);
        swishInId = load(R.raw.button_in);
        swishOutId = load(R.raw.button_out);
        taniwhaRoarId = load(R.raw.taniwha_growl);
        deathLaughId = load(R.raw.death_laugh);
    }

    /**
     * Each player plays a single fixed effect by the id saved at construction.
     */
    public void playRightAnswer() {
        play(rightAnswerId);
    }

    public void playWrongAnswer() {
        play(wrongAnswerId);
    }

    public void playSwishIn() { play(swishInId); }

    public void playSwishOut() { play(swishOutId); }

    public void playTaniwhaRoar() { play(taniwhaRoarId); }

    public void playDeathLaugh() { play(deathLaughId); }
}
