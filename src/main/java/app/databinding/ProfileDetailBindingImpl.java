package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.elvalio.material.R;

/**
 * Binds the views of edit_profile_layout_amber by their ids.
 */
public class ProfileDetailBindingImpl extends ProfileDetailBinding {
  public ProfileDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0, root.findViewById(R.id.avatar), root.findViewById(R.id.icon),
        root.findViewById(R.id.addressText), root.findViewById(R.id.emailText),
        root.findViewById(R.id.nameText), root.findViewById(R.id.noteText),
        root.findViewById(R.id.phoneText));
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
