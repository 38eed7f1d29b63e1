/*
 * Drives the navigation drawer from the toolbar button, the menu key and a drawer item, and checks
 * that it stays shut on the menu-tiles screen. pressMenuKey sends a key-up to the activity and
 * then draws frames on the drawer layout, so the open or close animation has finished before the
 * next assertion. Closing is checked with isDrawerVisible, so even a partly open drawer fails the
 * test.
 */
package com.garvirio.samajaengine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.garvirio.samajaengine.datastructure.Category;
import com.rj.itemengine.R;

import org.junit.Test;

public class DrawerTest extends AppTest {

    @Test
    public void homeButtonAndMenuKeyOpenAndCloseTheDrawerAndAnItemClosesItFirst() {
        FragmentActivity activity = launch().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        // Clicks the toolbar's child at index 1, which this test expects to open the drawer.
        toolbar.getChildAt(1).performClick();
        drawFrames(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        pressMenuKey(activity);
        // The menu key toggles the drawer, so a second press while it is open must hide it
        // completely.
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));

        pressMenuKey(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Tapping an item while the drawer is open must close it and also switch the current
        // category to ALL.
        tapDrawerItem(activity, R.string.all_facts);
        drawFrames(drawer);
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
        assertTrue(Category.ALL == SamajaApplication.getCurrentCategory(activity));
    }

    @Test
    public void theDrawerStaysClosedOnTheMenuTiles() {
        // With every fact read, the launch lands on the menu tiles, where the menu key must leave
        // the drawer shut.
        markAllRead();
        FragmentActivity activity = launch().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);

        pressMenuKey(activity);
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
    }

    private static void pressMenuKey(FragmentActivity activity) {
        // Only onKeyUp is sent, because the menu key acts on key-up here.
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        drawFrames(activity.findViewById(R.id.drawerLayout));
    }
}
