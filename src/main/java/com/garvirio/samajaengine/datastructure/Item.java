/*
 * Holds one item's data, moves it between Android components as a Parcelable, and writes the
 * favorite and new flags through to the application's database helper. Only id, content and image
 * go into the parcel, as a three-string array, so isFavorite and isNew are false on an unparceled
 * copy. Identity is the id alone, so two items with the same id but different content count as
 * equal.
 */
package com.garvirio.samajaengine.datastructure;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.garvirio.samajaengine.SamajaApplication;
import com.garvirio.samajaengine.component.sql.ItemsSource;

public class Item implements Parcelable {
    public int id;
    public String content;
    public boolean isFavorite;
    public String image;
    public boolean isNew;

    public Item() {
    }

    private Item(Parcel data) {
        // A null parcel, or one under 3 bytes, leaves every field at its default: id 0 and null
        // strings.
        if (data == null || data.dataSize() < 3) {
            return;
        }

        final String stringValues[] = new String[3];
        data.readStringArray(stringValues);

        // The id was written with Integer.toString, so the string "42" parses back to 42.
        id = Integer.valueOf(stringValues[0]);
        content = stringValues[1];
        // A null image crosses the parcel as null.
        image = stringValues[2];
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Item item = (Item) o;

        // Equality uses only id, and so does hashCode.
        return id == item.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in the parcel constructor: index 0 is id, 1 is
        // content, 2 is image.
        String stringValues[] = new String[] {
                Integer.toString(id),
                content,
                image
        };
        dest.writeStringArray(stringValues);
    }

    /**
     * Android uses this to rebuild single items, and arrays of them, from parcels.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    /**
     * Saves the flag in its own transaction when a database helper exists, and updates the field
     * either way, so the in-memory value can change without the stored one.
     */
    public void setFavorite(Context context, boolean isFavorite) {
        final ItemsSource dbHelper = SamajaApplication.getDbHelper(context);
        if (dbHelper != null) {
            dbHelper.beginTransaction();
            dbHelper.setFavorite(id, isFavorite);
            dbHelper.endTransaction();
        }
        this.isFavorite = isFavorite;
    }

    /**
     * Follows the same pattern as setFavorite, but the write is gated on the helper reporting
     * itself available, and the field is still updated when it is not.
     */
    public void setIsNew(Context context, boolean isNew) {
        final ItemsSource dbHelper = SamajaApplication.getDbHelper(context);
        if (dbHelper.isAvailable()) {
            dbHelper.beginTransaction();
            dbHelper.setIsNew(id, isNew);
            dbHelper.endTransaction();
        }
        this.isNew = isNew;
    }
}
