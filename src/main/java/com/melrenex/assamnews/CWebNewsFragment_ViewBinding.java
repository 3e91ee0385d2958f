/*
 * Binds three views from a CWebNewsFragment layout into the fragment's fields by ID and type, then
 * clears them again. The constructor looks up and casts each required view in source. unbind nulls
 * the same fields and drops the target, so a second unbind call throws IllegalStateException.
 */
package com.melrenex.assamnews;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CWebNewsFragment_ViewBinding implements Unbinder {
  public CWebNewsFragment target;

  @UiThread
  public CWebNewsFragment_ViewBinding(CWebNewsFragment target, View source) {
    this.target = target;

    target.mRVWebNewsDisplayAdapterView = Utils.findRequiredViewAsType(source, R.id.idRVWebNewsDisplayAdapterView, "field 'mRVWebNewsDisplayAdapterView'", RecyclerView.class);
    target.idRLProgressView = Utils.findRequiredViewAsType(source, R.id.idRLProgressView, "field 'idRLProgressView'", RelativeLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.idProgressBar, "field 'mProgressBar'", ContentLoadingProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CWebNewsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRVWebNewsDisplayAdapterView = null;
    target.idRLProgressView = null;
    target.mProgressBar = null;
  }
}
