/*
 * Reads items from the bundled items database and keeps each item's read and favorite flags in a
 * second file attached as data. The constructor creates that data file, opens or copies items.db,
 * attaches data, then lets the helper replay flags saved during an upgrade. Query methods join the
 * items to their flags on rowid and turn the rows into Item objects, which they either return or
 * push into the ItemsHolder. An item without a data row counts as new and not favorite; the flag
 * writers insert or update that row, and unfavoriting a new item deletes it.
 */
package com.garvirio.samajaengine.component.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvirio.samajaengine.Consts;
import com.garvirio.samajaengine.component.ItemsHolder;
import com.garvirio.samajaengine.component.Logger;
import com.garvirio.samajaengine.datastructure.Item;

import java.util.ArrayList;
import java.util.List;

public class ItemsSource {
    /**
     * Connection from dbHelper, which also carries the attached data schema; close sets it to
     * null, and isAvailable reports that.
     */
    private SQLiteDatabase database;
    private final ItemsSQLHelper dbHelper;
    /**
     * Receives the lists from getAllItems, getFavoriteFacts, getUnreadFacts and getReadFacts; it
     * must be set first, because a null holder throws inside their try blocks and the list is lost
     * to a logged exception.
     */
    private ItemsHolder itemsHolder;

    /**
     * Used only for the check that items exist; the order matches the first three columns that
     * cursorToItem reads.
     */
    private static final String[] allItemColumns = {ItemsSQLHelper.COLUMN_ID,
            ItemsSQLHelper.COLUMN_CONTENT, ItemsSQLHelper.COLUMN_IMAGE};

    private static final String[] idColumn = {ItemsSQLHelper.COLUMN_ID};

    /**
     * getBooleanValue reads column 0 of this list, so isNew is the only column requested.
     */
    private static final String[] isNewColumn = {ItemsDataSQLHelper.COLUMN_IS_NEW};

    public ItemsSource(Context context) {
        // Opening and closing the data helper once makes sure item_data.db exists with its table
        // before attachSecondDb attaches that file.
        ItemsDataSQLHelper dataSQLHelper = new ItemsDataSQLHelper(context);
        dataSQLHelper.getWritableDatabase();
        dataSQLHelper.close();
        dbHelper = new ItemsSQLHelper(context);
        prepareDatabase(context);
        // Must come after prepareDatabase, because the replay writes through the open connection
        // into the attached data schema.
        dbHelper.finishUpgradeProcessIfStarted(this);
    }

    public void prepareDatabase(Context context) {
        open(context);
        dbHelper.attachSecondDb();
    }

    /**
     * The caller must call moveToFirst; rows are read from the current position until isAfterLast.
     */
    private List<Item> cursorToList(Cursor cursor) {
        List<Item> items = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            Item item = cursorToItem(cursor);
            items.add(item);
            cursor.moveToNext();
        }
        return items;
    }

    /**
     * Column positions follow the shared SELECT: 0 rowid, 1 content, 2 image, 3 isFavorite, 4
     * isNew. For an item with no data row, columns 3 and 4 are NULL and fall back to not favorite
     * and new.
     */
    private Item cursorToItem(Cursor cursor) {
        Item item = new Item();

        item.id = cursor.getInt(0);
        item.content = cursor.getString(1).replace("\u00AD", ""); // soft hyphen
        item.image = cursor.getString(2);

        item.isFavorite = getBooleanFromCursor(cursor, 3, false);
        item.isNew = getBooleanFromCursor(cursor, 4, true);

        return item;
    }

    /**
     * Only SQL NULL yields the default; any stored value other than 1, such as 0 or 2, reads as
     * false.
     */
    private boolean getBooleanFromCursor(Cursor cursor, int i, boolean defaultValue) {
        boolean value = defaultValue;
        if (!cursor.isNull(i)) {
            value = cursor.getInt(i) == 1;
        }
        return value;
    }

    private void open(Context context) {
        // Copies the asset only when items.db is absent or empty, then opens it; the open may run
        // the helper's onCreate or onUpgrade.
        dbHelper.createDatabase(context, false);
        database = dbHelper.getReadableDatabase();
    }

    public boolean isDatabaseAvailable() {
        return database != null && isAllFactsAvailable();
    }

    /**
     * Closing the helper closes the connection, and the attached data schema with it;
     * prepareDatabase must run again before further queries.
     */
    public void close() {
        dbHelper.close();
        database = null;
    }

    /**
     * True when the items table has at least one row; a closed database or a failing query gives
     * false, so isDatabaseAvailable also fails on a missing or broken copy.
     */
    public boolean isAllFactsAvailable() {
        Cursor cursor;
        if(database != null && database.isOpen()) {
            try {
                cursor = database.query(Consts.TABLE_ITEMS, allItemColumns, null, null, null, null,
                        ItemsSQLHelper.COLUMN_ID + " ASC");
            } catch (Exception e) {
                Logger.INSTANCE.logException(e);
                return false;
            }
        } else {
            Logger.INSTANCE.log("isUnreadFactsAvailable error, database: " + database);
            return false;
        }
        cursor.moveToFirst();
        boolean isFactsFound = !cursor.isAfterLast();
        cursor.close();
        return isFactsFound;
    }

    public void getAllItems() {
        Cursor cursor;
        try {
            // LEFT JOIN keeps items that have no data row, and their flag columns come back NULL;
            // the sixth column, the data rowid, is not read by cursorToItem.
            String rawQuery = "SELECT items.rowid, items.content, items.image, data.items_data.isFavorite, data.items_data.isNew, data.items_data.rowid FROM items LEFT JOIN data.items_data ON items.rowid = data.items_data.rowid ORDER BY items.rowid ASC";
            cursor = database.rawQuery(rawQuery, null);
            cursor.moveToFirst();
            List<Item> items = cursorToList(cursor);
            cursor.close();
            itemsHolder.setItems(items);
        } catch (Exception e) {
            Logger.INSTANCE.logException(e);
        }
    }

    /**
     * rowid is unique in the data table, so each item appears at most once in this LEFT JOIN and
     * the row count equals the item count; on error it returns 0, the same as an empty table.
     */
    private int getCount() {
        Cursor cursor;
        try {
            String rawQuery = "SELECT items.rowid, items.content, items.image, data.items_data.isFavorite, data.items_data.isNew, data.items_data.rowid FROM items LEFT JOIN data.items_data ON items.rowid = data.items_data.rowid ORDER BY items.rowid ASC";
            cursor = database.rawQuery(rawQuery, null);
            cursor.moveToFirst();
            int count = cursor.getCount();
            cursor.close();
            return count;
        } catch (Exception e) {
            Logger.INSTANCE.logException(e);
        }
        return 0;
    }

    /**
     * Returns the same list as getAllItems directly instead of pushing it to the holder, or an
     * empty list on error.
     */
    public List<Item> getAllFactsSearch() {
        Cursor cursor;
        try {
            String rawQuery = "SELECT items.rowid, items.content, items.image, data.items_data.isFavorite, data.items_data.isNew, data.items_data.rowid FROM items LEFT JOIN data.items_data ON items.rowid = data.items_data.rowid ORDER BY items.rowid ASC";
            cursor = database.rawQuery(rawQuery, null);
            cursor.moveToFirst();
            List<Item> items = cursorToList(cursor);
            cursor.close();
            return items;
        } catch (Exception e) {
            Logger.INSTANCE.logException(e);
        }
        return new ArrayList<>();
    }

    /**
     * Unfavoriting a new item deletes its whole data row, which puts it back in the no-row state
     * that getUnreadFacts treats as unread; for a read item only isFavorite is set to 0 and isNew
     * stays 0.
     */
    public void setFavorite(int id, boolean isFavorite) {
        if(isFavorite) {
            setData(id, DataType.FAVORITE, true);
        } else {
            if(isNew(id)) {
                deleteItemData(id);
            } else {
                setData(id, DataType.FAVORITE, false);
            }
        }
    }

    private void deleteItemData(int id) {
        try {
            database.delete(Consts.TABLE_ITEMS_DATA,
                    ItemsDataSQLHelper.COLUMN_ID + " = ?",
                    new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIsNew(int id, boolean isNew) {
        setData(id, DataType.READ, isNew);
    }

    /**
     * Returns true when the item has no data row.
     */
    public boolean isNew(int id) {
        return getBooleanValue(id, isNewColumn, true);
    }

    /**
     * Reads the first requested column of the data row for id; a missing row or an error gives
     * defaultValue.
     */
    private boolean getBooleanValue(int id, String[] columns, boolean defaultValue) {
        try {
            Cursor cursor = database.query(Consts.TABLE_ITEMS_DATA, columns,
                    ItemsDataSQLHelper.COLUMN_ID + " = ?",
                    new String[]{String.valueOf(id)}, null, null, null);
            cursor.moveToFirst();
            boolean result = cursorToBoolean(cursor, defaultValue);
            cursor.close();
            return result;
        } catch (Exception e) {
            Logger.INSTANCE.logException(e);
        }
        return defaultValue;
    }

    /**
     * A count of 0 means there is no data row; otherwise column 0 of the first row must equal 1 to
     * give true.
     */
    private boolean cursorToBoolean(Cursor cursor, boolean defaultValue) {
        if(cursor.getCount() == 0) {
            return defaultValue;
        } else {
            return cursor.getInt(0) == 1;
        }
    }

    /**
     * Writes only the given flag plus the rowid, so an insert leaves the other flag at its column
     * default. setFavorite(7, true) followed by setIsNew(7, false) inserts row 7 once and then
     * updates it.
     */
    private void setData(int id, DataType dataType, boolean value) {
        try {
            ContentValues values = new ContentValues();
            values.put(dataType.getFieldName(), value ? 1 : 0);
            values.put(ItemsDataSQLHelper.COLUMN_ID, id);

            // The existence check keeps one row per id; a second insert with the same rowid would
            // fail on the unique key.
            if(isItemDataExists(id)) {
                database.update(Consts.TABLE_ITEMS_DATA_REF, values,
                        ItemsDataSQLHelper.COLUMN_ID + " = ?",
                        new String[]{String.valueOf(id)});
            } else {
                database.insert(Consts.TABLE_ITEMS_DATA_REF, null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the transaction successful before ending it, so every write since beginTransaction is
     * kept; it must pair with beginTransaction on the same thread.
     */
    public void endTransaction() {
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    private boolean isItemDataExists(int id) {
        try {
            Cursor cursor = database.query(Consts.TABLE_ITEMS_DATA_REF, idColumn,
                    ItemsDataSQLHelper.COLUMN_ID + " = ?",
                    new String[]{String.valueOf(id)}, null, null, null);
            cursor.moveToFirst();
            // rowid is unique, so a count of exactly 1 means the row exists.
            boolean result = cursor.getCount() == 1;
            cursor.close();
            return result;
        } catch (Exception e) {
            Logger.INSTANCE.logException(e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unread means no data row at all, which shows up as a NULL data rowid after the LEFT JOIN;
     * read and favorite items both have a row. On error it returns true.
     */
    public boolean isUnreadFactsAvailable() {
        Cursor cursor;
        try {
            String rawQuery = "SELECT items.rowid, items.content, items.image, data.items_data.isFavorite, data.items_data.isNew, data.items_data.rowid FROM items LEFT JOIN data.items_data ON items.rowid = data.items_data.rowid WHERE data.items_data.rowid IS NULL  ORDER BY items.rowid ASC";
            cursor = database.rawQuery(rawQuery, null);
            cursor.moveToFirst();
            boolean isFactsFound = !cursor.isAfterLast();
            cursor.close();
            return isFactsFound;
        } catch (Exception e) {
            Logger.INSTANCE.logException(e);
        }
        return true;
    }

    public void getFavoriteFacts() {
        Cursor cursor;
        try {
            // INNER JOIN is enough here because a favorite always has a data row.
            String rawQuery = "SELECT items.rowid, items.content, items.image, data.items_data.isFavorite, data.items_data.isNew, data.items_data.rowid FROM items INNER JOIN data.items_data ON items.rowid = data.items_data.rowid WHERE data.items_data.isFavorite = 1  ORDER BY items.rowid ASC";
            cursor = database.rawQuery(rawQuery , null);
            cursor.moveToFirst();
            List<Item> items = cursorToList(cursor);
            cursor.close();
            itemsHolder.setItems(items);
        } catch (Exception e) {
            Logger.INSTANCE.logException(e);
        }
    }


    public void getUnreadFacts() {
        Cursor cursor;
        try {
            String rawQuery = "SELECT items.rowid, items.content, items.image, data.items_data.isFavorite, data.items_data.isNew, data.items_data.rowid FROM items LEFT JOIN data.items_data ON items.rowid = data.items_data.rowid WHERE data.items_data.rowid IS NULL  ORDER BY items.rowid ASC";
            cursor = database.rawQuery(rawQuery, null);
            cursor.moveToFirst();
            List<Item> items = cursorToList(cursor);
            cursor.close();
            itemsHolder.setItems(items);
        } catch (Exception e) {
            Logger.INSTANCE.logException(e);
        }
    }

    public void getReadFacts() {
        Cursor cursor;
        try {
            // The INNER JOIN leaves out items with no data row; of the rest, only rows with isNew
            // 0 are returned.
            String rawQuery = "SELECT items.rowid, items.content, items.image, data.items_data.isFavorite, data.items_data.isNew, data.items_data.rowid FROM items INNER JOIN data.items_data ON items.rowid = data.items_data.rowid WHERE data.items_data.isNew = 0  ORDER BY items.rowid ASC";
            cursor = database.rawQuery(rawQuery , null);
            cursor.moveToFirst();
            List<Item> items = cursorToList(cursor);
            cursor.close();
            itemsHolder.setItems(items);
        } catch (Exception e) {
            Logger.INSTANCE.logException(e);
        }
    }

    public void setItemsHolder(ItemsHolder itemsHolder) {
        this.itemsHolder = itemsHolder;
    }

    /**
     * Returns null on failure. With no matching id, reading the empty cursor throws, the exception
     * is caught, the cursor is closed, and null is returned as well.
     */
    public Item getItem(int id) {
        Cursor cursor = null;
        try {
            // id is an int, so the concatenation can only put a numeric literal into the SQL.
            String rawQuery = "SELECT items.rowid, items.content, items.image, data.items_data.isFavorite, data.items_data.isNew, data.items_data.rowid FROM items LEFT JOIN data.items_data ON items.rowid = data.items_data.rowid WHERE items.rowid = "
                    + id;
            cursor = database.rawQuery(rawQuery, null);
            cursor.moveToFirst();
            Item item = cursorToItem(cursor);
            cursor.close();
            return item;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            Logger.INSTANCE.logException(e);
        }
        return null;
    }

    /**
     * Checks only the connection reference, unlike isDatabaseAvailable, which also requires rows.
     */
    public boolean isAvailable() {
        return database != null;
    }

}
