/*
 * Checks of the SQLite helper: opening databases written in older schemas, recording word trials
 * per player, and adding and resetting players. loadWords fills the PlistHolder singleton before
 * each test, initInstance first, so the word data is in place before any helper is built.
 * oldDatabase writes a file by hand with an old players table, a words table and the current
 * idents table, stamps a version, and closes it; the next AkiDBHelper then opens it and upgrades
 * it.
 */
package nz.selrelio.aki.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AkiDBHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void loadWords() {
        PlistHolder.initInstance();
        PlistHolder.getInstance().loadPlists(context);
    }

    /** Writes a database of an earlier schema version, as an older app left it. */
    private void oldDatabase(int version, String playersTable, String... players) {
        // Deleting first means the file holds only what is written below, whatever an earlier test
        // left.
        context.deleteDatabase(AkiDBContract.DATABASE_NAME);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(AkiDBContract.DATABASE_NAME), null);
        db.execSQL(playersTable);
        db.execSQL("CREATE TABLE words (_id INTEGER PRIMARY KEY, wordID INTEGER, wordText TEXT, rightCount INTEGER, wrongCount INTEGER"
                + (version > 1 ? ", playerID INTEGER NOT NULL" : "") + ");");
        db.execSQL(AkiDBContract.IdentsTable.CREATE_TABLE);
        for (String player : players) db.execSQL(player);
        // setVersion sets the version the helper sees when it opens, so its upgrade from that
        // version runs.
        db.setVersion(version);
        // Closed so the helper opens the file on its own rather than sharing this handle.
        db.close();
    }

    /**
     * Version 2 stores dots in four columns, dotsRound1 to dotsRound4.
     */
    private static final String V2_PLAYER = "INSERT INTO players (playerName, isOnline, score, words, playtime, dotsRound1, dotsRound2, dotsRound3, dotsRound4) VALUES ";

    @Test
    public void aVersionTwoDatabaseOpensAsVersionFourKeepingItsPlayers() {
        oldDatabase(2, AkiDBContract.PlayersTableV2.CREATE_TABLE,
                V2_PLAYER + "('Mere', 0, 340, 12, 95000, 6, 3, 1, 0);",
                V2_PLAYER + "('Tama', 0, 50, 2, 20000, 2, 0, 0, 0);");
        AkiDBHelper helper = new AkiDBHelper(context);
        PlayerEntry mere = helper.getPlayerEntry("Mere");
        assertEquals(340, mere.getTotalScore());
        assertEquals(12, mere.getWordCount());
        assertEquals(95000, mere.getPlayTime());
        // The four dot columns come back as one list, 6, 3, 1, 0, and a player with no stored
        // level scores reads as an empty list.
        assertEquals(Arrays.asList(6, 3, 1, 0), mere.getDotsTotals());
        assertEquals(Collections.emptyList(), mere.getLevelScores());
        assertEquals(2, helper.getPlayerEntry("Tama").getDots(0));
        assertEquals(4, helper.getReadableDatabase().getVersion());

        // Scoring round 1 on an empty list pads round 0 with zero, and the stored result reads
        // back as 0, 40, so the upgraded table keeps level scores.
        mere.updateScoreForRound(1, 40);
        helper.updatePlayerStats(mere);
        assertEquals(Arrays.asList(0, 40), helper.getPlayerEntry("Mere").getLevelScores());
    }

    @Test
    public void versionsOneAndThreeAndAnEmptyVersionTwoUpgradeToo() {
        // Version 1 uses the version 2 players table but a words table without playerID; the word
        // row inserted here is not among Mere's words after the upgrade.
        oldDatabase(1, AkiDBContract.PlayersTableV2.CREATE_TABLE, V2_PLAYER + "('Mere', 0, 340, 12, 95000, 6, 3, 1, 0);",
                "INSERT INTO words (wordID, wordText, rightCount, wrongCount) VALUES (1, 'whaea', 1, 0);");
        AkiDBHelper helper = new AkiDBHelper(context);
        assertEquals(Arrays.asList(6, 3, 1, 0), helper.getPlayerEntry("Mere").getDotsTotals());
        int mere = helper.getPlayerEntry("Mere").getPlayerID();
        assertTrue(helper.getWords(mere).isEmpty());
        helper.addWordTrial(trial(mere, 1, "whaea", 1, 900, true));
        assertEquals(1, helper.getWords(mere).size());
        helper.close();

        // Version 3 is the current players table without its levelScores column; its dotsRounds
        // text '2__,__1' reads back as totals 2 and 1.
        oldDatabase(3, AkiDBContract.PlayersTable.CREATE_TABLE.replace(", levelScores TEXT", ""),
                "INSERT INTO players (playerName, score, words, playtime, dotsRounds) VALUES ('Hemi', 80, 3, 4000, '2__,__1');");
        helper = new AkiDBHelper(context);
        PlayerEntry hemi = helper.getPlayerEntry("Hemi");
        assertEquals(Arrays.asList(2, 1), hemi.getDotsTotals());
        assertEquals(80, hemi.getTotalScore());
        hemi.updateScoreForRound(0, 10);
        helper.updatePlayerStats(hemi);
        assertEquals(Collections.singletonList(10), helper.getPlayerEntry("Hemi").getLevelScores());
        helper.close();

        // An empty version 2 file: after the upgrade a newly added player also starts with no
        // level scores.
        oldDatabase(2, AkiDBContract.PlayersTableV2.CREATE_TABLE);
        helper = new AkiDBHelper(context);
        helper.addPlayer("Aroha");
        assertEquals(Collections.emptyList(), helper.getPlayerEntry("Aroha").getLevelScores());
    }

    /**
     * One answer: the player's id, the word's id and text, the id of the word chosen, the time
     * taken in ms, and whether the choice was right.
     */
    private static WordTrial trial(int player, int word, String text, int chosen, long millis, boolean right) {
        WordTrial trial = new WordTrial(player);
        trial.setWordChoice(word, text, chosen, millis, right);
        return trial;
    }

    @Test
    public void trialsCountRightAndWrongAndTimeOnlyTheRightAnswers() {
        AkiDBHelper helper = new AkiDBHelper(context);
        helper.addPlayer("Mere");
        int mere = helper.getPlayerEntry("Mere").getPlayerID();
        // A word the player has never seen has no trial, so null comes back rather than an empty
        // record.
        assertNull(helper.getWordTrial(mere, 3));
        // Three wrong choices, 5, 6 and 6, and three right ones at 2000, 4000 and 3001 ms: 3 of 6
        // right is 50 percent, and the average uses only the right times, 9001 / 3 = 3000 with
        // integer division.
        helper.addWordTrial(trial(mere, 3, "tamaiti", 5, 800, false));   // a new word's first trial
        helper.addWordTrial(trial(mere, 3, "tamaiti", 6, 900, false));
        helper.addWordTrial(trial(mere, 3, "tamaiti", 6, 1000, false));
        helper.addWordTrial(trial(mere, 3, "tamaiti", 3, 2000, true));
        helper.addWordTrial(trial(mere, 3, "tamaiti", 3, 4000, true));
        helper.addWordTrial(trial(mere, 3, "tamaiti", 3, 3001, true));
        // A different word; its trial leaves word 3's counts alone.
        helper.addWordTrial(trial(mere, 9, "rākau", 3, 1500, false));

        WordTrial word = helper.getWordTrial(mere, 3);
        assertEquals(3, word.getRightCount());
        assertEquals(3, word.getWrongCount());
        assertEquals(50, word.getPercentCorrect());
        assertEquals(2000, word.getMinimumTimeToId());
        assertEquals(4000, word.getMaximumTimeToId());
        assertEquals(3000, word.getAverageTimeToId());
        List<WordTrial.WrongWord> wrong = word.getWrongWords();
        // Wrong choices are grouped by the id chosen: 6, picked twice, comes before 5, picked
        // once.
        assertEquals(6, wrong.get(0).getWrongWordId());
        assertEquals(2, wrong.get(0).getWrongCount());
        assertEquals(5, wrong.get(1).getWrongWordId());

        assertEquals(1, helper.getWordCount(mere));   // known words: right at least once
        // A first right answer for word 9 raises the known count from 1 to 2.
        helper.addWordTrial(trial(mere, 9, "rākau", 9, 1500, true));
        assertEquals(2, helper.getWordCount(mere));
        List<WordTrial> words = helper.getWords(mere);
        assertEquals("rākau", words.get(0).getWordText());
        assertEquals("tamaiti", words.get(1).getWordText());
    }

    @Test
    public void aPlayerIsAddedOnceAndResetClearsTheirWordsAndTotals() {
        AkiDBHelper helper = new AkiDBHelper(context);
        helper.addPlayer("Mere");
        // The second add of the same name leaves a single row, as the query below checks.
        helper.addPlayer("Mere");
        helper.addPlayer("Tama");
        Cursor rows = helper.getReadableDatabase().rawQuery("SELECT * FROM players WHERE playerName = ?", new String[] {"Mere"});
        assertEquals(1, rows.getCount());
        rows.close();

        PlayerEntry mere = helper.getPlayerEntry("Mere");
        mere.updateScoreForRound(0, 200);
        mere.addPlayTime(60000);
        mere.setWordCount(4);
        helper.updatePlayerStats(mere);
        int tama = helper.getPlayerEntry("Tama").getPlayerID();
        helper.addWordTrial(trial(mere.getPlayerID(), 1, "whaea", 1, 900, true));
        // Tama gets a trial too, so the reset can be shown to touch only Mere's words.
        helper.addWordTrial(trial(tama, 1, "whaea", 1, 900, true));

        // The reset keeps Mere's row, since getPlayerEntry still finds her, but zeroes score, play
        // time and word count and removes her trials.
        helper.deletePlayerStats("Mere");
        mere = helper.getPlayerEntry("Mere");
        assertEquals(0, mere.getTotalScore());
        assertEquals(0, mere.getPlayTime());
        assertEquals(0, mere.getWordCount());
        assertTrue(helper.getWords(mere.getPlayerID()).isEmpty());
        assertEquals(1, helper.getWords(tama).size());
    }
}
