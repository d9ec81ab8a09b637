/*
 * Holds a LinearLayout container, a RecyclerView and a ProgressBar. The binding neither fills the
 * list nor hides the progress bar, so calling code must attach an adapter and a layout manager and
 * switch visibility when loading finishes.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListContainerBinding extends ViewDataBinding {
  @NonNull
  public LinearLayout container;

  @NonNull
  public RecyclerView list;

  @NonNull
  public ProgressBar progressBar;

  protected ListContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, RecyclerView list, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.list = list;
    this.progressBar = progressBar;
  }
}
