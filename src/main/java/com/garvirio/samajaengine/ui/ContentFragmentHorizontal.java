/*
 * Shows the current category's items one page at a time in a ViewPager, with previous and next
 * buttons, a favorite star, sharing, shuffle and a search box in the options menu. onCreateView
 * binds the views and runs the category query on a worker thread. It then posts showItem back to
 * the main thread, which attaches the adapter, restores the saved item's position, re-applies
 * shuffle if needed and switches between the loading, empty and content layouts. The current index
 * lives in the shared items holder: setScrollPosition moves the pager to match it, and
 * onPageSelected copies swipes back into it. Static flags on ItemTools (backPressed,
 * isReadyForBack, navigationButtonPushed) are reset here at fixed points so that scrolling and
 * back handling agree across lifecycle steps.
 */
package com.garvirio.samajaengine.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;
import butterknife.Unbinder;

import com.garvirio.samajaengine.Consts;
import com.garvirio.samajaengine.PaddingType;
import com.garvirio.samajaengine.SamajaApplication;
import com.garvirio.samajaengine.SearchAdapter;
import com.garvirio.samajaengine.Utils;
import com.garvirio.samajaengine.component.FactAdapterHorizontal;
import com.garvirio.samajaengine.component.ItemTools;
import com.garvirio.samajaengine.component.LayoutManager;
import com.garvirio.samajaengine.component.nightmodemanager.NightModeManager;
import com.garvirio.samajaengine.component.nightmodemanager.OnNightModeChangeListener;
import com.garvirio.samajaengine.component.sql.ItemsSource;
import com.garvirio.samajaengine.datastructure.Category;
import com.garvirio.samajaengine.datastructure.Item;
import com.garvirio.samajaengine.views.CustomAutoCompleteTextView;
import com.garvirio.samajaengine.views.DepthPageTransformer;
import com.rj.itemengine.R;

import java.util.Random;

/**
 * Content fragment showing facts in a horizontal pager
 */
public class ContentFragmentHorizontal extends BaseAdContentFragmentHorizontal {

    /**
     * Static, so it is shared by every instance; it is assigned in onCreateOptionsMenu and read by
     * hideAllGui to collapse the search view, and stays null until a menu has been created.
     */
    public static MenuItem searchItem;
    @BindView(R.id.listview)
    ViewPager viewPager;
    @BindView(R.id.menuLayout)
    View navigationLayout;
    @BindView(R.id.allFactsButton)
    Button allFactsButton;
    @BindView(R.id.textView)
    TextView noFactsText;
    @BindView(R.id.imageView)
    ImageView noFactsImage;
    @BindView(R.id.backgroundView)
    View backgroundView;
    @BindView(R.id.favImageView)
    ImageView favoriteImg;
    @BindView(R.id.previous)
    ImageButton previousBt;
    @BindView(R.id.next)
    ImageButton nextBt;
    @BindView(R.id.currentCategoryTextView)
    TextView currentCategoryTextView;
    /**
     * Set to true while the worker thread queries the database and false just before showItem is
     * posted; contentChanged reads it to show only the image during loading.
     */
    private boolean isLoading = false;
    private Unbinder unbinder;
    private FactAdapterHorizontal adapter;
    /**
     * Null until onCreateOptionsMenu runs, which is why updateShuffle and setIconNotShuffled check
     * it before changing the icon.
     */
    private MenuItem shuffleItem;
    /**
     * Kept in a field so that onPause removes the same listener instance that onResume registered.
     */
    private OnNightModeChangeListener nightModeChangeListener;
    /**
     * Taken at view creation and passed to Random in updateShuffle, so shuffles that keep the
     * current item produce the same order for the same seed; it is also written to the saved-state
     * bundle.
     */
    private long seed;
    /**
     * Used only by setScrollPosition to clear ItemTools.navigationButtonPushed 100 ms after a
     * programmatic page change.
     */
    private Handler backPress;

    public static ContentFragmentHorizontal newInstance() {
        return new ContentFragmentHorizontal();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must happen before any @BindView field is touched below; unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        backPress = new Handler();

        ItemTools.isReadyForBack = false;

        noFactsImage.setImageResource(R.mipmap.ic_launcher);
        noFactsText.setText(R.string.loading_title);
        seed = System.currentTimeMillis();
        // The Handler is created here on the calling main thread, so results posted from the
        // worker thread run on the UI thread.
        loadItems(new Handler());
        viewPager.setPageTransformer(true, new DepthPageTransformer()); //Add the depth transformer here
        // Applies the current colours right away, because the change listener is only registered
        // later in onResume.
        updateNightMode();
        // Without this call onCreateOptionsMenu is never invoked, and searchItem and shuffleItem
        // stay null.
        setHasOptionsMenu(true);

        return view;
    }

    @OnClick(R.id.recommendImageView)
    void onRecommendClick() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showDialog(RateDialog.newInstance(false));
        }
    }

    @OnClick(R.id.allFactsButton)
    void onAllFactsClick() {
        if (getActivity() != null) {
            // Switches the saved category to ALL, reloads every item and resets the position to
            // the first page before the activity rebuilds the list.
            SamajaApplication.saveCurrentCategory(getContext(), Category.ALL);
            SamajaApplication.getDbHelper(getContext()).getAllItems();
            getItemsHolder().setCurrentPosition(0);
            ((BaseActivity) getActivity()).invalidateList();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        final View currentView = viewPager.getChildAt(viewPager.getCurrentItem());
        // Tablets and phones get different padding; it is re-applied to the visible page's
        // factView because the configuration change can switch layouts without recreating the
        // fragment.
        final PaddingType paddingType =
                LayoutManager.isTablet(getActivity()) ? PaddingType.LIST_VIEW_TABLET : PaddingType.LIST_VIEW_PHONE;
        if (getActivity() != null && currentView != null) {
            ItemTools.setFactPadding(getActivity(), paddingType, currentView.findViewById(R.id.factView));
        }
        if (currentView != null) {
            currentView.invalidate();
        }
        // Notifying the adapter makes the pager rebuild its other pages with the new configuration
        // as well.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onConfigurationChanged(newConfig);
    }

    private void updateNightMode() {
        updateNightMode(getNightModeManager().isNightModeEnabled());
    }

    /**
     * Get SamajaEngine application's night mode manager
     *
     * @return Current activity's night mode manager instance
     * @see com.garvirio.samajaengine.component.nightmodemanager.NightModeManager
     */
    private NightModeManager getNightModeManager() {
        return SamajaApplication.getNightModeManager(getActivity());
    }

    private void updateNightMode(boolean isEnabled) {
        // The bound views are null before binding or after unbind, and the night mode listener may
        // still fire then, so nothing is coloured in that case.
        if (backgroundView == null) {
            return;
        }
        final int blackColor = ContextCompat.getColor(requireContext(), R.color.black);
        final int lightGreyColor = ContextCompat.getColor(requireContext(), R.color.light_grey);
        // Night mode uses a black background with light grey text; day mode swaps the two colours.
        if (isEnabled) {
            backgroundView.setBackgroundColor(blackColor);
            noFactsText.setTextColor(lightGreyColor);
        } else {
            backgroundView.setBackgroundColor(lightGreyColor);
            noFactsText.setTextColor(blackColor);
        }
    }

    /**
     * The database query runs on a background thread. The result is handed back through the given
     * Handler, which was created on the main thread in onCreateView, so the loading text and
     * showItem touch views on the UI thread.
     */
    private void loadItems(final Handler handler) {
        new Thread(() -> {
            isLoading = true;
            final ItemsSource dbHelper = SamajaApplication.getDbHelper(getActivity());
            final Category currentCategory = SamajaApplication.getCurrentCategory(getActivity());
            // Each category maps to one query, and any unlisted category falls back to loading all
            // items; the return values are not used here.
            switch (currentCategory) {
                case ALL:
                    dbHelper.getAllItems();
                    break;
                case UNREAD:
                    dbHelper.getUnreadFacts();
                    break;
                case FAVORITE:
                    dbHelper.getFavoriteFacts();
                    break;
                case READ:
                    dbHelper.getReadFacts();
                    break;
                default:
                    dbHelper.getAllItems();
                    break;
            }
            // Only an empty holder shows the loading title; a holder that already has items keeps
            // its current text.
            if (getItemsHolder() != null && getItemsHolder().size() == 0) {
                handler.post(() -> noFactsText.setText(R.string.loading_title));
            }
            isLoading = false;
            handler.post(() -> showItem(dbHelper));
        }, "initFactFragment").start();
    }

    private void showItem(final ItemsSource dbHelper) {
        // BaseActivity holds current position and id of
        // the Item that must be shown, when open fragment
        final BaseActivity activity = (BaseActivity) getActivity();
        // The fragment may have detached while the worker thread ran, so the whole restore is
        // skipped then.
        if (activity == null) {
            return;
        }
        initContent();
        final int savedId = activity.getSavedId();
        // A saved id means the activity wants a specific item shown; otherwise the pager starts at
        // the first page.
        if (isLastItemIdExists(savedId)) {
            // An item id was saved, try to show that item
            int index = getItemsHolder().getIndexOf(savedId);
            // An id missing from the current list gives -1, so the first page is used rather than
            // an invalid position.
            if (index == -1) {
                index = 0;
            }
            getItemsHolder().setCurrentPosition(index);
            setScrollPosition(index, false);
            final Item currentItem = getItemsHolder().getCurrentItem();
            // If the item now at the current index is not the saved one, the saved item is fetched
            // from the database, removed from the holder if present, and re-inserted in id order
            // so that it becomes the current page.
            if (currentItem != null && currentItem.id != savedId) {
                final Item item = dbHelper.getItem(savedId);
                getItemsHolder().remove(item);
                addItemToCorrectPlace(item);
                invalidateList();
            }
        } else {
            setScrollPosition(0, false);
            getItemsHolder().setCurrentPosition(0);
        }
        final boolean isShuffled = SamajaApplication.getIsShuffled(getActivity());
        final Category currentCategory = SamajaApplication.getCurrentCategory(getActivity());
        // Shuffle is re-applied for categories other than ALL and FAVORITE when the shuffle flag
        // is saved; the current item stays first only when a saved id exists.
        if (currentCategory != Category.ALL && currentCategory != Category.FAVORITE && isShuffled) {
            updateShuffle(isLastItemIdExists(savedId), false);
        }
        contentChanged();
    }

    /**
     * Inserts the item before the first entry with a larger id, or at the end when none is larger,
     * and makes that index current. For example, with ids [2, 5, 9] and item 7, it goes in at
     * index 2.
     */
    private void addItemToCorrectPlace(final Item itemFact) {
        final int size = getItemsHolder().size();
        // The loop runs to size inclusive so that i == size appends at the end, and it breaks
        // right after inserting so the grown list is not scanned again.
        for (int i = 0; i <= size; i++) {
            if (i == size || getItemsHolder().get(i).id > itemFact.id) {
                getItemsHolder().add(i, itemFact);
                getItemsHolder().setCurrentPosition(i);
                setScrollPosition(i, false);
                break;
            }
        }
    }

    @OnClick(R.id.next)
    void onNextButtonClick() {
        nextFact();
    }

    @OnClick(R.id.previous)
    void onPreviousButtonClick() {
        // At index 0 there is no previous item, so the tap is ignored.
        if (getItemsHolder().getCurrentPosition() != 0) {
            getItemsHolder().setCurrentPosition(getItemsHolder().getCurrentPosition() - 1);
            setScrollPosition(getItemsHolder().getCurrentPosition(), true);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // A position of -1 means nothing is current, and then neither the position nor the seed is
        // saved.
        if (getItemsHolder().getCurrentPosition() != -1) {
            outState.putInt(Consts.BUNDLE_POSITION, getItemsHolder().getCurrentPosition());
            outState.putLong(Consts.BUNDLE_SEED, seed);
        }
    }

    @OnPageChange(R.id.listview)
    void onPageSelected(int position) {
        // Any page change, whether from a swipe or a button, closes the search view, the keyboard
        // and the side menu first.
        hideAllGui();
        getItemsHolder().setCurrentPosition(position);
        // setNavigation is called only when the new position is inside the list.
        if (getItemsHolder().size() > getItemsHolder().getCurrentPosition()) {
            setNavigation();
        }
    }

    void hideAllGui() {
        if (searchItem != null && searchItem.isActionViewExpanded()) {
            // The collapse runs 200 ms later on a new main-thread Handler, not immediately.
            new Handler().postDelayed(() -> searchItem.collapseActionView(), 200);
        }
        if (getActivity() != null) {
            final BaseActivity activity = (BaseActivity) getActivity();
            activity.hideKeyboard();
            if (activity.isSideMenuVisible()) {
                activity.toggleSideMenu();
            }
        }
    }

    private void nextFact() {
        // Advances only when a current position exists and lies inside the list; setScrollPosition
        // then ignores any index at or beyond the pager's item count.
        if (getItemsHolder().getCurrentPosition() != -1 &&
                getItemsHolder().size() > getItemsHolder().getCurrentPosition()) {
            if (getItemsHolder().getCurrentPosition() == getItemsHolder().size()) {
                return;
            }
            getItemsHolder().setCurrentPosition(getItemsHolder().getCurrentPosition() + 1);
            setScrollPosition(getItemsHolder().getCurrentPosition(), true);
        }
    }

    private void setNavigation() {
        // Uses INVISIBLE rather than GONE so the buttons keep their layout space. For example,
        // with 3 items at position 2 the next button is hidden and previous is shown; at position
        // 0, previous is hidden.
        if (getItemsHolder().getCurrentPosition() != -1 &&
                getItemsHolder().size() > getItemsHolder().getCurrentPosition()) {
            updateCurrentFavoriteStar(getItemsHolder().getCurrentItem());
            if ((getItemsHolder().size() - 1 == getItemsHolder().getCurrentPosition() ||
                    getItemsHolder().size() == 0)) {
                nextBt.setVisibility(View.INVISIBLE);
            } else if (nextBt.getVisibility() != View.VISIBLE) {
                nextBt.setVisibility(View.VISIBLE);
            }
            if (getItemsHolder().getCurrentPosition() == 0 || getItemsHolder().size() == 0) {
                previousBt.setVisibility(View.INVISIBLE);
            } else if (previousBt.getVisibility() != View.VISIBLE) {
                previousBt.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick(R.id.shareImageView)
    void onShareButtonClick() {
        BaseActivity.shareItem((BaseActivity) getActivity());
    }

    @OnClick(R.id.favImageView)
    void onFavoriteButtonClick() {
        final Item currentItem = getItemsHolder().getCurrentItem();
        // Adding a favorite only updates the star. Removing one while the FAVORITE category is
        // shown also drops the item from the holder and rebuilds the list, since it no longer
        // belongs there.
        if (!currentItem.isFavorite) {
            currentItem.setFavorite(getContext(), !currentItem.isFavorite);
            Utils.toast(getActivity(), R.string.fact_added);
            updateCurrentFavoriteStar(currentItem);
        } else {
            currentItem.setFavorite(getContext(), !currentItem.isFavorite);
            if (SamajaApplication.getCurrentCategory(getActivity()) == Category.FAVORITE) {
                getItemsHolder().remove(currentItem);
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).invalidateList();
                }
            } else {
                updateCurrentFavoriteStar(currentItem);
            }
            Utils.toast(getActivity(), R.string.fact_removed);
        }
    }

    private void updateCurrentFavoriteStar(Item item) {
        // The star reflects the item's isFavorite flag: ic_rate_on when set, ic_rate_off
        // otherwise.
        if (item.isFavorite) {
            favoriteImg.setImageResource(R.drawable.ic_rate_on);
        } else {
            favoriteImg.setImageResource(R.drawable.ic_rate_off);
        }
    }

    /**
     * Refreshes the pager pages, then the empty/content state, then the category title; the title
     * view is checked because this is also called by the activity.
     */
    public void invalidateList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        contentChanged();
        if (currentCategoryTextView != null) {
            currentCategoryTextView.setText(
                    SamajaApplication.getCurrentCategory(getActivity())
                            .getTitleResId());
        }
    }

    private void contentChanged() {
        // Has three states: while loading only the image shows; with an empty list a
        // category-specific message shows and the ad and navigation are hidden; otherwise content,
        // ad and navigation are shown.
        if (isAdded()) {
            if (isLoading) {
                noFactsText.setVisibility(View.GONE);
                noFactsImage.setVisibility(View.VISIBLE);
                allFactsButton.setVisibility(View.GONE);
            } else if (getItemsHolder().size() == 0) {
                final Category category = SamajaApplication.getCurrentCategory(getActivity());
                // ALL, and categories without a case, keep whatever text is already shown, such as
                // the loading title set earlier, and leave the all-facts button as it is.
                switch (category) {
                    case UNREAD:
                        noFactsText.setText(R.string.no_unread_facts);
                        allFactsButton.setVisibility(View.VISIBLE);
                        break;
                    case FAVORITE:
                        noFactsText.setText(R.string.no_favorites);
                        allFactsButton.setVisibility(View.GONE);
                        break;
                    case ALL:
                        break;
                }
                noFactsText.setVisibility(View.VISIBLE);
                noFactsImage.setVisibility(View.VISIBLE);
                setAdVisibilityGone();
                navigationLayout.setVisibility(View.GONE);
            } else {
                noFactsText.setVisibility(View.GONE);
                noFactsImage.setVisibility(View.GONE);
                allFactsButton.setVisibility(View.GONE);
                loadAd();
                navigationLayout.setVisibility(View.VISIBLE);
                setNavigation();
            }
        }
    }

    private void initContent() {
        // Skipped while a back press is being handled. The adapter is attached only when the pager
        // has none yet, and the offscreen limit of 1 keeps one page on each side alive.
        if (!ItemTools.backPressed) {
            adapter = new FactAdapterHorizontal(getChildFragmentManager(),
                    SamajaApplication.getItemsHolder(getActivity()));
            if (viewPager != null && viewPager.getAdapter() == null) {
                viewPager.setAdapter(adapter);
                viewPager.setOffscreenPageLimit(1);
            }
        }
    }

    private boolean isLastItemIdExists(final int savedId) {
        // Consts.NO_ITEM_ID marks that no item id was saved by the activity.
        return savedId != Consts.NO_ITEM_ID;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.facts_fragment, menu);
        searchItem = menu.findItem(R.id.action_search);
        shuffleItem = menu.findItem(R.id.action_shuffle);
        // The icon follows the saved flag: shuffled shows ic_shuffle_off and unshuffled shows
        // ic_shuffle_on, the same mapping used by updateShuffle and setIconNotShuffled.
        if (SamajaApplication.getIsShuffled(getActivity())) {
            shuffleItem.setIcon(R.drawable.ic_shuffle_off);
        } else {
            shuffleItem.setIcon(R.drawable.ic_shuffle_on);
        }
        searchItem.collapseActionView();
        final CustomAutoCompleteTextView actionView =
                (CustomAutoCompleteTextView) searchItem.getActionView();
        final SearchAdapter adapter = new SearchAdapter(getActivity());
        actionView.setAdapter(adapter);
        actionView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // On a search pick, an item that is not in the current list forces the category to ALL and
        // reloads, so its position can be found before the activity opens it.
        actionView.setOnItemClickListener((parent, view, position, id) -> {
            // hiding keyboard and collapsing actionSearch view
            actionView.clearText();
            ((BaseActivity) getActivity()).hideKeyboard();
            final Item factFromList = adapter.getItem(position);
            final boolean isFactInList = getItemsHolder().contains(factFromList);
            if (!isFactInList) {
                SamajaApplication.getDbHelper(view.getContext()).getAllItems();
                SamajaApplication.saveCurrentCategory(getActivity(), Category.ALL);
                invalidateList();
            }
            searchItem.collapseActionView();
            final int itemPosition = ItemTools.findFactPosition(getItemsHolder(), factFromList.id);
            ((BaseActivity) getActivity()).openContentFragment(itemPosition);
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        // Only the shuffle action is handled here; every other item goes to the superclass.
        if (id == R.id.action_shuffle) {
            shuffleClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void shuffleClicked() {
        // The toast describes the state being switched to. The flag is flipped and saved before
        // updateShuffle reads it, and the current item is kept on the first page.
        final boolean isShuffled = SamajaApplication.getIsShuffled(getActivity());
        if (isShuffled) {
            Utils.toast(getActivity(), R.string.unshuffle, false);
        } else {
            Utils.toast(getActivity(), R.string.shuffled, false);
        }
        SamajaApplication.saveIsShuffled(getActivity(), !isShuffled);
        updateShuffle(true, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing backPressed re-enables setScrollPosition and initContent, which both do nothing
        // while it is set.
        ItemTools.backPressed = false;
        contentChanged();
        addNightModeChangeListener();
        // The interstitial timer runs only while the fragment is resumed; onPause stops it.
        SamajaApplication.getInterstitialAdsManager(getActivity()).restartTimer(getActivity());
        currentCategoryTextView.setText(SamajaApplication.getCurrentCategory(getActivity()).getTitleResId());
    }

    /**
     * Returns 0 when no adapter is attached, which makes setScrollPosition ignore every position.
     */
    private int getContentItemCount() {
        int result = 0;
        if (viewPager != null && viewPager.getAdapter() != null) {
            result = viewPager.getAdapter().getCount();
        }
        return result;
    }

    public int getCurrentPosition() {
        int result = 0;
        if (viewPager != null) {
            result = viewPager.getCurrentItem();
        }
        return result;
    }

    /**
     * Does nothing with fewer than two items. When shuffling, the current item can be pinned to
     * index 0 after a seeded shuffle; when unshuffling, or when unshuffleButDontSave is true, the
     * list is reloaded in query order and the current item's index is looked up again.
     */
    public void updateShuffle(final boolean dontShuffleCurrentItem, final boolean unshuffleButDontSave) {
        hideAllGui();
        final BaseActivity activity = (BaseActivity) getActivity();
        if (getItemsHolder().size() > 1) {
            if (activity.isSideMenuVisible()) {
                activity.toggleSideMenu();
            }
            if (SamajaApplication.getIsShuffled(getActivity()) && !unshuffleButDontSave) {
                // shuffle is on
                if (shuffleItem != null) {
                    shuffleItem.setIcon(R.drawable.ic_shuffle_off);
                }
                if (dontShuffleCurrentItem) { // keep the current item first
                    final ItemsSource dbHelper = SamajaApplication.getDbHelper(getActivity());
                    Item tempItem = getItemsHolder().get(getItemsHolder().getCurrentPosition());
                    if (tempItem == null) {
                        tempItem = dbHelper.getItem(getItemsHolder().getCurrentPosition() + 1);
                    }
                    if (SamajaApplication.getCurrentCategory(getActivity()) == Category.UNREAD) {
                        // In UNREAD the list is re-queried before shuffling, and the pinned item
                        // is then added back at the front even if the new list no longer contains
                        // it.
                        loadItems();
                    }
                    // Example: [A, B, C] with B current might shuffle to [C, B, A]; B is then
                    // removed and re-added at the front, giving [B, C, A] at position 0.
                    getItemsHolder().shuffle(new Random(seed));
                    final int index = getItemsHolder().getIndexOf(tempItem);
                    if (index != -1) {
                        getItemsHolder().remove(index);
                    }
                    getItemsHolder().add(0, tempItem);
                    getItemsHolder().setCurrentPosition(0);
                } else {
                    // Without pinning, the shuffle uses no seed, so the order differs on each
                    // call.
                    getItemsHolder().shuffle();
                }
            } else {
                // shuffle is off
                setIconNotShuffled();
                // The current item is captured before the reload so its new index can be found in
                // the freshly loaded list.
                final Item currentItem = getItemsHolder().getCurrentItem();
                loadItems();
                getItemsHolder().setCurrentPosition(getItemsHolder().getIndexOf(currentItem));
                // A read item is no longer returned by the UNREAD query, so it is put back in id
                // order and stays current; otherwise a missing item (-1) falls back to the first
                // page.
                if (SamajaApplication.getCurrentCategory(getActivity()) == Category.UNREAD
                        && !currentItem.isNew) {
                    final int position = addReadItemInUnreadList(currentItem);
                    getItemsHolder().setCurrentPosition(position);
                } else if (getItemsHolder().getCurrentPosition() == -1) {
                    getItemsHolder().setCurrentPosition(0);
                }
            }
            // The list, the drawer and then the pager position are refreshed, in that order,
            // without animation.
            invalidateList();
            invalidateDrawer();
            setScrollPosition(getItemsHolder().getCurrentPosition(), false);
        }
    }

    /**
     * Inserts the item just after the last entry with a smaller id, scanning from the end, or at
     * the start when none is smaller. For example, with ids [2, 5, 9] and item 7, it goes in at
     * index 2.
     */
    private int addReadItemInUnreadList(final Item item) {
        // Scans from the end, so the first smaller id found is the last one in the list.
        for (int i = getItemsHolder().size() - 1; i >= 0; i--) {
            if (getItemsHolder().get(i).id < item.id) {
                getItemsHolder().add(i + 1, item);
                return i + 1;
            }
        }
        getItemsHolder().add(0, item);
        return 0;
    }

    private void invalidateDrawer() {
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).invalidateDrawer();
    }

    /**
     * Runs the same category-to-query mapping as the threaded loader, but synchronously on the
     * calling thread.
     */
    public void loadItems() {
        final ItemsSource dbHelper = SamajaApplication.getDbHelper(getActivity());
        final Category currentCategory = SamajaApplication.getCurrentCategory(getActivity());
        switch (currentCategory) {
            case ALL:
                dbHelper.getAllItems();
                break;
            case UNREAD:
                dbHelper.getUnreadFacts();
                break;
            case FAVORITE:
                dbHelper.getFavoriteFacts();
                break;
            case READ:
                dbHelper.getReadFacts();
                break;
            default:
                dbHelper.getAllItems();
                break;
        }
    }

    public void setIconNotShuffled() {
        if (shuffleItem != null) {
            shuffleItem.setIcon(R.drawable.ic_shuffle_on);
        }
    }

    public void setScrollPosition(final int position, final boolean isSmooth) {
        // Ignores the move while a back press is handled, for -1, without a pager, or when the
        // position is at or past the item count; for example, with 5 pages, position 5 is ignored.
        if (ItemTools.backPressed ||
                position == -1 ||
                viewPager == null ||
                getContentItemCount() <= position) {
            return;
        }
        // The flag stays true during a programmatic move and is cleared 100 ms later.
        ItemTools.navigationButtonPushed = true;
        viewPager.setCurrentItem(position, isSmooth);
        // Jumps without animation also rebuild the list and navigation state; smooth moves rely on
        // onPageSelected instead.
        if (!isSmooth) {
            invalidateList();
        }
        // Pending resets are removed first, so a rapid series of moves keeps the flag set until
        // 100 ms after the last one.
        backPress.removeCallbacksAndMessages(null);
        backPress.postDelayed(() -> ItemTools.navigationButtonPushed = false, 100);
    }

    @Override
    public void onPause() {
        // Clears the shared ItemTools flags and the activity's pending handler work before
        // pausing, so nothing queued fires while the fragment is not in the foreground.
        ItemTools.backPressed = false;
        ItemTools.isReadyForBack = false;
        ((BaseActivity) getActivity()).handler.removeCallbacksAndMessages(null);
        ((BaseActivity) getActivity()).rateHandler.removeCallbacksAndMessages(null);
        SamajaApplication.getInterstitialAdsManager(getActivity()).stopTimer();
        removeNightModeChangeListener();
        super.onPause();
    }

    private void addNightModeChangeListener() {
        nightModeChangeListener = isNightModeEnabled -> {
            // Changes that arrive after the fragment has been removed are ignored, so no colours
            // are resolved without a context.
            if (!isAdded()) {
                return;
            }
            updateNightMode(isNightModeEnabled);
        };
        getNightModeManager().setNightModeChangeListener(nightModeChangeListener);
    }

    private void removeNightModeChangeListener() {
        getNightModeManager().removeNightModeChangeListener(nightModeChangeListener);
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the bound views, and later callbacks such as updateNightMode check for
        // that.
        unbinder.unbind();
        super.onDestroyView();
    }
}
