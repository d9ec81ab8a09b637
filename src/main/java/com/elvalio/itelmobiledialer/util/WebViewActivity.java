/*
 * Shows a web page inside the app, optionally sending form data as a POST body. The static open()
 * method packs the url, title, zoom flag and URL-encoded form bytes into an Intent. onCreate
 * copies those extras into fields, inflates the layout and toolbar, and only then calls
 * setupWebView. setupWebView reads those fields, so it must run after they are filled and after
 * setContentView. It then loads or posts the url and drives the progress bar from the page's load
 * progress.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.TagLogger;
import app.ui.ToolbarHelper;

import org.apache.http.util.EncodingUtils;
import com.elvalio.material.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class WebViewActivity extends AppCompatActivity {

    public ProgressBar progressBar;
    public boolean zoomEnabled;
    public String title;
    public byte[] postData = null;
    public static final TagLogger log = new TagLogger(WebViewActivity.class.getSimpleName());

    /**
     * Static, so onCreate's write outlives the activity: a later launch without a "url" extra
     * loads the last url used, not this default.
     */
    public static String url = "https://webpage.example/";

    public static void open(Context context, String url, HashMap<String, String> data, String title, boolean zoomEnable) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("zoomEnable", zoomEnable);

        byte[] postData = null;
        if (data != null) {
            StringBuilder sb = new StringBuilder();
            for (String key : data.keySet()) {
                // Each pair becomes key=value& with both sides URL-encoded, in HashMap iteration
                // order, so the order of pairs is unspecified. A null value becomes the text
                // "null". For example, {"a":"x y"} gives "a=x+y&".
                sb.append(encodeFormValue(String.valueOf(key))).append("=").append(encodeFormValue(String.valueOf(data.get(key)))).append("&");
            }
            // drop the trailing "&"
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            // An empty map still yields a zero-length array, which is put as an extra and makes
            // setupWebView use postUrl rather than loadUrl.
            postData = EncodingUtils.getBytes(sb.toString().replaceAll(" ", "%20"), "UTF8");
        }

        if (postData != null) {
            intent.putExtra("postData", postData);
        }

        context.startActivity(intent);
    }

    /**
     * Wraps the checked exception. UTF-8 is a charset every Java platform must support, so the
     * catch is not expected to run.
     */
    private static String encodeFormValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (getIntent().hasExtra("url")) {
            url = getIntent().getStringExtra("url");
        }

        if (getIntent().hasExtra("title")) {
            this.title = getIntent().getStringExtra("title");
        } else {
            this.title = getString(R.string.app_name);
        }

        if (getIntent().hasExtra("zoomEnable")) {
            // The default of true only applies if the extra holds no boolean. With no extra at
            // all, zoomEnabled keeps its field default of false.
            this.zoomEnabled = getIntent().getBooleanExtra("zoomEnable", true);
        }
        if (getIntent().hasExtra("postData")) {
            this.postData = getIntent().getByteArrayExtra("postData");
        }
        log.info("url = " + url);
        log.info("post data size " + (postData != null ? postData.length : "post data is null"));


        setContentView(R.layout.activity_web_view);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setProgress(0);


        ToolbarHelper.setupToolbar(this, this.title, true);

        setupWebView();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's home button closes this activity instead of navigating elsewhere.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public final void setupWebView() {
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Returning true after loadUrl keeps every link navigation inside this WebView. Such
            // follow-up loads are plain GETs even if the first page was posted.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                WebViewActivity.this.progressBar.setProgress(progress);

                // Once the load reaches 100 the bar is hidden, and nothing in this activity shows
                // it again for later page loads.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }

            }
        });

        // A null body means a plain GET; otherwise the url is requested by POST with the encoded
        // form bytes.
        if (postData == null) {
            webView.loadUrl(url);
        } else {
            webView.postUrl(url, postData);
        }
        // Consuming long presses stops the WebView from opening its context menu or text
        // selection.
        webView.setOnLongClickListener(v -> true);
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);
    }
}
