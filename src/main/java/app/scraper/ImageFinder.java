/*
 * Base for strategies that pull image URLs from a jsoup document.
 */
package app.scraper;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.List;

import org.jsoup.nodes.Document;

public abstract class ImageFinder {
    /**
     * -1 means there is no cap on returned images.
     */
    public int maxImages = -1;

    public abstract List<String> extractImages(AsyncTask task, Document document, HashMap<String, String> vars);
}
