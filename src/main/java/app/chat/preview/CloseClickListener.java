/*
 * Click listener that finishes the given image preview activity, so whatever view it is attached
 * to closes the preview screen.
 */
package app.chat.preview;

import android.view.View;

import com.elvalio.itelmobiledialer.chat.preview.ImagePreviewActivity;

public class CloseClickListener implements View.OnClickListener {

    public final ImagePreviewActivity activity;

    public CloseClickListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
