package app.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Ten text views declared out of numeric order; address them by name.
 */
public abstract class DetailGridBinding extends ViewDataBinding {
  @NonNull
  public TextView textEight;

  @NonNull
  public TextView textFive;

  @NonNull
  public TextView textFour;

  @NonNull
  public TextView textNine;

  @NonNull
  public TextView textOne;

  @NonNull
  public TextView textSeven;

  @NonNull
  public TextView textSix;

  @NonNull
  public TextView textTen;

  @NonNull
  public TextView textThree;

  @NonNull
  public TextView textTwo;
}
