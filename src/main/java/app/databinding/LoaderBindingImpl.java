package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.elvalio.material.R;

/**
 * Binds the views of advanced_search_contact_list_fragment_layout by their ids; content is the
 * included advanced_search_no_contacts.
 */
public class LoaderBindingImpl extends LoaderBinding {
  public LoaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        new PlaceholderBindingImpl(bindingComponent, root.findViewById(R.id.content)),
        root.findViewById(R.id.progressBar));
    setContainedBinding(content);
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
