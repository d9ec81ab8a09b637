/*
 * Click handler that empties the caller-id field on the caller-id settings screen and places the
 * cursor at its end.
 */
package app.accessnumber;

import android.view.View;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.accessNumberCallerId.AccessNumberWithCallerIdSettingsActivity;
import com.elvalio.material.R;

public final class ClearCallerIdClickListener implements View.OnClickListener {
  public final AccessNumberWithCallerIdSettingsActivity activity;

  public ClearCallerIdClickListener(AccessNumberWithCallerIdSettingsActivity activity){
    this.activity = activity;
  }

  /**
   * After the text is cleared, length() returns 0, so setSelection(0) is always a valid index.
   */
  @Override
  public final void onClick(View view) {
    ((EditText)this.activity.findViewById(R.id.etCallerId)).setText("");
    ((EditText)this.activity.findViewById(R.id.etCallerId)).setSelection(((EditText)this.activity.findViewById(R.id.etCallerId)).length());
  }
}
