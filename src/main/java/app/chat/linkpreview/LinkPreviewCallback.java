package app.chat.linkpreview;

public interface LinkPreviewCallback {
    void onStart();

    /**
     * isNull is true when the page could not be read.
     */
    void onResult(LinkPreview preview, boolean isNull);
}
