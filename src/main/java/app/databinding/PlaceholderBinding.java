package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the no-contacts view and its message; it is used as the nested content type in other
 * bindings.
 */
public abstract class PlaceholderBinding extends ViewDataBinding {
  @NonNull
  public LinearLayout noContacts;

  @NonNull
  public TextView msgNoContact;

  protected PlaceholderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout noContacts, TextView msgNoContact) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noContacts = noContacts;
    this.msgNoContact = msgNoContact;
  }
}
