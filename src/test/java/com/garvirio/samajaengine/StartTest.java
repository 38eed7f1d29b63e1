/*
 * Checks which screen the app opens with. With unread facts, the pager fragment comes up holding
 * all FACTS facts and shows the current one. After markAllRead, the menu fragment comes up
 * instead.
 */
package com.garvirio.samajaengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import androidx.fragment.app.FragmentActivity;

import com.garvirio.samajaengine.component.ItemsHolder;
import com.garvirio.samajaengine.ui.ContentFragmentHorizontal;
import com.garvirio.samajaengine.ui.MainFragment;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void startOpensThePagerOnTheFirstUnreadFact() {
        FragmentActivity activity = launch().get();

        // TestSamajaApplication extends SamajaApplication, so the test app passes this check.
        assertTrue(activity.getApplication() instanceof SamajaApplication);
        assertTrue(content(activity) instanceof ContentFragmentHorizontal);
        ItemsHolder holder = SamajaApplication.getItemsHolder(activity);
        assertEquals(FACTS, holder.size());
        assertEquals(shown(holder.getCurrentItem()), currentPageText(activity));
    }

    @Test
    public void startWithoutUnreadFactsOpensTheMenu() {
        markAllRead();
        FragmentActivity activity = launch().get();

        assertTrue(content(activity) instanceof MainFragment);
    }
}
