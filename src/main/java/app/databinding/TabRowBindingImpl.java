package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.elvalio.material.R;

/**
 * Binds the views of fragment_settings_layout by their ids.
 */
public class TabRowBindingImpl extends TabRowBinding {
  public TabRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0, root.findViewById(R.id.chatStorageSettings),
        root.findViewById(R.id.dataUsageSettings), root.findViewById(R.id.notificationSettings),
        root.findViewById(R.id.profileSetting), root.findViewById(R.id.blockContacts),
        root.findViewById(R.id.aboutSettings), root.findViewById(R.id.chatsSettings),
        root.findViewById(R.id.accountPrivacySettings));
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
