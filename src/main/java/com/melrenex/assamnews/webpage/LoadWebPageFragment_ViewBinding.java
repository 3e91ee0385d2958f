/*
 * Fills the fragment's five view fields from an inflated layout and later clears them. The
 * constructor looks up each required view by id and casts it to its field's type; unbind nulls
 * those same fields and the stored target, so the binding serves one view lifetime.
 */
package com.melrenex.assamnews.webpage;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrenex.assamnews.R;

public class LoadWebPageFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind runs; null afterwards marks the bindings as cleared.
   */
  public LoadWebPageFragment target;

  @UiThread
  public LoadWebPageFragment_ViewBinding(LoadWebPageFragment target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the layout lacks this id or the
    // view has another type.
    target.webViewPlaceholder = Utils.findRequiredViewAsType(source, R.id.webViewPlaceholder, "field 'webViewPlaceholder'", FrameLayout.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.icIVBackIcon, "field 'back'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTVTitle = Utils.findRequiredViewAsType(source, R.id.idTVTitle, "field 'mTVTitle'", TextView.class);
    target.mIvShare = Utils.findRequiredViewAsType(source, R.id.idIvShare, "field 'mIvShare'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadWebPageFragment target = this.target;
    // A null target means unbind already ran, so a second call fails loudly rather than repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webViewPlaceholder = null;
    target.back = null;
    target.mToolbar = null;
    target.mTVTitle = null;
    target.mIvShare = null;
  }
}
