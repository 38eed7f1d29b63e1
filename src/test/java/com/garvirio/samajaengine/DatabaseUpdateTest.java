/*
 * Tests what app startup does with an items.db left by an earlier schema and with an older stored
 * app version. restartWith writes the old database file with raw SQL and stamps its version. It
 * then seeds the saved-position keys, reruns Application.onCreate, and checks that the keys were
 * removed and that a fresh launch shows the holder's current item. The tests then compare fact
 * counts and category ids against the bundled facts. saveKeys and assertCleared work as a pair:
 * one writes five preference values, the other checks that they are gone.
 */
package com.garvirio.samajaengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

import com.garvirio.samajaengine.datastructure.Category;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

public class DatabaseUpdateTest extends AppTest {
    /**
     * The five position keys that restartWith seeds before startup and expects startup to remove
     * once it has replaced an old database.
     */
    private static final String[] SAVED_KEYS = {"currentCategory", "isShuffled", "lastId", "lastReadFactId", "lastReadCategory"};

    @Test
    public void readAndStarredFactsOfAVersion130DatabaseMoveIntoItemData() {
        // Rows 2 and 4 have isNew 0, so they must come out READ. Row 4 alone has a nonzero
        // favStars, so it alone becomes FAVORITE. Ids 5 and 6 are not in the old table and so stay
        // UNREAD with rows 1 and 3.
        restartWith(120, "create table items (id INTEGER PRIMARY KEY, content TEXT, image TEXT, isNew INTEGER, favStars INTEGER)",
                "insert into items values (1, 'a', null, 1, 0), (2, 'b', null, 0, 0), (3, 'c', null, 1, 0), (4, 'd', null, 1, 3)");

        // The old table held four rows, but all FACTS facts are present after the update.
        assertEquals(FACTS, source().getAllFactsSearch().size());
        assertEquals(List.of(2, 4), ids(Category.READ));
        assertEquals(List.of(4), ids(Category.FAVORITE));
        assertEquals(List.of(1, 3, 5, 6), ids(Category.UNREAD));
    }

    @Test
    public void aLaterOlderDatabaseIsReplacedAndItemDataStays() {
        // Marks fact 5 read before the restart, so the test can check that this per-fact state
        // survives the database replacement.
        source().setIsNew(5, false);
        // This table has no id or status columns. Its single row does not change the fact count,
        // which must still equal FACTS.
        restartWith(150, "create table items (content TEXT, image TEXT)", "insert into items values ('old', null)");

        assertEquals(FACTS, source().getAllFactsSearch().size());
        assertEquals(List.of(5), ids(Category.READ));
    }

    @Test
    public void aStoredAppVersionBelow212ClearsThePositionOnceThenStores212() {
        Application app = RuntimeEnvironment.getApplication();
        // The first onCreate leaves the seeded currentCategory in place, as the next assertion
        // checks.
        saveKeys();
        app.onCreate();
        assertEquals("ALL", storage().getString("currentCategory", "none"));

        // A stored 211 is below 212, so the next onCreate must clear the current position and
        // record 212.
        storage().saveInt("appVersion", 211);
        source().close();
        app.onCreate();
        assertEquals(212, storage().getInt("appVersion", 0));
        assertCleared("currentCategory", "isShuffled", "lastId");
        // lastReadCategory is not cleared by the version step, unlike restartWith, where all five
        // SAVED_KEYS must disappear.
        assertEquals("READ", storage().getString("lastReadCategory", "none"));
    }

    /** The app's process ends with an older items.db left behind, then the app starts again. */
    private static void restartWith(int version, String... sql) {
        Application app = RuntimeEnvironment.getApplication();
        // Closes the source first so no open connection still holds items.db while it and its side
        // files are deleted and rewritten.
        source().close();
        File items = app.getDatabasePath("items.db");
        // Removes the WAL, shared-memory and rollback-journal files with the main file, so no
        // leftover journal from the current database is applied to the freshly written old one.
        for (String suffix : new String[]{"", "-wal", "-shm", "-journal"}) {
            new File(items.getPath() + suffix).delete();
        }
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(items, null);
        for (String statement : sql) {
            old.execSQL(statement);
        }
        // Stores the SQLite user_version that startup sees as the version of the old schema.
        old.setVersion(version);
        old.close();
        saveKeys();
        app.onCreate();
        assertCleared(SAVED_KEYS);
        FragmentActivity activity = launch().get();
        // Launching must still work after the replacement, and the visible page must show the
        // holder's current item.
        assertEquals(shown(holder().getCurrentItem()), currentPageText(activity));
    }

    private static void saveKeys() {
        storage().saveString("currentCategory", "ALL");
        storage().saveBoolean("isShuffled", false);
        storage().saveInt("lastId", 3);
        storage().saveInt("lastReadFactId", 3);
        storage().saveString("lastReadCategory", "READ");
    }

    private static void assertCleared(String... keys) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        for (String key : keys) {
            // Passes the key as the assertion message so a failure names the key that was left
            // behind.
            assertFalse(key, preferences.contains(key));
        }
    }
}
