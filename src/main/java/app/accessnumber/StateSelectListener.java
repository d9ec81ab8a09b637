/*
 * Spinner listener that stores the chosen row through setSelectedCarrierIndex, then calls
 * refreshCountries on the settings activity. Clearing the selection does nothing.
 */
package app.accessnumber;

import android.view.View;
import android.widget.AdapterView;

import com.elvalio.itelmobiledialer.accessNumberCallerId.AccessNumberSettingActivity;

public class StateSelectListener implements AdapterView.OnItemSelectedListener {

  public final AccessNumberSettingActivity activity;

  public StateSelectListener(AccessNumberSettingActivity activity) {this.activity = activity;}

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // The index is stored first so the refresh runs after it.
    AccessNumberSettingActivity.setSelectedCarrierIndex(activity, position);
    AccessNumberSettingActivity.refreshCountries(activity);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }

}
