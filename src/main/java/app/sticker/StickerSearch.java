/*
 * Builds sticker search URLs by adding an s parameter to baseUrl; baseUrl must be set first, or
 * the URL starts with "null".
 */
package app.sticker;

import java.net.URLEncoder;

public class StickerSearch {

    public static SearchConfig config = null;

    public static String baseUrl;

    public static String greeting = "hi";


    public static class SearchConfig {
        public int maxResults = 5;

        public String hint = "hi";
        public String query;
    }

    /**
     * Terms are URL-encoded; if encoding a multi-word term fails only the first word is sent.
     */
    public static String buildSearchUrl(final String term){
        final String[] split = term.split(" ");
        // One piece covers a single word and the empty string, since "".split(" ") gives one empty
        // piece.
        if(split.length == 1){
            try {
                return baseUrl + "&s="+URLEncoder.encode(term,"UTF-8");
            } catch (Exception e) {
               e.printStackTrace();
               return baseUrl + "&s="+term;
            }
        }
        else if(split.length > 1){
            try {
                // Encoding is the same as for one word; for example, "good morning" is sent as
                // good+morning.
                return baseUrl + "&s="+URLEncoder.encode(term,"UTF-8");
            } catch (Exception e) {
               e.printStackTrace();
               return baseUrl + "&s="+split[0];
            }
        }
        // Reached only when the split gives no pieces; for example, a term of spaces alone splits
        // into zero pieces and searches for "hello".
        return baseUrl + "&s=hello";
    }
}
