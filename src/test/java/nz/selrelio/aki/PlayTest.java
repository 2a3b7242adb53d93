/*
 * Robolectric tests that play the app through home, the map, help and rounds of the game, moving
 * the clock with app.idle so timed steps run at set points. The helpers find the speech bubble
 * holding the current word and the four word buttons, pick an unused right or wrong button by
 * comparing its word entry id with the bubble's, and replay a drag into the bubble as the window
 * would deliver it. The timings the tests rely on are roughly ten seconds for a word before it
 * counts as unanswered, three seconds before the next word, and ten seconds before the taniwha
 * appears at home. Each test launches its own app, and tearDown closes it.
 */
package nz.selrelio.aki;

import static nz.selrelio.aki.AppRunner.db;
import static nz.selrelio.aki.AppRunner.player;
import static nz.selrelio.aki.AppRunner.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nz.selrelio.aki.activities.CreditsFragment;
import nz.selrelio.aki.activities.DictionaryFragment;
import nz.selrelio.aki.activities.GameViewFragment;
import nz.selrelio.aki.activities.HelpFragment;
import nz.selrelio.aki.activities.HomeFragment;
import nz.selrelio.aki.activities.LeadersFragment;
import nz.selrelio.aki.activities.MapFragment;
import nz.selrelio.aki.activities.OptionsFragment;
import nz.selrelio.aki.activities.RoundCompleteFragment;
import nz.selrelio.aki.activities.RoundFailedFragment;
import nz.selrelio.aki.data.GameRoundSummary;
import nz.selrelio.aki.data.PlayerEntry;
import nz.selrelio.aki.data.WordTrial;
import nz.selrelio.aki.screens.GameScreen;
import nz.selrelio.aki.stages.GameStage;
import nz.selrelio.aki.views.LevelButton;
import nz.selrelio.aki.views.WordButton;
import nz.selrelio.lib.audio.MusicManager;
import nz.selrelio.lib.views.BackScrollView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;

/** Home, map, help and playing a round, through the app as it joins itself. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PlayTest {
    /**
     * The app the current test launched, or null if it failed before launching.
     */
    private AppRunner app;

    @After
    public void tearDown() {
        if (app != null) app.close();
    }

    /** Starts a returning player's app, with help seen and Play Games off. */
    private void launchSeen() {
        // Written with commit() before launch so the app starts with help already seen and Play
        // Games off.
        prefs().edit().putBoolean(OptionsFragment.FIRST_TIME, false)
                .putBoolean(OptionsFragment.GAME_SERVICES, false).commit();
        app = AppRunner.launch(null);
    }

    private void startRound(int round) {
        app.click(R.id.button_game);
        // Round buttons have ids 9000 plus the zero-based round index.
        app.view(9000 + round).performClick();
        // Waits until the round screen is showing and the bubble holds its first word.
        app.idleUntil(() -> app.current() instanceof GameViewFragment && bubble().getText().length() > 0);
    }

    private WordButton bubble() {
        return app.view(R.id.speech_bubble_word);
    }

    private List<WordButton> words() {
        // The four answer buttons, of which exactly one matches the bubble's word in the rounds
        // played here.
        return Arrays.asList(app.view(R.id.word_1), app.view(R.id.word_2), app.view(R.id.word_3), app.view(R.id.word_4));
    }

    private WordButton word(boolean right) {
        for (WordButton word : words()) {
            // Right buttons match the bubble's word id; used buttons are skipped, so repeated
            // wrong picks take a different word each time and the AssertionError comes once none
            // is left.
            if ((word.getWordEntryId() == bubble().getWordEntryId()) == right && !word.isUsed()) return word;
        }
        throw new AssertionError("no such word");
    }

    private void drop(WordButton word) {
        drop(word, 1);
    }

    /** Drags the word into the speech bubble, out and in again until it has entered that often, and
     * drops it there, as the window delivers the drag. */
    private void drop(WordButton word, int entries) {
        // Drag events go to the decor view so they are routed to the bubble as the window would
        // route them.
        View decor = app.activity.getWindow().getDecorView();
        int[] at = new int[2];
        bubble().getLocationInWindow(at);
        // The bubble's centre in window coordinates, where every event of the drag is placed.
        float x = at[0] + bubble().getWidth() / 2f;
        float y = at[1] + bubble().getHeight() / 2f;
        // Starting the drag and one location over the bubble make its first entry.
        List<Integer> actions = new ArrayList<>(List.of(DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION));
        // Each extra entry adds a move out (-1) and a location back in; entries = 2 gives STARTED,
        // LOCATION, out, LOCATION, DROP, ENDED.
        for (int i = 1; i < entries; i++) actions.addAll(List.of(-1, DragEvent.ACTION_DRAG_LOCATION));   // -1: out
        actions.addAll(List.of(DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED));
        DragEvent event = null;
        for (int action : actions) {
            // The out marker is sent as a location event, and the dragged button travels as the
            // event's local state.
            event = DragEventBuilder.newBuilder().setAction(action == -1 ? DragEvent.ACTION_DRAG_LOCATION : action)
                    .setX(x).setY(y).setLocalState(word).setResult(true).build();
            // Clearing the drag focus tells the bubble the drag has left it.
            if (action == -1) decor.getViewRootImpl().setDragFocus(null, event);   // over no view that takes the drag
            else decor.dispatchDragEvent(event);
        }
        decor.getViewRootImpl().setDragFocus(null, event);   // the window's drag ends
        // Lets the work posted by the drop, such as judging the answer, run.
        app.idle(50);
    }

    @Test
    public void homeButtonsOpenTheirScreensAndTheTaniwhaCrosses() {
        launchSeen();
        // Parallel arrays: button i must open screens[i].
        int[] buttons = {R.id.button_game, R.id.button_dictionary, R.id.button_leaderboard, R.id.button_options, R.id.button_about};
        Class<?>[] screens = {MapFragment.class, DictionaryFragment.class, LeadersFragment.class, OptionsFragment.class, CreditsFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            app.click(buttons[i]);
            assertEquals(screens[i], app.current().getClass());
            // Back returns home each time so the next home button is on screen.
            app.activity.onBackPressed();
            app.idle(100);
        }
        Object home = AppRunner.getField(AkiGame.getInstance(), AkiGame.class, "homeScreen");
        // The home screen's stage is read by reflection after being shown six times; four actors
        // means its layers were added only once.
        assertEquals(4, ((GameStage) AppRunner.getField(home, GameScreen.class, "stage")).getActors().size);   // one set of layers however often shown
        View taniwha = app.view(R.id.taniwha);
        // At 9 s the taniwha is still hidden and silent; by 10.1 s it shows and has growled.
        app.idle(9000);
        assertEquals(View.INVISIBLE, taniwha.getVisibility());
        assertFalse(AppRunner.soundPlayed(R.raw.taniwha_growl));
        app.idle(1100);
        assertEquals(View.VISIBLE, taniwha.getVisibility());
        assertTrue(AppRunner.soundPlayed(R.raw.taniwha_growl));
        app.activity.onBackPressed();
        // Back on home finishes the activity rather than opening another screen.
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void mapShowsRoundsUnlockedByDotsAndOpensHelpOnce() {
        // Unlike launchSeen, this launch leaves help unseen, so the first visit to the map opens
        // help first.
        app = AppRunner.launch(false);
        app.click(R.id.button_game);
        assertTrue(app.current() instanceof HelpFragment);
        app.activity.onBackPressed();
        app.idle(200);
        assertTrue(app.current() instanceof MapFragment);
        LevelButton first = app.view(9000);
        LevelButton second = app.view(9001);
        LevelButton third = app.view(9002);
        // Labels use one-based round numbers followed by the round's name.
        assertEquals("1: Whānau", first.getText().toString());
        assertEquals("5: Ngā Tau", ((TextView) app.view(9004)).getText().toString());
        assertTrue(first.isEnabled());
        // A new player has only the first round open.
        assertFalse(second.isEnabled());
        assertEquals("Player", ((TextView) app.view(R.id.score_name)).getText().toString());
        float x = first.getX();
        View map = app.view(R.id.map_main);
        // A 100 px drag to the left pans the map, and the first round button moves with it, from x
        // to x - 100.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 400, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 500, 400, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 500, 400, 0));
        assertEquals(x - 100, first.getX(), 0.5f);   // the rounds follow the map as it pans

        PlayerEntry entry = player();
        // Two dots on round 0 open both rounds 1 and 2.
        entry.updateDotsForRound(0, 2);
        entry.updateScoreForRound(0, 120);
        db().updatePlayerStats(entry);
        // Going home and reopening the map makes it read the stored dots and score.
        app.activity.onBackPressed();
        app.idle(200);
        app.click(R.id.button_game);
        assertTrue(app.current() instanceof MapFragment);
        assertTrue(((LevelButton) app.view(9001)).isEnabled());
        assertTrue(((LevelButton) app.view(9002)).isEnabled());   // it follows round 1 too
        assertEquals(2, ((LevelButton) app.view(9000)).getDots());
        assertEquals("120 points", ((TextView) app.view(R.id.score_value)).getText().toString());
        app.click(R.id.score_banner);
        // Checked by simple name since ScoresFragment is not imported here.
        assertEquals("ScoresFragment", app.current().getClass().getSimpleName());
    }

    @Test
    public void dropsScoreTheRightWordAndCostALifeForAWrongOne() {
        launchSeen();
        startRound(0);
        // The target's id and Māori text are kept to check the trial the round stores.
        int target = bubble().getWordEntryId();
        String maori = bubble().getText().toString();
        MusicManager said = (MusicManager) AppRunner.getField(bubble(), WordButton.class, "wordSound");
        // The word is spoken as it appears: the MediaPlayer behind the bubble's word sound is
        // playing.
        assertTrue(((MediaPlayer) AppRunner.getField(said, MusicManager.class, "music")).isPlaying());   // spoken
        WordButton wrong = word(false);
        drop(wrong, 2);   // in, out and in again: judged once
        assertTrue(wrong.isUsed());
        // A wrong drop hides the first life and leaves the second.
        assertEquals(View.INVISIBLE, ((View) app.view(R.id.life_1)).getVisibility());
        assertEquals(View.VISIBLE, ((View) app.view(R.id.life_2)).getVisibility());

        // Waiting 1200 ms before the right drop makes the stored identification time at least 1200
        // ms.
        app.idle(1200);
        View water = app.view(R.id.water_front);
        // The water's scroll offset is kept so its decrease shows that the right answer moves the
        // waka on.
        Object still = AppRunner.getField(water, BackScrollView.class, "offset");
        WordButton right = word(true);
        drop(right);
        app.idle(500);
        assertTrue((float) AppRunner.getField(water, BackScrollView.class, "offset") < (float) still);  // the waka moves on
        assertTrue(AppRunner.soundPlayed(R.raw.correct_answer));
        assertEquals(View.VISIBLE, right.getVisibility());
        // After a right answer only the right button stays visible.
        for (WordButton word : words()) if (word != right) assertEquals(View.INVISIBLE, word.getVisibility());
        WordTrial trial = db().getWordTrial(player().getPlayerID(), target);
        assertEquals(maori, trial.getWordText());
        // The trial for the target holds one right and one wrong answer, with the wrong word's id
        // kept first among its confusions.
        assertEquals(1, trial.getRightCount());
        assertEquals(1, trial.getWrongCount());
        assertEquals(wrong.getWordEntryId(), trial.getWrongWords().get(0).getWrongWordId());
        assertTrue(trial.getMinimumTimeToId() >= 1200);

        app.idle(3000);
        // Three seconds later the round has moved on to another word.
        assertTrue(bubble().getWordEntryId() != target);

        app.activity.onBackPressed();   // the device's back waits for the round
        app.click(R.id.button_back);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.activity.getString(R.string.exit_check), shadowOf(ask).getMessage().toString());
        // The negative button keeps the player in the round.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        app.idle(100);
        assertTrue(app.current() instanceof GameViewFragment);
        app.click(R.id.button_back);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.idle(100);
        assertTrue(app.current() instanceof MapFragment);
    }

    @Test
    public void theRoundStandsStillWhileTheAppIsAwayAndKeepsOneTrialTimer() {
        launchSeen();
        startRound(0);
        // Paused and stopped for 12 s, longer than a word's answer time, yet no life is lost.
        app.controller.pause().stop();
        app.idle(12000);
        assertEquals(View.VISIBLE, ((View) app.view(R.id.life_1)).getVisibility());   // no trial ran while away
        app.controller.restart().resume();
        app.idle(100);   // on return the word in hand is shown as unanswered
        // On return the interrupted word counts as unanswered and costs the first life.
        assertEquals(View.INVISIBLE, ((View) app.view(R.id.life_1)).getVisibility());
        app.idle(3000);
        // A second pause and resume during the next word is handled the same way and costs the
        // second life.
        app.controller.pause().resume();
        app.idle(3100);   // the same again, then the next word has its full time
        assertEquals(View.INVISIBLE, ((View) app.view(R.id.life_2)).getVisibility());
        app.idle(9000);
        // Nine seconds into the following word, under its full time, the third life remains, so
        // the two returns left only one timer running.
        assertEquals(View.VISIBLE, ((View) app.view(R.id.life_3)).getVisibility());
    }

    @Test
    public void noAnswerShowsItAndTheLastLifeLostFailsTheRound() {
        launchSeen();
        // Plays the second round's button, id 9001.
        startRound(1);
        int target = bubble().getWordEntryId();
        // Ten seconds with no answer: only the target's button stays visible, a life is lost and
        // the trial records one wrong answer.
        app.idle(10000);
        for (WordButton word : words()) {
            assertEquals(word.getWordEntryId() == target ? View.VISIBLE : View.INVISIBLE, word.getVisibility());
        }
        assertEquals(View.INVISIBLE, ((View) app.view(R.id.life_1)).getVisibility());
        assertEquals(1, db().getWordTrial(player().getPlayerID(), target).getWrongCount());

        app.idle(3000);
        assertTrue(bubble().getWordEntryId() != target);
        // Three wrong drops on the next word use its three distinct wrong buttons and take the
        // remaining lives down to the last.
        for (int i = 0; i < 3; i++) drop(word(false));
        assertEquals(View.INVISIBLE, ((View) app.view(R.id.last_life)).getVisibility());
        app.idle(3100);
        // About three seconds after the last life goes, the round-failed screen is shown.
        assertTrue(app.current() instanceof RoundFailedFragment);
    }

    @Test
    public void everyWordIsShownOnceThenTheRoundCompletesAndSavesItsStatsOnce() {
        // A signed-in player is set up here; the finally block clears it even if an assertion
        // fails.
        System.setProperty("playgames.player", "Kiri");
        try {
            prefs().edit().putBoolean(OptionsFragment.FIRST_TIME, false).commit();
            app = AppRunner.launch(null);
            startRound(0);
            List<Integer> seen = new ArrayList<>();
            seen.add(bubble().getWordEntryId());
            app.idle(13000);   // the first word goes unanswered: shown, then the next word
            // Each later word is answered right after 1.5 s, then the loop waits 3 s for the next,
            // until the round screen is replaced.
            while (app.current() instanceof GameViewFragment) {
                seen.add(bubble().getWordEntryId());
                app.idle(1500);
                drop(word(true));
                app.idle(3000);
            }
            // Eight words were shown, none twice.
            assertEquals(8, seen.size());
            assertEquals(8, seen.stream().distinct().count());
            assertTrue(app.current() instanceof RoundCompleteFragment);
            app.idle(1000);
            // The overall dots are hidden while the score counts up and are shown by 4.5 s.
            assertEquals(View.INVISIBLE, ((View) app.view(R.id.dots_overall)).getVisibility());   // counting up
            app.idle(3500);
            assertEquals(View.VISIBLE, ((View) app.view(R.id.dots_overall)).getVisibility());
            GameRoundSummary summary = app.current().getArguments().getParcelable("game_summary");
            assertEquals(View.VISIBLE, ((View) app.view(R.id.button_back)).getVisibility());
            // Seven of eight right is 87.5%, shown as " 87%".
            assertEquals(" 87%", ((TextView) app.view(R.id.proportion_correct)).getText().toString());
            int score = summary.getRoundScore();
            assertTrue(score >= 7 * 30 - 1);   // each answer within 2 s of its word
            assertEquals(score + " points", ((TextView) app.view(R.id.round_score)).getText().toString().trim());

            PlayerEntry entry = player();
            // Dots, round score, total and play time are saved to the player; play time is at
            // least 8 × 1500 ms.
            assertEquals(summary.getDotsAchieved(), entry.getDots(0));
            assertEquals(score, entry.getScore(0));
            assertEquals(score, entry.getTotalScore());
            assertEquals(summary.getTimeToCompleteRound(), entry.getPlayTime());
            assertTrue(entry.getPlayTime() >= 8 * 1500);

            // Showing the same summary again must not add its score a second time.
            app.activity.displayFragment(RoundCompleteFragment.newInstance(summary), false);
            app.idle(4500);
            assertEquals(score, player().getTotalScore());

            GoogleApiClient client = app.activity.getPlayGames().getGoogleApiClient();
            List<String> unlocked = Games.Achievements.getAchievementsIntent(client)
                    .getStringArrayListExtra(Games.AchievementsApi.EXTRA_UNLOCKED);
            // The round achievement id gains a dots suffix above one dot: 3 dots gives
            // "aki_achievement_round_1_3_dots", and 1 dot gives plain "aki_achievement_round_1".
            assertTrue(unlocked.contains("aki_achievement_round_1" + (summary.getDotsAchieved() > 1 ? "_" + summary.getDotsAchieved() + "_dots" : "")));
            assertTrue(unlocked.contains("aki_achievement_5_words"));
            // The round's score is submitted as the best score on the high-score leaderboard.
            assertEquals((long) score, Games.Leaderboards.getLeaderboardIntent(client, "aki_leaderboard_high_score")
                    .getLongExtra(Leaderboards.EXTRA_BEST_SCORE, 0));
            app.activity.onBackPressed();
            app.idle(200);
            assertTrue(app.current() instanceof MapFragment);
        } finally {
            System.clearProperty("playgames.player");
        }
    }

    @Test
    public void roundFailedLaughsThenEnablesBackAfterFiveSeconds() {
        launchSeen();
        app.click(R.id.button_game);
        // The time just before the failed screen is shown, used to tell when its laugh should have
        // played.
        long shown = SystemClock.uptimeMillis();
        app.activity.displayFragment(RoundFailedFragment.newInstance(), false);
        app.idle(10);   // the taniwha's slide moves the host's clock on by its length
        // Played exactly when at least 2000 ms have passed since the screen was shown.
        assertTrue(AppRunner.soundPlayed(R.raw.death_laugh) == SystemClock.uptimeMillis() - shown >= 2000);
        // Brings the clock to 4900 ms after showing, just under five seconds.
        app.idle(4900 - (SystemClock.uptimeMillis() - shown));
        assertTrue(AppRunner.soundPlayed(R.raw.death_laugh));
        assertEquals(View.INVISIBLE, ((View) app.view(R.id.button_back)).getVisibility());
        app.activity.onBackPressed();
        app.idle(10);
        // Before five seconds, back is ignored and the back button stays hidden.
        assertTrue(app.current() instanceof RoundFailedFragment);
        app.idle(200);
        // By 5.1 s the back button is shown.
        assertEquals(View.VISIBLE, ((View) app.view(R.id.button_back)).getVisibility());
        app.activity.onBackPressed();
        app.idle(100);
        assertTrue(app.current() instanceof HomeFragment);   // it stood in for the map
    }

    @Test
    public void roundFailedStartsItsDelaysAgainAfterAPause() {
        launchSeen();
        app.click(R.id.button_game);
        app.activity.displayFragment(RoundFailedFragment.newInstance(), false);
        app.idle(10);
        app.controller.pause();
        // Six seconds paused would pass the five-second delay, but the button stays hidden.
        app.idle(6000);
        assertEquals(View.INVISIBLE, ((View) app.view(R.id.button_back)).getVisibility());   // nothing ran while paused
        app.controller.resume();
        long resumed = SystemClock.uptimeMillis();
        app.idle(10);
        // After resume the full five seconds start again, so at 4900 ms the button is still hidden
        // and by 5100 ms it shows.
        app.idle(4900 - (SystemClock.uptimeMillis() - resumed));
        assertEquals(View.INVISIBLE, ((View) app.view(R.id.button_back)).getVisibility());
        app.idle(200);
        assertEquals(View.VISIBLE, ((View) app.view(R.id.button_back)).getVisibility());
    }

    @Test
    public void helpHasTenPagesWithADotThatFollowsThePage() {
        app = AppRunner.launch(false);
        app.click(R.id.button_game);
        ViewPager pager = app.view(R.id.view_pager);
        LinearLayout dots = app.view(R.id.viewPagerCountDots);
        assertEquals(10, pager.getAdapter().getCount());
        // One page-indicator dot per help page, ten in all.
        assertEquals(10, dots.getChildCount());
        pager.setCurrentItem(3);
        app.idle(100);
        for (int i = 0; i < 10; i++) {
            // Only the current page's dot uses the selected drawable; the rest use the unselected
            // one.
            int expected = i == 3 ? R.drawable.selected_dot : R.drawable.nonselected_dot;
            assertEquals(expected, shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
        pager.setCurrentItem(9);
        app.idle(100);
        // Moving to the last page selects its dot.
        assertEquals(R.drawable.selected_dot, shadowOf(((ImageView) dots.getChildAt(9)).getDrawable()).getCreatedFromResId());
    }
}
