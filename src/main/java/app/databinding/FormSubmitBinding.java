/*
 * Holds a submit Button, seven TextInputEditTexts and a ProgressBar of one form. The binding
 * neither reads the inputs nor toggles the progress bar, so that work and any validation belong to
 * the code that holds the binding.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

public abstract class FormSubmitBinding extends ViewDataBinding {
  @NonNull
  public Button submitButton;

  @NonNull
  public TextInputEditText firstInput;

  @NonNull
  public TextInputEditText fourthInput;

  @NonNull
  public TextInputEditText secondInput;

  @NonNull
  public TextInputEditText seventhInput;

  @NonNull
  public TextInputEditText fifthInput;

  @NonNull
  public TextInputEditText sixthInput;

  @NonNull
  public TextInputEditText thirdInput;

  @NonNull
  public ProgressBar progressBar;

  /**
   * The seven inputs are not in numeric order: first, fourth, second, seventh, fifth, sixth,
   * third. All of them share one type, so matching each argument to its slot by position is the
   * only safeguard.
   */
  protected FormSubmitBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button submitButton, TextInputEditText firstInput, TextInputEditText fourthInput,
      TextInputEditText secondInput, TextInputEditText seventhInput, TextInputEditText fifthInput,
      TextInputEditText sixthInput, TextInputEditText thirdInput, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.submitButton = submitButton;
    this.firstInput = firstInput;
    this.fourthInput = fourthInput;
    this.secondInput = secondInput;
    this.seventhInput = seventhInput;
    this.fifthInput = fifthInput;
    this.sixthInput = sixthInput;
    this.thirdInput = thirdInput;
    this.progressBar = progressBar;
  }
}
