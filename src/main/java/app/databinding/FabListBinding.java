package app.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Binding for a list with a floating action button and an empty-state text, all non-null.
 */
public abstract class FabListBinding extends ViewDataBinding {
  @NonNull
  public FloatingActionButton fab;

  @NonNull
  public RecyclerView list;

  @NonNull
  public TextView emptyText;
}
