/*
 * Callback that receives the Sticker whose grid item the user tapped.
 */
package app.sticker;

public interface OnStickerClickListener {
    void onStickerClick(Sticker sticker);
}
