/*
 * Covers the rate dialog, which is shown under the fragment tag "dialog". It can be opened from
 * the toolbar icon, a drawer item or a menu tile. Cancel closes it, and submit stores "rate" as
 * true and starts an activity with the store URI. Offline, submit swaps in
 * WaitingForInternetAdDialog and stores nothing. When the network returns, within a second of
 * simulated time the rating completes and the dialog closes, even after the activity has been
 * recreated.
 */
package com.garvirio.samajaengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.garvirio.samajaengine.ui.RateDialog;
import com.garvirio.samajaengine.ui.WaitingForInternetAdDialog;
import com.rj.itemengine.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class RateTest extends AppTest {
    /**
     * The URI that must be the data of the intent started when a rating is submitted.
     */
    private static final Uri STORE_PAGE = Uri.parse("market://details?id=com.garvirio.samypoleznisoveti.app");

    @Test
    public void submitStoresTheRatingAndOpensTheStorePageAndCancelCloses() {
        FragmentActivity activity = launch().get();
        activity.findViewById(R.id.recommendImageView).performClick();
        settle();
        // Both dialogs share the tag "dialog", and dialog() answers null when no fragment holds
        // it.
        DialogFragment rate = dialog(activity, "dialog");
        assertTrue(rate instanceof RateDialog);
        rate.getDialog().findViewById(R.id.bt_cancel).performClick();
        settle();
        assertNull(dialog(activity, "dialog"));

        tapDrawerItem(activity, R.string.recommend_app);
        dialog(activity, "dialog").getDialog().findViewById(R.id.bt_submit).performClick();
        settle();
        assertTrue(storage().getBoolean("rate", false));
        assertEquals(STORE_PAGE, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void offlineTheWaitingDialogRunsTheRatingOnceTheNetworkIsBack() {
        // With every fact read, the launch lands on the menu tiles, where the rate tile is
        // clicked.
        markAllRead();
        FragmentActivity activity = launch().get();
        goOffline();
        activity.findViewById(R.id.rate).performClick();
        settle();
        dialog(activity, "dialog").getDialog().findViewById(R.id.bt_submit).performClick();
        settle();
        DialogFragment waiting = dialog(activity, "dialog");
        assertTrue(waiting instanceof WaitingForInternetAdDialog);
        // While offline, the rating has not been stored yet.
        assertFalse(storage().getBoolean("rate", false));

        goOnline(activity);
        // One simulated second lets the waiting dialog see the network and finish the rating.
        wait(Duration.ofSeconds(1));
        assertTrue(storage().getBoolean("rate", false));
        assertEquals(STORE_PAGE, shadowOf(activity).getNextStartedActivity().getData());
        assertNull(dialog(activity, "dialog"));
    }

    @Test
    public void aWaitingDialogRecreatedWithItsActivityClosesOnceTheNetworkIsBack() {
        ActivityController<FragmentActivity> app = launch();
        goOffline();
        tapDrawerItem(app.get(), R.string.recommend_app);
        dialog(app.get(), "dialog").getDialog().findViewById(R.id.bt_submit).performClick();
        settle();
        // Recreating rebuilds the activity, and the dialog comes back under the same tag. The
        // restored dialog must still react when the network returns.
        app.recreate();
        settle();
        assertTrue(dialog(app.get(), "dialog") instanceof WaitingForInternetAdDialog);

        goOnline(app.get());
        wait(Duration.ofSeconds(1));
        assertNull(dialog(app.get(), "dialog"));
    }

    @Test
    public void theWaitingDialogsCancelClosesIt() {
        FragmentActivity activity = launch().get();
        goOffline();
        tapDrawerItem(activity, R.string.recommend_app);
        dialog(activity, "dialog").getDialog().findViewById(R.id.bt_submit).performClick();
        settle();
        // The waiting dialog reuses bt_cancel, and pressing it must remove the dialog.
        dialog(activity, "dialog").getDialog().findViewById(R.id.bt_cancel).performClick();
        settle();
        assertNull(dialog(activity, "dialog"));
    }
}
