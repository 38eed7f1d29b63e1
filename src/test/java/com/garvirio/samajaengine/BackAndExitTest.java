/*
 * Checks back navigation in the launcher activity. Back first closes an open drawer. On the first
 * pager it shows the exit dialog, whose submit finishes the activity. From a pager opened through
 * the menu, it returns to the menu. Cancelling the exit dialog leaves the pager working; from the
 * menu, cancel opens the unread facts shuffled.
 */
package com.garvirio.samajaengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.garvirio.samajaengine.datastructure.Category;
import com.garvirio.samajaengine.ui.ContentFragmentHorizontal;
import com.garvirio.samajaengine.ui.ExitDialog;
import com.garvirio.samajaengine.ui.MainFragment;
import com.rj.itemengine.R;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

public class BackAndExitTest extends AppTest {

    @Test
    public void backClosesTheDrawerFirstThenAsksToExitFromTheFirstPager() {
        FragmentActivity activity = launch().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        // The drawer is opened without animation, so it is fully open before back is pressed.
        drawer.openDrawer(GravityCompat.START, false);

        activity.onBackPressed();
        // Closing animates, so frames run before the check; no exit dialog may appear on this
        // first back.
        drawFrames(drawer);
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
        assertFalse(dialog(activity, "exit_dialog") != null);

        activity.onBackPressed();
        settle();
        assertTrue(dialog(activity, "exit_dialog") instanceof ExitDialog);
        dialog(activity, "exit_dialog").getDialog().findViewById(R.id.bt_submit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancellingTheExitDialogOnTheFirstPagerLeavesNextAndTheStarOnTheFactShown() {
        FragmentActivity activity = launch().get();
        ViewPager pager = activity.findViewById(R.id.listview);
        activity.onBackPressed();
        settle();
        dialog(activity, "exit_dialog").getDialog().findViewById(R.id.bt_cancel).performClick();
        settle();

        // Two taps on next move the pager to position 2. The star then marks the fact shown there,
        // and only that fact becomes a favorite.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.next).performClick();
            drawFrames(pager);
        }
        // The holder's item at the pager's position is the fact on screen.
        int onScreen = holder().get(pager.getCurrentItem()).id;
        activity.findViewById(R.id.favImageView).performClick();
        settle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(List.of(onScreen), ids(Category.FAVORITE));
    }

    @Test
    public void backReturnsFromThePagerToTheMenuWhereExitsCancelOpensUnreadShuffled() {
        markAllRead();
        FragmentActivity activity = launch().get();
        activity.findViewById(R.id.all_facts).performClick();
        settle();
        // Shuffle is saved as off, so the later check shows that cancel turned it on.
        SamajaApplication.saveIsShuffled(activity, false);

        activity.onBackPressed();
        // The 200 ms of looper time lets the menu replace the pager before the check.
        wait(Duration.ofMillis(200));
        assertTrue(content(activity) instanceof MainFragment);

        activity.onBackPressed();
        settle();
        dialog(activity, "exit_dialog").getDialog().findViewById(R.id.bt_cancel).performClick();
        settle();
        assertTrue(content(activity) instanceof ContentFragmentHorizontal);
        assertEquals(Category.UNREAD, SamajaApplication.getCurrentCategory(activity));
        assertTrue(SamajaApplication.getIsShuffled(activity));
        assertFalse(activity.isFinishing());
    }
}
