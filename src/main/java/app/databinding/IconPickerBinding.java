package app.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.calllog.CallLogItem;
import app.calllog.CallLogItemMarker;

import com.elvalio.itelmobiledialer.customview.RoundedImageView;

/**
 * Binding with an icon, a rounded avatar and two settable call log values.
 */
public abstract class IconPickerBinding extends ViewDataBinding {
  @NonNull
  public ImageView icon;

  @NonNull
  public RoundedImageView avatar;

  /**
   * Accepts null; set independently of the secondary option.
   */
  public abstract void setPrimaryOption(@Nullable CallLogItem primaryOption);

  /**
   * Accepts null; takes a CallLogItemMarker rather than a CallLogItem.
   */
  public abstract void setSecondaryOption(@Nullable CallLogItemMarker secondaryOption);
}
