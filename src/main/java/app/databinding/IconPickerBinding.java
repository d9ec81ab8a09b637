/*
 * Holds a plain ImageView icon and a RoundedImageView avatar, and declares two abstract setters
 * for layout variables.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.calllog.CallLogItem;
import app.calllog.CallLogItemMarker;

import com.elvalio.itelmobiledialer.customview.RoundedImageView;

public abstract class IconPickerBinding extends ViewDataBinding {
  @NonNull
  public ImageView icon;

  @NonNull
  public RoundedImageView avatar;

  protected IconPickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, RoundedImageView avatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.avatar = avatar;
  }

  /**
   * The primary option is a CallLogItem and the secondary a CallLogItemMarker. Both may be null,
   * and a concrete subclass decides what each one does.
   */
  public abstract void setPrimaryOption(@Nullable CallLogItem primaryOption);

  public abstract void setSecondaryOption(@Nullable CallLogItemMarker secondaryOption);
}
