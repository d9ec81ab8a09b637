package app.core.binding.layout;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.elvalio.material.R;

/**
 * Binds the views of activity_access_number_setting by their ids.
 */
public class ActivityAccessNumberSettingBindingImpl extends ActivityAccessNumberSettingBinding {
  public ActivityAccessNumberSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0, root.findViewById(R.id.selectionLayout),
        root.findViewById(R.id.providerSpinner), root.findViewById(R.id.carrierSpinner),
        root.findViewById(R.id.countrySpinner), root.findViewById(R.id.accessNumberSpinner),
        root.findViewById(R.id.accessNumberEditText));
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
