package app.databinding;

import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding with a progress bar, two recycler lists and an empty-state text, all non-null.
 */
public abstract class ListLoadingBinding extends ViewDataBinding {
  @NonNull
  public ProgressBar progressBar;

  /**
   * Two separate RecyclerViews; each needs its own adapter and layout manager.
   */
  @NonNull
  public RecyclerView primaryList;

  @NonNull
  public RecyclerView secondaryList;

  @NonNull
  public TextView emptyText;
}
