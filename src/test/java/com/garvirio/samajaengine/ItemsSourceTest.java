package com.garvirio.samajaengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvirio.samajaengine.component.sql.ItemsSource;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ItemsSourceTest extends AppTest {

    @Test
    public void aReadFactLeavesUnreadForReadAndKeepsItsRowWhenUnstarred() {
        ItemsSource source = source();
        source.setIsNew(3, false);
        assertFalse(source.isNew(3));
        assertEquals(List.of(1, 2, 4, 5, 6), ids(source, "unread"));
        assertEquals(List.of(3), ids(source, "read"));

        source.setFavorite(3, true);
        source.setFavorite(3, false);
        assertEquals(List.of(3), ids(source, "read"));
        assertEquals(List.of(), ids(source, "favorite"));
    }

    @Test
    public void anUnreadFavouriteIsNeitherUnreadNorReadAndUnstarringMakesItUnreadAgain() {
        ItemsSource source = source();
        source.setFavorite(2, true);
        assertTrue(source.isNew(2));
        assertEquals(List.of(2), ids(source, "favorite"));
        assertEquals(List.of(1, 3, 4, 5, 6), ids(source, "unread"));
        assertEquals(List.of(), ids(source, "read"));

        source.setFavorite(2, false);
        assertEquals(List.of(1, 2, 3, 4, 5, 6), ids(source, "unread"));
        assertEquals(List.of(), ids(source, "favorite"));
    }

    @Test
    public void unreadFactsRunOutOnceAllAreReadAndAMissingIdGivesNoItem() {
        ItemsSource source = source();
        assertTrue(source.isUnreadFactsAvailable());
        markAllRead();
        assertFalse(source.isUnreadFactsAvailable());
        assertEquals(FACTS, source.getAllFactsSearch().size());
        assertNull(source.getItem(FACTS + 1));
        assertEquals("fact_tea", source.getItem(2).image);
    }

    private static List<Integer> ids(ItemsSource source, String category) {
        switch (category) {
            case "unread":
                source.getUnreadFacts();
                break;
            case "read":
                source.getReadFacts();
                break;
            default:
                source.getFavoriteFacts();
                break;
        }
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < holder().size(); i++) {
            ids.add(holder().get(i).id);
        }
        return ids;
    }
}
