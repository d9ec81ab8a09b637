/*
 * Exposes a FloatingActionButton, a RecyclerView and a TextView from one layout. The binding does
 * nothing with them itself: showing the list or the text, and filling the list through an adapter,
 * is left to the caller.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class FabListBinding extends ViewDataBinding {
  @NonNull
  public FloatingActionButton fab;

  @NonNull
  public RecyclerView list;

  @NonNull
  public TextView emptyText;

  protected FabListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton fab, RecyclerView list, TextView emptyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fab = fab;
    this.list = list;
    this.emptyText = emptyText;
  }
}
