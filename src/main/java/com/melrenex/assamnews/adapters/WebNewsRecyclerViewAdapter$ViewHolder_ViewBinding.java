/*
 * Binds the three view fields of a WebNewsRecyclerViewAdapter.ViewHolder from an inflated item
 * view, and clears them again on unbind. The constructor looks up each id in the source view and
 * stores the typed result on the target. unbind drops the target reference before nulling the
 * fields.
 */
package com.melrenex.assamnews.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrenex.assamnews.R;

public class WebNewsRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  public WebNewsRecyclerViewAdapter.ViewHolder target;

  @UiThread
  public WebNewsRecyclerViewAdapter$ViewHolder_ViewBinding(
      WebNewsRecyclerViewAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup must find a view of the stated type, and the quoted field name identifies the
    // failing field in the error.
    target.mCardLayout = Utils.findRequiredViewAsType(source, R.id.cardLayout, "field 'mCardLayout'", CardView.class);
    target.mNewsPaperTitle = Utils.findRequiredViewAsType(source, R.id.news_paper_title, "field 'mNewsPaperTitle'", TextView.class);
    target.mNewsIcon = Utils.findRequiredViewAsType(source, R.id.textView_news_icon, "field 'mNewsIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebNewsRecyclerViewAdapter.ViewHolder target = this.target;
    // A second unbind sees a null target and throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCardLayout = null;
    target.mNewsPaperTitle = null;
    target.mNewsIcon = null;
  }
}
