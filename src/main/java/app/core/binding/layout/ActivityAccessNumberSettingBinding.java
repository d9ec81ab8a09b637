package app.core.binding.layout;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the access number screen: the provider, carrier, country and access number choices
 * and the number field.
 */
public abstract class ActivityAccessNumberSettingBinding extends ViewDataBinding {
  @NonNull
  public LinearLayout selectionLayout;

  @NonNull
  public Spinner providerSpinner;

  @NonNull
  public Spinner carrierSpinner;

  @NonNull
  public Spinner countrySpinner;

  @NonNull
  public Spinner accessNumberSpinner;

  @NonNull
  public EditText accessNumberEditText;

  protected ActivityAccessNumberSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout selectionLayout, Spinner providerSpinner,
      Spinner carrierSpinner, Spinner countrySpinner, Spinner accessNumberSpinner,
      EditText accessNumberEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.selectionLayout = selectionLayout;
    this.providerSpinner = providerSpinner;
    this.carrierSpinner = carrierSpinner;
    this.countrySpinner = countrySpinner;
    this.accessNumberSpinner = accessNumberSpinner;
    this.accessNumberEditText = accessNumberEditText;
  }
}
