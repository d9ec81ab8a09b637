/*
 * Gathers an avatar image, a RecyclerView list and a title text from one layout. The binding only
 * holds these references, so the list needs an adapter and a layout manager from calling code
 * before it shows any rows.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.customview.RoundedImageView;

public abstract class AvatarListBinding extends ViewDataBinding {
  @NonNull
  public RoundedImageView avatar;

  @NonNull
  public RecyclerView list;

  @NonNull
  public TextView titleText;

  protected AvatarListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundedImageView avatar, RecyclerView list, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.list = list;
    this.titleText = titleText;
  }
}
