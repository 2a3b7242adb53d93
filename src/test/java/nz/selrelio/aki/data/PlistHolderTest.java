/*
 * Checks how loadPlists picks and reads its plist assets. withPlists zips the given files under
 * assets/plist into a temporary archive, opens it through a new AssetManager, and wraps the
 * application context so getAssets returns that manager. The first check expects the options entry
 * whose start and end window holds the present time to pick the map name and its round and word
 * files. The second expects a malformed options file, or an entry that names a missing file, to
 * leave the holder unloaded with empty lists.
 */
package nz.selrelio.aki.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlistHolderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\">\n";

    /** A context whose assets are just the given plist files. */
    private Context withPlists(String... namesAndTexts) throws Exception {
        // TemporaryFolder deletes the archive after the test.
        File apk = folder.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // Arguments come in name and text pairs; an odd count would read past the end at i +
            // 1.
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry("assets/plist/" + namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        // The no-argument constructor and addAssetPath are not in the public SDK, so both are
        // reached by reflection.
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // Only getAssets is replaced; every other call goes to the real application.
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    private static String options(String... entries) {
        // Each entry string becomes one dict in the options array.
        StringBuilder xml = new StringBuilder(HEAD + "<dict><key>options</key><array>");
        for (String entry : entries) xml.append("<dict>").append(entry).append("</dict>");
        return xml.append("</array></dict></plist>").toString();
    }

    private static String entry(String start, String end, String map, String rounds) {
        // A null start leaves out both time keys, giving an entry with no window, and end is then
        // ignored.
        return (start == null ? "" : "<key>startTime</key><string>" + start + "</string><key>endTime</key><string>" + end + "</string>")
                + "<key>mapName</key><string>" + map + "</string>"
                + "<key>roundList</key><array><string>" + rounds + "</string></array>"
                + "<key>wordList</key><array><string>vocab.plist</string></array>";
    }

    /**
     * One round and one word group holding one word; every entry points its word list at
     * vocab.plist.
     */
    private static final String ROUNDS = HEAD + "<dict><key>rounds</key><array><dict><key>roundNumber</key><integer>0</integer>"
            + "<key>roundName</key><string>Tahi</string></dict></array></dict></plist>";
    private static final String VOCAB = HEAD + "<dict><key>vocab</key><array><array><dict><key>id</key><integer>7</integer>"
            + "<key>maori</key><string>rua</string><key>english</key><string>two</string></dict></array></array></dict></plist>";

    @Test
    public void theFirstEntryWhoseWindowHoldsNowPicksTheMapAndFiles() throws Exception {
        PlistHolder holder = new PlistHolder();
        holder.loadPlists(RuntimeEnvironment.getApplication());
        assertTrue(holder.isLoaded());
        // The shipped assets pick aki_map, with 5 rounds and 5 word groups.
        assertEquals("aki_map", holder.getMapName());   // the shipped seasonal entry is over
        assertEquals(5, holder.getRoundInfoList().size());
        assertEquals(5, holder.getWordInfoList().size());

        // The first window has already closed, the second spans the present, and the third entry
        // has no window at all; now_map shows the closed entry is passed over and the earlier open
        // window beats the windowless entry after it.
        holder.loadPlists(withPlists("options.plist", options(
                entry("2001-01-01T00:00", "2002-01-01T00:00", "past_map", "none.plist"),
                entry("2001-01-01T00:00", "2101-01-01T00:00", "now_map", "rounds.plist"),
                entry(null, null, "any_map", "none.plist")),
                "rounds.plist", ROUNDS, "vocab.plist", VOCAB));
        assertTrue(holder.isLoaded());
        assertEquals("now_map", holder.getMapName());
        assertEquals(1, holder.getRoundInfoList().size());
        assertEquals("Tahi", holder.getRoundInfoList().get(0).getRoundName());
        // The word list is a list of groups: group 0, word 0.
        assertEquals("rua", holder.getWordInfoList().get(0).get(0).getMaori());
    }

    @Test
    public void aMalformedOrMissingPlistLeavesItNotLoaded() throws Exception {
        PlistHolder holder = new PlistHolder();
        holder.loadPlists(RuntimeEnvironment.getApplication());
        // The shipped plists loaded first, so the empty lists show that a failed parse does not
        // keep the earlier data.
        holder.loadPlists(withPlists("options.plist", "<plist><dict>"));
        assertFalse(holder.isLoaded());
        assertTrue(holder.getRoundInfoList().isEmpty());

        // The options parse and vocab.plist exists, but the chosen entry's rounds file is missing,
        // so nothing counts as loaded.
        holder.loadPlists(withPlists("options.plist", options(entry(null, null, "map", "missing.plist")),
                "vocab.plist", VOCAB));
        assertFalse(holder.isLoaded());
        assertTrue(holder.getWordInfoList().isEmpty());
    }
}
