/*
 * Responds to the app bar's collapse offset on the contact details screen. It switches the app bar
 * or toolbar background according to how much of the bar is still showing. After every change it
 * passes that visible height to the activity's title offset.
 */
package contact.details;


import app.databinding.SettingsBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.elvalio.itelmobiledialer.contact.details.ContactDetailsActivity;
import com.elvalio.material.R;

public class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public final ContactDetailsActivity activity;

    public final SettingsBinding binding;
    public int scrollRange;

    public AppBarOffsetListener(ContactDetailsActivity activity, SettingsBinding binding) {
        this.activity = activity;
        this.binding = binding;
        this.scrollRange = -1;
    }

    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The total scroll range is read on the first callback and cached; -1 means it has not
        // been read yet.
        if (scrollRange == -1) {
            scrollRange = appBarLayout.getTotalScrollRange();
        }

        // verticalOffset runs from 0 down to minus the range, so this is the height still showing.
        // With range 300 and offset -300 it is 0, and the app bar gets the background.
        int scrolledPixel = scrollRange + verticalOffset;
        int girth = scrolledPixel - ContactDetailsActivity.getTitleOffset(activity);
        if (scrolledPixel == 0) {
            appBarLayout.setBackground(activity.getResources().getDrawable(R.drawable.app_bar_bg));
        } else if (girth < -50 || scrolledPixel < 140) {
            binding.toolbar.setBackground(activity.getResources().getDrawable(R.drawable.app_bar_bg));
        } else if (girth > 0) {
            binding.toolbar.setBackground(null);
        }
        ContactDetailsActivity.changeTitleOffset(activity, scrolledPixel);
    }
}
