/*
 * Shared dialog handler that stores the picked item index through VideoQuality.setQuality and then
 * closes the dialog, so item order must match the quality numbering.
 */
package app.settings;

import android.content.DialogInterface;

import com.elvalio.itelmobiledialer.account.VideoQuality;

public final class VideoQualityDialogListener implements DialogInterface.OnClickListener {
    public static final VideoQualityDialogListener instance = new VideoQualityDialogListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
        VideoQuality.setQuality(index);
        dialogInterface.dismiss();
    }
}
