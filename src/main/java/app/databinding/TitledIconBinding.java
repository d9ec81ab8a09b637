package app.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding with title, subtitle and an icon, all non-null.
 */
public abstract class TitledIconBinding extends ViewDataBinding {
  @NonNull
  public TextView subtitleText;

  @NonNull
  public TextView titleText;

  @NonNull
  public ImageView icon;
}
