package app.databinding;

import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding exposing a left and a right button, both non-null.
 */
public abstract class ButtonPairBinding extends ViewDataBinding {
  @NonNull
  public Button leftButton;

  @NonNull
  public Button rightButton;
}
