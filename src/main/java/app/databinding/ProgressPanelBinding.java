/*
 * Holds a nested PlaceholderBinding and a ProgressBar, the same pair as LoaderBinding but as a
 * separate class.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ProgressPanelBinding extends ViewDataBinding {
  /**
   * The placeholder's views are reached through content, for example content.msgNoContact.
   */
  @NonNull
  public PlaceholderBinding content;

  @NonNull
  public ProgressBar progressBar;

  protected ProgressPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PlaceholderBinding content, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.progressBar = progressBar;
  }
}
