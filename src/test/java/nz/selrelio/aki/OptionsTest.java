/*
 * Robolectric tests of the options, leaderboard, about and feedback screens, driven through the
 * launched app by clicks and back presses. Each test starts with signedIn, which writes the Play
 * Games preference, sets the "playgames.player" system property when signed in, and launches the
 * app, so both are in place before the app reads them. tearDown clears that property and closes
 * the app, keeping later tests signed out. Results are read from preferences, the database, the
 * latest alert dialog and the activities the app starts.
 */
package nz.selrelio.aki;

import static nz.selrelio.aki.AppRunner.db;
import static nz.selrelio.aki.AppRunner.player;
import static nz.selrelio.aki.AppRunner.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidMusic;
import com.badlogic.gdx.backends.android.DefaultAndroidAudio;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.List;

import nz.selrelio.aki.activities.FeedbackFragment;
import nz.selrelio.aki.activities.FeedbackSentFragment;
import nz.selrelio.aki.activities.GameViewFragment;
import nz.selrelio.aki.activities.OptionsFragment;
import nz.selrelio.aki.activities.PrivacyFragment;
import nz.selrelio.aki.data.PlayerEntry;
import nz.selrelio.aki.data.WordTrial;
import nz.selrelio.aki.views.WordButton;
import nz.selrelio.lib.audio.MusicManager;
import nz.selrelio.lib.views.AnimateImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Options, leaders, about and feedback, through the app as it joins itself. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class OptionsTest {
    /**
     * The most recently launched app; tearDown closes only this one, so a test that relaunches
     * closes the earlier one itself.
     */
    private AppRunner app;

    @Before
    public void returningPlayer() {
        // Only FIRST_TIME is set here; each test's signedIn call decides GAME_SERVICES.
        prefs().edit().putBoolean(OptionsFragment.FIRST_TIME, false).commit();
    }

    @After
    public void tearDown() {
        // Cleared so a signed-in test does not leave the next test signed in.
        System.clearProperty("playgames.player");
        if (app != null) app.close();
    }

    private void signedIn(boolean isSignedIn) {
        // With the property unset, signing in fails, which is the error the options test expects.
        if (isSignedIn) System.setProperty("playgames.player", "Kiri");
        // Written with commit() before launch so the app sees the chosen Play Games state from the
        // start.
        prefs().edit().putBoolean(OptionsFragment.GAME_SERVICES, isSignedIn).commit();
        app = AppRunner.launch(null);
        // Gives startup work posted to the main looper time to run before the test clicks
        // anything.
        app.idle(100);
    }

    private static AlertDialog dialog() {
        // Returns whichever dialog was shown last, so each call must follow the click that opens
        // the dialog being checked.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void switchesAreStoredAndObeyedAndResetClearsTheTotalsAndWords() {
        signedIn(false);
        PlayerEntry entry = player();
        // A score of 90 and one trial are stored so the reset below has something to clear.
        entry.updateScoreForRound(0, 90);
        db().updatePlayerStats(entry);
        WordTrial trial = new WordTrial(entry.getPlayerID());
        trial.setWordChoice(1, "whaea", 1, 1000, true);
        db().addWordTrial(trial);

        app.click(R.id.button_options);
        // One click each turns music, sounds and speech off and turns Play Games on, as the
        // preference checks below confirm.
        for (int id : new int[] {R.id.musicSwitch, R.id.soundsSwitch, R.id.speakSwitch, R.id.playGamesSwitch}) {
            app.view(id).performClick();
        }
        assertFalse(prefs().getBoolean(OptionsFragment.MUSIC_ON, true));
        assertFalse(prefs().getBoolean(OptionsFragment.SOUNDS_ON, true));
        assertFalse(prefs().getBoolean(OptionsFragment.SPEECH_ON, true));
        assertTrue(prefs().getBoolean(OptionsFragment.GAME_SERVICES, false));
        app.idle(100);   // Play Games tries to sign in
        // Signing in fails because no player property is set; the dialog is dismissed so the next
        // lookup finds the reset dialog instead.
        assertEquals(app.activity.getString(R.string.signin_other_error), shadowOf(dialog()).getMessage().toString());
        dialog().dismiss();
        ((SeekBar) app.view(R.id.volumeBar)).setProgress(3);
        // The volume bar's progress is set as the music stream volume itself: progress 3 gives
        // volume 3.
        assertEquals(3, ((AudioManager) app.activity.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        app.click(R.id.resetButton);
        // Confirming the dialog clears the totals and the stored words.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.idle(100);
        assertEquals(0, player().getTotalScore());
        assertTrue(db().getWords(entry.getPlayerID()).isEmpty());

        app.activity.onBackPressed();
        // Home shows the taniwha about ten seconds in, so this wait lets it appear and shows that
        // its growl stays silent with sounds off.
        app.idle(10100);
        @SuppressWarnings("unchecked")
        List<AndroidMusic> musics = (List<AndroidMusic>) AppRunner.getField(Gdx.audio, DefaultAndroidAudio.class, "musics");
        assertEquals(0, musics.stream().filter(AndroidMusic::isPlaying).count());   // music off
        assertEquals(View.VISIBLE, ((View) app.view(R.id.taniwha)).getVisibility());
        assertFalse(AppRunner.soundPlayed(R.raw.taniwha_growl));   // sounds off
        app.click(R.id.button_game);
        // Map round buttons have ids 9000 plus the zero-based round index, so 9000 is the first
        // round.
        app.view(9000).performClick();
        // Waits until the round screen shows its first word, when speech would normally start.
        app.idleUntil(() -> app.current() instanceof GameViewFragment
                && ((TextView) app.view(R.id.speech_bubble_word)).getText().length() > 0);
        MusicManager word = (MusicManager) AppRunner.getField(app.view(R.id.speech_bubble_word), WordButton.class, "wordSound");
        // With speech off, the bubble's word sound never gets a player to load.
        assertNull(AppRunner.getField(word, MusicManager.class, "music"));   // speech off: nothing to say
    }

    @Test
    public void leadersNeedPlayGamesAndTheCrewPaddles() {
        signedIn(false);
        app.click(R.id.button_leaderboard);
        AnimateImageView crew = app.view(R.id.imgCrew2);
        // The leaders screen starts the crew's frame animation as it opens.
        assertTrue(((AnimationDrawable) crew.getDrawable()).isRunning());
        app.click(R.id.achieveButton);
        // Signed out, the achievements and leaderboard buttons each show a not-available dialog
        // and start no activity.
        assertEquals(app.activity.getString(R.string.achievements_not_available), shadowOf(dialog()).getMessage().toString());
        app.click(R.id.leadersButton);
        assertEquals(app.activity.getString(R.string.leaderboards_not_available), shadowOf(dialog()).getMessage().toString());
        assertNull(shadowOf(app.activity).getNextStartedActivity());
        // Closed here because signedIn replaces the field and tearDown would close only the second
        // app.
        app.close();

        signedIn(true);
        app.click(R.id.button_leaderboard);
        app.click(R.id.achieveButton);
        // Signed in, the achievements button starts Play Games' show-achievements activity.
        assertEquals(Games.AchievementsApi.ACTION_SHOW_ACHIEVEMENTS, shadowOf(app.activity).getNextStartedActivity().getAction());
        app.click(R.id.leadersButton);
        Intent board = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Leaderboards.ACTION_SHOW_LEADERBOARD, board.getAction());
        // The leaderboard button starts the high-score board by its id string.
        assertEquals("aki_leaderboard_high_score", board.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void aboutShowsTheCreditsPageAndTheVersion() throws Exception {
        signedIn(false);
        app.click(R.id.button_about);
        // The about screen shows the version name.
        assertEquals("Version 3.0.1", ((TextView) app.view(R.id.textViewVersion)).getText().toString());
        assertEquals("file:///android_asset/www/credits.html", shadowOf((WebView) app.view(R.id.creditsview)).getLastLoadedUrl());
        // Opening the asset proves the credits page is packaged; open throws if it is missing.
        app.activity.getAssets().open("www/credits.html").close();
    }

    @Test
    public void sentFeedbackHoldsTheAnswersAndEarnsItsAchievement() throws Exception {
        signedIn(true);
        app.click(R.id.button_game);   // the map signs in to Play Games
        app.activity.onBackPressed();
        app.idle(100);
        // Still signed in after returning home from the map.
        assertTrue(app.activity.getPlayGames().isSignedIn());
        app.click(R.id.button_about);
        app.click(R.id.button_feedback);
        assertTrue(app.current() instanceof FeedbackFragment);
        app.click(R.id.button_privacy);
        assertTrue(app.current() instanceof PrivacyFragment);
        // The privacy page is a packaged asset loaded into a WebView; opening it checks that it
        // exists.
        assertEquals("file:///android_asset/www/privacyPolicy.html", shadowOf((WebView) app.view(R.id.privacyview)).getLastLoadedUrl());
        app.activity.getAssets().open("www/privacyPolicy.html").close();
        app.activity.onBackPressed();
        app.idle(100);

        ((RadioButton) app.view(R.id.q1_answer_2)).setChecked(true);
        ((RadioButton) app.view(R.id.q3_answer_1)).setChecked(true);
        // Answers are sent as zero-based choice indexes, with -1 for an unanswered question: q1
        // answer 2 sends "1: 1", q2 unanswered sends "2: -1" and q3 answer 1 sends "3: 0".
        app.click(R.id.send_feedback_button);
        assertTrue(app.current() instanceof FeedbackSentFragment);
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.endsWith("\n1: 1\n2: -1\n3: 0\n"));   // after a visit to the privacy page
        // Sending stores the feedback time as a positive value in preferences.
        assertTrue(prefs().getLong(OptionsFragment.FEEDBACK_TIME, 0) > 0);

        // Two back presses return home, and opening the map afterwards is what this test expects
        // to report the feedback achievement.
        app.activity.onBackPressed();
        app.idle(100);
        app.activity.onBackPressed();
        app.idle(100);
        app.click(R.id.button_game);
        // The Play Games client's achievements intent lists the unlocked ids in EXTRA_UNLOCKED.
        List<String> unlocked = Games.Achievements.getAchievementsIntent(app.activity.getPlayGames().getGoogleApiClient())
                .getStringArrayListExtra(Games.AchievementsApi.EXTRA_UNLOCKED);
        assertTrue(unlocked.contains("aki_achievement_feedback"));
    }
}
