/*
 * Shows the main menu: a grid of tiles that open item categories or the rate dialog, plus social
 * share and about buttons. updateGridLayout picks a landscape or portrait tile layout, sets its
 * padding, adds it to tileLayout and then wires each tile with an image, label, height and click
 * action. Category tiles save the chosen category and a start item id before opening
 * ContentFragmentHorizontal. While started, the fragment hides the activity's toolbar and locks
 * its drawer, and it restores both on stop.
 */
package com.garvirio.samajaengine.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garvirio.samajaengine.Consts;
import com.garvirio.samajaengine.PaddingType;
import com.garvirio.samajaengine.SamajaApplication;
import com.garvirio.samajaengine.Utils;
import com.garvirio.samajaengine.component.DeviceType;
import com.garvirio.samajaengine.component.LayoutManager;
import com.garvirio.samajaengine.component.Share;
import com.garvirio.samajaengine.datastructure.Category;
import com.rj.itemengine.R;

public class MainFragment extends Fragment {
  /**
   * Holds the inflated tile grid; it is emptied and refilled on every orientation change.
   */
  @BindView(R.id.tileLayout)
  LinearLayout tileLayout;
  private Unbinder unbinder;

  public static MainFragment newInstance() {
    return new MainFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_main, container, false);
    unbinder = ButterKnife.bind(this, view);
    updateGridLayout(getResources().getConfiguration());
    return view;
  }

  /**
   * All four social buttons share one handler that shares the app link.
   */
  @OnClick({R.id.vk, R.id.facebook, R.id.mail, R.id.twitter})
  void onSocialNetworkClick() {
    Share.shareApp(getActivity(), getString(R.string.app_share_message_with_link));
  }

  @OnClick(R.id.about)
  void onAboutClick() {
    ((MainActivity) getActivity()).showDialog(AboutFragment.newInstance(true));
  }

  private void loadMenuContent() {
    DeviceType deviceType = LayoutManager.getDeviceType(getActivity());
    // Tile image heights in dp are 100 on phones, 150 on 7-inch tablets and 230 on 10-inch
    // tablets, then converted to pixels.
    int tileImageViewHeight = 100;
    if (deviceType == DeviceType.TABLET_10) {
      tileImageViewHeight = 230;
    } else if (deviceType == DeviceType.TABLET_7) {
      tileImageViewHeight = 150;
    }
    tileImageViewHeight = LayoutManager.dpToPx(getActivity(), tileImageViewHeight);

    // Opens all items from the first item id.
    setButton(R.id.all_facts, R.drawable.ic_all_facts, R.string.all_facts, tileImageViewHeight, view -> {
      SamajaApplication.saveCurrentCategory(getActivity(), Category.ALL);
      getMainActivity().saveId(Consts.FIRST_ITEM_ID);
      getMainActivity().openFragment(ContentFragmentHorizontal.newInstance());
    });
    setButton(R.id.last_fact, R.drawable.ic_last_fact, R.string.last_read_fact, tileImageViewHeight, view -> {
      // The stored name defaults to UNREAD, and valueOf throws if the stored name matches no
      // Category constant.
      String lastCategoryString = SamajaApplication.getStorageManager(getActivity())
              .getString(Consts.LAST_READ_CATEGORY, Category.UNREAD.name());
      Category category = Category.valueOf(lastCategoryString);

      SamajaApplication.saveCurrentCategory(getActivity(), category);
      // Resumes at the last read item id reported by the activity.
      int id = getMainActivity().getLastReadFactId();
      getMainActivity().saveId(id);
      getMainActivity().openFragment(ContentFragmentHorizontal.newInstance());
    });
    // The read, unread and favourite tiles save NO_ITEM_ID as the start id.
    setButton(R.id.read_facts, R.drawable.ic_read_facts, R.string.read, tileImageViewHeight, view -> {
      SamajaApplication.saveCurrentCategory(getActivity(), Category.READ);
      getMainActivity().saveId(Consts.NO_ITEM_ID);
      getMainActivity().openFragment(ContentFragmentHorizontal.newInstance());

    });
    setButton(R.id.unread_facts, R.drawable.ic_unread_fact, R.string.unread, tileImageViewHeight, view -> {
      SamajaApplication.saveCurrentCategory(getActivity(), Category.UNREAD);
      getMainActivity().saveId(Consts.NO_ITEM_ID);
      getMainActivity().openFragment(ContentFragmentHorizontal.newInstance());
    });
    setButton(R.id.favorite_facts, R.drawable.ic_favourites, R.string.favorites, tileImageViewHeight, view -> {
      SamajaApplication.saveCurrentCategory(getActivity(), Category.FAVORITE);
      getMainActivity().saveId(Consts.NO_ITEM_ID);
      getMainActivity().openFragment(ContentFragmentHorizontal.newInstance());
    });
    // This tile opens the rate dialog instead of a category.
    setButton(R.id.rate, R.drawable.ic_recommend_app, R.string.rate_app, tileImageViewHeight,
            view -> getMainActivity().showDialog(RateDialog.newInstance(false)));
  }

  /**
   * The tile must contain views with the ids imageView and textView, and it must already be in
   * tileLayout, or the lookups fail.
   */
  private void setButton(int viewId, int imageResourceId, int stringId, int tileImageViewHeight, final View.OnClickListener listener) {
    final View tile = tileLayout.findViewById(viewId);
    ImageView imageView = tile.findViewById(R.id.imageView);
    // The height goes on the layout params, so it takes effect on the next layout pass.
    imageView.getLayoutParams().height = tileImageViewHeight;
    imageView.setImageResource(imageResourceId);
    ((TextView) tile.findViewById(R.id.textView)).setText(stringId);
    tile.setOnClickListener(listener);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // The grid is rebuilt before the superclass call, so the new tiles match the new orientation.
    updateGridLayout(newConfig);
    super.onConfigurationChanged(newConfig);
  }

  private void updateGridLayout(Configuration newConfig) {
    // The old grid is removed so each rebuild leaves exactly one grid in tileLayout.
    tileLayout.removeAllViews();

    int padding;
    View gridLayout;
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      // Landscape padding depends on whether the device is a 10-inch tablet; portrait always uses
      // the phone padding.
      padding = isBigTablet() ? Consts.DP_10_LANDSCAPE_PADDING : Consts.DP_7_LANDSCAPE_PADDING;
      gridLayout = LayoutInflater.from(getContext()).inflate(R.layout.landscape_menu_tiles, null);
    } else {
      padding = Consts.DP_PHONE_PADDING;
      gridLayout = LayoutInflater.from(getContext()).inflate(R.layout.portrait_menu_tiles, null);
    }
    Utils.setViewPadding(getContext(), tileLayout, PaddingType.NONE, padding);

    tileLayout.addView(gridLayout);
    // This must follow addView, because loadMenuContent finds the tiles through tileLayout.
    loadMenuContent();
  }

  private boolean isBigTablet() {
    DeviceType deviceType = LayoutManager.getDeviceType(getContext());
    return deviceType == DeviceType.TABLET_10;
  }

  @Override
  public void onStart() {
    super.onStart();
    // The toolbar and drawer are changed only while an activity exists; onStop undoes the same two
    // changes.
    if (getActivity() != null) {
      getMainActivity().hideToolbar();
      getMainActivity().lockDrawer(true);
    }
  }

  private MainActivity getMainActivity() {
    return (MainActivity) getActivity();
  }

  @Override
  public void onStop() {
    if (getActivity() != null) {
      getMainActivity().showToolbar();
      getMainActivity().lockDrawer(false);
    }
    super.onStop();
  }

  @Override
  public void onDestroyView() {
    // Drops the bound tileLayout when the view is destroyed.
    unbinder.unbind();
    super.onDestroyView();
  }
}
