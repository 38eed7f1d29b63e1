/*
 * Binds the views of a ContentFragmentHorizontal layout to the fragment's fields, and routes page
 * selection and button clicks to the fragment's handler methods. The constructor finds each view
 * by id, casts it where a typed field needs it, and attaches a listener that forwards to the
 * target. Views that carry a listener are also kept in this object's own fields, so unbind can
 * detach those listeners after the target's fields have been cleared. unbind must follow the
 * constructor and may run only once, because it nulls the target as its cleared marker.
 */
package com.garvirio.samajaengine.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rj.itemengine.R;

public class ContentFragmentHorizontal_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value means the bindings are already
   * cleared.
   */
  private ContentFragmentHorizontal target;

  /**
   * Each view field holds a view that got a listener, so unbind can detach it without reading the
   * target's fields.
   */
  private View viewPagerView;

  /**
   * The exact listener instance is kept because removeOnPageChangeListener needs that same object.
   */
  private ViewPager.OnPageChangeListener viewPagerOnPageChangeListener;

  private View favoriteImgView;

  private View nextBtView;

  private View previousBtView;

  private View allFactsButtonView;

  private View recommendImageView;

  private View shareImageView;

  public ContentFragmentHorizontal_ViewBinding(final ContentFragmentHorizontal target,
      View source) {
    this.target = target;

    View view;
    // The description string names the field and the method, and appears in the failure message if
    // the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.listview, "field 'viewPager' and method 'onPageSelected'");
    target.viewPager = Utils.castView(view, R.id.listview, "field 'viewPager'", ViewPager.class);
    viewPagerView = view;
    // Only page selection reaches the fragment; the scroll callbacks are left empty.
    viewPagerOnPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {
      }

      @Override
      public void onPageSelected(int i) {
        target.onPageSelected(i);
      }

      @Override
      public void onPageScrollStateChanged(int i) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(viewPagerOnPageChangeListener);
    view = Utils.findRequiredView(source, R.id.favImageView, "field 'favoriteImg' and method 'onFavoriteButtonClick'");
    target.favoriteImg = Utils.castView(view, R.id.favImageView, "field 'favoriteImg'", ImageView.class);
    favoriteImgView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFavoriteButtonClick();
      }
    });
    // navigationLayout is bound as a plain View with no listener, so it needs no cast and is not
    // kept for unbind.
    target.navigationLayout = Utils.findRequiredView(source, R.id.menuLayout, "field 'navigationLayout'");
    view = Utils.findRequiredView(source, R.id.next, "field 'nextBt' and method 'onNextButtonClick'");
    target.nextBt = Utils.castView(view, R.id.next, "field 'nextBt'", ImageButton.class);
    nextBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.previous, "field 'previousBt' and method 'onPreviousButtonClick'");
    target.previousBt = Utils.castView(view, R.id.previous, "field 'previousBt'", ImageButton.class);
    previousBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviousButtonClick();
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one call; these views get no
    // listeners, so only the target field holds them.
    target.noFactsImage = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'noFactsImage'", ImageView.class);
    target.noFactsText = Utils.findRequiredViewAsType(source, R.id.textView, "field 'noFactsText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.allFactsButton, "field 'allFactsButton' and method 'onAllFactsClick'");
    target.allFactsButton = Utils.castView(view, R.id.allFactsButton, "field 'allFactsButton'", Button.class);
    allFactsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAllFactsClick();
      }
    });
    target.currentCategoryTextView = Utils.findRequiredViewAsType(source, R.id.currentCategoryTextView, "field 'currentCategoryTextView'", TextView.class);
    target.backgroundView = Utils.findRequiredView(source, R.id.backgroundView, "field 'backgroundView'");
    // The recommend and share views have no target field and are bound only for their click
    // handlers.
    view = Utils.findRequiredView(source, R.id.recommendImageView, "method 'onRecommendClick'");
    recommendImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecommendClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.shareImageView, "method 'onShareButtonClick'");
    shareImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is nulled, so the clearing below can still
    // reach it.
    ContentFragmentHorizontal target = this.target;
    // A second call finds the target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields drops its references to views that outlive the binding.
    target.viewPager = null;
    target.favoriteImg = null;
    target.navigationLayout = null;
    target.nextBt = null;
    target.previousBt = null;
    target.noFactsImage = null;
    target.noFactsText = null;
    target.allFactsButton = null;
    target.currentCategoryTextView = null;
    target.backgroundView = null;

    ((ViewPager) viewPagerView).removeOnPageChangeListener(viewPagerOnPageChangeListener);
    // The stored viewPagerView is used to remove the listener because target.viewPager was nulled
    // just above.
    viewPagerOnPageChangeListener = null;
    viewPagerView = null;
    // Each click listener is removed from its view before the reference is dropped, so a later
    // click cannot call into the fragment.
    favoriteImgView.setOnClickListener(null);
    favoriteImgView = null;
    nextBtView.setOnClickListener(null);
    nextBtView = null;
    previousBtView.setOnClickListener(null);
    previousBtView = null;
    allFactsButtonView.setOnClickListener(null);
    allFactsButtonView = null;
    recommendImageView.setOnClickListener(null);
    recommendImageView = null;
    shareImageView.setOnClickListener(null);
    shareImageView = null;
  }
}
