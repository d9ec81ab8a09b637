/*
 * Holds seven views: a RoundedImageView avatar, an ImageView icon, and five TextViews named
 * addressText, emailText, nameText, noteText and phoneText.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.customview.RoundedImageView;

public abstract class ProfileDetailBinding extends ViewDataBinding {
  @NonNull
  public RoundedImageView avatar;

  @NonNull
  public ImageView icon;

  @NonNull
  public TextView addressText;

  @NonNull
  public TextView emailText;

  @NonNull
  public TextView nameText;

  @NonNull
  public TextView noteText;

  @NonNull
  public TextView phoneText;

  /**
   * The five TextViews come in alphabetical order: address, email, name, note, phone. A caller
   * that passes them in another order compiles but fills the wrong fields.
   */
  protected ProfileDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundedImageView avatar, ImageView icon, TextView addressText, TextView emailText,
      TextView nameText, TextView noteText, TextView phoneText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.icon = icon;
    this.addressText = addressText;
    this.emailText = emailText;
    this.nameText = nameText;
    this.noteText = noteText;
    this.phoneText = phoneText;
  }
}
