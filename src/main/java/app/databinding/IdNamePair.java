package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of the chat list: the list, its progress bar and the empty-list text.
 */
public abstract class IdNamePair extends ViewDataBinding {
  @NonNull
  public RecyclerView recyclerView;

  @NonNull
  public ProgressBar progressBar;

  @NonNull
  public TextView emptyView;

  protected IdNamePair(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, ProgressBar progressBar, TextView emptyView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.progressBar = progressBar;
    this.emptyView = emptyView;
  }
}
