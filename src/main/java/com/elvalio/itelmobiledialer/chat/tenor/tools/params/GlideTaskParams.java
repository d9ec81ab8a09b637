package com.elvalio.itelmobiledialer.chat.tenor.tools.params;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.elvalio.itelmobiledialer.chat.tenor.tools.model.Image;

/**
 * One picture or GIF to load into a view: where from, at what size, the colour shown meanwhile
 * and who hears when it is done.
 */
public class GlideTaskParams<T extends ImageView> {
    /** Told when the load ends. */
    public interface Listener {
        void onLoaded();

        void onFailed();
    }

    public final T target;
    public final String path;
    public int width = -1, height = -1;
    public int placeholderColor;
    public boolean thumbnail;
    public float thumbnailMultiplier = 0.2f;
    public Listener listener;

    public GlideTaskParams(T target, String path) {
        this.target = target;
        this.path = path;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPlaceholder(int color) {
        this.placeholderColor = color;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public T getTarget() {
        return target;
    }

    public String getPath() {
        return path;
    }

    /**
     * The size to load at; null when it is not known.
     */
    public Image getMedia() {
        return width > 0 && height > 0 ? new Image(width, height) : null;
    }

    public boolean isThumbnail() {
        return thumbnail;
    }

    public float getThumbnailMultiplier() {
        return thumbnailMultiplier;
    }

    public Drawable getPlaceholder() {
        return new ColorDrawable(placeholderColor);
    }

    public Listener getListener() {
        return listener;
    }
}
