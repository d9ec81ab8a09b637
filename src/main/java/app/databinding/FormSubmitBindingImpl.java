package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.elvalio.material.R;

/**
 * Binds the views of activity_credit_card by their ids.
 */
public class FormSubmitBindingImpl extends FormSubmitBinding {
  public FormSubmitBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0, root.findViewById(R.id.submitButton),
        root.findViewById(R.id.firstInput), root.findViewById(R.id.fourthInput),
        root.findViewById(R.id.secondInput), root.findViewById(R.id.seventhInput),
        root.findViewById(R.id.fifthInput), root.findViewById(R.id.sixthInput),
        root.findViewById(R.id.thirdInput), root.findViewById(R.id.progressBar));
    setRootTag(root);
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
