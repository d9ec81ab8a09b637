/*
 * Shared parallel lists: a match found in searchableTexts returns the displayTexts entry at that
 * index.
 */
package app.chat.selection;

import java.util.ArrayList;
import java.util.List;

public class SearchIndex {

    public static final SearchIndex INSTANCE = new SearchIndex();

    public List<String> searchableTexts = new ArrayList<>();
    public List<String> displayTexts = new ArrayList<>();

}
