/*
 * Spinner listener that, for the chosen row, dumps a stack trace, records the position, and copies
 * the matching entry of activity.accessNumberList into the access-number edit box with the cursor
 * at the end.
 */
package app.accessnumber;

import android.view.View;
import android.widget.AdapterView;

import app.testing.StackDumper;

import com.elvalio.itelmobiledialer.accessNumberCallerId.AccessNumberSettingActivity;

public class NumberSelectListener implements AdapterView.OnItemSelectedListener {

  public final AccessNumberSettingActivity activity;

  public NumberSelectListener(AccessNumberSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    StackDumper.dumpStackTrace();
    AccessNumberSettingActivity.setSelectedAccessNumberIndex(activity, position);
    // The spinner position indexes accessNumberList directly. The list must line up with the
    // spinner rows, or get shows another entry or throws IndexOutOfBoundsException.
    String substring = activity.accessNumberList.get(position);
    activity.binding.accessNumberEditText.setText(substring);
    activity.binding.accessNumberEditText.setSelection(activity.binding.accessNumberEditText.length());
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }

}
