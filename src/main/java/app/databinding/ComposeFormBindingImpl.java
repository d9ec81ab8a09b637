package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.elvalio.material.R;

/**
 * Binds the views of activity_poll_creation by their ids.
 */
public class ComposeFormBindingImpl extends ComposeFormBinding {
  public ComposeFormBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0, root.findViewById(R.id.titleText), root.findViewById(R.id.fab),
        root.findViewById(R.id.iconEight), root.findViewById(R.id.iconEleven),
        root.findViewById(R.id.iconFive), root.findViewById(R.id.iconFour),
        root.findViewById(R.id.iconNine), root.findViewById(R.id.iconOne),
        root.findViewById(R.id.iconSeven), root.findViewById(R.id.iconSix),
        root.findViewById(R.id.iconTen), root.findViewById(R.id.iconThree),
        root.findViewById(R.id.iconTwo), root.findViewById(R.id.rowEight),
        root.findViewById(R.id.rowFive), root.findViewById(R.id.rowFour),
        root.findViewById(R.id.rowNine), root.findViewById(R.id.rowOne),
        root.findViewById(R.id.rowSeven), root.findViewById(R.id.rowSix),
        root.findViewById(R.id.rowTen), root.findViewById(R.id.rowThree),
        root.findViewById(R.id.rowTwo), root.findViewById(R.id.inputOne),
        root.findViewById(R.id.fieldEight), root.findViewById(R.id.fieldFive),
        root.findViewById(R.id.fieldFour), root.findViewById(R.id.fieldNine),
        root.findViewById(R.id.fieldOne), root.findViewById(R.id.fieldSeven),
        root.findViewById(R.id.fieldSix), root.findViewById(R.id.fieldTen),
        root.findViewById(R.id.fieldThree), root.findViewById(R.id.fieldTwo));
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
