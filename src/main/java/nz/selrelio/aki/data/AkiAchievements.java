/*
 * Tracks Play Games achievement progress in one shared instance and sends unlocks plus a
 * leaderboard score. Each table pairs a threshold with a string resource whose text is the
 * achievement id, and an AchievementsList copies a table into entries that carry an unlocked flag.
 * The public push methods first check that a PlayGames object is signed in and fetch its
 * GoogleApiClient. They then pass a count (words, whole minutes of play, or dots in a round) to a
 * loop that asks the matching list for ids until it returns -1. initInstance must run before any
 * push, since getInstance returns null until then.
 */
package nz.selrelio.aki.data;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.List;

import nz.selrelio.aki.R;

public class AkiAchievements
{
    /**
     * Assigned only by initInstance, so the flags kept in its lists last as long as the process
     * does.
     */
    private static AkiAchievements  akiAchievements = null;
    /**
     * 60,000 ms; the division in pushMinsWordsAchievements truncates, so 119,999 ms counts as 1
     * minute.
     */
    private static final long       MILLIS_PER_MIN  = 1000 * 60;
    private static final int        feedbackAchievementId       = R.string.achievement_feedback;
    /**
     * Rows are {threshold, string resource id} in ascending threshold order, which
     * getAchievementId relies on because it stops at the first threshold above the count.
     */
    private static final int [][]   wordsAchievementIds
                                              = { {1, R.string.achievement_first_word},
                                                  {5, R.string.achievement_5_words},
                                                  {10,R.string.achievement_10_words},
                                                  {20,R.string.achievement_20_words},
                                                  {30,R.string.achievement_30_words},
                                                  {50,R.string.achievement_50_words},
                                                  {75,R.string.achievement_75_words},
                                                  {100,R.string.achievement_100_words}
                                              };
    private static final int [][] minsAchievementIds
                                              = { {1,   R.string.achievement_1_minute},
                                                  {5,   R.string.achievement_5_minutes},
                                                  {10,  R.string.achievement_10_minutes},
                                                  {15,  R.string.achievement_15_minutes},
                                                  {30,  R.string.achievement_30_minutes},
                                                  {45,  R.string.achievement_45_minutes},
                                                  {60,  R.string.achievement_60_minutes},
                                                  {90,  R.string.achievement_90_minutes},
                                                  {240, R.string.achievement_4_hours},
                                              };
    /**
     * Thresholds here are dot counts from 1 to 6 within one round.
     */
    private static final int [][]    round1AchievementIds = {
            {1, R.string.achievement_round_1},
            {2, R.string.achievement_round_1_2_dots},
            {3, R.string.achievement_round_1_3_dots},
            {4, R.string.achievement_round_1_4_dots},
            {5, R.string.achievement_round_1_5_dots},
            {6, R.string.achievement_round_1_6_dots},
    };
    private static final int [][]    round2AchievementIds = {
            {1, R.string.achievement_round_2},
            {2, R.string.achievement_round_2_2_dots},
            {3, R.string.achievement_round_2_3_dots},
            {4, R.string.achievement_round_2_4_dots},
            {5, R.string.achievement_round_2_5_dots},
            {6, R.string.achievement_round_2_6_dots},
    };
    private static final int [][]    round3AchievementIds = {
            {1, R.string.achievement_round_3},
            {2, R.string.achievement_round_3_2_dots},
            {3, R.string.achievement_round_3_3_dots},
            {4, R.string.achievement_round_3_4_dots},
            {5, R.string.achievement_round_3_5_dots},
            {6, R.string.achievement_round_3_6_dots},
    };
    private static final int [][]    round4AchievementIds = {
            {1, R.string.achievement_round_4},
            {2, R.string.achievement_round_4_2_dots},
            {3, R.string.achievement_round_4_3_dots},
            {4, R.string.achievement_round_4_4_dots},
            {5, R.string.achievement_round_4_5_dots},
            {6, R.string.achievement_round_4_6_dots},
    };

    /**
     * Filled in the constructor in order, so index 0 selects round1AchievementIds and index 3
     * selects round4AchievementIds.
     */
    private final List<AchievementsList> roundAchievements = new ArrayList<>();

    /**
     * Built per instance, so each list starts with every entry locked.
     */
    private AchievementsList wordsAchievements = new AchievementsList(wordsAchievementIds);
    private AchievementsList minsAchievements = new AchievementsList(minsAchievementIds);


    /**
     * Private, so callers go through the static push methods, which assume initInstance has
     * already run.
     */
    private static AkiAchievements getInstance()
    {
        return akiAchievements;
    }

    private AkiAchievements()
    {
        roundAchievements.add(new AchievementsList(round1AchievementIds));
        roundAchievements.add(new AchievementsList(round2AchievementIds));
        roundAchievements.add(new AchievementsList(round3AchievementIds));
        roundAchievements.add(new AchievementsList(round4AchievementIds));
    }

    public static void initInstance()
    {
        // Repeated calls keep the first instance together with its unlock flags.
        if (akiAchievements == null) {
            akiAchievements = new AkiAchievements();
        }
    }

    /**
     * Returns false without sending anything when signed out or when player is null. Otherwise it
     * sends round unlocks, submits the total score and runs the words and minutes checks, then
     * returns true. The dot count is read with the same roundNo that selects the round table.
     */
    public static boolean pushAllAchievements(Context context, int roundNo,
                                              PlayGames pg,
                                              PlayerEntry player)
    {
        if (pg == null || !pg.isSignedIn()|| player == null) return false;

        AkiAchievements achievements = AkiAchievements.getInstance();
        GoogleApiClient gac = pg.getGoogleApiClient();

        achievements.pushRoundAchievement(
                context,
                gac,
                roundNo,
                player.getDots(roundNo));
        pushTotalScore(context, gac, player.getTotalScore());
        pushMinsWordsAchievements(context, pg, player);
        return true;
    }

    public static void pushMinsWordsAchievements(Context context, PlayGames pg,
                                                 PlayerEntry player)
    {
        if (pg != null && pg.isSignedIn() && player != null) {
            AkiAchievements akiAchievements = AkiAchievements
                    .getInstance();
            GoogleApiClient gac = pg.getGoogleApiClient();
            akiAchievements.pushWordsAchievement(context, gac,
                    player.getWordCount());
            // Whole minutes only: 300,000 ms of play gives 5, which reaches the 1-minute and
            // 5-minute thresholds.
            int minutes = (int) (player.getPlayTime() / MILLIS_PER_MIN);
            akiAchievements.pushMinsAchievement(context, gac, minutes);
        }
    }

    /**
     * Clearing the flags makes the next push with the same counts send every reached threshold
     * again, because getAchievementId hands out only unflagged entries.
     */
    public void lockAllAchievements()
    {
        wordsAchievements.lockAchievements();
        minsAchievements.lockAchievements();
        for (AchievementsList achievementsList : roundAchievements) {
            achievementsList.lockAchievements();
        }
    }

    public static void pushFeedbackAchievement(Context ctx, PlayGames pg)
    {
        if (pg != null && pg.isSignedIn()) {
            pushAchievement(ctx, pg.getGoogleApiClient(), feedbackAchievementId);
        }
    }

    private int getWordsAchievementId(int words)
    {
        return wordsAchievements.getAchievementId(words);
    }

    private void pushWordsAchievement(Context context, GoogleApiClient gac,
                                       int words)
    {
        // Every reached threshold not yet sent is pushed, lowest first.
        for (int id = getWordsAchievementId(words); id >= 0; id = getWordsAchievementId(words))
            pushAchievement(context, gac, id);
    }

    private int getMinsAchievementId(int mins)
    {
        return minsAchievements.getAchievementId(mins);
    }

    /**
     * Each lookup flags the entry it returns, so the loop ends once every reached threshold is
     * flagged. A count of 0 minutes returns -1 at once.
     */
    private void pushMinsAchievement(Context context, GoogleApiClient gac,
                                      int mins)
    {
        for (int id = getMinsAchievementId(mins); id >= 0; id = getMinsAchievementId(mins))
            pushAchievement(context, gac, id);
    }

    private int getRoundAchievementId(int round, int dots)
    {
        // A round at or above the list size gives -1, so nothing is pushed for it.
        if (round < roundAchievements.size()) {
            AchievementsList achievementsList = roundAchievements.get(round);
            if (achievementsList != null) {
                return achievementsList.getAchievementId(dots);
            }
        }
        return -1;
    }

    private void pushRoundAchievement(Context context, GoogleApiClient gac,
                                      int round, int dots)
    {
        for (int id = getRoundAchievementId(round, dots); id >= 0; id = getRoundAchievementId(round, dots))
            pushAchievement(context, gac, id);
    }

    /**
     * Negative ids are skipped; otherwise the resource id is turned into the achievement id string
     * that unlock expects.
     */
    private static void pushAchievement(Context context, GoogleApiClient gac,
                                        int idResource)
    {
        if (idResource >= 0) {
            Games.Achievements.unlock(gac,
                                      context.getString(idResource));
        }
    }

    /**
     * A negative total is not submitted; zero and above go to the high-score leaderboard.
     */
    private static void pushTotalScore(Context context, GoogleApiClient gac,
                                       int totalScore)
    {
        if (totalScore >= 0) {
            Games.Leaderboards.submitScore(
                            gac,
                            context.getString
                                    (R.string.leaderboard_high_score),
                            totalScore);
        }
    }

    /**
     * Inner class holding one table's entries in table order; flags set on an entry affect every
     * later lookup on the same list.
     */
    class AchievementsList extends ArrayList<AchievementEntry>
    {
        AchievementsList(int achievementIds[][])
        {
            super();
            for (int[] id : achievementIds) {
                add(new AchievementEntry(id));
            }
        }
        void lockAchievements()
        {
            for (AchievementEntry entry: this) {
                entry.isUnlocked = false;
            }
        }

        /**
         * Returns the lowest reached threshold that is not already flagged, so calling again until
         * -1 gives each reached one in turn. With the word table, calls with 12 return the 1-, 5-
         * and 10-word ids, then -1. A count below the first threshold, such as 0, gives -1.
         */
        int getAchievementId(int count)
        {
            // lastReached ends on the first reached entry not yet flagged, or on the highest
            // reached entry when all reached ones are flagged. For words with count 7 and only 1
            // flagged, the loop stops at 5. On the next call 10 is above 7, so lastReached stays
            // on the flagged 5 and the result is -1.
            AchievementEntry lastReached = null;
            for (AchievementEntry entry: this) {
                if (entry.threshold <= count) {
                    lastReached = entry;
                    if (!entry.isUnlocked)
                        break;
                } else {
                    break;
                }
            }
            int idResource = -1;
            if (lastReached != null && !lastReached.isUnlocked) {
                lastReached.isUnlocked = true;
                idResource = lastReached.resId;
            }
            return idResource;
        }
    }

    static class AchievementEntry
    {
        final  int     threshold;
        final  int     resId;
        /**
         * Set when getAchievementId hands out this entry's id and cleared by lockAchievements;
         * nothing here stores it, so a new instance starts with it false.
         */
        boolean isUnlocked;
        AchievementEntry(int idValues[]) {
            threshold = idValues[0];
            resId = idValues[1];
            isUnlocked = false;
        }
    }

}
