/*
 * Splits text on single spaces and keeps each word that java.net.URL accepts, which requires a
 * known protocol such as http. Only the first URL found is passed through TextSanitizer.
 */
package app.util.url;

import app.chat.linkpreview.TextSanitizer;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Extracts urls from space separated text.
 */
public class UrlExtractor {
    public List<String> extractUrls(String input) {
        List<String> result = new ArrayList<String>();
        String[] words = input.split(" ");

        for (String word : words) {
            try {
                URL url = new URL(word);
                result.add(url.toString());
            } catch (Exception ignored) {}
        }

        // Sanitize url
        if(result.size()>0 ) {
            String temp = result.get(0);
            result.set(0, TextSanitizer.sanitize(temp));
        }

        return result;
    }
}
