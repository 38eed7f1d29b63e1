/*
 * Checks that choosing a category from a menu tile or the drawer loads the matching facts into the
 * items holder and sets the toolbar title. Empty lists show a message. An empty unread list also
 * offers a button that loads all facts; an empty favorites list does not. Each test marks facts
 * read or favorite in the database before launch.
 */
package com.garvirio.samajaengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garvirio.samajaengine.datastructure.Category;
import com.garvirio.samajaengine.ui.ContentFragmentHorizontal;
import com.rj.itemengine.R;

import org.junit.Test;

public class CategoriesTest extends AppTest {

    @Test
    public void menuTilesLoadTheirListsAndAnEmptyUnreadListOffersAll() {
        // With all six facts read and only fact 2 a favorite, read holds six, favorites one and
        // unread none.
        markAllRead();
        source().setFavorite(2, true);
        FragmentActivity activity = launch().get();

        tapTile(activity, R.id.read_facts);
        assertTrue(content(activity) instanceof ContentFragmentHorizontal);
        assertEquals(FACTS, holder().size());
        assertEquals(string(R.string.read), title(activity));

        // The logo goes back to the menu so that the next tile can be tapped.
        activity.findViewById(R.id.ivLogo).performClick();
        settle();
        tapTile(activity, R.id.favorite_facts);
        assertEquals(1, holder().size());
        assertEquals(2, holder().get(0).id);

        activity.findViewById(R.id.ivLogo).performClick();
        settle();
        tapTile(activity, R.id.unread_facts);
        assertEquals(0, holder().size());
        assertEquals(string(R.string.no_unread_facts), noFactsText(activity).getText().toString());
        View allFacts = activity.findViewById(R.id.allFactsButton);
        assertEquals(View.VISIBLE, allFacts.getVisibility());

        // The button switches to ALL, loads all six facts, hides itself and retitles the toolbar.
        allFacts.performClick();
        settle();
        assertEquals(Category.ALL, SamajaApplication.getCurrentCategory(activity));
        assertEquals(FACTS, holder().size());
        assertEquals(View.GONE, allFacts.getVisibility());
        assertEquals(string(R.string.all_facts), title(activity));
    }

    @Test
    public void drawerItemsLoadTheirListsAndAnEmptyFavouritesListSaysSo() {
        FragmentActivity activity = launch().get();

        // On a fresh database there are no favorites, so the message shows with neither the
        // all-facts button nor the menu.
        tapDrawerItem(activity, R.string.favorites);
        assertEquals(0, holder().size());
        assertEquals(string(R.string.no_favorites), noFactsText(activity).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.allFactsButton).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.menuLayout).getVisibility());

        tapDrawerItem(activity, R.string.all_facts);
        assertEquals(FACTS, holder().size());
        // All facts starts at fact 1, and its page shows the text rendered as HTML.
        assertEquals(1, holder().getCurrentItem().id);
        assertEquals(shown(holder().getCurrentItem()), currentPageText(activity));

        // Marking fact 1 read leaves FACTS - 1 = 5 unread facts.
        source().setIsNew(1, false);
        tapDrawerItem(activity, R.string.unread);
        assertEquals(FACTS - 1, holder().size());
        assertEquals(string(R.string.unread), title(activity));
    }

    /**
     * Each tile tap is settled so the work the app hands off reports back before the checks.
     */
    private static void tapTile(FragmentActivity activity, int tileId) {
        activity.findViewById(tileId).performClick();
        settle();
    }

    private static String title(FragmentActivity activity) {
        return ((TextView) activity.findViewById(R.id.currentCategoryTextView)).getText().toString();
    }

    /**
     * The empty-list message is the view with id textView inside the content fragment's view.
     */
    private static TextView noFactsText(FragmentActivity activity) {
        return content(activity).getView().findViewById(R.id.textView);
    }
}
