/*
 * Drives the toolbar search from end to end. The tests open the search action view, type into its
 * auto-complete field and pick the first row of its drop-down, then check the category, the
 * current fact and the pager page. searchFor and pickFirstHit do the opening, typing and picking
 * for any test that needs them. hits runs SearchAdapter's filter on its own, with no activity, and
 * collects the matched ids. Each step is followed by settle() before anything is asserted.
 */
package com.garvirio.samajaengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.garvirio.samajaengine.datastructure.Category;
import com.garvirio.samajaengine.ui.ContentFragmentHorizontal;
import com.garvirio.samajaengine.views.CustomAutoCompleteTextView;
import com.rj.itemengine.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class SearchTest extends AppTest {

    @Test
    public void typedTextListsTheFactsHoldingItAndPickingOneOpensIt() {
        source().setIsNew(6, false);
        FragmentActivity activity = launch().get();
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        CustomAutoCompleteTextView field = searchFor(activity, "велосипед");
        // A word that no fact holds must leave the adapter empty, so the later count of 1 comes
        // from the new text alone.
        assertEquals(0, field.getAdapter().getCount());

        // Upper-case text must still find exactly one fact, and the drop-down must open for it.
        field.setText("БАНКА");
        settle();
        assertEquals(1, field.getAdapter().getCount());
        assertTrue(field.isPopupShowing());

        // A pick must empty the field, collapse the search and switch to Category.ALL. Both the
        // holder and the pager then move to the picked fact: fact 6 is expected on pager page 5.
        pickFirstHit(field);
        assertEquals("", field.getText().toString());
        assertFalse(search.isActionViewExpanded());
        assertEquals(Category.ALL, SamajaApplication.getCurrentCategory(activity));
        assertEquals(6, holder().getCurrentItem().id);
        assertEquals(5, ((ViewPager) activity.findViewById(R.id.listview)).getCurrentItem());
        assertEquals(shown(holder().getCurrentItem()), currentPageText(activity));
    }

    @Test
    public void aPickFromAnEmptyCategoryMakesTheFactOnScreenTheCurrentOne() {
        FragmentActivity activity = launch().get();
        // Reading one fact onward in ALL makes fact 2 current before the category changes.
        tapDrawerItem(activity, R.string.all_facts);
        activity.findViewById(R.id.next).performClick();
        drawFrames(activity.findViewById(R.id.listview));
        assertEquals(2, holder().getCurrentItem().id);
        // Favorites is chosen because it holds no facts, as the size of 0 confirms.
        tapDrawerItem(activity, R.string.favorites);
        assertEquals(0, holder().size());

        // Picking from the empty category must go back to ALL on page 1 with fact 2. The later tap
        // on next reaching fact 3 shows that reading continues from the picked fact.
        pickFirstHit(searchFor(activity, "заварка"));
        assertEquals(Category.ALL, SamajaApplication.getCurrentCategory(activity));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.listview)).getCurrentItem());
        assertEquals(2, holder().getCurrentItem().id);
        activity.findViewById(R.id.next).performClick();
        drawFrames(activity.findViewById(R.id.listview));
        assertEquals(3, holder().getCurrentItem().id);
        assertEquals(shown(holder().getCurrentItem()), currentPageText(activity));
    }

    /** Opens the search and types this text, as a person would. */
    private static CustomAutoCompleteTextView searchFor(FragmentActivity activity, String text) {
        // Robolectric leaves the window hidden, and a hidden window shows no drop-down: as the
        // window manager of a device does, it is told that it is shown.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // The click goes to the view carrying the menu item's id, which expands the action view as
        // a tap on the toolbar would.
        activity.findViewById(R.id.action_search).performClick();
        settle();
        assertTrue(search.isActionViewExpanded());
        CustomAutoCompleteTextView field = (CustomAutoCompleteTextView) search.getActionView();
        // AutoCompleteTextView opens its drop-down only for a field that has focus in a focused
        // window, so focus is requested before the text is set.
        field.requestFocus();
        field.setText(text);
        settle();
        return field;
    }

    private static void pickFirstHit(CustomAutoCompleteTextView field) {
        // The drop-down list is held in the widget's private mPopup field and is read by
        // reflection. Its first child row is clicked as position 0, row id 0.
        ListView hits = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
        hits.performItemClick(hits.getChildAt(0), 0, 0);
        settle();
    }

    @Test
    public void backCollapsesTheSearchAndTheSearchKeyExpandsIt() {
        FragmentActivity activity = launch().get();
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);

        // onSearchRequested stands in for the search key and must expand the action view.
        activity.onSearchRequested();
        settle();
        assertTrue(search.isActionViewExpanded());

        // Back must collapse the search while the pager fragment stays as the content.
        activity.onBackPressed();
        settle();
        assertFalse(search.isActionViewExpanded());
        assertTrue(content(activity) instanceof ContentFragmentHorizontal);
    }

    @Test
    public void theAdapterMatchesTextInAnyCaseAndAnEmptyTextMatchesAll() {
        SearchAdapter adapter = new SearchAdapter(RuntimeEnvironment.getApplication());
        // An upper-case query matches fact 3 in another case.
        assertEquals(List.of(3), hits(adapter, "ЛУК"));
        assertEquals(List.of(2), hits(adapter, "<b>заварка"));
        assertEquals(List.of(), hits(adapter, "велосипед"));
        // An empty text keeps every fact, so the count equals FACTS.
        assertEquals(FACTS, hits(adapter, "").size());
    }

    private static List<Integer> hits(SearchAdapter adapter, String text) {
        // Filter results are published asynchronously, so settle() runs before the count and the
        // items are read. Ids are collected in adapter order.
        adapter.getFilter().filter(text);
        settle();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(adapter.getItem(i).id);
        }
        return ids;
    }
}
