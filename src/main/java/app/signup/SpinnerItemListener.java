/*
 * Stores the chosen document-type position from a spinner on the virtual-number registration
 * screen in the activity's documentTypeIndex; when the selection is cleared, the last stored index
 * stays.
 */
package app.signup;

import android.view.View;
import android.widget.AdapterView;

import com.elvalio.itelmobiledialer.signup.VirtualNumberRegistrationActivity;

public class SpinnerItemListener implements AdapterView.OnItemSelectedListener {

    public final VirtualNumberRegistrationActivity activity;

    public SpinnerItemListener(VirtualNumberRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position is the zero-based index of the selected item in the adapter.
        activity.documentTypeIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        //Do nothing
    }
}
