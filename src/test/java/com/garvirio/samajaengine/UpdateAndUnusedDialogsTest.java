/*
 * Exercises three dialogs that BaseActivity.showDialog places under the tag "dialog". In the
 * update dialog, cancel closes it and submit opens this app's store page. In the no-internet ad
 * dialog, submit while offline switches to WaitingForInternetAdDialog, which opens the paid app's
 * page and closes once online. AdsDialog's two buttons close it and run their callbacks.
 */
package com.garvirio.samajaengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.garvirio.samajaengine.ui.AdNoInternetDialog;
import com.garvirio.samajaengine.ui.AdsDialog;
import com.garvirio.samajaengine.ui.BaseActivity;
import com.garvirio.samajaengine.ui.UpdateAppDialog;
import com.garvirio.samajaengine.ui.WaitingForInternetAdDialog;
import com.rj.itemengine.R;

import org.junit.Test;

import kotlin.Unit;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class UpdateAndUnusedDialogsTest extends AppTest {

    @Test
    public void theUpdateDialogOpensTheAppsStorePageOrCloses() {
        BaseActivity activity = (BaseActivity) launch().get();
        activity.showDialog(UpdateAppDialog.newInstance());
        settle();
        dialog(activity, "dialog").getDialog().findViewById(R.id.bt_cancel).performClick();
        settle();
        assertNull(dialog(activity, "dialog"));
        // Cancel must start no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.showDialog(UpdateAppDialog.newInstance());
        settle();
        dialog(activity, "dialog").getDialog().findViewById(R.id.bt_submit).performClick();
        settle();
        assertNull(dialog(activity, "dialog"));
        assertEquals(Uri.parse("market://details?id=com.garvirio.samypoleznisoveti.app"),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void theNoInternetAdDialogOpensThePaidAppOnceOnline() {
        BaseActivity activity = (BaseActivity) launch().get();
        // The test goes offline before the dialog is shown, so submit has to wait instead of
        // opening the store.
        goOffline();
        activity.showDialog(AdNoInternetDialog.newInstance());
        settle();
        dialog(activity, "dialog").getDialog().findViewById(R.id.bt_submit).performClick();
        settle();
        assertTrue(dialog(activity, "dialog") instanceof WaitingForInternetAdDialog);

        goOnline(activity);
        // The waiting dialog acts only after going online, so the test waits a second before
        // checking.
        wait(Duration.ofSeconds(1));
        assertEquals(Uri.parse("market://details?id=com.garvirio.samypoleznisoveti.app.paid"),
                shadowOf(activity).getNextStartedActivity().getData());
        assertNull(dialog(activity, "dialog"));

        activity.showDialog(AdNoInternetDialog.newInstance());
        settle();
        dialog(activity, "dialog").getDialog().findViewById(R.id.bt_cancel).performClick();
        settle();
        assertNull(dialog(activity, "dialog"));
    }

    @Test
    public void theAdsDialogsButtonsCloseItAndCallTheirActions() {
        BaseActivity activity = (BaseActivity) launch().get();
        List<String> calls = new ArrayList<>();
        // Each button gets a fresh dialog because each click closes it. Going back first and
        // watching second gives the expected order.
        for (int button : new int[]{R.id.goBackButton, R.id.watchVideoButton}) {
            // The first lambda records "watch" and the second records "cancel". The asserted order
            // ties goBackButton to the second lambda.
            activity.showDialog(AdsDialog.Companion.newInstance(() -> record(calls, "watch"), () -> record(calls, "cancel")));
            settle();
            dialog(activity, "dialog").getDialog().findViewById(button).performClick();
            settle();
            assertNull(dialog(activity, "dialog"));
        }
        assertEquals(List.of("cancel", "watch"), calls);
    }

    /**
     * Kotlin function types that return Unit need Unit.INSTANCE returned from Java.
     */
    private static Unit record(List<String> calls, String call) {
        calls.add(call);
        return Unit.INSTANCE;
    }
}
