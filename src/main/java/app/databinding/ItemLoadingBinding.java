/*
 * Holds an icon, a label and a ProgressBar for one item layout. Nothing here shows or hides the
 * bar or changes the label, so callers must toggle visibility themselves.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemLoadingBinding extends ViewDataBinding {
  @NonNull
  public ImageView icon;

  @NonNull
  public TextView label;

  @NonNull
  public ProgressBar progressBar;

  protected ItemLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, TextView label, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.label = label;
    this.progressBar = progressBar;
  }
}
