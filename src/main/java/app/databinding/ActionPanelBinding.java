package app.databinding;

import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Two buttons and eight labels, all non-null; labels are declared out of numeric order, so address
 * them by name.
 */
public abstract class ActionPanelBinding extends ViewDataBinding {
  @NonNull
  public Button primaryButton;

  @NonNull
  public Button secondaryButton;

  @NonNull
  public TextView eighthLabel;

  @NonNull
  public TextView fifthLabel;

  @NonNull
  public TextView firstLabel;

  @NonNull
  public TextView fourthLabel;

  @NonNull
  public TextView secondLabel;

  @NonNull
  public TextView seventhLabel;

  @NonNull
  public TextView sixthLabel;

  @NonNull
  public TextView thirdLabel;
}
