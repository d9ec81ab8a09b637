/*
 * Holds a ProgressBar and a nested PlaceholderBinding rather than a plain view.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class LoaderBinding extends ViewDataBinding {
  /**
   * content is a whole binding, so its LinearLayout and message TextView are reached through
   * content.noContacts and content.msgNoContact.
   */
  @NonNull
  public PlaceholderBinding content;

  @NonNull
  public ProgressBar progressBar;

  protected LoaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PlaceholderBinding content, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.progressBar = progressBar;
  }
}
