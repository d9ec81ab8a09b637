package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.chat.linkpreview.LinkPreview;
import app.chat.linkpreview.LinkPreviewCallback;
import app.chat.linkpreview.TextSanitizer;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A link in a message gets its preview from the page it points to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LinkPreviewTest {
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page("/og", "<html><head><title>Plain</title><meta property=\"og:title\" content=\"Card title\">"
                + "<meta property=\"og:description\" content=\"Card text\"><meta property=\"og:image\" content=\"/card.png\">"
                + "</head><body><img src=\"/other.png\"></body></html>");
        page("/plain", "<html><head><title>Page title</title><meta name=\"description\" content=\"Page text\"></head>"
                + "<body><img src=\"pics/first.png\"><img src=\"pics/second.png\"></body></html>");
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void openGraphTagsMakeThePreview() throws Exception {
        LinkPreview preview = fetch(base + "/og");
        assertEquals("Card title", preview.title);
        assertEquals("Card text", preview.description);
        assertEquals(base + "/og", preview.url);
        assertEquals(base, preview.baseUrl);
        assertEquals("/card.png", preview.images.get(0));
        assertEquals(1, preview.images.size());
    }

    @Test
    public void withoutThemThePageTitleDescriptionAndFirstPictureAreUsed() throws Exception {
        LinkPreview preview = fetch(base + "/plain");
        assertEquals("Page title", preview.title);
        assertEquals("Page text", preview.description);
        assertEquals(base + "/pics/first.png", preview.images.get(0));
        assertEquals(1, preview.images.size());
    }

    @Test
    public void anUnreadablePageGivesNoPreview() throws Exception {
        AtomicReference<Boolean> isNull = new AtomicReference<>();
        new TextSanitizer().fetchLinkPreview(callback(new AtomicReference<>(), isNull), base + "/missing");
        await(isNull);
        assertTrue(isNull.get());
    }

    private LinkPreview fetch(String url) throws Exception {
        AtomicReference<LinkPreview> result = new AtomicReference<>();
        AtomicReference<Boolean> isNull = new AtomicReference<>();
        new TextSanitizer().fetchLinkPreview(callback(result, isNull), url);
        await(isNull);
        assertFalse(isNull.get());
        return result.get();
    }

    private static LinkPreviewCallback callback(AtomicReference<LinkPreview> result, AtomicReference<Boolean> isNull) {
        return new LinkPreviewCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(LinkPreview preview, boolean empty) {
                result.set(preview);
                isNull.set(empty);
            }
        };
    }

    private static void await(AtomicReference<Boolean> done) throws InterruptedException {
        for (int i = 0; i < 200 && done.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void page(String path, String html) {
        server.createContext(path, exchange -> {
            byte[] body = html.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }
}
