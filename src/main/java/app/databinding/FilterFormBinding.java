/*
 * Holds a LinearLayout container, one EditText and four Spinners of a form. Each Spinner shows
 * choices only after an adapter is set on it by calling code.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FilterFormBinding extends ViewDataBinding {
  @NonNull
  public LinearLayout container;

  @NonNull
  public EditText inputField;

  @NonNull
  public Spinner spinnerFour;

  @NonNull
  public Spinner spinnerOne;

  @NonNull
  public Spinner spinnerThree;

  @NonNull
  public Spinner spinnerTwo;

  /**
   * The Spinners follow alphabetical order, Four, One, Three, Two, so the first Spinner argument
   * fills spinnerFour and the last fills spinnerTwo. A call in numeric order compiles but assigns
   * them wrongly.
   */
  protected FilterFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, EditText inputField, Spinner spinnerFour, Spinner spinnerOne,
      Spinner spinnerThree, Spinner spinnerTwo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.inputField = inputField;
    this.spinnerFour = spinnerFour;
    this.spinnerOne = spinnerOne;
    this.spinnerThree = spinnerThree;
    this.spinnerTwo = spinnerTwo;
  }
}
