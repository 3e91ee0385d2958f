/*
 * Binds AddNewPaper's scroll view field to the view with its id and clears it on unbind.
 * findRequiredViewAsType throws if the id is absent or the view is not a ScrollView.
 */
package com.melrenex.assamnews.settings;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrenex.assamnews.R;

public class AddNewPaper_ViewBinding implements Unbinder {
  public AddNewPaper target;

  @UiThread
  public AddNewPaper_ViewBinding(AddNewPaper target, View source) {
    this.target = target;

    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.ScrollView, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddNewPaper target = this.target;
    // target is set to null on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollView = null;
  }
}
