/*
 * Tests the weekly unread-facts reminder. Each resume enqueues the unique work "UnreadFactsJob"
 * with a 7-day interval and an initial delay up to weekday 7 at 11:00. Running UnreadFactsJob
 * posts a notification on the unread channel whose tap intent carries startType 1. That intent
 * opens the content fragment in UNREAD with shuffle on, and back returns to MainFragment. run()
 * enqueues the job once and returns every notification posted so far.
 */
package com.garvirio.samajaengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.garvirio.samajaengine.datastructure.Category;
import com.garvirio.samajaengine.scheduler.UnreadFactsJob;
import com.garvirio.samajaengine.ui.ContentFragmentHorizontal;
import com.garvirio.samajaengine.ui.MainFragment;
import com.rj.itemengine.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class ReminderTest extends AppTest {

    @Test
    public void everyResumeSchedulesOneWeeklyJobForTheRemoteConfigWeekdayAndHour() throws Exception {
        // Launching and then pausing and resuming resumes twice, yet only one entry may exist
        // under the unique name.
        launch().pause().resume();
        settle();
        List<WorkInfo> work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosForUniqueWork("UnreadFactsJob").get(5, TimeUnit.SECONDS);
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());

        // Reads the stored WorkSpec from WorkManager's own database on a pool thread to check its
        // interval and initial delay.
        WorkSpec spec = CompletableFuture.supplyAsync(() -> WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication())
                .getWorkDatabase().workSpecDao().getWorkSpec(work.get(0).getId().toString())).get();
        assertEquals(TimeUnit.DAYS.toMillis(7), spec.intervalDuration);
        // 7 is Calendar.SATURDAY. The one-minute tolerance covers the time between scheduling and
        // this check.
        long due = Utils.getNextWeekday(7, 11).getTimeInMillis() - System.currentTimeMillis();
        assertEquals(due, spec.initialDelay, TimeUnit.MINUTES.toMillis(1));
    }

    @Test
    public void runWithUnreadFactsTheJobPostsAReminderThatOpensUnreadFactsShuffled() throws Exception {
        // Turns shuffle off first, so the tap can be shown to turn it on.
        SamajaApplication.saveIsShuffled(RuntimeEnvironment.getApplication(), false);
        assertEquals(1, run().size());
        Notification notification = notifications().get(0);
        assertEquals(SamajaApplication.ID_UNREAD_ITEM_CHANNEL, notification.getChannelId());
        assertEquals(string(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(string(R.string.notification_unread_items),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // startType 1 in the tap intent is what makes the activity open unread facts.
        assertEquals(1, tap.getIntExtra("startType", -1));
        FragmentActivity activity = launch(tap).get();
        assertEquals(tap.getComponent().getClassName(), activity.getClass().getName());
        assertTrue(content(activity) instanceof ContentFragmentHorizontal);
        assertEquals(Category.UNREAD, SamajaApplication.getCurrentCategory(activity));
        assertTrue(SamajaApplication.getIsShuffled(activity));
        activity.onBackPressed();
        // 200 ms of simulated time lets the back transition replace the content fragment.
        wait(Duration.ofMillis(200));
        assertTrue(content(activity) instanceof MainFragment);

        markAllRead();
        // After every fact is read, a second run leaves the count of posted notifications at 1.
        assertEquals(1, run().size());
    }

    @Test
    public void theAppCreatesItsTwoChannels() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> ids = new ArrayList<>();
        for (NotificationChannel channel : manager.getNotificationChannels()) {
            ids.add(channel.getId());
        }
        // Exactly these two channels must exist, in this order.
        assertEquals(List.of(SamajaApplication.ID_NEW_APP_CHANNEL, SamajaApplication.ID_UNREAD_ITEM_CHANNEL), ids);
    }

    /** WorkManager runs the job once; the notifications posted so far. */
    private static List<Notification> run() throws Exception {
        WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .enqueue(OneTimeWorkRequest.from(UnreadFactsJob.class)).getResult().get(5, TimeUnit.SECONDS);
        // Settling repeatedly drains the work completion and the notification posting that follow
        // the enqueue.
        for (int i = 0; i < 10; i++) {
            settle();
        }
        return notifications();
    }
}
