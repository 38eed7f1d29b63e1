/*
 * Checks how the read flag and the favourite flag in ItemsSource decide membership of UNREAD, READ
 * and FAVORITE across facts 1 to FACTS. A read fact moves from UNREAD to READ and stays there
 * through a star and unstar. An unread favourite sits only in FAVORITE. Marking every fact read
 * exhausts the unread facts. An Item survives a Parcel round trip with or without a picture.
 */
package com.garvirio.samajaengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.garvirio.samajaengine.component.sql.ItemsSource;
import com.garvirio.samajaengine.datastructure.Category;
import com.garvirio.samajaengine.datastructure.Item;

import org.junit.Test;

import java.util.List;

public class ItemsSourceTest extends AppTest {

    @Test
    public void aReadFactLeavesUnreadForReadAndKeepsItsRowWhenUnstarred() {
        ItemsSource source = source();
        source.setIsNew(3, false);
        assertFalse(source.isNew(3));
        assertEquals(List.of(1, 2, 4, 5, 6), ids(Category.UNREAD));
        assertEquals(List.of(3), ids(Category.READ));

        source.setFavorite(3, true);
        // Starring and then unstarring leaves fact 3 in READ, so removing the favourite does not
        // drop its read state.
        source.setFavorite(3, false);
        assertEquals(List.of(3), ids(Category.READ));
        assertEquals(List.of(), ids(Category.FAVORITE));
    }

    @Test
    public void anUnreadFavouriteIsNeitherUnreadNorReadAndUnstarringMakesItUnreadAgain() {
        ItemsSource source = source();
        source.setFavorite(2, true);
        // Starring does not change the read flag: fact 2 is still new.
        assertTrue(source.isNew(2));
        assertEquals(List.of(2), ids(Category.FAVORITE));
        // While starred, fact 2 is left out of UNREAD and is not in READ either.
        assertEquals(List.of(1, 3, 4, 5, 6), ids(Category.UNREAD));
        assertEquals(List.of(), ids(Category.READ));

        source.setFavorite(2, false);
        // Once unstarred, fact 2 returns to UNREAD in id order.
        assertEquals(List.of(1, 2, 3, 4, 5, 6), ids(Category.UNREAD));
        assertEquals(List.of(), ids(Category.FAVORITE));
    }

    @Test
    public void unreadFactsRunOutOnceAllAreReadAndAMissingIdGivesNoItem() {
        ItemsSource source = source();
        assertTrue(source.isUnreadFactsAvailable());
        markAllRead();
        assertFalse(source.isUnreadFactsAvailable());
        assertEquals(FACTS, source.getAllFactsSearch().size());
        // FACTS + 1 is one past the highest id, and the lookup answers null.
        assertNull(source.getItem(FACTS + 1));
        assertEquals("fact_tea", source.getItem(2).image);
    }

    @Test
    public void aFactCrossesAParcelWithItsPictureOrWithNone() {
        // Fact 1 has no picture and fact 2 has one, so both image cases go through the parcel.
        for (int id : new int[] {1, 2}) {
            Item item = source().getItem(id);
            Parcel parcel = Parcel.obtain();
            item.writeToParcel(parcel, 0);
            // Rewinds the parcel to its start so that createFromParcel reads what was just
            // written.
            parcel.setDataPosition(0);
            Item copy = (Item) Item.CREATOR.createFromParcel(parcel);
            assertEquals(item.content, copy.content);
            assertEquals(item.image, copy.image);
        }
    }
}
