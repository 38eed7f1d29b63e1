/*
 * Tests reading in the pager. A fact kept on screen for its getFactReadTime becomes read, its new
 * badge hides, and lastId and lastReadCategory are saved. The next and previous buttons and
 * dragged swipes move the ViewPager and the holder's position together, and the arrows hide at the
 * first and last page. The last-read tile reached from the logo reopens the last fact read.
 */
package com.garvirio.samajaengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.garvirio.samajaengine.component.ItemTools;
import com.garvirio.samajaengine.datastructure.Item;
import com.rj.itemengine.R;

import org.junit.Test;

import java.time.Duration;

public class ReadingTest extends AppTest {

    @Test
    public void aFactKeptInViewForItsReadingTimeIsMarkedRead() {
        FragmentActivity activity = launch().get();
        Item item = holder().getCurrentItem();
        View badge = page(activity, item.id).findViewById(R.id.newTv);
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Stopping 100 ms short shows the fact is marked only at the full read time. For a
        // 200-character fact, it is still new at 1900 ms and read at 2000 ms.
        wait(Duration.ofMillis(ItemTools.getFactReadTime(item) - 100));
        assertTrue(source().isNew(item.id));

        wait(Duration.ofMillis(100));
        assertFalse(source().isNew(item.id));
        assertEquals(View.INVISIBLE, badge.getVisibility());
        assertEquals(item.id, storage().getInt("lastId", -1));
        // The category is saved as UNREAD, the category the launch opens in.
        assertEquals("UNREAD", storage().getString("lastReadCategory", ""));
    }

    @Test
    public void nextPreviousAndSwipesMoveThePagerAndHideAtTheEnds() {
        FragmentActivity activity = launch().get();
        ViewPager pager = activity.findViewById(R.id.listview);
        View previous = activity.findViewById(R.id.previous);
        View next = activity.findViewById(R.id.next);
        assertEquals(0, pager.getCurrentItem());
        // The first page shows no previous arrow.
        assertEquals(View.INVISIBLE, previous.getVisibility());

        next.performClick();
        settle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, holder().getCurrentPosition());
        assertEquals(View.VISIBLE, previous.getVisibility());

        previous.performClick();
        settle();
        assertEquals(0, pager.getCurrentItem());

        // FACTS − 1 swipes move from index 0 to the last index; with six facts, that is five
        // swipes.
        for (int i = 1; i < FACTS; i++) {
            swipeLeft(pager);
        }
        assertEquals(FACTS - 1, holder().getCurrentPosition());
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertEquals(shown(holder().getCurrentItem()), currentPageText(activity));
    }

    private static void swipeLeft(ViewPager pager) {
        pager.beginFakeDrag();
        // Six steps of 10% of the width each drag the page 60% to the left, and the test relies on
        // this to land on the following page.
        for (int step = 0; step < 6; step++) {
            // Advancing the main looper 16 ms between steps gives the drag a time base.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.fakeDragBy(-pager.getWidth() * 0.1f);
        }
        pager.endFakeDrag();
        // Drawing frames lets the settle animation finish before the position is read.
        drawFrames(pager);
    }

    @Test
    public void theLastReadTileReopensTheLastReadFact() {
        FragmentActivity activity = launch().get();
        Item item = holder().getCurrentItem();
        wait(Duration.ofMillis(ItemTools.getFactReadTime(item)));
        // Clicking the logo leads to the screen holding the last_fact tile.
        activity.findViewById(R.id.ivLogo).performClick();
        settle();

        activity.findViewById(R.id.last_fact).performClick();
        settle();
        assertEquals(item.id, holder().getCurrentItem().id);
        assertEquals(shown(item), currentPageText(activity));
    }

    @Test
    public void theLastReadTileReopensALastReadFactWithTheHighestId() {
        FragmentActivity activity = launch().get();
        // Reads forward up to fact FACTS, so the last read fact has the highest id.
        readWithNext(activity, FACTS);
        activity.findViewById(R.id.ivLogo).performClick();
        settle();

        activity.findViewById(R.id.last_fact).performClick();
        settle();
        assertEquals(FACTS, holder().getCurrentItem().id);
        // Reopening loads all FACTS facts into the holder and lands on the last one.
        assertEquals(FACTS, holder().size());
        assertEquals(shown(holder().getCurrentItem()), currentPageText(activity));
    }
}
