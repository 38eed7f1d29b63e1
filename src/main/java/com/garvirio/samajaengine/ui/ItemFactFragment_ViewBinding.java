/*
 * Butter Knife binding that fills ItemFactFragment's view fields from a root view when it is
 * built, and sets them back to null on unbind.
 */
package com.garvirio.samajaengine.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rj.itemengine.R;

/**
 * Binds ItemFactFragment's four views; every lookup is required.
 */
public class ItemFactFragment_ViewBinding implements Unbinder {
  private ItemFactFragment target;

  /**
   * Each lookup throws, naming the quoted field, when the id is not found under source or the view
   * is not of the given type.
   */
  public ItemFactFragment_ViewBinding(ItemFactFragment target, View source) {
    this.target = target;

    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'contentTextView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.isNewTextView = Utils.findRequiredViewAsType(source, R.id.newTv, "field 'isNewTextView'", TextView.class);
    target.factBackground = Utils.findRequiredView(source, R.id.factBackground, "field 'factBackground'");
  }

  @Override
  public void unbind() {
    ItemFactFragment target = this.target;
    // Unbind clears target, so a second call throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, the fragment no longer refers to the views of the old hierarchy.
    target.contentTextView = null;
    target.imageView = null;
    target.isNewTextView = null;
    target.factBackground = null;
  }
}
