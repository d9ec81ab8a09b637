/*
 * Holds five TextViews named firstText through fifthText.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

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

  /**
   * Arguments are in alphabetical order: fifth, first, fourth, second, third. The first argument
   * therefore fills fifthText, and the compiler does not catch a swap among these same-typed
   * views.
   */
  protected StatsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView fifthText, TextView firstText, TextView fourthText, TextView secondText,
      TextView thirdText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fifthText = fifthText;
    this.firstText = firstText;
    this.fourthText = fourthText;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }
}
