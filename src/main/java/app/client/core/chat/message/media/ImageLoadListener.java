package app.client.core.chat.message.media;

import android.view.View;
import android.widget.ImageView;

import com.elvalio.itelmobiledialer.chat.tenor.tools.params.GlideTaskParams;
import com.elvalio.material.R;
import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * Swaps a row's shimmer and placeholder for the loaded picture, or a broken-file mark.
 */
public class ImageLoadListener implements GlideTaskParams.Listener {
    public final ImageView image;
    public final ShimmerFrameLayout shimmer;
    public final ImageView placeholder;

    public ImageLoadListener(ImageView image, ShimmerFrameLayout shimmer, ImageView placeholder) {
        this.image = image;
        this.shimmer = shimmer;
        this.placeholder = placeholder;
    }

    @Override
    public void onLoaded() {
        image.setVisibility(View.VISIBLE);
        shimmer.setVisibility(View.GONE);
        placeholder.setVisibility(View.GONE);
    }

    @Override
    public void onFailed() {
        onLoaded();
        image.setImageResource(R.drawable.ic_file_broken);
    }
}
