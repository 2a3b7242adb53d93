/*
 * Wraps one looping libGDX Music track that starts playing the moment it is built. getInstance
 * gives null for an empty name or when the internal file fails to load, so any instance callers
 * receive holds loaded music.
 */
package nz.selrelio.aki.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class AkiBackgroundMusic {
    private Music music;

    public static AkiBackgroundMusic getInstance(String musicFileResourceName, float volume) {
        if (musicFileResourceName.isEmpty()) {
            return null;
        }
        AkiBackgroundMusic backgroundMusic = new AkiBackgroundMusic(musicFileResourceName, volume);
        if (backgroundMusic.music != null) {
            return backgroundMusic;
        } else {
            return null;
        }
    }

    /**
     * A GdxRuntimeException from a missing or unreadable file is caught and leaves music null,
     * which getInstance turns into a null return.
     */
    private AkiBackgroundMusic(String musicFileResourceName, float volume) {
        try  {
            music = Gdx.audio.newMusic(Gdx.files.internal(musicFileResourceName));
        } catch (GdxRuntimeException e) {
            music = null;
        }

        if (music != null) {
            music.setLooping(true);
            music.setVolume(volume);
            music.play();
        }
    }

    /**
     * These three calls use music directly, which holds for every instance since only getInstance
     * can build one and it returns only loaded tracks.
     */
    public void resume() { music.play(); }

    public void pause() { music.pause(); }

    public void dispose() { music.dispose(); }
}
