/*
 * Holds a ProgressBar, two RecyclerViews and a TextView from one layout.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListLoadingBinding extends ViewDataBinding {
  @NonNull
  public ProgressBar progress;

  /**
   * rvNextLevels and rvSelectedLevels are separate lists, and each needs its own adapter and
   * layout manager before it shows anything.
   */
  @NonNull
  public RecyclerView rvNextLevels;

  @NonNull
  public RecyclerView rvSelectedLevels;

  @NonNull
  public TextView tvNextAction;

  /**
   * The two RecyclerView arguments share a type, so rvNextLevels must come before rvSelectedLevels
   * or the lists are silently swapped.
   */
  protected ListLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progress, RecyclerView rvNextLevels, RecyclerView rvSelectedLevels,
      TextView tvNextAction) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progress = progress;
    this.rvNextLevels = rvNextLevels;
    this.rvSelectedLevels = rvSelectedLevels;
    this.tvNextAction = tvNextAction;
  }
}
