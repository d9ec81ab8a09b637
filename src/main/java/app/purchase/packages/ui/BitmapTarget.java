/*
 * Glide target that puts a decoded Bitmap straight into the ImageView it holds, once the image has
 * loaded.
 */
package app.purchase.packages.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class BitmapTarget extends SimpleTarget<Bitmap> {
    public final ImageView imageView;

    /**
     * The view holder argument is not kept; only the ImageView is stored, and it is the one that
     * receives the bitmap.
     */
    public BitmapTarget(PackageAdapter.GroupViewHolder holderBody, ImageView imageView) {
        super();
        this.imageView = imageView;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
        imageView.setImageBitmap(resource);
    }
}
