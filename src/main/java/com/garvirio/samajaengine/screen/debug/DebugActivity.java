/*
 * Diagnostic screen that shows the current category, the shuffle flag, the database's
 * unread-availability answer, and the count and ids of items still marked new. Opening it also
 * posts the unread-items notification and runs the version check. The text is rebuilt on every
 * resume from the application-wide items holder and settings, so it reflects changes made while
 * the screen was in the background.
 */
package com.garvirio.samajaengine.screen.debug;

import android.app.PendingIntent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garvirio.samajaengine.Consts;
import com.garvirio.samajaengine.SamajaApplication;
import com.garvirio.samajaengine.Utils;
import com.garvirio.samajaengine.component.ItemsHolder;
import com.garvirio.samajaengine.datastructure.Item;
import com.rj.itemengine.R;

public class DebugActivity extends AppCompatActivity {

    @BindView(R.id.currentCategoryTextView) TextView currentCategoryTextView;
    @BindView(R.id.unreadFactsTextView) TextView unreadFactsTextView;
    @BindView(R.id.isShuffleTextView) TextView isShuffleTextView;
    @BindView(R.id.isUnreadFactsAvailableTextView) TextView isUnreadFactsAvailableTextView;
    @BindView(R.id.allUnreadFactsListTextView) TextView allUnreadFactsListTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        // Binding must follow setContentView, because it looks up the five text views in that
        // layout.
        ButterKnife.bind(this);

        // The pending intent carries START_FOR_UNREAD, and the notification goes out on the
        // unread-items channel.
        final PendingIntent pi = Utils.createPendingIntent(getApplicationContext(), Consts.START_FOR_UNREAD);
        Utils.showNotification(getApplicationContext(), pi, SamajaApplication.ID_UNREAD_ITEM_CHANNEL, R.string.notification_unread_items);
        Utils.checkNewVersion(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        final String currentCategory = SamajaApplication.getCurrentCategory(this).name();
        currentCategoryTextView.setText("Current category: " + currentCategory);

        final int unreadFactsCount = getUnreadFactsCount();
        unreadFactsTextView.setText("Unread facts: " + unreadFactsCount);

        final boolean isShuffled = SamajaApplication.getIsShuffled(this);
        isShuffleTextView.setText("Is shuffle: " + isShuffled);

        // This asks the database directly, so it can disagree with the in-memory count shown
        // above.
        final boolean isUnreadFactsAvailable = SamajaApplication.getDbHelper(this).isUnreadFactsAvailable();
        isUnreadFactsAvailableTextView.setText("Is unread facts available: " + isUnreadFactsAvailable);

        listAllUnreadFacts();
    }

    private void listAllUnreadFacts() {
        ItemsHolder itemsHolder = SamajaApplication.getItemsHolder(this);
        final int itemsCount = itemsHolder.size();
        // setText resets the view before the loop appends, so repeated resumes do not pile up ids.
        // Each new item then adds its id on its own line.
        allUnreadFactsListTextView.setText("Unread fact numbers:" + "\n");
        for (int i = 0; i < itemsCount; i++) {
            final Item item = itemsHolder.get(i);
            if (item.isNew) {
                allUnreadFactsListTextView.append(item.id + "\n");
            }
        }
    }


    /**
     * Counts the items flagged isNew in the holder: 3 new items out of 10 gives 3.
     */
    private int getUnreadFactsCount() {
        ItemsHolder itemsHolder = SamajaApplication.getItemsHolder(this);
        final int itemsCount = itemsHolder.size();
        int unreadFacts = 0;
        for (int i = 0; i < itemsCount; i++) {
            Item item = itemsHolder.get(i);
            if (item.isNew) {
                unreadFacts += 1;
            }
        }
        return unreadFacts;
    }
}
