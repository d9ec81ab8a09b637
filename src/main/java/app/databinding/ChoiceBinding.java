package app.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.calllog.detail.CallLogDetailItem;

/**
 * Binding with two icons in a container and a settable call log detail item.
 */
public abstract class ChoiceBinding extends ViewDataBinding {
  @NonNull
  public LinearLayout container;

  @NonNull
  public ImageView iconOne;

  @NonNull
  public ImageView iconTwo;

  /**
   * Accepts null; implementations must handle a missing item.
   */
  public abstract void setChoice(@Nullable CallLogDetailItem choice);
}
