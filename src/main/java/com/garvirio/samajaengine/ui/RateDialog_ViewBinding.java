/*
 * Connects RateDialog's submit and cancel buttons to its two click handlers through debounced
 * listeners, and unbind detaches them. Both ids must exist in the source view, and unbind may be
 * called only once.
 */
package com.garvirio.samajaengine.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvirio.samypoleznisoveti.app.R;

public final class RateDialog_ViewBinding implements Unbinder {
  private RateDialog target;

  private View viewBtSubmit;
  private View viewBtCancel;

  public RateDialog_ViewBinding(final RateDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_submit, "method 'onRecommendAppClicked'");
    viewBtSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecommendAppClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_cancel, "method 'onNotNowClicked'");
    viewBtCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotNowClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A null target marks the bindings as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewBtSubmit.setOnClickListener(null);
    viewBtSubmit = null;
    viewBtCancel.setOnClickListener(null);
    viewBtCancel = null;
  }
}
