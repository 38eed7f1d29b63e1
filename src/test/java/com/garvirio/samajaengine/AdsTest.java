/*
 * Checks ad behaviour through Config's flags and the app's storage. With no billing set up, ads
 * stay off. While ads are on, the banner follows the network and is hidden on favorites. An
 * interstitial timer of five minutes, kept in key.lastStartTime and key.timerDelay, mutes music
 * while the ad shows and keeps its remaining time across pause and resume. Remove ads shows an
 * error, waits for the network when offline, or goes to billing once it is set up.
 */
package com.garvirio.samajaengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.garvirio.samajaengine.lib.Config;
import com.garvirio.samajaengine.ui.WaitingForInternetAdDialog;
import com.rj.itemengine.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class AdsTest extends AppTest {

    @After
    public void adsOff() {
        // Config holds these flags for the whole process, so resetting them after each test keeps
        // one test's flags out of the next.
        Config.INSTANCE.setAdsEnabled(false);
        Config.INSTANCE.setInAppSetupFinished(false);
    }

    @Test
    public void withNoStoreServiceBillingIsNotSetUpAndAdsStayOff() {
        FragmentActivity activity = launch().get();
        assertFalse(Config.INSTANCE.getInAppSetupFinished());
        assertFalse(Config.INSTANCE.isAdsEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.adLayout).getVisibility());
        assertFalse(drawerTitles(activity).contains(string(R.string.remove_ads)));
    }

    @Test
    public void whileAdsAreOnTheBannerShowsOnlineHidesOfflineAndReloadsWhenTheNetworkIsBack() {
        Config.INSTANCE.setAdsEnabled(true);
        FragmentActivity activity = launch().get();
        View banner = activity.findViewById(R.id.adLayout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(activity.findViewById(R.id.adView).getBackground() instanceof ColorDrawable);

        // While offline, choosing a category hides the banner. The connectivity broadcast sent by
        // goOnline shows it again.
        goOffline();
        tapDrawerItem(activity, R.string.all_facts);
        assertEquals(View.GONE, banner.getVisibility());
        goOnline(activity);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Favorites hides the banner even though the network is back.
        tapDrawerItem(activity, R.string.favorites);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void theInterstitialShowsAfterFiveMinutesWithTheMusicMutedThenRestored() {
        Config.INSTANCE.setAdsEnabled(true);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // A music volume of 7 lets the test see it drop to 0 while the interstitial shows and
        // return to 7 afterwards.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        launch();

        // One second short of five minutes the ad has not shown, so the volume is still 7.
        wait(Duration.ofMinutes(5).minusSeconds(1));
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The ad loaded at the start is shown by the timer's own task, with no new load first.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // After settling, the volume is restored and the stored delay is back to the full 300000
        // ms.
        settle();
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(300_000L, storage().getLong("key.timerDelay", 0));
    }

    @Test
    public void pauseKeepsTheTimeLeftAndAGapOfOverFiveMinutesStartsAFullTimer() {
        Config.INSTANCE.setAdsEnabled(true);
        ActivityController<FragmentActivity> app = launch();
        // Backdating the start by two minutes makes pause store the time left: 300000 - 120000 =
        // 180000 ms, checked to within one second.
        long twoMinutesAgo = System.currentTimeMillis() - 120_000L;
        storage().saveLong("key.lastStartTime", twoMinutesAgo);

        app.pause();
        assertEquals(180_000L, storage().getLong("key.timerDelay", 0), 1_000);
        // Resume keeps the saved start time, so the timer runs out after the three minutes left
        // rather than a fresh five.
        app.resume();
        settle();
        assertEquals(twoMinutesAgo, storage().getLong("key.lastStartTime", 0));
        wait(Duration.ofMinutes(3).minusSeconds(2));
        assertEquals(twoMinutesAgo, storage().getLong("key.lastStartTime", 0));
        // Three seconds later the timer has fired, stored a new start time and reset the delay to
        // five minutes.
        wait(Duration.ofSeconds(3));
        assertTrue(storage().getLong("key.lastStartTime", 0) > twoMinutesAgo);
        assertEquals(300_000L, storage().getLong("key.timerDelay", 0));

        app.pause();
        // A gap of 360000 ms, six minutes, is longer than five, so resume starts a full timer from
        // now.
        storage().saveLong("key.lastStartTime", System.currentTimeMillis() - 360_000L);
        app.resume();
        settle();
        assertTrue(storage().getLong("key.lastStartTime", 0) > System.currentTimeMillis() - 1_000L);
    }

    @Test
    public void removeAdsAsksBillingWhenSetUpElseShowsAnErrorAndOfflineWaitsForTheNetwork() {
        Config.INSTANCE.setAdsEnabled(true);
        FragmentActivity activity = launch().get();
        assertTrue(drawerTitles(activity).contains(string(R.string.remove_ads)));

        // Billing is not set up here, so remove ads shows the error toast.
        tapDrawerItem(activity, R.string.remove_ads);
        assertEquals(string(R.string.error), ShadowToast.getTextOfLatestToast());

        goOffline();
        // Offline, remove ads opens the waiting-for-internet dialog instead.
        tapDrawerItem(activity, R.string.remove_ads);
        assertTrue(dialog(activity, "dialog") instanceof WaitingForInternetAdDialog);
        // Ads are turned off before the network returns, so the waiting flow reports that ads are
        // already removed.
        Config.INSTANCE.setAdsEnabled(false);
        goOnline(activity);
        wait(Duration.ofSeconds(1));
        assertEquals(string(R.string.already_bought_no_ads), ShadowToast.getTextOfLatestToast());

        Config.INSTANCE.setAdsEnabled(true);
        // With billing marked as set up, the tap shows no toast, because it goes to billing.
        Config.INSTANCE.setInAppSetupFinished(true);
        ShadowToast.reset();
        tapDrawerItem(activity, R.string.remove_ads);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads titles from the drawer adapter's ListItem objects instead of building row views.
     */
    private static java.util.List<String> drawerTitles(FragmentActivity activity) {
        android.widget.ListView drawer = activity.findViewById(R.id.left_drawer);
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            titles.add(((com.garvirio.samajaengine.datastructure.ListItem) drawer.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }
}
