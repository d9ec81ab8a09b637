/*
 * Gives the views of one contact row as fields: a plain ImageView icon, a RoundedImageView avatar,
 * a RelativeLayout container, and title and subtitle text views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.customview.RoundedImageView;

public abstract class ContactItemBinding extends ViewDataBinding {
  @NonNull
  public ImageView icon;

  @NonNull
  public RoundedImageView avatar;

  @NonNull
  public RelativeLayout container;

  @NonNull
  public TextView titleText;

  @NonNull
  public TextView subtitleText;

  protected ContactItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, RoundedImageView avatar, RelativeLayout container, TextView titleText,
      TextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.avatar = avatar;
    this.container = container;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }
}
