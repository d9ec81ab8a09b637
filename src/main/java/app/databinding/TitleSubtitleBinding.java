package app.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding with a title and a subtitle text, both non-null.
 */
public abstract class TitleSubtitleBinding extends ViewDataBinding {
  @NonNull
  public TextView subtitleText;

  @NonNull
  public TextView titleText;
}
