package app.chat.linkpreview;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;

import app.scraper.DocumentImageFinder;
import app.scraper.ImageFinder;
import app.scraper.ScrapeCallback;
import app.scraper.ScrapeResult;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.HashMap;

/**
 * Reads the page a message links to for its preview: the Open Graph title, description, address
 * and picture, falling back to the page title, the description meta tag and the page's first
 * pictures.
 */
public class TextSanitizer {
    public ImageFinder imageFinder = new DocumentImageFinder();

    public TextSanitizer() {
        imageFinder.maxImages = 1;
    }

    public void fetchLinkPreview(LinkPreviewCallback callback, String url) {
        scrape(url, new ScrapeCallback() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onFinished(ScrapeResult data, boolean success) {
                callback.onResult((LinkPreview) data, !success);
            }
        });
    }

    public void scrape(String url, ScrapeCallback callback) {
        callback.onStart();
        new ScrapeTask(url, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public class ScrapeTask extends AsyncTask<Void, Void, LinkPreview> {
        public final String url;
        public final ScrapeCallback callback;

        public ScrapeTask(String url, ScrapeCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        protected LinkPreview doInBackground(Void... voids) {
            try {
                Document document = Jsoup.connect(url).timeout(10000).followRedirects(true).get();
                HashMap<String, String> vars = new HashMap<>();
                vars.put("title", meta(document, "og:title", document.title()));
                vars.put("description", meta(document, "og:description", meta(document, "description", "")));
                vars.put("url", meta(document, "og:url", url));
                vars.put("image", meta(document, "og:image", ""));

                LinkPreview preview = new LinkPreview();
                preview.title = vars.get("title");
                preview.description = vars.get("description");
                preview.url = vars.get("url");
                Uri uri = Uri.parse(url);
                preview.baseUrl = uri.getScheme() + "://" + uri.getEncodedAuthority();
                preview.images = imageFinder.extractImages(this, document, vars);
                return preview;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(LinkPreview preview) {
            callback.onFinished(preview == null ? new LinkPreview() : preview, preview != null);
        }
    }

    /**
     * The content of the meta tag with this property or name, or the fallback.
     */
    public static String meta(Document document, String name, String fallback) {
        Element element = document.selectFirst("meta[property=" + name + "], meta[name=" + name + "]");
        String content = element == null ? null : element.attr("content");
        return TextUtils.isEmpty(content) ? fallback : content;
    }

    /**
     * Text of a page fragment as a reader sees it: tags dropped, entities decoded, runs of
     * white space made one space.
     */
    public static String clean(String text) {
        return Html.fromHtml(text).toString().replaceAll("\\s+", " ").trim();
    }

    /**
     * A link found in running text without the punctuation that closed the sentence around it,
     * e.g. "https://a.b/c)." gives "https://a.b/c".
     */
    public static String sanitize(String url) {
        return url.trim().replaceAll("[.,;:!?)\\]]+$", "");
    }
}
