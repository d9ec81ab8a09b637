/*
 * Exposes only a Material CollapsingToolbarLayout. Its collapsing behaviour relies on sitting
 * inside an AppBarLayout, which this binding does not hold.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public abstract class CollapsingHeaderBinding extends ViewDataBinding {
  @NonNull
  public CollapsingToolbarLayout toolbarLayout;

  protected CollapsingHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CollapsingToolbarLayout toolbarLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbarLayout = toolbarLayout;
  }
}
