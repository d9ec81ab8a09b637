/*
 * Pairs an avatar view with two bindable variables whose setters are abstract, so a concrete
 * subclass decides how each value reaches the layout.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.calllog.CallLogItem;
import app.calllog.CallLogItemMarker;

import com.elvalio.itelmobiledialer.customview.RoundedImageView;

public abstract class AvatarPickerBinding extends ViewDataBinding {
  @NonNull
  public RoundedImageView avatar;

  protected AvatarPickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundedImageView avatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
  }

  /**
   * Both setters accept null. The second takes a CallLogItemMarker rather than a CallLogItem, so
   * the two values cannot be passed in swapped order.
   */
  public abstract void setFirstOption(@Nullable CallLogItem firstOption);

  public abstract void setSecondOption(@Nullable CallLogItemMarker secondOption);
}
