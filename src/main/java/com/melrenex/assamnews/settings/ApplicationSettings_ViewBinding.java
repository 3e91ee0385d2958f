/*
 * Connects six radio button fields of ApplicationSettings to views in the given root by id and
 * type, and unbind sets the same six fields back to null. The constructor is marked for the UI
 * thread. If any id is missing or its view has the wrong type, findRequiredViewAsType throws.
 * Binding works only once per instance: unbind drops its target reference before clearing the
 * fields, so a second call throws IllegalStateException.
 */
package com.melrenex.assamnews.settings;

import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrenex.assamnews.R;

public class ApplicationSettings_ViewBinding implements Unbinder {
  public ApplicationSettings target;

  @UiThread
  public ApplicationSettings_ViewBinding(ApplicationSettings target, View source) {
    this.target = target;

    // Each lookup passes a description naming the field, so a failed bind reports which field
    // could not be found.
    target.radioButtonHeadlines = Utils.findRequiredViewAsType(source, R.id.radioButtonHeadlines, "field 'radioButtonHeadlines'", RadioButton.class);
    target.radioButtonLatest = Utils.findRequiredViewAsType(source, R.id.radioButtonLatest, "field 'radioButtonLatest'", RadioButton.class);
    target.radioButtonWebNews = Utils.findRequiredViewAsType(source, R.id.radioButtonWebNews, "field 'radioButtonWebNews'", RadioButton.class);
    target.radioButtonEnglishNews = Utils.findRequiredViewAsType(source, R.id.radioButtonEnglishNews, "field 'radioButtonEnglishNews'", RadioButton.class);
    target.radioButtonMarketNews = Utils.findRequiredViewAsType(source, R.id.radioButtonMarketNews, "field 'radioButtonMarketNews'", RadioButton.class);
    target.radioButtonFavorites = Utils.findRequiredViewAsType(source, R.id.radioButtonFavorites, "field 'radioButtonFavorites'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplicationSettings target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the target's references to the bound views.
    target.radioButtonHeadlines = null;
    target.radioButtonLatest = null;
    target.radioButtonWebNews = null;
    target.radioButtonEnglishNews = null;
    target.radioButtonMarketNews = null;
    target.radioButtonFavorites = null;
  }
}
