/*
 * Holds ten TextViews named textOne through textTen, with no other views and no bindable
 * variables.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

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

  /**
   * All ten parameters are TextViews in alphabetical order (Eight, Five, Four, Nine, One, Seven,
   * Six, Ten, Three, Two), so the first argument lands in textEight, not textOne. A call written
   * in numeric order compiles but shifts every label.
   */
  protected DetailGridBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textEight, TextView textFive, TextView textFour, TextView textNine, TextView textOne,
      TextView textSeven, TextView textSix, TextView textTen, TextView textThree,
      TextView textTwo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textEight = textEight;
    this.textFive = textFive;
    this.textFour = textFour;
    this.textNine = textNine;
    this.textOne = textOne;
    this.textSeven = textSeven;
    this.textSix = textSix;
    this.textTen = textTen;
    this.textThree = textThree;
    this.textTwo = textTwo;
  }
}
