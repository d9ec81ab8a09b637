package app.viewer;

/**
 * What a document message's row shows of the document: its page count and first page.
 */
public interface DocumentViewer {
    /**
     * {"page_count": n, "image": path of the first page as a picture}; null when the document
     * cannot be read.
     */
    String getPageInfoJson();
}
