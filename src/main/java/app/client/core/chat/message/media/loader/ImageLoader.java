package app.client.core.chat.message.media.loader;

import android.view.View;
import android.widget.ImageView;

import app.chat.media.MediaTextParser;
import app.chat.selection.StickerDrawables;
import app.client.core.chat.message.media.ImageLoadListener;
import app.ui.AppContext;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvalio.itelmobiledialer.chat.tenor.tools.params.GlideTaskParams;
import com.elvalio.material.R;
import com.facebook.shimmer.ShimmerFrameLayout;

import app.chat.media.gif.glide.GlideTarget;

/**
 * Loads the pictures of sticker rows: a web sticker ("sticker:{{url}}") and the built-in ones
 * ("static_sticker:{{id}}", "sticker_file{{id}}").
 */
public class ImageLoader {
    public static void loadSticker(String content, ImageView image, ImageView placeholder, ShimmerFrameLayout shimmer) {
        image.setVisibility(View.GONE);
        placeholder.setVisibility(View.VISIBLE);
        shimmer.setVisibility(View.VISIBLE);
        GlideTaskParams<ImageView> params = new GlideTaskParams<>(image, MediaTextParser.getStickerUrl(content));
        params.setListener(new ImageLoadListener(image, shimmer, placeholder));
        Glide.with(AppContext.getInstance().context).load(params.getPath()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.ic_file_broken).into(new GlideTarget<>(image, params, null));
    }

    /**
     * A built-in sticker sent as "static_sticker:{{id}}".
     */
    public static void loadStaticSticker(String content, ImageView image) {
        String id = content.replace("static_sticker:{{", "").replace("}}", "");
        image.setVisibility(View.VISIBLE);
        image.setImageResource(StickerDrawables.drawableFor(id));
    }

    public static void loadCallRejectSticker(String content, ImageView image) {
        String id = content.replace("sticker_file{{", "").replace("}}", "");
        image.setVisibility(View.VISIBLE);
        image.setImageResource(StickerDrawables.drawableFor(id));
    }
}
