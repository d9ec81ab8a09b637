/*
 * Handles the end of an access-number load for the caller-id settings screen. It always hides the
 * progress indicator first. It then either shows the error in a Snackbar or replaces the
 * activity's caller-id collection with the new list and redraws it.
 */
package app.accessnumber;

import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.callerid.CallerIdListener;

import com.google.android.material.snackbar.Snackbar;
import com.elvalio.itelmobiledialer.accessNumberCallerId.AccessNumberWithCallerIdSettingsActivity;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.Collection;

public final class AccessNumberLoadCallback implements CallerIdListener {
  public final AccessNumberWithCallerIdSettingsActivity activity;

  public AccessNumberLoadCallback(AccessNumberWithCallerIdSettingsActivity activity) {
    this.activity = activity;
  }

  public final void onAccessNumbersLoaded(@Nullable Exception caughtException, @Nullable ArrayList<String> newList) {
    this.activity.hideProgress();
    if (caughtException != null) {
      // -2 is Snackbar.LENGTH_INDEFINITE, so the message stays until it is dismissed or replaced.
      Snackbar.make((LinearLayout)this.activity.findViewById(R.id.root), caughtException.getLocalizedMessage(), -2).show();
    } else {
      // A null list without an error keeps the current entries but still redraws them.
      if (newList != null) {
        Collection<String> callerIds = this.activity.getCallerIds();
        // Clearing before addAll makes the collection equal to newList instead of appending to the
        // old entries.
        callerIds.clear();
        callerIds.addAll(newList);
      }

      this.activity.showCallerIds(this.activity.getCallerIds());
    }

  }
}
