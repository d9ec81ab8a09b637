/*
 * Keeps a button, a LinearLayout container and a text label from one inflated layout as public
 * fields. The constructor assigns each of them once, after ViewDataBinding has taken the
 * component, root and local field count.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActionRowBinding extends ViewDataBinding {
  @NonNull
  public Button button;

  @NonNull
  public LinearLayout container;

  @NonNull
  public TextView label;

  protected ActionRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button button, LinearLayout container, TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.container = container;
    this.label = label;
  }
}
