/*
 * Checks the helpers the region jobs rest on, in the Robolectric app context. Plist text goes
 * straight into SpotParser and DirectoryPlistParser, or is written into a cache folder by
 * folderWith and imported into the shared database. NetworkClient is pointed at the stub server
 * with its own cache folder. ZipUtil gets zips that are built in memory.
 */
package com.melvolia.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.melvolia.navigator.db.Directory;
import com.melvolia.navigator.db.Spot;
import com.melvolia.navigator.parser.DirectoryPlistParser;
import com.melvolia.navigator.parser.LexException;
import com.melvolia.navigator.parser.ParseException;
import com.melvolia.navigator.parser.SpotParser;

import de.lannofen.android.c.StreamUtil;
import de.lannofen.android.c.ZipUtil;
import de.lannofen.android.net.NetworkClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the region data jobs rest on: plist grammar, malformed files, the HTTP cache, unzipping. */
public class RulesTest extends AppTestCase {

    /**
     * Returns a named folder under the app's cache directory. The mkdirs result is ignored because
     * it is false when the folder already exists.
     */
    private static File dir(String name) {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        dir.mkdirs();
        return dir;
    }

    /**
     * Writes one file into the shared plist folder and returns the folder, which is what the
     * importers take. Later calls add to or overwrite the same folder, so files from earlier calls
     * remain.
     */
    private static File folderWith(String file, String content) throws IOException {
        File dir = dir("plist");
        Files.writeString(new File(dir, file).toPath(), content);
        return dir;
    }

    /** Spots and directory grammar: lists, quoted strings, unknown keys; calmer wave type first when read back. */
    @Test
    @SuppressWarnings("unchecked")
    public void readsThePlistGrammar() throws Exception {
        // The input covers a quoted key with non-ASCII text, a prefixed SpotID, a quoted number
        // inside a list, an empty list, a one-item list, an unknown key (Note), and Extras on the
        // second spot only.
        String spots = "{ \"Praia – Süd\" = { SpotID = \"de.stoked.9_1\"; SortID = 2; Latitude = -8.5;"
                + " Typ = bigwave; Typ2 = mediumwave; Wind = (270, \"300\"); Wind2 = (); Season = (summer);"
                + " Note = x; TitleEN = \"South\"; };\n Calm = { SpotID = 9_2; Typ = flat; Typ2 = bigwave;"
                + " Wind = (1); Wind2 = (2); Extras = (bar, shop); }; }";
        List<Spot> parsed = SpotParser.parse(new StringReader(spots));
        Spot s = parsed.get(0);
        // The prefixed SpotID comes back as 9_1 and the quoted key becomes titleDe. List items
        // come back as strings, and extras stays null when the key is absent.
        assertEquals(List.of("Praia – Süd", "9_1", 2, -8.5f, "South", List.of("270", "300"), List.of()),
                List.of(s.titleDe, s.id, s.sortNumber, s.latitude, s.titleEn, s.wind1, s.wind2));
        assertNull(s.extras);
        assertEquals(List.of("bar", "shop"), parsed.get(1).extras);

        SQLiteDatabase db = Navigator.getDatabase();
        // 9_1 is read back as mediumwave, bigwave with Wind and Wind2 exchanged as well, while
        // 9_2, with flat first, keeps its order.
        Spot.importFromPlist(db, folderWith("de.spots.plist", spots), "w_02_131");
        Spot swapped = Spot.findById(db, "9_1");
        Spot kept = Spot.findById(db, "9_2");
        assertEquals(List.of("mediumwave", "bigwave", List.of(), List.of("270", "300"), "flat", "bigwave"),
                List.of(swapped.type1, swapped.type2, swapped.wind1, swapped.wind2, kept.type1, kept.type2));

        // Unknown directory keys land in attributes, and list values are joined with comma and
        // space: (a, "b c") becomes "a, b c".
        Directory d = DirectoryPlistParser.parse(new StringReader("{ Shop = { Category = shop; SortID = 3;"
                + " Latitude = 37.5; PHONE = \"+351 1\"; TAGS = (a, \"b c\"); }; }")).get(0);
        assertEquals(List.of("Shop", "shop", 3, 37.5f, Map.of("PHONE", "+351 1", "TAGS", "a, b c")),
                List.of(d.title, d.category, d.sortNumber, d.lat, d.attributes));
    }

    /** A malformed file raises ParseException or LexException, and an import keeps the region's old rows. */
    @Test
    public void rejectsMalformedFiles() throws Exception {
        // Each string breaks the grammar once: an empty value, a missing list separator, an
        // unclosed outer brace, an extra closing brace, missing outer braces, and a value without
        // its semicolon. Both parsers must raise ParseException.
        for (String bad : List.of("{ a = { SortID = ; }; }", "{ a = { Wind = (1 2); }; }", "{ a = { }; ",
                "{ } }", "a = { };", "{ a = { b = c } ; }")) {
            assertThrows(bad, ParseException.class, () -> SpotParser.parse(new StringReader(bad)));
            assertThrows(bad, ParseException.class, () -> DirectoryPlistParser.parse(new StringReader(bad)));
        }
        // Characters such as @ or # are refused earlier, by the lexer.
        assertThrows(LexException.class, () -> SpotParser.parse(new StringReader("{ a = { Typ = @; }; }")));
        assertThrows(LexException.class, () -> DirectoryPlistParser.parse(new StringReader("{ a = { b = #; }; }")));

        SQLiteDatabase db = Navigator.getDatabase();
        // One valid spot and one directory row are seeded for w_02_131. Both broken files then go
        // into the same plist folder, so broken holds both of them. Each import throws, and the
        // earlier rows must still be there.
        Spot.importFromPlist(db, folderWith("de.spots.plist", "{ a = { SpotID = 9_1; }; }"), "w_02_131");
        Directory.importFromPlist(db, folderWith("directory.plist", "{ a = { Category = shop; }; }"), "w_02_131");
        File broken = folderWith("de.spots.plist", "{ a = { SpotID = 9_2; }; ");
        folderWith("directory.plist", "{ b = { Category = ; }; }");
        assertThrows(ParseException.class, () -> Spot.importFromPlist(db, broken, "w_02_131"));
        assertThrows(ParseException.class, () -> Directory.importFromPlist(db, broken, "w_02_131"));
        assertEquals(1, Spot.listByRegion(db, "w_02_131").size());
        assertEquals(1, Directory.listDirectories(db, "w_02_131", "shop").size());
    }

    /** NetworkClient: a young copy is served without asking, an old one is fetched again, negative never expires; null for non-200. */
    @Test
    public void cachesCopiesUntilTheyExpire() throws Exception {
        startServer();
        NetworkClient client = NetworkClient.getInstance();
        String url = "http://api.windguide.example/wind/forecast.php?spots=48001";
        File cache = dir("http");
        // The first call fetches (48001) and stores one copy. Overwriting that copy with stale
        // shows that the second call, within 60000 ms, reads the copy instead of the server.
        assertEquals("(48001)", StreamUtil.readTextAndClose(client.openStream(url, cache, 60000)));
        File copy = cache.listFiles()[0];
        Files.writeString(copy.toPath(), "stale");
        assertEquals("stale", StreamUtil.readTextAndClose(client.openStream(url, cache, 60000)));
        // After the copy is aged by 120000 ms, a max age of -1 still serves it, while 60000
        // fetches again and replaces it.
        assertTrue(copy.setLastModified(System.currentTimeMillis() - 120000));
        assertEquals("stale", StreamUtil.readTextAndClose(client.openStream(url, cache, -1)));
        assertEquals("(48001)", StreamUtil.readTextAndClose(client.openStream(url, cache, 60000)));

        // A non-200 answer yields null with or without a cache, and the cache folder still holds
        // just the one copy.
        assertNull(client.openStream("http://api.windguide.example/none"));
        assertNull(client.openStream("http://api.windguide.example/none", cache, 60000));
        assertEquals(1, cache.listFiles().length);
    }

    /** ZipUtil refuses an entry that resolves outside its folder, a sibling folder's name included. */
    @Test
    public void unzipRefusesEntriesOutsideItsFolder() throws Exception {
        File parent = dir("zip");
        File out = new File(parent, "out");
        // Each zip has a valid entry followed by an escaping one: a plain ../, a sibling whose
        // name starts with out, a directory entry, and a path that climbs out through a subfolder.
        // unzip must throw IOException for each.
        for (String bad : List.of("../x", "../out2", "../d/", "a/../../y")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("ok.txt"));
                zip.putNextEntry(new ZipEntry(bad));
            }
            assertThrows(bad, IOException.class,
                    () -> ZipUtil.unzip(new ByteArrayInputStream(bytes.toByteArray()), out));
        }
        // Nothing was written beside out, and ok.txt, which was extracted before the bad entry,
        // remains.
        assertEquals(List.of("out"), List.of(parent.list()));
        assertTrue(new File(out, "ok.txt").isFile());
    }
}
