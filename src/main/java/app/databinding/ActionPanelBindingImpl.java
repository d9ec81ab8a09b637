package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.elvalio.material.R;

/**
 * Binds the views of mtu_confirm by their ids.
 */
public class ActionPanelBindingImpl extends ActionPanelBinding {
  public ActionPanelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0, root.findViewById(R.id.primaryButton),
        root.findViewById(R.id.secondaryButton), root.findViewById(R.id.eighthLabel),
        root.findViewById(R.id.fifthLabel), root.findViewById(R.id.firstLabel),
        root.findViewById(R.id.fourthLabel), root.findViewById(R.id.secondLabel),
        root.findViewById(R.id.seventhLabel), root.findViewById(R.id.sixthLabel),
        root.findViewById(R.id.thirdLabel));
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
