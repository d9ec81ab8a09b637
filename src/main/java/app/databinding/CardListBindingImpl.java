package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.elvalio.material.R;

/**
 * Binds the views of activity_refer_friend by their ids.
 */
public class CardListBindingImpl extends CardListBinding {
  public CardListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0, root.findViewById(R.id.card),
        root.findViewById(R.id.leftContainer), root.findViewById(R.id.rightContainer),
        root.findViewById(R.id.list), root.findViewById(R.id.titleText),
        root.findViewById(R.id.frame));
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
