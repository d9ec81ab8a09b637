package app.databinding;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.calllog.detail.CallLogItem;

import com.elvalio.material.R;

/**
 * Binds the views of call_log_detail_individual; the play icon shows only for a call with a
 * recording.
 */
public class ChoiceBindingImpl extends ChoiceBinding {
  @Nullable
  public CallLogItem choice;

  public boolean dirty = true;

  public ChoiceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0, root.findViewById(R.id.container),
        root.findViewById(R.id.iconOne), root.findViewById(R.id.iconTwo));
    setRootTag(root);
  }

  @Override
  public void setChoice(@Nullable CallLogItem choice) {
    this.choice = choice;
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirty = true;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return dirty;
    }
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
    synchronized (this) {
      dirty = false;
    }
    boolean recorded = choice != null && !TextUtils.isEmpty(choice.filePath);
    iconOne.setVisibility(recorded ? View.VISIBLE : View.GONE);
  }
}
