/*
 * Start-up checks through the launched app: the Play Games answer given at launch decides the
 * GAME_SERVICES preference and whether a signed-in PlayGames exists, and the shown player name
 * follows from that. Screen changes are driven by button clicks and back presses on the activity,
 * and playing music is counted by reading libGDX's private list of tracks. tearDown clears the
 * player property and closes the app, so neither survives into the next test.
 */
package nz.selrelio.aki;

import static nz.selrelio.aki.AppRunner.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidMusic;
import com.badlogic.gdx.backends.android.DefaultAndroidAudio;

import java.util.List;

import nz.selrelio.aki.activities.OptionsFragment;
import nz.selrelio.aki.screens.DictScreen;
import nz.selrelio.aki.screens.HomeScreen;
import nz.selrelio.aki.screens.MapScreen;
import nz.selrelio.aki.utils.AkiUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Start-up, scenes and music, through the app as it joins itself. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class StartupTest {
    private AppRunner app;

    @After
    public void tearDown() {
        // System properties are process-wide, so the player set by the Yes test would otherwise
        // reach later tests.
        System.clearProperty("playgames.player");
        // app stays null if launch threw before assigning it.
        if (app != null) app.close();
    }

    /** How many of libGDX's music tracks are playing. */
    @SuppressWarnings("unchecked")
    private static long musicPlaying() {
        // Reads the private musics list of DefaultAndroidAudio through Gdx.audio and counts only
        // the tracks whose isPlaying is true.
        List<AndroidMusic> musics = (List<AndroidMusic>) AppRunner.getField(Gdx.audio, DefaultAndroidAudio.class, "musics");
        return musics.stream().filter(AndroidMusic::isPlaying).count();
    }

    @Test
    public void answeringNoTurnsPlayGamesOffOnceTheScenesHaveLoaded() {
        app = AppRunner.launch(false);
        // The default is true, so this passes only if No made the app write false.
        assertFalse(prefs().getBoolean(OptionsFragment.GAME_SERVICES, true));
        assertNull(app.activity.getPlayGames());
        assertTrue(AkiGame.getInstance().isLoadComplete());
        // With no Play Games sign-in the name falls back to Player.
        assertEquals("Player", AkiUtils.getPlayerName(app.activity));
    }

    @Test
    public void answeringYesSignsInAsThePlayGamesPlayer() {
        System.setProperty("playgames.player", "Aroha");
        app = AppRunner.launch(true);
        // The preference and sign-in are checked only after idling 100, so pending work on the
        // main looper has run.
        app.idle(100);
        assertTrue(prefs().getBoolean(OptionsFragment.GAME_SERVICES, true));
        assertTrue(app.activity.getPlayGames().isSignedIn());
        assertEquals("Aroha", AkiUtils.getPlayerName(app.activity));
    }

    @Test
    public void eachScreenSwitchesTheSceneAndPlaysItsMusicWhenMusicIsOn() {
        app = AppRunner.launch(false);
        AkiGame aki = AkiGame.getInstance();
        assertTrue(aki.getScreen() instanceof HomeScreen);
        // Exactly one track is playing on the home screen.
        assertEquals(1, musicPlaying());
        app.click(R.id.button_dictionary);
        assertTrue(aki.getScreen() instanceof DictScreen);
        app.activity.onBackPressed();
        // The idle lets the back press's screen change run before the screen is checked.
        app.idle(100);
        assertTrue(aki.getScreen() instanceof HomeScreen);

        // commit writes synchronously, so music is already off when the map screen opens; 0 also
        // means the home screen's track is no longer playing.
        prefs().edit().putBoolean(OptionsFragment.MUSIC_ON, false).commit();
        app.click(R.id.button_game);
        assertTrue(aki.getScreen() instanceof MapScreen);
        assertEquals(0, musicPlaying());
    }
}
