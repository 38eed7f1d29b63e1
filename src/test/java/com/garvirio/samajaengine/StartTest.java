package com.garvirio.samajaengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Html;

import androidx.fragment.app.FragmentActivity;

import com.garvirio.samajaengine.component.ItemsHolder;
import com.garvirio.samajaengine.component.sql.ItemsSource;
import com.garvirio.samajaengine.ui.ContentFragmentHorizontal;
import com.garvirio.samajaengine.ui.MainFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    @Test
    public void startOpensThePagerOnTheFirstUnreadFact() {
        FragmentActivity activity = launch().get();

        assertTrue(activity.getApplication() instanceof SamajaApplication);
        assertTrue(content(activity) instanceof ContentFragmentHorizontal);
        ItemsHolder holder = SamajaApplication.getItemsHolder(activity);
        assertEquals(6, holder.size());
        assertEquals(Html.fromHtml(holder.getCurrentItem().content).toString(), currentPageText(activity));
    }

    @Test
    public void startWithoutUnreadFactsOpensTheMenu() {
        ItemsSource source = SamajaApplication.getDbHelper(RuntimeEnvironment.getApplication());
        for (int id = 1; id <= 6; id++) {
            source.setIsNew(id, false);
        }
        FragmentActivity activity = launch().get();

        assertTrue(content(activity) instanceof MainFragment);
    }
}
