/*
 * Plays one audio resource as background music through a single MediaPlayer, and keeps the
 * player's lifecycle state itself in mm_state. init(context, id, volume, looping) must come first:
 * it stores the settings and builds the player. start() rebuilds the player whenever the state is
 * released, and start(), pause(), stop() and release() move between the state constants. Listeners
 * on the player rebuild it after a media-server death, start it after preparation only when
 * start() asked, and free it when a non-looping track completes.
 */
package nz.selrelio.lib.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;
import java.util.Locale;

/**
 * a wrapper around MediaPlayer for background music specifically
 */

public class MusicManager {
    private static final String TAG = "MusicMan";

    /**
     * The current player, or null before init(), after release(), or after a track played through.
     */
    private MediaPlayer music = null;

    private int musicId = 0;
    private Context context = null;
    private float volume = 0.0f;
    private boolean isLooping = false;
    private static int MM_RELEASED = 0;
    private static int MM_CREATED = 1;
    private static int MM_STOPPED = 2;
    private static int MM_PAUSED = 3;
    private static int MM_STARTING = 4;
    private static int MM_STARTED = 5;
    /**
     * pause() and release() read this to choose which player calls to make; RELEASED also tells
     * start() to build a new player first.
     */
    private int mm_state = MM_RELEASED;

    public void init(Context context, int id, float volume, boolean isLooping) {
        this.musicId = id;
        this.context = context;
        this.volume = volume;
        this.isLooping = isLooping;
        init();
    }

    private void init() {
        // An id of 0 or less builds nothing, so music stays null and start(), pause() and stop()
        // do nothing.
        if (musicId > 0) {
            release();
            music = MediaPlayer.create(context, musicId);
            mm_state = MM_CREATED;

            music.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Only the current player's errors are handled. Returning true marks them
                    // handled, which keeps MediaPlayer from also calling the completion listener.
                    if (mp.equals(music)) {
                        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                            Log.e(TAG, "Media server died - making a new one...");
                            release();
                            init();
                        } else
                            Log.e(TAG, String.format(Locale.US,
                                    "Unknown MediaPlayer error, code %d, extra = %d", what, extra));
                        return true;
                    }
                    return false;
                }
            });

            music.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    Log.d(TAG, "Prepared OK.");
                    // Starts only while start() waits on preparation, so a player prepared for any
                    // other reason stays silent.
                    if (mm_state == MM_STARTING) {
                        mediaPlayer.start();
                        mm_state = MM_STARTED;
                    }
                }
            });

            music.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The finished player is freed at once. The field is cleared only if it still
                    // holds that player, so the next start() builds a fresh one.
                    mp.reset();
                    mp.release();
                    mm_state = MM_RELEASED;
                    if (mp.equals(music))
                        music = null;
                }
            });

            music.setLooping(isLooping);
            music.setVolume(volume, volume);
        }
    }

    public void start() {
        if (mm_state == MM_RELEASED)
            init();
        if (music != null) {
            // A stopped MediaPlayer must be prepared again before it can start; one just made by
            // create() or paused can start directly.
            if (mm_state == MM_STOPPED) {
                try {
                    mm_state = MM_STARTING;
                    music.prepare();
                    music.start();
                    mm_state = MM_STARTED;
                } catch (IOException e) {
                    Log.e(TAG, "Failed to start playing: IOException");
                    e.printStackTrace();
                    // The failed player is let go, so the next start() builds a new one.
                    mm_state = MM_STOPPED;
                    release();
                }
            } else {
                music.start();
                mm_state = MM_STARTED;
            }
        }
    }

    public void pause() {
        if (music != null && mm_state == MM_STARTED) {
            music.pause();
            mm_state = MM_PAUSED;
        }
    }

    public void stop() {
        if (music != null) {
            music.stop();
            mm_state = MM_STOPPED;
        }
    }

    public void release() {
        if (music != null) {
            if (mm_state == MM_STARTING || mm_state == MM_STARTED || mm_state == MM_PAUSED)
                music.stop();
            music.reset();
            music.release();
            music = null;
        }
        // Reset even when there is no player, so the next start() takes the rebuild path.
        mm_state = MM_RELEASED;
    }

    @Override
    protected void finalize() {
        try {
            release();
            super.finalize();
        } catch (Throwable e) {
            Log.e(TAG, "Exception on MusicManager exit!");
            e.printStackTrace();
        }
    }
}
