package app.scraper;

import java.util.ArrayList;
import java.util.List;

/**
 * What a web page says of itself: its title, description, address and pictures. baseUrl
 * ("https://host") completes picture paths that are not absolute.
 */
public class ScrapeResult {
    public String title = "";
    public String description = "";
    public String url = "";
    public String baseUrl = "";
    public List<String> images = new ArrayList<>();
}
