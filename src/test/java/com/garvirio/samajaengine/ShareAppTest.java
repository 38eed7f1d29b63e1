/*
 * Checks the intents the app sends outward. Each share-the-app entry point must send the same
 * plain-text share: the drawer row, the row in the about dialog and the four social icons behind
 * the logo. The other-app row opens a market link, or the web store link when only that resolves.
 * The bug-report row sends mail. assertSharedApp holds the expectations shared by every
 * share-the-app path.
 */
package com.garvirio.samajaengine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.rj.itemengine.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ShareAppTest extends AppTest {

    @Test
    public void theDrawerTheAboutListAndTheSocialIconsShareTheApp() {
        FragmentActivity activity = launch().get();
        tapDrawerItem(activity, R.string.share_app);
        assertSharedApp(activity);

        activity.findViewById(R.id.ivAbout).performClick();
        settle();
        // The about dialog is found under the fragment tag "dialog", and its row is tapped inside
        // that dialog's list.
        DialogFragment about = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        tapRow(about.getDialog().findViewById(R.id.list), R.string.share_app);
        assertSharedApp(activity);

        // The about dialog is dismissed before the logo is tapped, so the icons are reached with
        // no dialog on top.
        about.dismiss();
        activity.findViewById(R.id.ivLogo).performClick();
        settle();
        // Each icon must produce the same share of the app, not a link of its own.
        for (int icon : new int[]{R.id.vk, R.id.facebook, R.id.mail, R.id.twitter}) {
            activity.findViewById(icon).performClick();
            settle();
            assertSharedApp(activity);
        }
    }

    @Test
    public void theOtherAppOpensInTheStoreOrOnTheWebAndABugReportGoesByMail() {
        FragmentActivity activity = launch().get();
        tapDrawerItem(activity, R.string.download_other_app);
        assertEquals(Uri.parse("market://details?id=com.garvirio.samajanuznajaknyga"),
                shadowOf(activity).getNextStartedActivity().getData());

        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.garvirio.samajanuznajaknyga");
        // With activity checks on, Robolectric fails a start for any intent that has no resolver.
        // Only the web link gets one here, so the market link cannot start and the web link is
        // expected.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        tapDrawerItem(activity, R.string.download_other_app);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());

        // Checks are switched off again so the bug-report chooser can start without a registered
        // handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        tapDrawerItem(activity, R.string.report_bug);
        Intent mail = chosen(activity, string(R.string.report_bug));
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The subject is the report label, the app name and the version in parentheses.
        assertEquals(string(R.string.report_bug) + ": " + string(R.string.app_name) + " (8.4)",
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    private static void assertSharedApp(FragmentActivity activity) {
        Intent share = chosen(activity, string(R.string.share_app));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(string(R.string.share_app_mail_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(string(R.string.app_share_message_with_link), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
