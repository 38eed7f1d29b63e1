/*
 * Butter Knife binding for ExitDialog. The constructor finds the cancel and submit buttons in the
 * source view and wires debounced clicks to the dialog's onCancelButtonClick and exit methods.
 * Unbind removes those listeners and drops every reference.
 */
package com.garvirio.samajaengine.ui;

import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rj.itemengine.R;

public final class ExitDialog_ViewBinding implements Unbinder {
  private ExitDialog target;

  /**
   * This field is kept so unbind can clear the cancel button's listener.
   */
  private View view2131165227;

  private View view2131165229;

  @UiThread
  public ExitDialog_ViewBinding(ExitDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the string names the bound method for
    // that error message.
    view = Utils.findRequiredView(source, R.id.bt_cancel, "method 'onCancelButtonClick'");
    view2131165227 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_submit, "method 'exit'");
    view2131165229 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exit();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind fails, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131165227.setOnClickListener(null);
    view2131165227 = null;
    view2131165229.setOnClickListener(null);
    view2131165229 = null;
  }
}
