package app.databinding;

import androidx.databinding.ViewDataBinding;

/**
 * Declares no fields of its own.
 */
public abstract class EmptyStateBinding extends ViewDataBinding {

}
