/*
 * Spinner listener that records the chosen row through the settings activity's static
 * setSelectedCountryIndex, then calls refreshAccessNumbers. Clearing the selection does nothing.
 */
package app.accessnumber;

import android.view.View;
import android.widget.AdapterView;

import com.elvalio.itelmobiledialer.accessNumberCallerId.AccessNumberSettingActivity;

public class CitySelectListener implements AdapterView.OnItemSelectedListener {
  public final AccessNumberSettingActivity castedActivity;

  public CitySelectListener(AccessNumberSettingActivity activity) {
    this.castedActivity = activity;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // The index is stored before the refresh, so the refresh runs after the new position is set.
    AccessNumberSettingActivity.setSelectedCountryIndex(castedActivity, position);
    AccessNumberSettingActivity.refreshAccessNumbers(castedActivity);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }

}
