package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.calllog.detail.CallLogItem;

import com.elvalio.material.R;

/**
 * Binds the views of call_log_detail_individual: the call's direction and audio/video icons, its
 * time or date and length; the play icon shows only for a call with a recording.
 */
public class ChoiceBindingImpl extends ChoiceBinding {
  @NonNull
  public final ImageView logTypeIcon;

  @NonNull
  public final ImageView callTypeIcon;

  @NonNull
  public final TextView timeDate;

  @NonNull
  public final TextView duration;

  @Nullable
  public CallLogItem choice;

  public boolean dirty = true;

  public ChoiceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0, root.findViewById(R.id.container),
        root.findViewById(R.id.iconOne), root.findViewById(R.id.iconTwo));
    logTypeIcon = root.findViewById(R.id.logTypeIcon);
    callTypeIcon = root.findViewById(R.id.callTypeIcon);
    timeDate = root.findViewById(R.id.timeDate);
    duration = root.findViewById(R.id.duration);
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
    if (choice == null) {
      return;
    }
    logTypeIcon.setImageResource(choice.logType);
    callTypeIcon.setImageResource(choice.callType);
    timeDate.setText(choice.timeDate);
    duration.setText(choice.duration);
    iconOne.setImageResource(choice.recordIcon);
    iconOne.setVisibility(choice.recordIcon != 0 ? View.VISIBLE : View.GONE);
  }
}
