package app.search;

/**
 * A screen that filters what it shows by a search query.
 */
public interface QueryReceiver {
    void applyQuery(String query);
}
