package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.contacts.list.ContactInfo;

import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.material.R;

/**
 * Binds the views of picked_contact_preview_single_item: the picked contact's picture and name,
 * or its number when it has no name.
 */
public class FrameContainerBindingImpl extends FrameContainerBinding {
  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView name;

  @Nullable
  public ContactInfo panelState;

  public boolean dirty = true;

  public FrameContainerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0, root.findViewById(R.id.container));
    avatar = root.findViewById(R.id.avatar);
    name = root.findViewById(R.id.name);
    setRootTag(root);
  }

  @Override
  public void setPanelState(@Nullable ContactInfo panelState) {
    this.panelState = panelState;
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
    if (panelState == null) {
      return;
    }
    String shown = panelState.name != null && !panelState.name.isEmpty() ? panelState.name : panelState.number;
    name.setText(shown);
    ImageUtil.loadProfileImage(panelState.imageUrl, avatar, shown);
  }
}
