/*
 * Checks the word chooser on small word lists built in memory. Over one full pass, each visible
 * word should be the target exactly once. Each round's candidates should be four distinct visible
 * words that hold the target once. The target's place should be spread evenly over the four slots,
 * and choosing should mark nothing on the list the chooser was given.
 */
package nz.selrelio.aki.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nz.selrelio.lib.xmlwise.StringMap;

import org.junit.Test;

public class WordChooserTest {

    /**
     * Ids run from 1 to count with made-up text, and only the word whose id equals hiddenId is
     * flagged hidden, so passing 0 hides none.
     */
    private static WordInfo words(int count, int hiddenId) {
        List<StringMap> list = new ArrayList<>();
        for (int id = 1; id <= count; id++) {
            StringMap word = new StringMap();
            word.put("id", id);
            word.put("maori", "m" + id);
            word.put("english", "e" + id);
            if (id == hiddenId) word.put("hidden", true);
            list.add(word);
        }
        return new WordInfo(list);
    }

    @Test
    public void everyVisibleWordIsATargetOnceAmongDistinctCandidates() {
        for (int run = 0; run < 20; run++) {
            WordChooser chooser = new WordChooser(words(7, 3), 4);
            Set<Integer> targets = new HashSet<>();
            WordInfo.WordEntry target;
            // The loop relies on chooseTargetWord giving null once every visible word has been a
            // target, and each target is followed by one chooseCandidateWords call.
            while ((target = chooser.chooseTargetWord()) != null) {
                assertTrue(targets.add(target.getId()));
                assertFalse(target.getId() == 3);   // hidden words are never a target
                WordInfo candidates = chooser.chooseCandidateWords();
                assertEquals(4, candidates.size());
                Set<Integer> ids = new HashSet<>();
                int timesTarget = 0;
                for (WordInfo.WordEntry candidate : candidates) {
                    assertTrue(ids.add(candidate.getId()));
                    assertFalse(candidate.getId() == 3);
                    if (candidate.getId().equals(target.getId())) timesTarget++;
                }
                assertEquals(1, timesTarget);
            }
            // Seven words less the hidden id 3 leaves 6 targets.
            assertEquals(6, targets.size());
            assertNull(chooser.chooseTargetWord());
        }
    }

    @Test
    public void theTargetIsAsLikelyAtEachPlace() {
        int[] places = new int[4];
        for (int run = 0; run < 100; run++) {
            WordChooser chooser = new WordChooser(words(40, 0), 4);
            WordInfo.WordEntry target;
            while ((target = chooser.chooseTargetWord()) != null) {
                places[chooser.chooseCandidateWords().indexOf(target)]++;
            }
        }
        // Forty targets a run over 100 runs makes 4000, or 1000 per place if the spread is even;
        // the bar of 800 allows for chance.
        for (int count : places) assertTrue(count > 800);   // 1000 expected at each of the 4
    }

    @Test
    public void theChooserWorksOnACopyOfTheWords() {
        WordInfo shared = words(5, 0);
        WordChooser chooser = new WordChooser(shared, 4);
        while (chooser.chooseTargetWord() != null) {
            chooser.chooseCandidateWords();
        }
        // No word in the shared list ends up marked used, and a new chooser over it still counts
        // all 5 words.
        for (WordInfo.WordEntry word : shared) assertFalse(word.isUsed());
        assertEquals(5, new WordChooser(shared, 4).size());
    }
}
