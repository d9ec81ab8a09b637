/*
 * Binds a layout with no referenced views and declares two nullable abstract setters, one for an
 * OptionItem and one for an OptionGroup. The implementing subclass defines what each does.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import contact.details.OptionGroup;
import contact.details.OptionItem;

public abstract class SelectionBinding extends ViewDataBinding {
  protected SelectionBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setPrimarySelection(@Nullable OptionItem primarySelection);

  public abstract void setSecondarySelection(@Nullable OptionGroup secondarySelection);
}
