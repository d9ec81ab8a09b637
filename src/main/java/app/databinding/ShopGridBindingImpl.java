package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.elvalio.material.R;

/**
 * Binds the views of fragment_more by their ids.
 */
public class ShopGridBindingImpl extends ShopGridBinding {
  public ShopGridBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0, root.findViewById(R.id.fifthItem),
        root.findViewById(R.id.firstItem), root.findViewById(R.id.fourthItem),
        root.findViewById(R.id.secondItem), root.findViewById(R.id.sixthItem),
        root.findViewById(R.id.thirdItem));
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
