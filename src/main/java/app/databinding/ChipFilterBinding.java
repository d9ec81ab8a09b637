package app.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Binding with a chip group, FAB, list, empty-state text and container, all non-null.
 */
public abstract class ChipFilterBinding extends ViewDataBinding {
  @NonNull
  public ChipGroup chipGroup;

  @NonNull
  public FloatingActionButton fab;

  @NonNull
  public LinearLayout container;

  @NonNull
  public RecyclerView list;

  @NonNull
  public TextView emptyText;
}
