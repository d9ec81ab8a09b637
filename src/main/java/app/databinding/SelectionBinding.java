package app.databinding;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.selection.OptionGroup;
import app.selection.OptionItem;

/**
 * Subclasses implement both setters; each accepts null, so a binding can be cleared by passing
 * null.
 */
public abstract class SelectionBinding extends ViewDataBinding {
  /**
   * Accepts null; the implementation must handle a missing primary selection.
   */
  public abstract void setPrimarySelection(@Nullable OptionItem primarySelection);

  /**
   * Accepts null; the group is set independently of the primary selection.
   */
  public abstract void setSecondarySelection(@Nullable OptionGroup secondarySelection);
}
