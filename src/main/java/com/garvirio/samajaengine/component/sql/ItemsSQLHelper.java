/*
 * Supplies items.db by copying the bundled asset of that name byte for byte into the app's
 * database folder: on first create, when the file is missing or empty, or after an upgrade. On any
 * upgrade it clears saved app settings and sets a flag. From a version at or below the legacy
 * number it first reads the ids of read and favorite rows from the old items table into memory.
 * finishUpgradeProcessIfStarted must then be called with an open ItemsSource to run the copy and
 * write those ids into the per-item data table. attachSecondDb attaches item_data.db as data so
 * one connection can join both files.
 */
package com.garvirio.samajaengine.component.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvirio.samajaengine.Consts;
import com.garvirio.samajaengine.SamajaApplication;
import com.garvirio.samajaengine.component.Logger;
import com.garvirio.samajaengine.component.storagemanager.StorageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ItemsSQLHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = Consts.DATABASE_VERSION;
    private static final String DATABASE_NAME = "items.db";

    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_IMAGE = "image";

    public static final String COLUMN_ID = "rowid";

    private final Context context;

    /**
     * Set by onUpgrade so the asset copy runs later in finishUpgradeProcessIfStarted, after the
     * open call that triggered onUpgrade has returned.
     */
    private boolean doNeedUpgrade;

    /**
     * Ids taken from the legacy table during onUpgrade; they stay null when no legacy upgrade ran
     * or the query threw before assignment.
     */
    private List<String> favoriteIds;
    private List<String> isNotNewIds;

    public ItemsSQLHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Runs on the connection of getWritableDatabase, which is the same one ItemsSource holds, so
     * the data alias becomes visible to its queries.
     */
    public void attachSecondDb() {
        SQLiteDatabase database = this.getWritableDatabase();
        // getAttachedDbs includes main, so a size below two means data is not attached yet; this
        // check keeps a repeated call from attaching the same alias twice, which SQLite rejects.
        if(database.getAttachedDbs().size() < 2) {
            String pathToDatabase = context.getDatabasePath(ItemsDataSQLHelper.DATABASE_NAME).toString();
            database.execSQL("attach database '" + pathToDatabase + "' as data;");
            Timber.e("attachedDbs: " + database.getAttachedDbs().size());
        }
    }

    /**
     * Wraps the replay in one transaction on ItemsSource's connection so all setIsNew and
     * setFavorite writes commit together; a failed copy is only logged and the replay still runs.
     */
    public void finishUpgradeProcessIfStarted(ItemsSource itemsSource) {
        itemsSource.beginTransaction();
        if(doNeedUpgrade) {
            try {
                copyDb(context);
                Timber.e("copying");
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        if(isNotNewIds != null) {
            for(String id : isNotNewIds) {
                itemsSource.setIsNew(Integer.valueOf(id), false);
            }
        }
        // Favorites are also marked not new: for id "42", setIsNew inserts data row 42 with isNew
        // 0, then setFavorite updates that row with isFavorite 1.
        if(favoriteIds != null) {
            for(String id : favoriteIds) {
                int iid = Integer.valueOf(id);
                itemsSource.setIsNew(iid, false);
                itemsSource.setFavorite(iid, true);
            }
        }
        itemsSource.endTransaction();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // The database passed in is not used; the asset is copied over the file path instead, and
        // any failure is only logged.
        try {
            copyDb(context);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Timber.w("Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");

        // Versions at or below the legacy number have the old items table with isNew and favStars
        // columns; isOpen guards both reads.
        if(oldVersion <= Consts.LEGACY_DATABASE_VERSION && db.isOpen()) {
            pullOldReadFacts(db);
            pullOldFavoriteFacts(db);
        }

        clearAppConfigs();

        doNeedUpgrade = true;
    }

    /**
     * Removes the saved category, shuffle flag and last-position keys through the application's
     * StorageManager.
     */
    private void clearAppConfigs() {
        StorageManager storageManager = SamajaApplication.getStorageManager(context);
        storageManager.clearKey(SamajaApplication.KEY_CURRENT_CATEGORY);
        storageManager.clearKey(SamajaApplication.KEY_IS_SHUFFLED);
        storageManager.clearKey(Consts.LAST_ID);
        storageManager.clearKey(Consts.LAST_READ_FACT_ID);
        storageManager.clearKey(Consts.LAST_READ_CATEGORY);
        storageManager.clearKey(SamajaApplication.KEY_IS_SHUFFLED);
        storageManager.clearKey(SamajaApplication.KEY_IS_SHUFFLED);
    }

    /**
     * Collects the ids of rows that the old schema marked as read; a query error is logged and
     * leaves isNotNewIds unchanged.
     */
    private void pullOldReadFacts(SQLiteDatabase db) {
        try {
            String selection = "isNew = 0";
            Cursor cursor = db.query(Consts.TABLE_ITEMS, new String[]{"id"}, selection, null, null, null, null);
            // cursorToList reads from the current position until isAfterLast, so the cursor is
            // moved to the first row first; on an empty cursor isAfterLast is already true and the
            // list is empty.
            cursor.moveToFirst();
            isNotNewIds = cursorToList(cursor);
            cursor.close();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private void pullOldFavoriteFacts(SQLiteDatabase db) {
        try {
            // Any positive star count counts as a favorite.
            String selection = "favStars > 0";
            Cursor cursor = db.query(Consts.TABLE_ITEMS, new String[]{"id"}, selection, null, null, null, null);
            cursor.moveToFirst();
            favoriteIds = cursorToList(cursor);
            cursor.close();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Reads column 0 as text from the current row to the end; the caller must position the cursor
     * first.
     */
    private List<String> cursorToList(Cursor cursor) {
        List<String> items = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            items.add(cursorToItem(cursor));
            cursor.moveToNext();
        }
        return items;
    }

    private String cursorToItem(Cursor cursor) {
        return cursor.getString(0);
    }

    private List<String> getTableColumns(SQLiteDatabase sqLiteDatabase, String tableName) {
        List<String> columns = new ArrayList<>();
        String cmd = "pragma table_info(" + tableName + ");";
        Cursor cur = sqLiteDatabase.rawQuery(cmd, null);

        while (cur.moveToNext()) {
            columns.add(cur.getString(cur.getColumnIndex("name")));
        }
        cur.close();

        return columns;
    }

    /**
     * Copies the bundled database from the assets into the system folder
     * when it does not exist yet or when forced.
     */
    public void createDatabase(Context context, boolean forced) {
        boolean dbExist = databaseExist();
        // A file of zero length counts as missing, so an empty file left by an earlier copy is
        // copied again; only IOException is caught here.
        if (!dbExist || forced) {
            try {
                copyDb(context);
            } catch (IOException e) {
                Timber.e("Error copying database");
                Logger.INSTANCE.logException(e);
            }
        }
    }

    /**
     * Copies your database from your local assets-folder to the database
     * in the system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     */
    private void copyDb(Context context) throws IOException {
        // With a null context or asset manager the copy is skipped after a log line, and callers
        // get no exception.
        if (context == null || context.getAssets() == null) {
            Timber.e("Error: null");
            return;
        }

        // Path to the db in the system folder
        File dbFile = context.getDatabasePath(ItemsSQLHelper.DATABASE_NAME);

        // Open your local db as the input stream and the db file as the output stream; both are
        // closed at the end, also when a read or write fails
        try (InputStream myInput = context.getAssets().open(ItemsSQLHelper.DATABASE_NAME);
             FileOutputStream myOutput = new FileOutputStream(dbFile)) {
            // transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream, and only length bytes are written, so a
            // short final read adds no stale bytes: a 2500-byte asset is written as 1024, 1024 and
            // 452.
            while ((length = myInput.read(buffer)) != -1) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
        }
    }

    /**
     * Also false for a null context, which makes createDatabase try the copy, and the copy then
     * stops at its own null check.
     */
    private boolean databaseExist() {
        if(context == null) {
            return false;
        }
        File dbFile = context.getDatabasePath(ItemsSQLHelper.DATABASE_NAME);
        return dbFile.exists() && dbFile.length() != 0;

    }
}
