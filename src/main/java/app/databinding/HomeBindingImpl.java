package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.elvalio.material.R;

/**
 * Binds the views of activity_contact_details_amber by their ids.
 */
public class HomeBindingImpl extends HomeBinding {
  public HomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0, root.findViewById(R.id.container),
        root.findViewById(R.id.list), root.findViewById(R.id.avatar),
        root.findViewById(R.id.iconFour), root.findViewById(R.id.iconOne),
        root.findViewById(R.id.avatarTwo), root.findViewById(R.id.iconThree),
        root.findViewById(R.id.sectionOne), root.findViewById(R.id.iconTwo),
        root.findViewById(R.id.sectionTwo), root.findViewById(R.id.detailText),
        root.findViewById(R.id.footerText), root.findViewById(R.id.subtitleText),
        root.findViewById(R.id.titleText));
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
