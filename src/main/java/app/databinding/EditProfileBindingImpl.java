package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.elvalio.material.R;

/**
 * Binds the views of activity_add_event by their ids.
 */
public class EditProfileBindingImpl extends EditProfileBinding {
  public EditProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0, root.findViewById(R.id.saveButton),
        root.findViewById(R.id.avatarImage), root.findViewById(R.id.emailInput),
        root.findViewById(R.id.label), root.findViewById(R.id.nameInput),
        root.findViewById(R.id.actionButton), root.findViewById(R.id.cameraIcon),
        root.findViewById(R.id.mapContainer), root.findViewById(R.id.mapView),
        root.findViewById(R.id.editIcon));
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
