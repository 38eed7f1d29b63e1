/*
 * Opens or creates the item_data.db SQLite file that holds per-item flags: an isNew column
 * defaulting to 1 and an isFavorite column defaulting to 0. Rows are keyed by SQLite's implicit
 * rowid. The table is created only when the file is first created, and onUpgrade only logs a
 * warning, leaving the schema and rows as they are.
 */
package com.garvirio.samajaengine.component.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvirio.samajaengine.Consts;

import timber.log.Timber;

public class ItemsDataSQLHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = Consts.DATABASE_VERSION;
    public static final String DATABASE_NAME = "item_data.db";

    public static final String COLUMN_IS_NEW = "isNew"; // Будем использовать Boolean в формате 0 или 1
    public static final String COLUMN_IS_FAVORITE = "isFavorite"; // Будем использовать Boolean в формате 0 или 1

    /**
     * rowid is SQLite's implicit row key, so the create statement needs no id column of its own.
     */
    public static final String COLUMN_ID = "rowid";

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table "
            + "items_data"
            + "(" + COLUMN_IS_NEW + " INTEGER DEFAULT 1, " + COLUMN_IS_FAVORITE + " INTEGER DEFAULT 0"
            + ");";

    public ItemsDataSQLHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Timber.w( "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
    }
}
