package app.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.customview.RoundedImageView;

/**
 * Binding with a rounded avatar, a list and a title, all non-null.
 */
public abstract class AvatarListBinding extends ViewDataBinding {
  @NonNull
  public RoundedImageView avatar;

  @NonNull
  public RecyclerView list;

  @NonNull
  public TextView titleText;
}
