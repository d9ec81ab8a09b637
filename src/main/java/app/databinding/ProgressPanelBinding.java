package app.databinding;

import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Pairs a nested PlaceholderBinding content with a progress bar; both are non-null.
 */
public abstract class ProgressPanelBinding extends ViewDataBinding {
  @NonNull
  public PlaceholderBinding content;

  @NonNull
  public ProgressBar progressBar;
}
