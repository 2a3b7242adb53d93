/*
 * Runs the music and sound managers against Robolectric's media shadows. Music is started, stopped
 * and restarted on the same player, dropped when its track ends and rebuilt on the next start. The
 * sound singleton's playbacks are checked for how volume, balance and speed reach the sound pool.
 */
package nz.selrelio.lib.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;

import java.time.Duration;

import nz.selrelio.aki.AppRunner;
import nz.selrelio.aki.R;
import nz.selrelio.aki.utils.AkiSoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads MusicManager's private "music" field through AppRunner.getField, so a test can see
     * which MediaPlayer is in use, or that there is none.
     */
    private static MediaPlayer player(MusicManager music) {
        return (MediaPlayer) AppRunner.getField(music, MusicManager.class, "music");
    }

    @Test
    public void musicIsPreparedAgainAfterStopAndRebuiltAfterItEnds() {
        // Every source reports 500 ms and no preparation delay, so idling the looper for 600 ms
        // plays the track to its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        MusicManager music = new MusicManager();
        music.init(context, R.raw.boatchant, 0.7f, false);
        music.start();
        MediaPlayer first = player(music);
        assertTrue(first.isPlaying());
        music.stop();
        assertFalse(first.isPlaying());
        music.start();
        assertTrue(first.isPlaying());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));   // the track ends
        // Once the track has ended the field is null, and the next start builds a new player.
        assertNull(player(music));
        music.start();
        assertNotSame(first, player(music));
        assertTrue(player(music).isPlaying());
        music.release();
    }

    @Test
    public void soundsPlayAtTheBalancedVolumeAndAClampedRate() {
        // Clearing the singleton makes initInstance build a fresh manager, so no state from
        // another test carries over.
        AppRunner.setStatic(AkiSoundManager.class, "akiSoundManager", null);
        AkiSoundManager.initInstance(context);
        AkiSoundManager sounds = AkiSoundManager.getInstance();
        ShadowSoundPool pool = shadowOf((SoundPool) AppRunner.getField(sounds, SoundManager.class, "soundPool"));
        // Drops playbacks recorded before this point, so each get(0) below is this test's first
        // play of that sound.
        pool.clearPlayed();

        sounds.playTaniwhaRoar();   // centred until a balance is set
        ShadowSoundPool.Playback centred = pool.getResourcePlaybacks(R.raw.taniwha_growl).get(0);
        assertEquals(1f, centred.leftVolume, 0f);
        assertEquals(1f, centred.rightVolume, 0f);

        sounds.setVolume(0.8f);
        sounds.setBalance(1.5f);
        sounds.setSpeed(3f);
        sounds.playRightAnswer();
        ShadowSoundPool.Playback right = pool.getResourcePlaybacks(R.raw.correct_answer).get(0);
        // With volume 0.8 and balance 1.5, the left side is halved to 0.4 and the right keeps 0.8;
        // a balance of 0.5 below flips this.
        assertEquals(0.4f, right.leftVolume, 0.0001f);
        assertEquals(0.8f, right.rightVolume, 0.0001f);
        // Speed 3 comes out as 2 and speed 0.001 as 0.01, so the rate is expected to stay within
        // 0.01 to 2.
        assertEquals(2f, right.rate, 0f);

        sounds.setBalance(0.5f);
        sounds.setSpeed(0.001f);
        sounds.playWrongAnswer();
        ShadowSoundPool.Playback wrong = pool.getResourcePlaybacks(R.raw.incorrect_answer).get(0);
        assertEquals(0.8f, wrong.leftVolume, 0.0001f);
        assertEquals(0.4f, wrong.rightVolume, 0.0001f);
        assertEquals(0.01f, wrong.rate, 0f);
    }
}
