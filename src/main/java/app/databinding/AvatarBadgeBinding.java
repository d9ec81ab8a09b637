package app.databinding;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.customview.RoundedImageView;

/**
 * Binding holding only a rounded avatar view, declared non-null.
 */
public abstract class AvatarBadgeBinding extends ViewDataBinding {
  @NonNull
  public RoundedImageView avatar;
}
