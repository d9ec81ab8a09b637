package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.elvalio.material.R;

/**
 * Binds the views of activity_contact_details by their ids.
 */
public class SettingsBindingImpl extends SettingsBinding {
  public SettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0, root.findViewById(R.id.appBar),
        root.findViewById(R.id.collapsingToolbar), root.findViewById(R.id.headerImage),
        root.findViewById(R.id.settingsList), root.findViewById(R.id.switchControl),
        root.findViewById(R.id.toolbar), root.findViewById(R.id.footerText),
        root.findViewById(R.id.subtitleText), root.findViewById(R.id.titleText),
        root.findViewById(R.id.footerLayout));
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
