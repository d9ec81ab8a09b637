/*
 * Turns fling gestures on a view into navigation in the image preview screen. onTouch feeds every
 * event to a GestureDetector, and its inner listener claims each down event so that the detector
 * goes on to report flings. A mostly horizontal fling moves to the previous or next image in the
 * activity's list, while a mostly vertical fling finishes the activity. The context given to the
 * constructor must be that preview activity.
 */
package app.chat.preview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.itelmobiledialer.chat.preview.ImagePreviewAndDownloadActivity;

public abstract class SwipeTouchListener implements View.OnTouchListener {

    public final GestureDetector gestureDetector;

    public final Context context;

    public SwipeTouchListener(Context context) {
        this.context = context;
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        public final SwipeTouchListener owner;

        public GestureListener() {
            owner = SwipeTouchListener.this;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true here is required: GestureDetector drops the rest of a gesture whose
            // down event was not consumed, and then onFling would never be called.
            return true;
        }

        // Checks the fling distance and velocity, then moves to the neighbouring image or closes the activity
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger of the two distances decides the axis; for example, a fling that
                // moves 120 pixels left and 40 pixels down counts as horizontal.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // Both the distance and the speed along the axis must exceed 70; for example,
                    // a 60-pixel drag is ignored at any speed, and result stays false.
                    if (Math.abs(diffX) > 70 && Math.abs(velocityX) > 70) {
                        // This cast only works when the listener was made with the preview
                        // activity as its context; any other context throws, and the catch below
                        // then returns false.
                        ImagePreviewAndDownloadActivity activity = ((ImagePreviewAndDownloadActivity) owner.context);
                        // A positive diffX is a swipe to the right, which shows the previous image
                        // (index minus 1); a swipe to the left shows the next image.
                        if (diffX > 0) {

                            // The current image must be in the list, since indexOf would otherwise
                            // return -1; when it is missing, nothing is shown.
                            if (activity.images != null && activity.images.contains(ImagePreviewAndDownloadActivity.getCurrentImage(activity))) {
                                int imgIndex = activity.images.indexOf(ImagePreviewAndDownloadActivity.getCurrentImage(activity)) - 1;
                                activity.showImage(imgIndex);
                            }

                        } else {
                            if (activity.images != null && activity.images.contains(ImagePreviewAndDownloadActivity.getCurrentImage(activity))) {
                                int imgIndex = activity.images.indexOf(ImagePreviewAndDownloadActivity.getCurrentImage(activity)) + 1;
                                activity.showImage(imgIndex);
                            }

                        }
                        // result is true for every fling that passed the thresholds, even when no
                        // image was changed.
                        result = true;
                    }
                } else if (Math.abs(diffY) > 70 && Math.abs(velocityY) > 70) {
                    // Flings up and down both close the screen; the direction is checked but leads
                    // to the same call.
                    if (diffY > 0) {
                        ((AppCompatActivity) ((ImagePreviewAndDownloadActivity) owner.context)).finish();
                    } else {
                        ((AppCompatActivity) ((ImagePreviewAndDownloadActivity) owner.context)).finish();
                    }

                    result = true;
                }
            } catch (Exception exception) {
                // Any failure, such as the context not being the preview activity, is only
                // printed, and the fling reports false.
                exception.printStackTrace();
            }
            return result;
        }
    }
}
