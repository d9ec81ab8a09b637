package app.chat.linkpreview;

import app.scraper.ScrapeResult;

/**
 * The preview of a link in a message: the scrape of the page it points to.
 */
public class LinkPreview extends ScrapeResult {
}
