/*
 * Finds image URLs for a parsed page. A preset image in vars wins; otherwise the img tags are
 * collected.
 */
package app.scraper;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DocumentImageFinder extends ImageFinder {

    @Override
    public List<String> extractImages(AsyncTask task, Document document, HashMap<String, String> vars) {
        List<String> images = new ArrayList<>();

        String image = vars.get("image");
        // vars must hold an image key, and a non-empty value is returned alone, without a page
        // scan.
        if(!image.equals("")){
            images.add(image);
        }

        if(images.isEmpty()) {
            List<String> allImages = new ArrayList<>();

            Elements elements = document.select("[src]");
            for (Element element : elements) {
                if (task.isCancelled()) break;
                if (element.tagName().equals("img")) {
                    // abs:src gives the source resolved against the document's base URI.
                    allImages.add(element.attr("abs:src"));

                    if (maxImages != -1) {
                        // With maxImages 3 and five img tags, the loop stops after the third;
                        // cancelling returns what was found so far.
                        if (allImages.size() == maxImages) break;
                    }
                }
            }

            images.addAll(allImages);
        }

        return images;
    }
}
