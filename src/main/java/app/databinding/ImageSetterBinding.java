/*
 * Keeps a single ImageView and declares an abstract setter for a HeaderModel layout variable.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.chat.window.HeaderModel;

public abstract class ImageSetterBinding extends ViewDataBinding {
  @NonNull
  public ImageView icon;

  protected ImageSetterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
  }

  /**
   * Null is allowed. The implementing subclass decides how a header value affects the icon.
   */
  public abstract void setHeaderItem(@Nullable HeaderModel headerItem);
}
