/*
 * Wraps a layout that exposes only a RoundedImageView, stored after ViewDataBinding receives the
 * binding component, the root view and the count of observable fields.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.customview.RoundedImageView;

public abstract class AvatarSingleBinding extends ViewDataBinding {
  @NonNull
  public RoundedImageView avatar;

  protected AvatarSingleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundedImageView avatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
  }
}
