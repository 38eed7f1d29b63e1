/*
 * Checks the shuffle switch. The first press of the toolbar action turns shuffling off, which
 * orders the holder by id and keeps the current fact. The next press turns shuffling on, which
 * puts the current fact at position 0 and keeps it on screen. Toasts and the action icon report
 * each change. The drawer row changes shuffling the same way, and its label flips.
 */
package com.garvirio.samajaengine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.garvirio.samajaengine.datastructure.Item;
import com.rj.itemengine.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShuffleTest extends AppTest {

    @Test
    public void theToolbarActionTurnsShufflingOffAndOn() {
        FragmentActivity activity = launch().get();
        MenuItem shuffle = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_shuffle);
        // At launch the icon is ic_shuffle_off, and the first click yields the unshuffle toast.
        assertEquals(R.drawable.ic_shuffle_off, shadowOf(shuffle.getIcon()).getCreatedFromResId());
        Item current = holder().getCurrentItem();

        shadowOf(activity).clickMenuItem(R.id.action_shuffle);
        settle();
        assertEquals(string(R.string.unshuffle), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_shuffle_on, shadowOf(shuffle.getIcon()).getCreatedFromResId());
        // With shuffling off, position i holds the fact with id i + 1.
        for (int i = 0; i < FACTS; i++) {
            assertEquals(i + 1, holder().get(i).id);
        }
        // The same fact stays current although its position may have changed.
        assertEquals(current.id, holder().getCurrentItem().id);

        // The last fact is made current so that moving it to position 0 on shuffling is visible.
        current = holder().get(FACTS - 1);
        holder().setCurrentPosition(FACTS - 1);
        shadowOf(activity).clickMenuItem(R.id.action_shuffle);
        settle();
        assertEquals(string(R.string.shuffled), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_shuffle_off, shadowOf(shuffle.getIcon()).getCreatedFromResId());
        assertEquals(0, holder().getCurrentPosition());
        assertEquals(current.id, holder().getCurrentItem().id);
        assertEquals(shown(current), currentPageText(activity));
    }

    @Test
    public void shufflingOffInUnreadKeepsAReadFactWithTheLowestIdOnScreen() {
        FragmentActivity activity = launch().get();
        readWithNext(activity, 1);

        shadowOf(activity).clickMenuItem(R.id.action_shuffle);
        settle();
        // After reading with next, turning shuffling off is expected to show fact 1 at position 0.
        assertEquals(0, holder().getCurrentPosition());
        assertEquals(1, holder().getCurrentItem().id);
        assertEquals(shown(holder().getCurrentItem()), currentPageText(activity));
    }

    @Test
    public void theDrawerItemTurnsShufflingOffAndItsLabelFlips() {
        FragmentActivity activity = launch().get();

        // The drawer row reads unshuffle at launch. Tapping it clears the shuffle flag, and the
        // row then reads shuffle.
        tapDrawerItem(activity, R.string.unshuffle);
        assertEquals(false, SamajaApplication.getIsShuffled(activity));
        tapDrawerItem(activity, R.string.shuffle);
        assertEquals(true, SamajaApplication.getIsShuffled(activity));
    }
}
