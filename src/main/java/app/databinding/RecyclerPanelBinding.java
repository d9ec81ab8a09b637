/*
 * Holds a RecyclerView and a LinearLayout container, taking the list before the container, which
 * is the reverse of ListContainerBinding's order.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerPanelBinding extends ViewDataBinding {
  @NonNull
  public RecyclerView list;

  @NonNull
  public LinearLayout container;

  protected RecyclerPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView list, LinearLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.list = list;
    this.container = container;
  }
}
