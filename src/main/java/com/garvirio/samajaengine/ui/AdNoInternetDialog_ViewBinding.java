/*
 * Routes taps on AdNoInternetDialog's cancel and submit buttons to its two handlers through
 * debounced listeners, and detaches them on unbind. No view fields are bound, so unbind only
 * clears the binder's own references.
 */
package com.garvirio.samajaengine.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvirio.samypoleznisoveti.app.R;

public class AdNoInternetDialog_ViewBinding implements Unbinder {
  private AdNoInternetDialog target;

  private View notNowButtonView;

  private View recommendButtonView;

  public AdNoInternetDialog_ViewBinding(final AdNoInternetDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id, and its message names the handler
    // method.
    view = Utils.findRequiredView(source, R.id.bt_cancel, "method 'onNotNowButtonClick'");
    notNowButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotNowButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_submit, "method 'onRecommendButtonClick'");
    recommendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecommendButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Unlike the other binders, this one has no fields to null in the dialog, only its own target
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    notNowButtonView.setOnClickListener(null);
    notNowButtonView = null;
    recommendButtonView.setOnClickListener(null);
    recommendButtonView = null;
  }
}
