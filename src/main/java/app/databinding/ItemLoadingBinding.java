package app.databinding;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding with an icon, a label and a progress bar, all non-null.
 */
public abstract class ItemLoadingBinding extends ViewDataBinding {
  @NonNull
  public ImageView icon;

  @NonNull
  public TextView label;

  @NonNull
  public ProgressBar progressBar;
}
