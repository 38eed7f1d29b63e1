/*
 * Checks small position rules in isolation: the reading-time threshold, how ItemsHolderImpl
 * answers outside its items, and how BaseActivity.saveId treats 0 and -1. The item helper builds
 * bare Items with only an id and content.
 */
package com.garvirio.samajaengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.FragmentActivity;

import com.garvirio.samajaengine.component.ItemTools;
import com.garvirio.samajaengine.component.ItemsHolderImpl;
import com.garvirio.samajaengine.datastructure.Item;
import com.garvirio.samajaengine.ui.BaseActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PositionRulesTest extends AppTest {

    @Test
    public void readingTakesTwoSecondsUpTo200CharactersAndFourAbove() {
        // The threshold is inclusive: 200 characters read in 2000 ms, while 201 doubles the time
        // to 4000 ms.
        assertEquals(2000L, ItemTools.getFactReadTime(item(1, "a".repeat(200))));
        assertEquals(4000L, ItemTools.getFactReadTime(item(1, "a".repeat(201))));
    }

    @Test
    public void theHolderAnswersNullOrMinusOneOutsideItsItems() {
        ItemsHolderImpl holder = new ItemsHolderImpl();
        List<Item> items = new ArrayList<>(List.of(item(5, "a"), item(9, "b")));
        holder.setItems(items);
        // Position 2 is past the last index 1 of the two items, and both getters then answer null.
        holder.setCurrentPosition(2);
        assertNull(holder.getCurrentItem());
        assertNull(holder.get(2));
        assertEquals(1, holder.getIndexOf(9));
        assertEquals(-1, holder.getIndexOf(7));
        // findFactPosition agrees with getIndexOf, giving -1 for the absent id 7 and 1 for id 9.
        assertEquals(-1, ItemTools.findFactPosition(holder, 7));
        assertEquals(1, ItemTools.findFactPosition(holder, 9));
    }

    @Test
    public void saveIdStoresZeroAsOneAndMinusOneOnlyAsTheLastId() {
        BaseActivity activity = (BaseActivity) launch().get();
        // A zero id is stored as 1, both as the saved id and as the last-read id.
        activity.saveId(0);
        assertEquals(1, activity.getSavedId());
        assertEquals(1, activity.getLastReadFactId());

        activity.saveId(4);
        // -1 replaces the saved id but leaves the last-read id at the earlier 4.
        activity.saveId(-1);
        assertEquals(-1, activity.getSavedId());
        assertEquals(4, activity.getLastReadFactId());
    }

    private static Item item(int id, String content) {
        Item item = new Item();
        item.id = id;
        item.content = content;
        return item;
    }
}
