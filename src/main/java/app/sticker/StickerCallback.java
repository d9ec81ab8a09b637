package app.sticker;

/**
 * Hears the result of a sticker search.
 */
public interface StickerCallback {
    void onStickersLoaded(java.util.ArrayList<Sticker> stickers);

    void onStickerFailed(String message);
}
