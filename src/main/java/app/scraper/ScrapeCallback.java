/*
 * Receives notice of a scrape's start, and of its result with a success flag.
 */
package app.scraper;

public interface ScrapeCallback {
    void onStart();
    void onFinished(ScrapeResult data, boolean success);
}
