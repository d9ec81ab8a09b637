/*
 * A Runnable that writes the contact details screen's current favourite flag for its contact into
 * the database. It then posts a refresh of the favourite icon to the main-thread handler.
 */
package contact.details;

import app.database.MainThreadPoster;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.contact.details.PbxContactDetailsActivity;

public final class ContactDeleteTask implements Runnable {
    public final PbxContactDetailsActivity activity;

    public ContactDeleteTask(PbxContactDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The screen has already flipped its flag, so the flag is the state to store.
        if (PbxContactDetailsActivity.isFavorite(activity)) {
            AppDatabase.getInstance().contactDao().markFavorite(PbxContactDetailsActivity.getContactDetails(activity).contactId);
        } else {
            AppDatabase.getInstance().contactDao().unmarkFavorite(PbxContactDetailsActivity.getContactDetails(activity).contactId);
        }
        // The refresh is posted, not run here, so the icon is touched on the main thread and only
        // after the database write has returned.
        MainThreadPoster.getInstance().handler.post(() -> PbxContactDetailsActivity.refreshFavoriteIcon(activity));
    }
}
