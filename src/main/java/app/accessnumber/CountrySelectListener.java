/*
 * Spinner listener that stores the chosen row through setSelectedProviderIndex, then calls
 * refreshCarriers on the settings activity. Clearing the selection does nothing.
 */
package app.accessnumber;

import android.view.View;
import android.widget.AdapterView;

import com.elvalio.itelmobiledialer.accessNumberCallerId.AccessNumberSettingActivity;

public class CountrySelectListener implements AdapterView.OnItemSelectedListener {

  public final AccessNumberSettingActivity activity;

  public CountrySelectListener(AccessNumberSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // The position is saved before the refresh runs.
    AccessNumberSettingActivity.setSelectedProviderIndex(activity, position);
    AccessNumberSettingActivity.refreshCarriers(activity);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }
}
