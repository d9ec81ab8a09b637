package app.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.chat.window.HeaderModel;

/**
 * Binding with an icon and a settable header model.
 */
public abstract class ImageSetterBinding extends ViewDataBinding {
  @NonNull
  public ImageView icon;

  /**
   * Accepts null; implementations must handle a missing header item.
   */
  public abstract void setHeaderItem(@Nullable HeaderModel headerItem);
}
