package com.garvirio.samajaengine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvirio.samajaengine.component.ItemTools;
import com.garvirio.samajaengine.component.ItemsHolder;
import com.garvirio.samajaengine.component.sql.ItemsSource;
import com.garvirio.samajaengine.component.storagemanager.StorageManager;
import com.garvirio.samajaengine.datastructure.Category;
import com.garvirio.samajaengine.datastructure.Item;
import com.rj.itemengine.R;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a device would, from the activity its manifest marks as the launcher, and
 * lets the work it hands to other threads finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** How many facts the bundled database holds. */
    protected static final int FACTS = 6;

    protected static ActivityController<FragmentActivity> launch() {
        return launch(new Intent());
    }

    @SuppressWarnings("unchecked")
    protected static ActivityController<FragmentActivity> launch(Intent extras) {
        // The launcher comes from the manifest through the package manager, so tests follow
        // whatever activity the app declares.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only the given intent's extras are copied; its action and component are ignored.
        intent.putExtras(extras);
        try {
            Class<FragmentActivity> launcher = (Class<FragmentActivity>) Class.forName(intent.getComponent().getClassName());
            // Focus is given after setup, as on a device once the window is shown.
            ActivityController<FragmentActivity> controller = Robolectric.buildActivity(launcher, intent).setup().windowFocusChanged(true);
            settle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the background threads the app starts have reported back. */
    protected static void settle() {
        // Fifteen real 20 ms sleeps, about 300 ms in all, give the app's own threads wall-clock
        // time. Each idle then runs what they posted to the main looper.
        for (int i = 0; i < 15; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the main looper's clock run on by the given time, then settles. */
    protected static void wait(Duration duration) {
        // idleFor moves the looper's clock forward, so delayed tasks due within that span run.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        settle();
    }

    /** Robolectric draws no frames: this runs 40 frames of the view's scroll animation. */
    protected static void drawFrames(View view) {
        // 40 frames of 16 ms cover 640 ms of animation.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.computeScroll();
        }
        settle();
    }

    /** Taps next until the fact with this id is on screen, then stays on it for its reading time. */
    protected static void readWithNext(FragmentActivity activity, int id) {
        // The id must be reachable by next from the current fact in the holder's list, or this
        // loop never ends.
        while (holder().getCurrentItem().id != id) {
            activity.findViewById(R.id.next).performClick();
            drawFrames(activity.findViewById(R.id.listview));
        }
        // Staying for the fact's reading time is what lets the app count it as read.
        wait(Duration.ofMillis(ItemTools.getFactReadTime(holder().getCurrentItem())));
    }

    protected static String string(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /** Taps the drawer row with this title, as a person would once the drawer is open. */
    protected static void tapDrawerItem(FragmentActivity activity, int titleRes) {
        tapRow(activity.findViewById(R.id.left_drawer), titleRes);
    }

    /** Taps the row with this title in a list of DrawerAdapter rows. */
    protected static void tapRow(ListView list, int titleRes) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row each time, so no layout pass
            // of the list is needed.
            View row = list.getAdapter().getView(i, null, list);
            if (string(titleRes).equals(((TextView) row.findViewById(R.id.text)).getText().toString())) {
                row.performClick();
                settle();
                return;
            }
        }
        // Failing here tells a missing row apart from a tap that did nothing.
        throw new AssertionError("no row " + string(titleRes));
    }

    /** The intent a person would pick from the chooser that the app started last. */
    protected static Intent chosen(FragmentActivity activity, String title) {
        // Reading the started intent removes it, so each chooser can be checked only once.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The intent wrapped inside the chooser is what the person would actually get.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The notifications the app has posted. */
    protected static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    protected static ItemsHolder holder() {
        return SamajaApplication.getItemsHolder(RuntimeEnvironment.getApplication());
    }

    protected static StorageManager storage() {
        return SamajaApplication.getStorageManager(RuntimeEnvironment.getApplication());
    }

    protected static ItemsSource source() {
        return SamajaApplication.getDbHelper(RuntimeEnvironment.getApplication());
    }

    protected static void markAllRead() {
        // Ids 1 to FACTS assume the bundled database numbers its facts from 1 with no gaps.
        for (int id = 1; id <= FACTS; id++) {
            source().setIsNew(id, false);
        }
    }

    /** The dialog the app shows under the tag that BaseActivity.showDialog gives it. */
    protected static DialogFragment dialog(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected static void goOffline() {
        // A null active network is exactly what ConnectionManager reads as offline.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
    }

    /** The network comes up and the system tells the receivers that wait for it. */
    protected static void goOnline(FragmentActivity activity) {
        // A connected Wi-Fi network is one that ConnectionManager reports as available.
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity()).setActiveNetworkInfo(network);
        // Setting the network alone tells no one; the broadcast is what reaches the app's
        // receivers.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network));
        settle();
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** The ids of the facts the database lists in this category, in the order it gives them. */
    protected static List<Integer> ids(Category category) {
        switch (category) {
            case READ:
                source().getReadFacts();
                break;
            case FAVORITE:
                source().getFavoriteFacts();
                break;
            default:
                source().getUnreadFacts();
                break;
        }
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < holder().size(); i++) {
            ids.add(holder().get(i).id);
        }
        return ids;
    }

    protected static Fragment content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The page of the pager that shows the fact with this id, or null. */
    protected static View page(FragmentActivity activity, int id) {
        for (Fragment page : content(activity).getChildFragmentManager().getFragments()) {
            // Every child fragment is expected to carry an "item" argument; one without it would
            // throw here.
            Item item = page.getArguments().getParcelable("item");
            // A page with no view is skipped, since it has not been built yet or has been torn
            // down.
            if (item.id == id && page.getView() != null) {
                return page.getView();
            }
        }
        return null;
    }

    /** The text on the page of the fact the items holder has as current. */
    protected static String currentPageText(FragmentActivity activity) {
        Item current = SamajaApplication.getItemsHolder(activity).getCurrentItem();
        // Throws if the current fact's page has no view.
        return ((TextView) page(activity, current.id).findViewById(R.id.textView)).getText().toString();
    }

    /** A fact's text as its page shows it. */
    protected static String shown(Item item) {
        // Html.fromHtml treats newlines as plain whitespace, so they become <br/> to keep the line
        // breaks.
        return Html.fromHtml(item.content.replace("\n", "<br/>")).toString();
    }

    /** The texts of the visible text views under root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown also checks every ancestor, so a hidden parent removes its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Empty text views are left out, so blank placeholders do not shift the order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
