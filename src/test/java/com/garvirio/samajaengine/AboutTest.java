/*
 * Drives the about dialog in the launcher activity. It opens from the toolbar icon and from the
 * menu tile, and lists share, other apps and privacy policy in that order. Cancel returns to the
 * pager, which shows unread facts when the dialog was reached from the menu. The tests also check
 * that a tap on the dialog's logo past the twentieth shows a "Consuming" toast, and that both the
 * drawer and the dialog's third row start PrivacyPolicyActivity.
 */
package com.garvirio.samajaengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.garvirio.samajaengine.datastructure.Category;
import com.garvirio.samajaengine.screen.privacypolicy.PrivacyPolicyActivity;
import com.garvirio.samajaengine.ui.ContentFragmentHorizontal;
import com.rj.itemengine.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class AboutTest extends AppTest {

    @Test
    public void theToolbarIconOpensTheListSizedToItsRowsAndCancelCloses() {
        FragmentActivity activity = launch().get();
        activity.findViewById(R.id.ivAbout).performClick();
        settle();
        ListView list = dialog(activity, "dialog").getDialog().findViewById(R.id.list);

        List<String> rows = new ArrayList<>();
        int height = 0;
        // Builds each row afresh from the adapter and measures it with no constraint, so the
        // heights can be totalled against the list's fixed height.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.text)).getText().toString());
            row.measure(0, 0);
            height += row.getMeasuredHeight();
        }
        assertEquals(List.of(string(R.string.share_app), string(R.string.download_other_app),
                string(R.string.privacy_policy)), rows);
        // Three rows have two dividers between them, so rows of 48 px each and a 1 px divider give
        // 3 * 48 + 2 * 1 = 146.
        assertEquals(height + 2 * list.getDividerHeight(), list.getLayoutParams().height);

        dialog(activity, "dialog").getDialog().findViewById(R.id.bt_cancel).performClick();
        settle();
        assertNull(dialog(activity, "dialog"));
        assertTrue(content(activity) instanceof ContentFragmentHorizontal);
    }

    @Test
    public void fromTheMenuCancelOpensTheUnreadFacts() {
        // With every fact read, the unread list is empty, yet cancel still lands on the UNREAD
        // category.
        markAllRead();
        FragmentActivity activity = launch().get();
        activity.findViewById(R.id.about).performClick();
        settle();

        dialog(activity, "dialog").getDialog().findViewById(R.id.bt_cancel).performClick();
        settle();
        assertTrue(content(activity) instanceof ContentFragmentHorizontal);
        assertEquals(Category.UNREAD, SamajaApplication.getCurrentCategory(activity));
    }

    @Test
    public void logoClicksPastTheTwentiethAskBillingToConsumeThePurchase() {
        FragmentActivity activity = launch().get();
        activity.findViewById(R.id.ivAbout).performClick();
        settle();
        View logo = dialog(activity, "dialog").getDialog().findViewById(R.id.imageView);
        // Twenty taps, each followed only by idling the main looper, must not show any toast yet.
        for (int click = 0; click < 20; click++) {
            logo.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ShadowToast.getTextOfLatestToast());

        // The 21st tap is the first to show a toast, so the count has to pass 20.
        logo.performClick();
        settle();
        assertEquals("Consuming", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDrawerAndAboutOpenThePrivacyPolicy() {
        FragmentActivity activity = launch().get();
        tapDrawerItem(activity, R.string.privacy_policy);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        // Runs the started intent as a real activity to check that the policy text is on screen.
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        assertTrue(texts(policy.getWindow().getDecorView()).contains(string(R.string.privacy_policy_text)));

        activity.findViewById(R.id.ivAbout).performClick();
        settle();
        DialogFragment about = dialog(activity, "dialog");
        ListView list = about.getDialog().findViewById(R.id.list);
        // Index 2 is the privacy policy row, going by the row order checked in the first test.
        list.getChildAt(2).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
