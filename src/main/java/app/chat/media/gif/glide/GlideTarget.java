package app.chat.media.gif.glide;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.elvalio.itelmobiledialer.chat.tenor.tools.params.GlideTaskParams;

/**
 * Shows a loaded picture or GIF (GIFs play) and tells the task's listener.
 */
public class GlideTarget<T extends ImageView> extends GlideDrawableImageViewTarget {
    public final GlideTaskParams<T> params;
    public final GenericRequestBuilder builder;

    public GlideTarget(T target, GlideTaskParams<T> params, GenericRequestBuilder builder) {
        super(target);
        this.params = params;
        this.builder = builder;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
        super.onResourceReady(resource, animation);
        if (params.getListener() != null) params.getListener().onLoaded();
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        if (params.getListener() != null) params.getListener().onFailed();
    }
}
