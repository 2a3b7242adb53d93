package nz.selrelio.lib.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundManager {
    private static final float DEFAULT_VOLUME = 1.0F;
    private static final float DEFAULT_RATE = 1.0F;
    private static final float DEFAULT_BALANCE = 1.0F;
    private final SoundPool soundPool;
    private final Context pContext;
    private float rate, balance, leftVolume, rightVolume, masterVolume;

    /**
     * @param pMaxStreams maximum number of streams, {@link SoundPool}
     */
    public SoundManager(Context context, int pMaxStreams) {
        soundPool = getSoundPool(pMaxStreams);
        pContext = context;
        // balance must be set before setVolume(), because rebalance() reads it. With the centre,
        // 1.0, and volume 1.0, left and right are both 1.0.
        balance = DEFAULT_BALANCE;
        setSpeed(DEFAULT_RATE);
        setVolume(DEFAULT_VOLUME);
    }

    private SoundPool getSoundPool(int pMaxStreams) {
        // Streams use the music stream. srcQuality 0 is the only value the platform uses.
        return new SoundPool(pMaxStreams, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * Loads sound from resource.
     *
     * @param pResId resource ID
     */
    protected int load(int pResId) {
        // Returns the SoundPool sound ID that play() expects. Loading is asynchronous.
        return soundPool.load(pContext, pResId, 1);
    }

    /**
     * Plays sound.
     *
     * @param pSound sound ID.
     */
    public int play(int pSound, boolean pLoop) {
        // SoundPool repeats forever on -1 and plays once on 0.
        int loop = 0;
        if (pLoop)
            loop = -1;
        // Returns the stream ID for pause/resume/stop, or 0 if the sound could not be played.
        return soundPool.play(pSound, leftVolume, rightVolume, 1, loop, rate);
    }

    public int play(int pSound) {
        return play(pSound, false);
    }

    /**
     * Pause stream with specified ID.
     *
     * @param streamID SoundPool stream ID
     */
    protected void pause(int streamID) {
        soundPool.pause(streamID);
    }

    /**
     * Resume stream with specified ID.
     *
     * @param streamID SoundPool stream ID
     */
    protected void resume(int streamID) {
        soundPool.resume(streamID);
    }

    /**
     * Stops sound.
     *
     * @param pStreamID SoundPool stream ID
     */
    public void stop(int pStreamID) {
        soundPool.stop(pStreamID);
    }

    /**
     * @param pVolume master volume (full range)
     */
    public void setVolume(float pVolume) {
        masterVolume = pVolume;
        rebalance();
    }

    /**
     * @param pRate 0.01 to 2.0
     */
    public void setSpeed(float pRate) {
        rate = pRate;
        // Keeps the rate within SoundPool's playback range of 0.5x to 2x... clamped here to
        // 0.01..2.0, e.g. 3.0 becomes 2.0.
        if (rate < 0.01F) {
            rate = 0.01F;
        }
        if (rate > 2.0F) {
            rate = 2.0F;
        }
    }

    /**
     * @param pBalance 0.0 = left only, 1.0 = center, 2.0 = right only
     */
    public void setBalance(float pBalance) {
        balance = pBalance;
        rebalance();
    }

    private void rebalance() {
        // Below 1.0 the right side is scaled down, otherwise the left side is. Example: master
        // 0.8, balance 1.5 gives right 0.8 and left 0.4.
        if (balance < 1.0F) {
            leftVolume = masterVolume;
            rightVolume = leftVolume * balance;
        } else {
            rightVolume = masterVolume;
            leftVolume = rightVolume * (2.0F - balance);
        }
    }

    /**
     * Unload all sounds.
     */
    public void unloadAll() {
        // The pool can't be used after release, and this manager has no way to create a new one.
        soundPool.release();
    }
}
