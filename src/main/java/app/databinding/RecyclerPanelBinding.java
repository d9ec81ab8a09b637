package app.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding with a RecyclerView and a LinearLayout container, both non-null.
 */
public abstract class RecyclerPanelBinding extends ViewDataBinding {
  @NonNull
  public RecyclerView list;

  @NonNull
  public LinearLayout container;
}
