package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import contact.details.OptionGroup;
import contact.details.OptionItem;

/**
 * Binds contact_details_number_list_single_item, which shows no field of its items; it keeps the
 * row's item and group.
 */
public class SelectionBindingImpl extends SelectionBinding {
  @Nullable
  public OptionItem primarySelection;

  @Nullable
  public OptionGroup secondarySelection;

  public SelectionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    setRootTag(root);
  }

  @Override
  public void setPrimarySelection(@Nullable OptionItem primarySelection) {
    this.primarySelection = primarySelection;
  }

  @Override
  public void setSecondarySelection(@Nullable OptionGroup secondarySelection) {
    this.secondarySelection = secondarySelection;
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
