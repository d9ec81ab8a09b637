package app.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Eight tab layouts declared non-null; fields are not listed in tab order, so use names rather
 * than declaration order.
 */
public abstract class TabRowBinding extends ViewDataBinding {
  @NonNull
  public LinearLayout tabEight;

  @NonNull
  public LinearLayout tabFive;

  @NonNull
  public LinearLayout tabFour;

  @NonNull
  public LinearLayout tabOne;

  @NonNull
  public LinearLayout tabSeven;

  @NonNull
  public LinearLayout tabSix;

  @NonNull
  public LinearLayout tabThree;

  @NonNull
  public LinearLayout tabTwo;
}
