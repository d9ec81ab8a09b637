/*
 * Exposes a left and a right Button from the same layout, each stored by the constructor once
 * ViewDataBinding has been set up with the root view.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ButtonPairBinding extends ViewDataBinding {
  @NonNull
  public Button leftButton;

  @NonNull
  public Button rightButton;

  /**
   * Both arguments are Buttons, so the left one must come first.
   */
  protected ButtonPairBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button leftButton, Button rightButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftButton = leftButton;
    this.rightButton = rightButton;
  }
}
