/*
 * Tests the store version check against a local MockWebServer. The store.url system property
 * points at that server before each test and is restored after. Utils.isNewVersionAvailable, the
 * start-up check and NewAppVersionJob then read the queued pages. A page whose version differs
 * from 8.4 means an update: a dialog at start, or a notification from the job. The same version, a
 * page with no version or a stopped server means no update.
 */
package com.garvirio.samajaengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.garvirio.samajaengine.scheduler.NewAppVersionJob;
import com.garvirio.samajaengine.ui.UpdateAppDialog;
import com.rj.itemengine.R;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class VersionCheckTest extends AppTest {
    /**
     * MockWebServer answers the queued responses one per request, in queue order.
     */
    private final MockWebServer store = new MockWebServer();
    private String storeUrl;

    @Before
    public void pointTheStoreAddressAtThisMachine() throws Exception {
        store.start();
        // The earlier value is kept so stopTheStore can restore it.
        storeUrl = System.getProperty("store.url");
        // store.url("/") is the server's base address, so request paths such as
        // /store/apps/details reach it.
        System.setProperty("store.url", store.url("/").toString());
    }

    @After
    public void stopTheStore() throws Exception {
        System.setProperty("store.url", storeUrl);
        store.shutdown();
    }

    @Test
    public void aStorePageWithAnotherVersionShowsTheUpdateDialogAtStart() throws Exception {
        store.enqueue(page("9.0"));
        FragmentActivity activity = launch().get();
        // takeRequest waits up to 5 s for the start-up request, which must ask for this app's page
        // in English.
        RecordedRequest request = store.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/store/apps/details?id=com.garvirio.samypoleznisoveti.app", request.getPath());
        assertEquals("en", request.getHeader("Accept-Language"));
        // The dialog can only appear after the fetch answers, so the test polls up to 20 × 100 ms
        // = 2 s.
        for (int i = 0; i < 20 && dialog(activity, "dialog") == null; i++) {
            wait(Duration.ofMillis(100));
        }
        assertTrue(dialog(activity, "dialog") instanceof UpdateAppDialog);
    }

    @Test
    public void theSameVersionNoVersionOrNoAnswerMeanNoUpdate() throws Exception {
        store.enqueue(page("9.0"));
        store.enqueue(page("8.4"));
        store.enqueue(new MockResponse().setBody("<html>no version here</html>"));
        // The queued pages are used in order: 9.0 gives true, 8.4 false and the page without a
        // version false. Once the server is shut down, the failed connection also gives false.
        assertTrue(isNewVersion());
        assertFalse(isNewVersion());
        assertFalse(isNewVersion());
        store.shutdown();
        assertFalse(isNewVersion());

        // store.url is restored before launch, so the start-up check uses the address the run
        // began with.
        System.setProperty("store.url", storeUrl);
        FragmentActivity activity = launch().get();
        wait(Duration.ofMillis(500));
        assertNull(dialog(activity, "dialog"));
    }

    @Test
    public void newAppVersionJobPostsANotificationOnTheNewVersionChannel() throws Exception {
        store.enqueue(page("9.0"));
        Context context = RuntimeEnvironment.getApplication();
        // The result future completes once the work is enqueued, not once the job has run, so the
        // loop below waits for the notification.
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(NewAppVersionJob.class)).getResult().get(5, TimeUnit.SECONDS);
        for (int i = 0; i < 20 && notifications().isEmpty(); i++) {
            settle();
        }
        Notification notification = notifications().get(0);
        assertEquals(SamajaApplication.ID_NEW_APP_CHANNEL, notification.getChannelId());
        assertEquals(string(R.string.notification_new_version),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's PendingIntent wraps an intent that opens the web store page.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("https://play.google.com/store/apps/details?id=com.garvirio.samypoleznisoveti.app",
                tap.getDataString());
    }

    private static boolean isNewVersion() throws Exception {
        // The Kotlin callback is bridged into a future so the caller can block for up to 5 s.
        CompletableFuture<Boolean> answer = new CompletableFuture<>();
        Utils.isNewVersionAvailable(RuntimeEnvironment.getApplication(), isNew -> {
            answer.complete(isNew);
            return kotlin.Unit.INSTANCE;
        });
        return answer.get(5, TimeUnit.SECONDS);
    }

    private static MockResponse page(String version) {
        // Only the version text changes between pages; the markup around it stays fixed.
        return new MockResponse().setBody("<div>Current Version</div><span class=\"htlgb\"><div class=\"IQ1z0d\">"
                + "<span class=\"htlgb\">" + version + "</span></div></span>");
    }
}
