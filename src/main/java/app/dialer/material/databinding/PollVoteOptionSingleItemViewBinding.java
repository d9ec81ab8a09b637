package app.dialer.material.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of one poll option row: the vote icon, the option text and the share of votes.
 */
public abstract class PollVoteOptionSingleItemViewBinding extends ViewDataBinding {
  @NonNull
  public ImageView icon;

  @NonNull
  public TextView label;

  @NonNull
  public ProgressBar progressBar;

  protected PollVoteOptionSingleItemViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView icon, TextView label, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.label = label;
    this.progressBar = progressBar;
  }
}
