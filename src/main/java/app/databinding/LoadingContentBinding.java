/*
 * Adds a title TextView to the same nested PlaceholderBinding and ProgressBar pair held by
 * LoaderBinding and ProgressPanelBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class LoadingContentBinding extends ViewDataBinding {
  @NonNull
  public TextView title;

  /**
   * The placeholder's own views are reached through this field, not directly on this binding.
   */
  @NonNull
  public PlaceholderBinding content;

  @NonNull
  public ProgressBar progressBar;

  protected LoadingContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView title, PlaceholderBinding content, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
    this.content = content;
    this.progressBar = progressBar;
  }
}
