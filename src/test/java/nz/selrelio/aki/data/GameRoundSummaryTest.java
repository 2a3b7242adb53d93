/*
 * Round scoring and rating. round builds a summary for round 2, records the right answer times and
 * then the wrong answers, and runs calculateScores, which must come before any score or dots
 * getter is read. The cases pin the points per answer, the boundaries of each dots rating, the
 * empty round, and a Parcel round trip.
 */
package nz.selrelio.aki.data;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameRoundSummaryTest {

    /**
     * Right answers are always recorded before wrong ones, whatever order a real round would have.
     */
    private static GameRoundSummary round(int wrong, long... rightMillis) {
        GameRoundSummary summary = new GameRoundSummary(2, "Ngā Kai");
        for (long millis : rightMillis) summary.scoreRightAnswer(millis);
        for (int i = 0; i < wrong; i++) summary.scoreWrongAnswer();
        summary.calculateScores();
        return summary;
    }

    @Test
    public void pointsAreTenForEachWholeSecondUnderFiveAndNeverNegative() {
        // Each right answer scores 10 times the whole seconds left under 5: 999 ms is 0 whole
        // seconds, giving 50, 1999 gives 40, 4999 gives 10, and 5000 or slower gives 0.
        assertEquals(50, round(0, 999).getRoundScore());
        assertEquals(40, round(0, 1999).getRoundScore());
        assertEquals(10, round(0, 4999).getRoundScore());
        assertEquals(0, round(0, 5000, 9000).getRoundScore());
        // A wrong answer costs one point: 40 - 1 = 39, and 10 + 10 - 3 = 17 when two answers both
        // score 10.
        assertEquals(39, round(1, 1000).getRoundScore());
        assertEquals(0, round(3).getRoundScore());   // wrong answers stop at zero
        assertEquals(17, round(3, 4000, 4500).getRoundScore());
    }

    @Test
    public void dotsRateAccuracyLongestAndAverageTimeAndTheLowestIsOverall() {
        // The index is the number of wrong answers beside one right one: 1 of 1 right gives 6
        // dots, 1 of 2 gives 3, 1 of 3 gives 2, 1 of 4 gives 1, and 1 of 5 or 6 gives 0.
        int[] wrongDots = {6, 3, 2, 1, 0, 0};
        for (int wrong = 0; wrong < wrongDots.length; wrong++) {
            assertEquals(wrongDots[wrong], round(wrong, 100).getDotsAchievedForAccuracy());
        }
        // The slower answer sets the longest time; 4000 still gives 6 and 4001 already gives 5,
        // and likewise 6000 gives 2 and 6001 gives 1.
        long[] longest = {4000, 4001, 4500, 5000, 5500, 6000, 6001};
        int[] longestDots = {6, 5, 5, 4, 3, 2, 1};
        for (int i = 0; i < longest.length; i++) {
            assertEquals(longestDots[i], round(0, 100, longest[i]).getDotsAchievedForMaxTime());
        }
        // With one answer the average equals that time; 2500 gives 6 and 2501 gives 5.
        long[] average = {2500, 2501, 3000, 3500, 4000, 4500, 4501};
        int[] averageDots = {6, 5, 5, 4, 3, 2, 1};
        for (int i = 0; i < average.length; i++) {
            assertEquals(averageDots[i], round(0, average[i]).getDotsAchievedForAVGTime());
        }
        GameRoundSummary summary = round(1, 3000, 5000);   // 3 accuracy, 4 longest, 6 average (8000 / 3)
        // The average divides by all three answers, wrong one included: 8000 / 3 = 2666, and 2 of
        // 3 right gives 66 percent, both truncated.
        assertEquals(2666, summary.getAverageIDTime());
        assertEquals(66, summary.getPercentCorrect());
        assertEquals(3, summary.getDotsAchieved());
        // Longest 6000 gives 2, below the 6 for accuracy and the 4 for an average of 3500, so 2 is
        // the overall rating.
        assertEquals(2, round(0, 1000, 6000).getDotsAchieved());
    }

    @Test
    public void aRoundWithNoAnswersRatesEveryDot() {
        // With no answers, percent and average come back as 0 rather than failing on a division by
        // zero, and every rating gives 6.
        GameRoundSummary summary = round(0);
        assertEquals(0, summary.getPercentCorrect());
        assertEquals(0, summary.getAverageIDTime());
        assertEquals(6, summary.getDotsAchieved());
    }

    @Test
    public void aParcelRoundTripKeepsEveryField() {
        // Two wrong and three right answers, so the copied counts, times and dots are not all
        // zero.
        GameRoundSummary summary = round(2, 1200, 3300, 2100);
        Parcel parcel = Parcel.obtain();
        summary.writeToParcel(parcel, 0);
        // The read must start where the write began, so the position goes back to 0 before
        // createFromParcel.
        parcel.setDataPosition(0);
        GameRoundSummary copy = GameRoundSummary.CREATOR.createFromParcel(parcel);
        assertEquals(summary.getRoundName(), copy.getRoundName());
        assertEquals(summary.getRoundNumber(), copy.getRoundNumber());
        assertEquals(summary.getRoundScore(), copy.getRoundScore());
        assertEquals(summary.getTimeToCompleteRound(), copy.getTimeToCompleteRound());
        assertEquals(summary.getLongestIDTime(), copy.getLongestIDTime());
        assertEquals(summary.getAverageIDTime(), copy.getAverageIDTime());
        assertEquals(summary.getNumberRight(), copy.getNumberRight());
        assertEquals(summary.getNumberWrong(), copy.getNumberWrong());
        assertEquals(summary.getPercentCorrect(), copy.getPercentCorrect());
        assertEquals(summary.getDotsAchieved(), copy.getDotsAchieved());
        assertEquals(summary.getDotsAchievedForAccuracy(), copy.getDotsAchievedForAccuracy());
        assertEquals(summary.getDotsAchievedForMaxTime(), copy.getDotsAchievedForMaxTime());
        assertEquals(summary.getDotsAchievedForAVGTime(), copy.getDotsAchievedForAVGTime());
        parcel.recycle();
    }
}
