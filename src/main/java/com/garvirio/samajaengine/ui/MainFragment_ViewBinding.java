/*
 * Wires a MainFragment to its inflated view. The constructor assigns the tile layout to the
 * fragment and attaches click listeners to five views: four call the social-network handler and
 * one calls the about handler. Unbind reverses all of this and may run only once.
 */
package com.garvirio.samajaengine.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rj.itemengine.R;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  /**
   * Kept only so unbind can remove the listeners it attached to these views.
   */
  private View viewVk;
  private View viewFacebook;
  private View viewMail;
  private View viewTwitter;
  private View viewAbout;

  /**
   * findRequiredView fails when an id is missing from source, so the layout must contain every id
   * looked up below.
   */
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    target.tileLayout = Utils.findRequiredViewAsType(source, R.id.tileLayout, "field 'tileLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.vk, "method 'onSocialNetworkClick'");
    viewVk = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap reaches the
    // fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSocialNetworkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.facebook, "method 'onSocialNetworkClick'");
    viewFacebook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSocialNetworkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.mail, "method 'onSocialNetworkClick'");
    viewMail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSocialNetworkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.twitter, "method 'onSocialNetworkClick'");
    viewTwitter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSocialNetworkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.about, "method 'onAboutClick'");
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClick();
      }
    });
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    // The nulled target field is the only record that unbinding happened, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tileLayout = null;

    // Removing each listener drops the anonymous class and its captured fragment, so the view no
    // longer calls into a fragment that has unbound.
    viewVk.setOnClickListener(null);
    viewVk = null;
    viewFacebook.setOnClickListener(null);
    viewFacebook = null;
    viewMail.setOnClickListener(null);
    viewMail = null;
    viewTwitter.setOnClickListener(null);
    viewTwitter = null;
    viewAbout.setOnClickListener(null);
    viewAbout = null;
  }
}
