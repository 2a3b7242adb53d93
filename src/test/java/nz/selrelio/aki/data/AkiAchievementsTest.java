/*
 * Achievement and leaderboard pushes to a signed-in Play Games. Each test starts from a launch
 * with FIRST_TIME already false, waits for sign-in and empties the Games stub's private set of
 * unlocked ids. pushedSinceLastLook reads the ids from the achievements intent and then empties
 * that set, so each assertion sees only what was pushed since the previous read. The static
 * AkiAchievements methods are called directly with the activity, the PlayGames and a hand-built
 * PlayerEntry.
 */
package nz.selrelio.aki.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import nz.selrelio.aki.AppRunner;
import nz.selrelio.aki.activities.OptionsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Achievements as the app pushes them to a signed-in Play Games. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class AkiAchievementsTest {
    private AppRunner app;
    private PlayGames playGames;

    @Before
    public void signIn() {
        // Names the player the stub signs in as; tearDown clears it again.
        System.setProperty("playgames.player", "Kiri");
        AppRunner.prefs().edit().putBoolean(OptionsFragment.FIRST_TIME, false).commit();
        // launch receives null as the answer here, rather than true or false.
        app = AppRunner.launch(null);
        playGames = app.activity.getPlayGames();
        app.idle(100);
        assertTrue(playGames.isSignedIn());
        // Drops anything pushed during start-up, so every test starts from an empty set.
        unlockedSet().clear();
    }

    @After
    public void tearDown() {
        System.clearProperty("playgames.player");
        app.close();
    }

    @SuppressWarnings("unchecked")
    private static Set<String> unlockedSet() {
        return (Set<String>) AppRunner.getField(Games.Achievements, Games.AchievementsApi.class, "unlocked");
    }

    /**
     * The list is taken from the intent before the set is cleared; swapping the two steps would
     * always return nothing.
     */
    private List<String> pushedSinceLastLook() {
        List<String> pushed = Games.Achievements.getAchievementsIntent(playGames.getGoogleApiClient())
                .getStringArrayListExtra(Games.AchievementsApi.EXTRA_UNLOCKED);
        unlockedSet().clear();
        return pushed;
    }

    @Test
    public void everyThresholdReachedIsPushedOnceUntilLocked() {
        // The arguments are id, name, the false flag, score 0, 12 words, 59999 ms of play time,
        // then empty dots and level score lists; 12 words pass the 1, 5 and 10 word thresholds.
        PlayerEntry player = new PlayerEntry(1, "Kiri", false, 0, 12, 59999, Collections.emptyList(), Collections.emptyList());
        AkiAchievements.pushMinsWordsAchievements(app.activity, playGames, player);
        assertEquals(Arrays.asList("aki_achievement_first_word", "aki_achievement_5_words", "aki_achievement_10_words"),
                pushedSinceLastLook());   // 59 s: no minute yet
        // Pushing the same stats again sends nothing: each threshold goes out once.
        AkiAchievements.pushMinsWordsAchievements(app.activity, playGames, player);
        assertEquals(Collections.emptyList(), pushedSinceLastLook());

        // 59999 + 960000 = 1019999 ms, just under 17 minutes, so the 1, 5, 10 and 15 minute
        // thresholds are crossed and the word ones are not resent.
        player.addPlayTime(16 * 60000);
        AkiAchievements.pushMinsWordsAchievements(app.activity, playGames, player);
        List<String> minutes = Arrays.asList("aki_achievement_1_minute", "aki_achievement_5_minutes",
                "aki_achievement_10_minutes", "aki_achievement_15_minutes");
        assertEquals(minutes, pushedSinceLastLook());

        ((AkiAchievements) AppRunner.getField(null, AkiAchievements.class, "akiAchievements")).lockAllAchievements();
        AkiAchievements.pushMinsWordsAchievements(app.activity, playGames, player);
        // 3 word achievements plus 4 minute achievements, 7 in all.
        assertEquals(3 + minutes.size(), pushedSinceLastLook().size());   // all sent again
    }

    @Test
    public void aRoundPushesItsDotsAchievementAndTheTotalScoreWhenSignedIn() {
        // Score 300 and dots 2, 0, 0, 0, 6; round index 0 with 2 dots gives the round 1 and round
        // 1 two-dot ids.
        PlayerEntry player = new PlayerEntry(1, "Kiri", false, 300, 0, 0, Arrays.asList(2, 0, 0, 0, 6), Collections.emptyList());
        assertTrue(AkiAchievements.pushAllAchievements(app.activity, 0, playGames, player));
        assertEquals(Arrays.asList("aki_achievement_round_1", "aki_achievement_round_1_2_dots"), pushedSinceLastLook());
        GoogleApiClient client = playGames.getGoogleApiClient();
        // The leaderboard intent carries the submitted total, 300.
        assertEquals(300L, Games.Leaderboards.getLeaderboardIntent(client, "aki_leaderboard_high_score")
                .getLongExtra(Leaderboards.EXTRA_BEST_SCORE, 0));

        // Round index 4 still returns true while signed in, although its 6 dots push no
        // achievement.
        assertTrue(AkiAchievements.pushAllAchievements(app.activity, 4, playGames, player));
        assertEquals(Collections.emptyList(), pushedSinceLastLook());   // past the round tables

        playGames.disconnect();
        // After disconnect the same call returns false.
        assertFalse(AkiAchievements.pushAllAchievements(app.activity, 1, playGames, player));
    }
}
