package app.databinding;

import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding wrapping a list and a progress bar inside a LinearLayout container; all non-null.
 */
public abstract class ListContainerBinding extends ViewDataBinding {
  @NonNull
  public LinearLayout container;

  @NonNull
  public RecyclerView list;

  @NonNull
  public ProgressBar progressBar;
}
