/*
 * Gives access to a RecyclerView, a ProgressBar and a status TextView. Choosing which of them is
 * visible at a given time is left to the code holding the binding.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListStatusBinding extends ViewDataBinding {
  @NonNull
  public RecyclerView list;

  @NonNull
  public ProgressBar progressBar;

  @NonNull
  public TextView statusText;

  /**
   * The views are stored in the given order without null checks.
   */
  protected ListStatusBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView list, ProgressBar progressBar, TextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.list = list;
    this.progressBar = progressBar;
    this.statusText = statusText;
  }
}
