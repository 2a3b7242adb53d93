/*
 * Plain JUnit checks of PlayerEntry's per-round lists: dots keep each round's best value, with any
 * rounds skipped over filled as zero, and level scores add up per round and into the total score.
 */
package nz.selrelio.aki.data;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class PlayerEntryTest {

    @Test
    public void eachRoundKeepsItsBestDotsAndGapsReadZero() {
        PlayerEntry entry = new PlayerEntry(1, "Mere", false, 0, 0, 0, new ArrayList<>(), new ArrayList<>());
        // Setting round 2 on an empty list pads rounds 0 and 1 with zero; the lower 1 that follows
        // is ignored, and the higher 5 replaces 3.
        entry.updateDotsForRound(2, 3);
        assertEquals(Arrays.asList(0, 0, 3), entry.getDotsTotals());
        entry.updateDotsForRound(2, 1);
        assertEquals(3, entry.getDots(2));
        entry.updateDotsForRound(2, 5);
        entry.updateDotsForRound(0, 2);
        assertEquals(Arrays.asList(2, 0, 5), entry.getDotsTotals());
        // An index past the list reads 0 and does not throw.
        assertEquals(0, entry.getDots(7));
    }

    @Test
    public void roundScoresAddUpIntoTheTotalAndZeroChangesNothing() {
        PlayerEntry entry = new PlayerEntry(1, "Mere", false, 100, 0, 0, new ArrayList<>(), Collections.singletonList(100));
        // A zero score at index 3 leaves the list unextended.
        entry.updateScoreForRound(3, 0);
        assertEquals(Collections.singletonList(100), entry.getLevelScores());
        entry.updateScoreForRound(2, 40);
        entry.updateScoreForRound(2, 25);
        entry.updateScoreForRound(0, 5);
        // Round 0 goes 100 + 5 = 105 and round 2 goes 40 + 25 = 65; the total goes 100 + 5 + 65 =
        // 170.
        assertEquals(Arrays.asList(105, 0, 65), entry.getLevelScores());
        assertEquals(170, entry.getTotalScore());
        assertEquals(65, entry.getScore(2));
        assertEquals(0, entry.getScore(9));
    }
}
