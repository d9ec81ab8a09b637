package com.elvalio.itelmobiledialer.fileAndMediaUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.files.ColorPalette;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Loads pictures (a file path, a URL or a content Uri) into image views through Glide. Contact and
 * profile pictures fall back to a letter avatar built from the name; the other loaders fall back
 * to the given drawable resource.
 */
public class ImageUtil {
    /**
     * Side in pixels of the avatar bitmaps made for notifications, and of a LOW quality load.
     */
    public static final int AVATAR_SIZE = 128;

    public enum Quality {
        LOW,
        HIGH
    }

    // ── Contact and profile pictures ─────────────────────────────────────

    /**
     * The picture at imagePath, or the first letter of name on a colour chosen from the name.
     */
    public static void loadProfileImage(Activity activity, String imagePath, ImageView imageView, String name) {
        load(imagePath, imageView, letterAvatar(name), false);
    }

    public static void loadProfileImage(String imagePath, ImageView imageView, String name) {
        load(imagePath, imageView, letterAvatar(name), false);
    }

    public static void loadImageFromActivity(Activity activity, String imagePath, ImageView imageView, String name) {
        load(imagePath, imageView, letterAvatar(name), false);
    }

    public static void loadAvatar(Activity activity, String imagePath, ImageView imageView, String name) {
        load(imagePath, imageView, letterAvatar(name), false);
    }

    public static void loadContactImage(String imagePath, ImageView imageView, String name) {
        load(imagePath, imageView, letterAvatar(name), false);
    }

    public static void loadImage(String imagePath, ImageView imageView, String name) {
        load(imagePath, imageView, letterAvatar(name), false);
    }

    /**
     * Shows the letter avatar at once, before any picture is loaded.
     */
    public static void setContactImage(ImageView imageView, String number, String name) {
        setTextAvatar(TextUtils.isEmpty(name) ? number : name, imageView);
    }

    public static void setTextAvatar(String name, ImageView imageView) {
        load(null, imageView, letterAvatar(name), false);
    }

    /**
     * LOW loads the picture at AVATAR_SIZE, enough for a blurred background; HIGH at the view's
     * size.
     */
    public static void loadImageWithQuality(Context context, String imagePath, String name, ImageView imageView, Quality quality) {
        if (TextUtils.isEmpty(imagePath)) {
            load(null, imageView, letterAvatar(name), false);
            return;
        }
        DrawableTypeRequest<String> request = Glide.with(context.getApplicationContext()).load(imagePath);
        if (quality == Quality.LOW) {
            request.override(AVATAR_SIZE, AVATAR_SIZE);
        }
        request.placeholder(letterAvatar(name)).error(letterAvatar(name)).dontAnimate().into(imageView);
    }

    // ── Pictures with a placeholder resource ─────────────────────────────

    public static void loadImage(String imagePath, ImageView imageView, int placeholder) {
        load(imagePath, imageView, ContextCompat.getDrawable(imageView.getContext(), placeholder), false);
    }

    public static void loadImage(Activity activity, String imagePath, ImageView imageView, int placeholder) {
        load(imagePath, imageView, ContextCompat.getDrawable(activity, placeholder), false);
    }

    public static void loadImageWithPlaceholder(Activity activity, String imageUrl, ImageView imageView, int placeholder) {
        load(imageUrl, imageView, ContextCompat.getDrawable(activity, placeholder), false);
    }

    /**
     * A file still being written (an incoming or outgoing transfer) is read again each time
     * rather than from Glide's caches.
     */
    public static void loadImage(String imagePath, ImageView imageView, boolean transferFile) {
        load(imagePath, imageView, null, transferFile);
    }

    /**
     * A picture just picked, taken or cropped: the same Uri may hold a new picture each time, so
     * the caches are skipped.
     */
    public static void loadUncachedImage(Activity activity, Uri uri, ImageView imageView, int placeholder) {
        load(uri, imageView, ContextCompat.getDrawable(activity, placeholder), true);
    }

    public static void loadInto(Activity activity, Uri uri, ImageView imageView, int placeholder) {
        loadUncachedImage(activity, uri, imageView, placeholder);
    }

    public static void loadImageFromUri(Activity activity, Uri uri, ImageView imageView, int placeholder) {
        loadUncachedImage(activity, uri, imageView, placeholder);
    }

    // ── Bitmaps ──────────────────────────────────────────────────────────

    public static Bitmap drawableToBitmap(Context context, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            return null;
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : AVATAR_SIZE;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : AVATAR_SIZE;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap getBitmapFromDrawable(Context context, int drawableRes) {
        return drawableToBitmap(context, drawableRes);
    }

    /**
     * The largest centred circle of the bitmap, transparent outside it.
     */
    public static Bitmap getCircularBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.translate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, size / 2f, paint);
        return output;
    }

    /**
     * A round AVATAR_SIZE picture for a notification.
     */
    public static Bitmap toAvatarBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        return getCircularBitmap(Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true));
    }

    // ── Helpers ──────────────────────────────────────────────────────────

    /**
     * The first letter of the name (after a leading "+"), or "?" for none, on the palette colour
     * of the name.
     */
    public static Drawable letterAvatar(String name) {
        String key = TextUtils.isEmpty(name) ? "?" : name;
        String letter = key.startsWith("+") && key.length() > 1 ? key.substring(1, 2) : key.substring(0, 1);
        return TextDrawable.builder().buildRect(letter.toUpperCase(), ColorPalette.fromResources().colorFor(key));
    }

    /**
     * An empty model shows the fallback at once and cancels any load still running for the view.
     */
    public static void load(Object model, ImageView imageView, Drawable fallback, boolean skipCache) {
        if (model == null || "".equals(model)) {
            Glide.clear(imageView);
            imageView.setImageDrawable(fallback);
            return;
        }
        DrawableTypeRequest<Object> request = Glide.with(imageView.getContext().getApplicationContext()).load(model);
        if (skipCache) {
            request.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        }
        request.placeholder(fallback).error(fallback).dontAnimate().into(imageView);
    }
}
