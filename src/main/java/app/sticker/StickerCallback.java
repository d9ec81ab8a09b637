package app.sticker;

/**
 * Marker interface with no methods.
 */
public interface StickerCallback {
}
