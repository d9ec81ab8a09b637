package app.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Five text views declared out of numeric order; refer to them by name.
 */
public abstract class StatsBinding extends ViewDataBinding {
  @NonNull
  public TextView fifthText;

  @NonNull
  public TextView firstText;

  @NonNull
  public TextView fourthText;

  @NonNull
  public TextView secondText;

  @NonNull
  public TextView thirdText;
}
