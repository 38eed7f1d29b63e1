/*
 * Checks that the debug screen's text lines match the saved preferences and the source state, and
 * checks the weekday helper used for scheduling. The first test reads fact 2, opens DebugActivity
 * with an explicit intent and compares every text in order. It then changes category and shuffle
 * and pauses and resumes, expecting the new values, so the screen reads its state on each resume.
 * The second test checks Utils.getNextWeekday for all seven weekdays.
 */
package com.garvirio.samajaengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garvirio.samajaengine.datastructure.Category;
import com.garvirio.samajaengine.screen.debug.DebugActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.List;

public class DebugScreenTest extends AppTest {

    @Test
    public void theDebugScreenShowsCategoryUnreadFactsAndShuffleFreshOnEachResume() {
        launch();
        // Marking fact 2 read leaves five of the six facts unread, namely 1, 3, 4, 5 and 6, which
        // is the list the screen prints.
        source().setIsNew(2, false);
        source().getUnreadFacts();
        Intent explicit = new Intent(RuntimeEnvironment.getApplication(), DebugActivity.class);
        ActivityController<DebugActivity> debug = Robolectric.buildActivity(DebugActivity.class, explicit).setup();
        settle();
        assertEquals(List.of("Current category: UNREAD", "Unread facts: 5", "Is shuffle: true",
                "Is unread facts available: true", "Unread fact numbers:\n1\n3\n4\n5\n6\n"),
                texts(debug.get().findViewById(android.R.id.content)));
        assertEquals(1, notifications().size());

        SamajaApplication.saveCurrentCategory(debug.get(), Category.FAVORITE);
        SamajaApplication.saveIsShuffled(debug.get(), false);
        // The pause and resume must make the screen rebuild its lines from the category and
        // shuffle flag saved just above.
        debug.pause().resume();
        assertTrue(texts(debug.get().findViewById(android.R.id.content)).containsAll(
                List.of("Current category: FAVORITE", "Is shuffle: false")));
    }

    @Test
    public void theNextWeekdayIsTheFirstLaterTimeWithThatWeekdayAndHour() {
        long now = System.currentTimeMillis();
        // Calendar.SUNDAY to SATURDAY are 1 to 7, so the loop covers every weekday once.
        for (int weekday = Calendar.SUNDAY; weekday <= Calendar.SATURDAY; weekday++) {
            Calendar next = Utils.getNextWeekday(weekday, 11);
            assertEquals(weekday, next.get(Calendar.DAY_OF_WEEK));
            assertEquals(11, next.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, next.get(Calendar.MINUTE));
            assertTrue(next.getTimeInMillis() > now);
            // The result must fall in the range after now and at most now plus 604,800,000 ms,
            // which is one week.
            assertTrue(next.getTimeInMillis() <= now + 7L * 24 * 60 * 60 * 1000);
        }
    }
}
