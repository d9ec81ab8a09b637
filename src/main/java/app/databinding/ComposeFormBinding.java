/*
 * Holds thirty-four views of one form: a title text, a FloatingActionButton, eleven icons, ten row
 * layouts, ten EditText fields and one TextInputEditText. Rows, icons and fields share spelled-out
 * number suffixes, and within this class those suffixes are the only link between a row and its
 * icon and field, because nothing here groups them. The constructor gives the binding component,
 * root and local field count to ViewDataBinding before storing any view, as Java requires.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

public abstract class ComposeFormBinding extends ViewDataBinding {
  @NonNull
  public TextView titleText;

  @NonNull
  public FloatingActionButton fab;

  @NonNull
  public ImageView iconEight;

  /**
   * iconEleven has no rowEleven or fieldEleven counterpart, because there are eleven icons but
   * only ten rows and ten fields.
   */
  @NonNull
  public ImageView iconEleven;

  @NonNull
  public ImageView iconFive;

  @NonNull
  public ImageView iconFour;

  @NonNull
  public ImageView iconNine;

  @NonNull
  public ImageView iconOne;

  @NonNull
  public ImageView iconSeven;

  @NonNull
  public ImageView iconSix;

  @NonNull
  public ImageView iconTen;

  @NonNull
  public ImageView iconThree;

  @NonNull
  public ImageView iconTwo;

  @NonNull
  public LinearLayout rowEight;

  @NonNull
  public LinearLayout rowFive;

  @NonNull
  public LinearLayout rowFour;

  @NonNull
  public LinearLayout rowNine;

  @NonNull
  public LinearLayout rowOne;

  @NonNull
  public LinearLayout rowSeven;

  @NonNull
  public LinearLayout rowSix;

  @NonNull
  public LinearLayout rowTen;

  @NonNull
  public LinearLayout rowThree;

  @NonNull
  public LinearLayout rowTwo;

  /**
   * inputOne is a TextInputEditText, separate from fieldOne, which is a plain EditText, even
   * though both carry the suffix One.
   */
  @NonNull
  public TextInputEditText inputOne;

  @NonNull
  public EditText fieldEight;

  @NonNull
  public EditText fieldFive;

  @NonNull
  public EditText fieldFour;

  @NonNull
  public EditText fieldNine;

  @NonNull
  public EditText fieldOne;

  @NonNull
  public EditText fieldSeven;

  @NonNull
  public EditText fieldSix;

  @NonNull
  public EditText fieldTen;

  @NonNull
  public EditText fieldThree;

  @NonNull
  public EditText fieldTwo;

  /**
   * Each group of arguments is sorted alphabetically by suffix (Eight, Eleven, Five, Four, Nine,
   * One, Seven, Six, Ten, Three, Two), not numerically. Within a group every argument has the same
   * type, so a misordered call compiles and silently stores the wrong view. For example, passing
   * rowOne in the first row position puts it into rowEight.
   */
  protected ComposeFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, FloatingActionButton fab, ImageView iconEight, ImageView iconEleven,
      ImageView iconFive, ImageView iconFour, ImageView iconNine, ImageView iconOne,
      ImageView iconSeven, ImageView iconSix, ImageView iconTen, ImageView iconThree,
      ImageView iconTwo, LinearLayout rowEight, LinearLayout rowFive, LinearLayout rowFour,
      LinearLayout rowNine, LinearLayout rowOne, LinearLayout rowSeven, LinearLayout rowSix,
      LinearLayout rowTen, LinearLayout rowThree, LinearLayout rowTwo, TextInputEditText inputOne,
      EditText fieldEight, EditText fieldFive, EditText fieldFour, EditText fieldNine,
      EditText fieldOne, EditText fieldSeven, EditText fieldSix, EditText fieldTen,
      EditText fieldThree, EditText fieldTwo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.fab = fab;
    this.iconEight = iconEight;
    this.iconEleven = iconEleven;
    this.iconFive = iconFive;
    this.iconFour = iconFour;
    this.iconNine = iconNine;
    this.iconOne = iconOne;
    this.iconSeven = iconSeven;
    this.iconSix = iconSix;
    this.iconTen = iconTen;
    this.iconThree = iconThree;
    this.iconTwo = iconTwo;
    this.rowEight = rowEight;
    this.rowFive = rowFive;
    this.rowFour = rowFour;
    this.rowNine = rowNine;
    this.rowOne = rowOne;
    this.rowSeven = rowSeven;
    this.rowSix = rowSix;
    this.rowTen = rowTen;
    this.rowThree = rowThree;
    this.rowTwo = rowTwo;
    this.inputOne = inputOne;
    this.fieldEight = fieldEight;
    this.fieldFive = fieldFive;
    this.fieldFour = fieldFour;
    this.fieldNine = fieldNine;
    this.fieldOne = fieldOne;
    this.fieldSeven = fieldSeven;
    this.fieldSix = fieldSix;
    this.fieldTen = fieldTen;
    this.fieldThree = fieldThree;
    this.fieldTwo = fieldTwo;
  }
}
