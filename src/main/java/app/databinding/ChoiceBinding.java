/*
 * Keeps a container and two icons, and declares an abstract setter for one layout variable.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.calllog.detail.CallLogItem;

public abstract class ChoiceBinding extends ViewDataBinding {
  @NonNull
  public LinearLayout container;

  @NonNull
  public ImageView iconOne;

  @NonNull
  public ImageView iconTwo;

  protected ChoiceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, ImageView iconOne, ImageView iconTwo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.iconOne = iconOne;
    this.iconTwo = iconTwo;
  }

  /**
   * Takes app.calllog.detail.CallLogItem, a different class from the app.calllog.CallLogItem used
   * by the picker bindings, so values of one type cannot be passed to the other. Null is
   * permitted.
   */
  public abstract void setChoice(@Nullable CallLogItem choice);
}
