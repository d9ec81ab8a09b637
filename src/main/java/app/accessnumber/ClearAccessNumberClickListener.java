/*
 * Click handler that empties the access-number field on the caller-id settings screen and moves
 * its cursor to the end.
 */
package app.accessnumber;

import android.view.View;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.accessNumberCallerId.AccessNumberWithCallerIdSettingsActivity;
import com.elvalio.material.R;

public final class ClearAccessNumberClickListener implements View.OnClickListener {
  public  final AccessNumberWithCallerIdSettingsActivity activity;

  public ClearAccessNumberClickListener(AccessNumberWithCallerIdSettingsActivity activity) {
    this.activity = activity;
  }

  /**
   * The field is looked up again after setText(""), so length() is 0 and the selection lands at
   * position 0. This keeps the cursor index within the new, empty text.
   */
  @Override
  public final void onClick(View view) {
    ((EditText)this.activity.findViewById(R.id.etUserEnteredAccessNumber)).setText("");
    ((EditText)this.activity.findViewById(R.id.etUserEnteredAccessNumber)).setSelection(((EditText)this.activity.findViewById(R.id.etUserEnteredAccessNumber)).length());
  }
}
