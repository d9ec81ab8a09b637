package app.databinding;

import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Pairs a nested PlaceholderBinding content with a progress bar; both non-null.
 */
public abstract class LoaderBinding extends ViewDataBinding {
  @NonNull
  public PlaceholderBinding content;

  @NonNull
  public ProgressBar progressBar;
}
