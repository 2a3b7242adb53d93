/*
 * Robolectric tests that store a player's scores and word trials through AppRunner's static
 * database and preferences accessors, then launch the app and check what the scores, dictionary
 * and word-detail screens show. Data is written before the screen that reads it is opened, so each
 * screen loads it fresh when it appears. Before each test the player is marked as returning with
 * Play Games off, and after each test any launched app is closed.
 */
package nz.selrelio.aki;

import static nz.selrelio.aki.AppRunner.db;
import static nz.selrelio.aki.AppRunner.player;
import static nz.selrelio.aki.AppRunner.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;

import java.util.ArrayList;
import java.util.List;

import nz.selrelio.aki.activities.DictWordFragment;
import nz.selrelio.aki.activities.DictionaryFragment;
import nz.selrelio.aki.activities.OptionsFragment;
import nz.selrelio.aki.activities.ScoresFragment;
import nz.selrelio.aki.data.PlayerEntry;
import nz.selrelio.aki.data.WordTrial;
import nz.selrelio.lib.adapters.StickyListHeadersListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import se.emilsjolander.stickylistheaders.WrapperView;

/** Scores, the dictionary and a word's detail, with trials stored as a round stores them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class DictionaryTest {
    /**
     * The app a test launched, or null if the test failed before launching; tearDown relies on
     * that null.
     */
    private AppRunner app;

    @Before
    public void returningPlayer() {
        // commit() rather than apply() so both flags are written before any test launches the app
        // and reads them.
        prefs().edit().putBoolean(OptionsFragment.FIRST_TIME, false)
                .putBoolean(OptionsFragment.GAME_SERVICES, false).commit();
    }

    @After
    public void tearDown() {
        if (app != null) app.close();
    }

    /** Stores one attempt at a word as a round does. */
    private static void attempt(int word, String maori, int chosen, long millis) {
        // Each trial belongs to the current player, so the dictionary and word screens for that
        // player count it.
        WordTrial trial = new WordTrial(player().getPlayerID());
        // Whether the answer was right is derived by comparing ids: attempt(4, "kuia", 5, ...)
        // stores a wrong answer of word 5 for word 4, while attempt(4, "kuia", 4, ...) stores a
        // right one.
        trial.setWordChoice(word, maori, chosen, millis, word == chosen);
        db().addWordTrial(trial);
    }

    private static String text(View row, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if the row has no such view.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void scoresShowTheTotalAndEachLevelAndEmailThem() {
        PlayerEntry entry = player();
        // Rounds are zero-based: rounds 0 and 2 get points and round 1 gets none, so the total is
        // 120 + 45 = 165 and the level list reads 1=120, 2=0, 3=45.
        entry.updateScoreForRound(0, 120);
        entry.updateScoreForRound(2, 45);
        // Stored before launch so the scores screen reads these totals when it opens.
        db().updatePlayerStats(entry);
        app = AppRunner.launch(null);
        // The scores screen is reached from the map's score banner, so the game button is clicked
        // first.
        app.click(R.id.button_game);
        app.click(R.id.score_banner);
        assertTrue(app.current() instanceof ScoresFragment);
        assertEquals("Player", ((TextView) app.view(R.id.total_score_name)).getText().toString());
        assertEquals("165 points", ((TextView) app.view(R.id.total_score_value)).getText().toString());
        ListView levels = app.view(R.id.levelScoresView);
        List<String> rows = new ArrayList<>();
        // Only rows the ListView has laid out are children; the tall landscape configuration
        // leaves room for all three levels.
        for (int i = 0; i < levels.getChildCount(); i++) {
            rows.add(text(levels.getChildAt(i), R.id.left_text) + "=" + text(levels.getChildAt(i), R.id.right_text));
        }
        assertEquals(List.of("1=120", "2=0", "3=45"), rows);

        app.click(R.id.emailScoresButton);
        // The email button starts a chooser whose wrapped intent, in EXTRA_INTENT, carries the
        // subject and body.
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Aki scores for Player", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.contains("Total score: 165"));
        // The body lists each level as "level: score" on its own line, in the same order as the
        // screen.
        assertTrue(body.contains("1: 120\n2: 0\n3: 45\n"));
    }

    @Test
    public void theDictionaryListsPractisedWordsUnderLetterHeadersAndOpensThem() {
        app = AppRunner.launch(null);
        app.click(R.id.button_dictionary);
        // With no trials stored yet, the dictionary shows its empty view.
        assertEquals(View.VISIBLE, ((View) app.view(R.id.empty_view)).getVisibility());
        // Going back home and reopening the dictionary after the trials are stored makes it load
        // them afresh.
        app.activity.onBackPressed();
        app.idle(100);

        attempt(1, "whaea", 1, 2000);
        // Koro (word 5) was answered with word 4, so it is 0% right; Kuia's two attempts, one
        // right and one wrong, give 50%; Whaea and Ika are 100%.
        attempt(5, "koro", 4, 3000);
        attempt(4, "kuia", 4, 2500);
        attempt(4, "kuia", 5, 2500);
        attempt(18, "ika", 18, 1200);
        app.click(R.id.button_dictionary);
        StickyListHeadersListView list = app.view(R.id.dict_listview);
        assertEquals(View.GONE, ((View) app.view(R.id.empty_view)).getVisibility());
        List<String> rows = new ArrayList<>();
        List<String> headers = new ArrayList<>();
        int kuia = -1;
        // Rows come out sorted by the capitalised Māori word (Ika, Koro, Kuia, Whaea), each with
        // its English meaning.
        for (int i = 0; i < list.getListChildCount(); i++) {
            if (!(list.getListChildAt(i) instanceof WrapperView)) continue;   // the list's own header and footer
            WrapperView row = (WrapperView) list.getListChildAt(i);
            View item = row.getItem();
            rows.add(text(item, R.id.target_word) + "/" + text(item, R.id.xlated_word) + "/" + text(item, R.id.percent_correct));
            // Only the first row of each starting letter carries a header, so Koro and Kuia share
            // K and three headers appear for four words.
            if (row.hasHeader()) headers.add(((TextView) row.getHeader()).getText().toString());
            // Converts the child index to an adapter position, which the click below needs.
            if (text(item, R.id.target_word).equals("Kuia")) kuia = list.getFirstVisiblePosition() + i;
        }
        assertEquals(List.of("Ika/Fish/100%", "Koro/Grandfather/0%", "Kuia/Grandmother/50%", "Whaea/Mother/100%"), rows);
        assertEquals(List.of("I", "K", "W"), headers);

        ListView wrapped = list.getWrappedList();
        wrapped.performItemClick(wrapped.getChildAt(0), 0, 0);   // the list's header row holds no word
        app.idle(100);
        assertTrue(app.current() instanceof DictionaryFragment);
        // The adapter position is turned back into a child index by subtracting the wrapped list's
        // first visible position.
        wrapped.performItemClick(wrapped.getChildAt(kuia - wrapped.getFirstVisiblePosition()), kuia, 0);
        app.idle(100);
        assertTrue(app.current() instanceof DictWordFragment);
        assertEquals("Kuia", ((TextView) app.view(R.id.target_word)).getText().toString());
    }

    @Test
    public void aWordShowsItsTimesItsShareRightAndTheWordsItWasConfusedWith() {
        // Five attempts at word 4: three wrong (twice with word 5, once with word 1) and two
        // right, at 2300 and 4150 ms, so it is 2 of 5 = 40% right.
        attempt(4, "kuia", 5, 1000);
        attempt(4, "kuia", 1, 1000);
        attempt(4, "kuia", 5, 1000);
        attempt(4, "kuia", 4, 2300);
        attempt(4, "kuia", 4, 4150);
        app = AppRunner.launch(null);
        // Opens word 4's detail directly, without passing through the dictionary list.
        app.activity.displayFragment(DictWordFragment.newInstance(4));
        app.idle(500);
        assertEquals("Grandmother", ((TextView) app.view(R.id.xlated_word)).getText().toString());
        // The times come from the right answers alone: min 2.3 s, max 4.1 s, and the average (2300
        // + 4150) / 2 = 3225 ms reads 3.2 s, whereas all five attempts would average 1.9 s.
        assertEquals(" 2.3s", ((TextView) app.view(R.id.minimum_time)).getText().toString());
        assertEquals(" 3.2s", ((TextView) app.view(R.id.average_time)).getText().toString());
        assertEquals(" 4.1s", ((TextView) app.view(R.id.maximum_time)).getText().toString());
        assertEquals("40%", ((PieChart) app.view(R.id.percent_correct_pie)).getCenterText());
        ListView confused = app.view(R.id.list_summary);
        assertEquals(3, confused.getChildCount());   // its header and two words
        // Confused words are listed with Koro first (chosen 2 times) and then Whaea (once), with
        // "time" singular for a count of one.
        assertEquals("Koro", text(confused.getChildAt(1), R.id.target_item));
        assertEquals("2 times", text(confused.getChildAt(1), R.id.times_wrong));
        assertEquals("Whaea", text(confused.getChildAt(2), R.id.target_item));
        assertEquals("1 time", text(confused.getChildAt(2), R.id.times_wrong));
        // The empty-summary view stays hidden because this word has confusions to list.
        assertFalse(((View) app.view(R.id.summary_empty)).getVisibility() == View.VISIBLE);
    }
}
