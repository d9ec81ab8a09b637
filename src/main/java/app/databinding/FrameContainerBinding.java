/*
 * Holds one FrameLayout container and declares an abstract setter for a layout variable of type
 * ContactInfo.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.contacts.list.ContactInfo;

public abstract class FrameContainerBinding extends ViewDataBinding {
  @NonNull
  public FrameLayout container;

  protected FrameContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }

  /**
   * Null is accepted here, and the implementing subclass decides how the value reaches the views.
   */
  public abstract void setPanelState(@Nullable ContactInfo panelState);
}
