/*
 * Wires AboutFragment's list, cancel button and scroll view fields by id, and routes clicks on the
 * cancel button and logo image to its handler methods. The click listeners are debounced. The
 * binder keeps the two clicked views so that unbind can detach their listeners as well as null the
 * fields. The cancel button id comes from the app module's R, while the other ids come from the
 * engine's R.
 */
package com.garvirio.samajaengine.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rj.itemengine.R;

public class AboutFragment_ViewBinding implements Unbinder {
  private AboutFragment target;

  private View cancelButtonView;

  private View logoImageView;

  public AboutFragment_ViewBinding(final AboutFragment target, View source) {
    this.target = target;

    target.drawerListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'drawerListView'", ListView.class);
    // The view is found once and used both as the cancelBt field and as the click target.
    View view = Utils.findRequiredView(source, com.garvirio.samypoleznisoveti.app.R.id.bt_cancel, "field 'cancelBt' and method 'onCancelClicked'");
    target.cancelBt = Utils.castView(view, com.garvirio.samypoleznisoveti.app.R.id.bt_cancel, "field 'cancelBt'", Button.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
    target.scrollView = Utils.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    // The logo is bound only for its click, so it has no field in the fragment.
    view = Utils.findRequiredView(source, R.id.imageView, "method 'onLogoClick'");
    logoImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoClick();
      }
    });
  }

  @Override
  public void unbind() {
    AboutFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerListView = null;
    target.cancelBt = null;
    target.scrollView = null;

    // Detaching the listeners stops late clicks from reaching a fragment whose views are already
    // gone.
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    logoImageView.setOnClickListener(null);
    logoImageView = null;
  }
}
