/*
 * References a title, a subtitle and a RoundedImageView avatar from one layout.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.customview.RoundedImageView;

public abstract class AvatarTextBinding extends ViewDataBinding {
  @NonNull
  public TextView subtitle;

  @NonNull
  public RoundedImageView avatar;

  @NonNull
  public TextView title;

  /**
   * The parameter order is subtitle, avatar, title. Subtitle and title are both TextViews, so
   * exchanging them compiles but binds the wrong text.
   */
  protected AvatarTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView subtitle, RoundedImageView avatar, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.subtitle = subtitle;
    this.avatar = avatar;
    this.title = title;
  }
}
