/*
 * Gives direct access to a Material ChipGroup, a FloatingActionButton, a LinearLayout container, a
 * RecyclerView and a TextView named emptyText. The binding keeps the references only and does not
 * switch between the list and the text.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class ChipFilterBinding extends ViewDataBinding {
  @NonNull
  public ChipGroup chipGroup;

  @NonNull
  public FloatingActionButton fab;

  @NonNull
  public LinearLayout container;

  @NonNull
  public RecyclerView list;

  /**
   * This view is separate from the list, so calling code must show or hide it according to the
   * list contents.
   */
  @NonNull
  public TextView emptyText;

  protected ChipFilterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ChipGroup chipGroup, FloatingActionButton fab, LinearLayout container, RecyclerView list,
      TextView emptyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chipGroup = chipGroup;
    this.fab = fab;
    this.container = container;
    this.list = list;
    this.emptyText = emptyText;
  }
}
