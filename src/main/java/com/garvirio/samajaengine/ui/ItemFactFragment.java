/*
 * Shows one item in a horizontal pager: its HTML text, an optional drawable image and a "new"
 * label, styled by the current font size and night mode. onCreateView takes the item from the
 * arguments, or from the saved state when it is the same object, and fills the views. onResume
 * registers font and night-mode listeners with the application-wide managers, and onPause removes
 * them, so callbacks arrive only while the page is resumed. When the pager marks the page visible,
 * startReading records the item as read, deferring to onAttach if no activity exists yet, and its
 * callback hides the "new" label.
 */
package com.garvirio.samajaengine.ui;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.garvirio.samajaengine.PaddingType;
import com.garvirio.samajaengine.SamajaApplication;
import com.garvirio.samajaengine.component.ItemTools;
import com.garvirio.samajaengine.component.nightmodemanager.NightModeManager;
import com.garvirio.samajaengine.component.nightmodemanager.OnNightModeChangeListener;
import com.garvirio.samajaengine.component.textsizemanager.OnFontChangeListener;
import com.garvirio.samajaengine.component.textsizemanager.TextSizeManager;
import com.garvirio.samajaengine.datastructure.Category;
import com.garvirio.samajaengine.datastructure.Item;
import com.rj.itemengine.R;

public final class ItemFactFragment extends Fragment {
    /**
     * A 4x5 colour matrix that maps each colour channel to 255 minus its value and leaves alpha
     * alone; a red of 200 becomes -200 + 255 = 55. Night mode applies it to the image.
     */
    public static final float[] NEGATIVE = {
            -1.0f, 0, 0, 0, 255, // red
            0, -1.0f, 0, 0, 255, // green
            0, 0, -1.0f, 0, 255, // blue
            0, 0, 0, 1.0f, 0     // alpha
    };

    private static final String ITEM = "item";
    public static final int NORMAL_FONT_SIZE_SP = 20;
    public static final int BIG_FONT_SIZE_SP = 25;
    @BindView(R.id.textView)
    TextView contentTextView;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.newTv)
    TextView isNewTextView;
    @BindView(R.id.factBackground)
    View factBackground;
    private Item item;
    private Unbinder unbinder;
    /**
     * Set when the page turns visible before an activity exists, so onAttach can run startReading
     * later.
     */
    private boolean doInOnAttach;
    /**
     * The listener objects are kept so onPause can remove the same instances it registered.
     */
    private OnFontChangeListener fontChangeListener;
    private OnNightModeChangeListener nightModeChangeListener;

    /**
     * The item travels in the arguments, so getItem can recover it after the fragment is
     * recreated.
     */
    public static ItemFactFragment newInstance(Item item) {
        ItemFactFragment fragment = new ItemFactFragment();

        Bundle args = new Bundle();
        args.putParcelable(ITEM, item);
        fragment.setArguments(args);
        fragment.setInitialSavedState(null);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.item_fact_horizontal, container, false);
        unbinder = ButterKnife.bind(this, view);

        // With saved state, the restored item is kept only when it is the very object in the
        // arguments (a reference comparison); otherwise the argument item is used.
        if (savedInstanceState == null) {
            // no saved state to restore from
            item = getItem();
        } else {
            Item restoredItem = savedInstanceState.getParcelable(ITEM);
            if (restoredItem != getItem()) {
                item = getItem();
            } else {
                item = restoredItem;
            }
        }
        // A null item skips all content setup and leaves the views as inflated.
        if (item != null) {
            updateTextSize();
            updateNightMode();
            loadImage();
            loadContentText();
            loadIsNew();
        }
        // This requires the fragment in content_frame to be a ContentFragmentHorizontal; each
        // page's view creation asks it to load an ad.
        ContentFragmentHorizontal fragment = (ContentFragmentHorizontal)
                getActivity().getSupportFragmentManager().findFragmentById(R.id.content_frame);
        fragment.loadAd();

        ItemTools.setFactPadding(getActivity(),
                PaddingType.NONE, view.findViewById(R.id.factView));
        return view;
    }

    private void loadIsNew() {
        if (item.isNew) {
            isNewTextView.setVisibility(View.VISIBLE);
        } else {
            isNewTextView.setVisibility(View.GONE);
        }
    }

    private void loadContentText() {
        if (item.content != null && contentTextView != null) {
            // Html.fromHtml treats raw newlines as plain whitespace, so each one becomes a line
            // break tag; "a\nb" turns into "a<br/>b" and shows on two lines.
            String itemContent = item.content.replace("\n", "<br/>");
            contentTextView.setText(Html.fromHtml(itemContent));
        }
    }

    private void addFontChangeListener() {
        // The isAdded check makes a callback that arrives after the fragment is detached do
        // nothing.
        fontChangeListener = fontSize -> {
            if (!isAdded()) {
                return;
            }
            updateTextSize(fontSize);
        };
        getTextSizeManager().setFontChangeListener(fontChangeListener);
    }

    private void addNightModeChangeListener() {
        nightModeChangeListener = enabled -> {
            if (!isAdded()) {
                return;
            }
            updateNightMode(enabled);
        };
        getNightModeManager().setNightModeChangeListener(nightModeChangeListener);
    }

    /**
     * startReading's callback sets the label to INVISIBLE, which keeps its space so the visible
     * page does not jump; on the next resume it becomes GONE and the space collapses.
     */
    private void removeIsNewSpace() {
        if (isNewTextView != null) {
            if (isNewTextView.getVisibility() == View.INVISIBLE) {
                isNewTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        removeIsNewSpace();
        addFontChangeListener();
        addNightModeChangeListener();
    }

    @Override
    public void onPause() {
        removeFontChangeListener();
        removeNightModeChangeListener();
        super.onPause();
    }

    private void removeNightModeChangeListener() {
        getNightModeManager().removeNightModeChangeListener(nightModeChangeListener);
    }

    private void removeFontChangeListener() {
        getTextSizeManager().removeFontChangeListener(fontChangeListener);
    }

    private TextSizeManager getTextSizeManager() {
        return SamajaApplication.getInstance(getActivity()).getTextSizeManager();
    }

    private NightModeManager getNightModeManager() {
        return SamajaApplication.getNightModeManager(getActivity());
    }

    private void updateTextSize(int fontSize) {
        // The bound views are null after onDestroyView, and a manager callback may still arrive,
        // so this returns early.
        if (contentTextView == null) {
            return;
        }

        int spFontSize = getFontSize(fontSize);
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, spFontSize);
    }

    private void updateNightMode() {
        updateNightMode(getNightModeManager().isNightModeEnabled());
    }

    private void updateNightMode(boolean enabled) {
        if (contentTextView == null) {
            return;
        }

        // Dark mode uses the dark card, white text and the NEGATIVE filter on the image; light
        // mode uses the light card, black text, a transparent image background and no filter.
        if (enabled) {
            factBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.card_bg_dark));
            isNewTextView.setTextColor(getResources().getColor(android.R.color.white));
            contentTextView.setTextColor(getResources().getColor(android.R.color.white));

            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(NEGATIVE);
            imageView.setColorFilter(filter);
        } else {
            factBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.card_bg));
            isNewTextView.setTextColor(getResources().getColor(R.color.black));
            contentTextView.setTextColor(getResources().getColor(R.color.black));
            imageView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            imageView.setColorFilter(null);
        }
    }

    private void updateTextSize() {
        int fontSize = getTextSizeManager().getCurrentFontSize();
        updateTextSize(fontSize);
    }

    private void loadImage() {
        // A null or empty image name hides the image view, so it takes no space.
        if (item.image == null || item.image.equals("")) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            loadImage(item, imageView);
        }
    }

    public void loadImage(final Item item, final ImageView imageView) {
        imageView.setMaxHeight(ItemTools.maxImagedSize);
        imageView.setMaxWidth(ItemTools.maxImagedSize);

        // The image name is looked up as a drawable in a fixed package; getIdentifier returns 0
        // when no such name exists.
        int resourceId = imageView.getResources().getIdentifier(
                item.image, "drawable", "com.garvirio.samypoleznisoveti.app");
        Glide.with(imageView.getContext()).load(resourceId).into(imageView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The item is saved so onCreateView can compare it with the argument item after
        // recreation.
        outState.putParcelable(ITEM, item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager may mark the page visible before the fragment is attached; without an activity
        // the read step is deferred to onAttach.
        if (isVisibleToUser) {
            if (getActivity() != null) {
                startReading();
            } else {
                doInOnAttach = true;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (doInOnAttach) {
            startReading();
            // The flag is reset so a later attach does not mark the item as read again.
            doInOnAttach = false;
        }
    }

    private void startReading() {
        final Item item = getItem();
        // Items are not marked as read while the favourites category is current, or when there is
        // no item.
        if (SamajaApplication.getCurrentCategory(getActivity()) != Category.FAVORITE &&
                item != null) {
            BaseActivity.startReading(item, getActivity(), id -> {
                if (isNewTextView != null) {
                    // The callback hides the label only when the reported id matches this page's
                    // item, and only while the views are bound.
                    if (item.id == id) {
                        isNewTextView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    private Item getItem() {
        if (getArguments() != null) {
            return getArguments().getParcelable(ITEM);
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        // Clears the bound views, which is why the update methods check contentTextView for null.
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * BIG_FONT gives 25 sp. Every other value gives 20 sp.
     */
    private int getFontSize(int fontSize) {
        return fontSize == TextSizeManager.BIG_FONT ? BIG_FONT_SIZE_SP : NORMAL_FONT_SIZE_SP;
    }
}
