/*
 * Builds the rows of a navigation list and draws them into recycled row views; each row is a
 * title, an icon and a separator flag, plus a Runnable that runs when the row is clicked. The
 * constructor builds the rows once through initItems. notifyDataSetInvalidated rebuilds them, so
 * the toggle rows (font, night mode, shuffle) pick up their current labels and icons. A
 * DRAWER_LIST type gets the full menu, while any other type gets only the share-app,
 * download-other-app and privacy-policy rows. Click actions cast the stored context to
 * BaseActivity and work through the shared ItemsHolder, SamajaApplication helpers and the database
 * helper to switch categories and refresh the list.
 */
package com.garvirio.samajaengine.component;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvirio.samajaengine.Consts;
import com.garvirio.samajaengine.SamajaApplication;
import com.garvirio.samajaengine.Utils;
import com.garvirio.samajaengine.component.nightmodemanager.NightModeManager;
import com.garvirio.samajaengine.component.textsizemanager.TextSizeManager;
import com.garvirio.samajaengine.datastructure.Category;
import com.garvirio.samajaengine.datastructure.ListItem;
import com.garvirio.samajaengine.datastructure.ListType;
import com.garvirio.samajaengine.lib.Config;
import com.garvirio.samajaengine.screen.debug.DebugActivity;
import com.garvirio.samajaengine.screen.privacypolicy.PrivacyPolicyActivity;
import com.garvirio.samajaengine.ui.AboutFragment;
import com.garvirio.samajaengine.ui.BaseActivity;
import com.garvirio.samajaengine.ui.ContentFragmentHorizontal;
import com.garvirio.samajaengine.ui.ErrorDialog;
import com.garvirio.samajaengine.ui.RateDialog;
import com.rj.itemengine.BuildConfig;
import com.rj.itemengine.R;

import java.util.ArrayList;

public class DrawerAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final Context context;
    private final ListType listType;
    private final ItemsHolder itemsHolder;
    /**
     * Index of the font row, recorded while the rows are built so that a font click can swap in a
     * relabelled row at the same place.
     */
    private int fontItemPosition;
    /**
     * Replaced by a new list on every initItems call; row order here is the order shown on screen.
     */
    private ArrayList<ListItem> items;

    /**
     * For a drawer list the context must be a BaseActivity, because building the shuffle row and
     * the remove-ads row already casts it.
     */
    public DrawerAdapter(Context context, ListType listType, ItemsHolder itemsHolder) {
        inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.listType = listType;
        this.itemsHolder = itemsHolder;
        initItems();
    }

    /**
     * Drawer rows come out as share item, share app, recommend, last read, unread, favorites, all,
     * shuffle, font, night mode, report bug, an optional remove-ads row, about, download other app
     * and privacy policy. Any other list type yields only three rows: share app, download other
     * app and privacy policy.
     */
    private void initItems() {
        items = new ArrayList<>();

        boolean isSideMenu = listType == ListType.DRAWER_LIST;

        if (isSideMenu)
            items.add(getShareItemItem());

        items.add(getShareAppItem(isSideMenu));

        if (isSideMenu) {
            items.add(getRecommendAppItem());
            items.add(getLastReadItemItem());
            items.add(getUnreadItemsItem());
            items.add(getFavoriteItemsItem());
            items.add(getAllItemsItem());
            items.add(getShuffleItem());
            // Taken before the font row is added, so it equals that row's index; with the seven
            // rows before it (share item through shuffle), the value is 7.
            fontItemPosition = items.size();
            items.add(getFontItem());
            items.add(getNightModeItem());
            items.add(getReportBugItem());
        }

        // The remove-ads row appears only in the drawer and only while ads are enabled, so the
        // indexes of the rows after it shift by one depending on that setting.
        if (isSideMenu && Config.INSTANCE.isAdsEnabled()) {
            items.add(SamajaApplication.getBillingUtils(context).getRemoveAdsItem(context, getBaseActivity()));
        }

        if (isSideMenu)
            items.add(getAboutItem());

        items.add(getDownloadOtherAppItem());

        items.add(getPrivacyPolicyItem());
    }

    private ListItem getShowErrorDialogItem() {
        // Opens the error dialog through the hosting BaseActivity; initItems does not add this
        // row.
        return new ListItem("Show Error Dialog", () -> {
            if (context == null)
                return;
            getBaseActivity().showDialog(ErrorDialog.newInstance());
        }, false, R.drawable.ic_report);
    }

    /**
     * Starts the debug screen; initItems does not add this row.
     */
    private ListItem getDebugMenuItem() {
        return new ListItem("Debug menu", () -> {
            if (context == null)
                return;
            context.startActivity(new Intent(context, DebugActivity.class));
        }, false, R.drawable.ic_report);
    }

    private ListItem getDownloadOtherAppItem() {
        return new ListItem(context.getString(R.string.download_other_app), () -> {
            if (context == null)
                return;
            Utils.launchPlayStore(context, Config.OTHER_APP_PACKAGE);
        }, false, R.drawable.ic_download);
    }

    private ListItem getAboutItem() {
        return new ListItem(context.getString(R.string.about), () -> {
            if (context == null)
                return;
            getBaseActivity().showDialog(AboutFragment.newInstance());
        }, false, R.drawable.ic_about);
    }

    private ListItem getPrivacyPolicyItem() {
        return new ListItem(context.getString(R.string.privacy_policy), () -> {
            if (context == null)
                return;
            context.startActivity(new Intent(context, PrivacyPolicyActivity.class));
        }, false, R.drawable.ic_privacy_policy);
    }

    private ListItem getRecommendAppItem() {
        return new ListItem(context.getString(R.string.recommend_app), () -> {
            if (context == null)
                return;
            getBaseActivity().showDialog(RateDialog.newInstance(false));
        }, true, R.drawable.ic_recommend_app_small);
    }

    private ListItem getReportBugItem() {
        String reportBug = context.getString(R.string.report_bug);
        return new ListItem(reportBug, () -> {
            // The mail subject is the item's own title, and the body appends the app name and the
            // version name.
            Share.shareMail(context, reportBug, reportBug + ": " + context.getString(R.string.app_name) + " (" + BuildConfig.VERSION_NAME + ")");
        }, false, R.drawable.ic_report);
    }

    private ListItem getContactDeveloperItem() {
        String contactDeveloper = context.getString(R.string.contact_developer);
        return new ListItem(contactDeveloper, () -> {
            Share.shareMail(context, contactDeveloper, contactDeveloper + ": " + context.getString(R.string.app_name) + " (" + BuildConfig.VERSION_NAME + ")");
        }, false, R.drawable.ic_contact_developer);
    }

    private ListItem getLastReadItemItem() {
        return new ListItem(context.getString(R.string.last_read_fact), () -> {
            if (context == null)
                return;
            // Reads the stored category name, using UNREAD when none is stored. Category.valueOf
            // throws IllegalArgumentException if the stored string is not a constant name. The
            // category is made current before the last-read id is saved and the horizontal content
            // fragment is opened.
            Category category = Category.valueOf(SamajaApplication.getStorageManager(context).getString(Consts.LAST_READ_CATEGORY, Category.UNREAD.name()));
            SamajaApplication.saveCurrentCategory(context, category);
            int id = getBaseActivity().getLastReadFactId();
            getBaseActivity().saveId(id);
            getBaseActivity().openFragment(ContentFragmentHorizontal.newInstance());
        }, false, R.drawable.ic_last_fact);
    }

    private ListItem getAllItemsItem() {
        return new ListItem(context.getString(R.string.all_facts), () -> {
            if (context == null)
                return;
            SamajaApplication.saveCurrentCategory(context, Category.ALL);
            // The category is saved before the database helper is asked for all items; the shared
            // position then goes back to 0 so the refreshed list starts at its first entry.
            SamajaApplication.getDbHelper(context).getAllItems();
            itemsHolder.setCurrentPosition(0);
            getBaseActivity().invalidateList();
        }, true, R.drawable.ic_all_facts);
    }

    private ListItem getShareItemItem() {
        return new ListItem(context.getString(R.string.share_fact), () -> {
            if (context == null)
                return;
            BaseActivity.shareItem(getBaseActivity());
        }, false, R.drawable.ic_share);
    }

    private ListItem getShareAppItem(boolean isSideMenu) {
        return new ListItem(context.getString(R.string.share_app), () -> {
            if (context == null)
                return;
            Share.shareApp(context, context.getString(R.string.app_share_message_with_link));
        }, false, R.drawable.ic_share);
    }

    private ListItem getFavoriteItemsItem() {
        return new ListItem(context.getString(R.string.favorites), () -> {
            if (context == null)
                return;
            // Acts only when favorites is not already the current category, so a repeat click
            // keeps the reader's position. The unread and all rows always reset the position to 0.
            if (SamajaApplication.getCurrentCategory(context) != Category.FAVORITE) {
                SamajaApplication.saveCurrentCategory(context, Category.FAVORITE);
                itemsHolder.setCurrentPosition(0);
                SamajaApplication.getDbHelper(context).getFavoriteFacts();
                getBaseActivity().invalidateList();
            }
        }, false, R.drawable.ic_rate_off);
    }

    private ListItem getUnreadItemsItem() {
        return new ListItem(context.getString(R.string.unread), () -> {
            if (context == null)
                return;
            SamajaApplication.saveCurrentCategory(context, Category.UNREAD);
            itemsHolder.setCurrentPosition(0);
            SamajaApplication.getDbHelper(context).getUnreadFacts();
            getBaseActivity().invalidateList();
        }, false, R.drawable.ic_unread_fact);
    }

    private ListItem getNightModeItem() {
        // Label and icon are fixed when the row is built and show the mode a click switches to:
        // with night mode on, the row reads day mode.
        NightModeManager nightModeManager = SamajaApplication.getNightModeManager(context);
        boolean nightModeEnabled = nightModeManager.isNightModeEnabled();
        String nightModeString = context.getString(nightModeEnabled ? R.string.day_mode : R.string.night_mode);
        int iconRes = nightModeEnabled ? R.drawable.ic_day_mode_drawer : R.drawable.ic_night_mode_drawer;
        return new ListItem(nightModeString, () -> {
            // Reads the live state instead of the captured flag, then asks the activity to refresh
            // the drawer and its night-mode image so the row and the image follow the new mode.
            nightModeManager.setNightModeEnabled(!nightModeManager.isNightModeEnabled());
            getBaseActivity().invalidateDrawer();
            getBaseActivity().updateNightModeImageView();
        }, true, iconRes);
    }

    private ListItem getFontItem() {
        boolean currentBigFont = isCurrentBigFont();
        // The label names the size a click switches to: while big font is active the row offers
        // normal font.
        String font = context.getString(currentBigFont ? R.string.normal_font : R.string.big_font);
        return new ListItem(font, () -> {
            // Clicking toggles the size: big becomes normal, anything else becomes big.
            changeFont(isCurrentBigFont() ? TextSizeManager.NORMAL_FONT : TextSizeManager.BIG_FONT);
            // The row's label was captured when it was built, so a fresh row is built after the
            // change and put back at the recorded index.
            items.set(fontItemPosition, getFontItem());
            getBaseActivity().invalidateDrawer();
        }, false, R.drawable.ic_font);
    }

    /**
     * Receives either size constant, not only the big one.
     */
    private void changeFont(int big) {
        getSamajaApplication().getTextSizeManager().changeFont(big);
    }

    private boolean isCurrentBigFont() {
        return getSamajaApplication().getTextSizeManager().getCurrentFontSize() == TextSizeManager.BIG_FONT;
    }

    private ListItem getShuffleItem() {
        // Building this row reads the shuffle state through getBaseActivity, so it needs a
        // BaseActivity context at construction time.
        boolean isShuffled = SamajaApplication.getIsShuffled(getBaseActivity());
        String shuffle = context.getString(isShuffled ? R.string.unshuffle : R.string.shuffle);
        int iconRes = isShuffled ? R.drawable.ic_shuffle_off : R.drawable.ic_shuffle_on;
        return new ListItem(shuffle, () -> {
            // Expects the fragment in R.id.content_frame to be a ContentFragmentHorizontal; the
            // cast or the call fails otherwise.
            getContentFragmentHorizontal().shuffleClicked();
            getBaseActivity().invalidateDrawer();
        }, false, iconRes);
    }

    private ContentFragmentHorizontal getContentFragmentHorizontal() {
        // Looks up whatever fragment currently occupies the content frame and casts it without a
        // type check.
        return (ContentFragmentHorizontal) getBaseActivity().getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private BaseActivity getBaseActivity() {
        return (BaseActivity) context;
    }

    private SamajaApplication getSamajaApplication() {
        return (SamajaApplication) context.getApplicationContext();
    }

    @Override
    public int getCount() {
        // Reports 0 rows while the list is null.
        return items != null ? items.size() : 0;
    }

    @Override
    public void notifyDataSetInvalidated() {
        // The rows are rebuilt before the superclass notifies observers, so views redrawn after
        // the notice see the new labels and icons.
        items.clear();
        initItems();
        super.notifyDataSetInvalidated();
    }

    @Override
    public Object getItem(int i) {
        return items != null ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The row's position doubles as its id.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View viewToUse;
        ViewHolder holder;
        if (view == null) {
            viewToUse = inflater.inflate(R.layout.item_drawer, viewGroup, false);
            holder = new ViewHolder();
            holder.title = viewToUse.findViewById(R.id.text);
            holder.imageView = viewToUse.findViewById(R.id.imageView);
            holder.separator = viewToUse.findViewById(R.id.seperator);
            viewToUse.setTag(holder);
        } else {
            viewToUse = view;
            holder = (ViewHolder) viewToUse.getTag();
        }

        ListItem item = items.get(position);
        if (item != null) {
            // The listener is set again on every bind because a recycled view still holds the
            // previous row's listener. A click closes the side menu when it is visible, then runs
            // the row's action.
            viewToUse.setOnClickListener(v -> {
                if (context != null && getBaseActivity().isSideMenuVisible()) {
                    getBaseActivity().toggleSideMenu();
                }
                item.getRunnable().run();

            });
            holder.title.setText(item.getTitle());
            holder.imageView.setImageResource(item.getImageRes());
            // Visibility is set in both branches because a recycled view keeps whatever separator
            // state its last row left behind.
            if (item.getHasSeparator()) {
                holder.separator.setVisibility(View.VISIBLE);
            } else {
                holder.separator.setVisibility(View.GONE);
            }
        }
        return viewToUse;
    }

    /**
     * Caches the row's child views so that binding skips repeated findViewById lookups.
     */
    static class ViewHolder {
        TextView title;
        ImageView imageView;
        View separator;
    }

}
