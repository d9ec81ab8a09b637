package app.databinding;

import androidx.databinding.ViewDataBinding;

/**
 * Declares no fields; it is used as the nested content type in other bindings.
 */
public abstract class PlaceholderBinding extends ViewDataBinding {

}
