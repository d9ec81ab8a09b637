package app.client.core.chat.message.media;

import android.widget.ImageView;

import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * The same swap for a GIF fetched from its GIF service.
 */
public class GifLoadListener extends ImageLoadListener {
    public GifLoadListener(ImageView image, ShimmerFrameLayout shimmer, ImageView placeholder) {
        super(image, shimmer, placeholder);
    }
}
