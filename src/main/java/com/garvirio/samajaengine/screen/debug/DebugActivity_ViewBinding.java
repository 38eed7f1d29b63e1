/*
 * Connects DebugActivity's five text view fields to views in its layout by id and clears them
 * again on unbind. The one-argument constructor searches the activity window's decor view, and the
 * two-argument form searches any given root view.
 */
package com.garvirio.samajaengine.screen.debug;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rj.itemengine.R;

public class DebugActivity_ViewBinding implements Unbinder {
  private DebugActivity target;

  public DebugActivity_ViewBinding(DebugActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DebugActivity_ViewBinding(DebugActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if a view is missing or is not a TextView. Its message uses the
    // quoted field name.
    target.currentCategoryTextView = Utils.findRequiredViewAsType(source, R.id.currentCategoryTextView, "field 'currentCategoryTextView'", TextView.class);
    target.unreadFactsTextView = Utils.findRequiredViewAsType(source, R.id.unreadFactsTextView, "field 'unreadFactsTextView'", TextView.class);
    target.isShuffleTextView = Utils.findRequiredViewAsType(source, R.id.isShuffleTextView, "field 'isShuffleTextView'", TextView.class);
    target.isUnreadFactsAvailableTextView = Utils.findRequiredViewAsType(source, R.id.isUnreadFactsAvailableTextView, "field 'isUnreadFactsAvailableTextView'", TextView.class);
    target.allUnreadFactsListTextView = Utils.findRequiredViewAsType(source, R.id.allUnreadFactsListTextView, "field 'allUnreadFactsListTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    DebugActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentCategoryTextView = null;
    target.unreadFactsTextView = null;
    target.isShuffleTextView = null;
    target.isUnreadFactsAvailableTextView = null;
    target.allUnreadFactsListTextView = null;
  }
}
