/*
 * Runs in-chat text search. The inner SearchBar watches the search field, stores each new query
 * and posts a Search event. findFirst, findNext and findPrevious look for case-insensitive
 * substring matches in SearchIndex.searchableTexts and return the displayTexts entry at the same
 * index, with matchIndex as the cursor. initialize(rootView) must run before reset() or
 * clearSearch(), since the bar's view, field and handler are null until then.
 */
package app.chat.selection;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import app.chat.util.ChatUtils;

import app.ui.KeyboardUtils;

import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEvent;
import com.elvalio.material.R;

public class ChatPreferences {

    public SearchBar searchBar;
    public String query;
    /**
     * The cursor into both SearchIndex lists; -1 means there is no current match.
     */
    public int matchIndex = -1;

    public static ChatPreferences INSTANCE = new ChatPreferences();

    public static ChatPreferences getInstance() {
        if (INSTANCE == null) INSTANCE = new ChatPreferences();
        return INSTANCE;
    }

    public ChatPreferences() {
        searchBar = new SearchBar();
    }

    public void reset() {
        matchIndex = -1;
        searchBar.show();
    }

    public void clearSearch() {
        matchIndex = -1;
        searchBar.hide();
    }

    public void initialize(View rootView) {
        searchBar.initialize(rootView);
    }

    /**
     * This reports the focus flag, which show() sets only after a 100 ms delay, so it is still
     * false right after reset().
     */
    public boolean isSearchBarVisible() {
        return searchBar.focused;
    }

    public String getQuery() {
        return query;
    }

    public String getSearchQuery() {
        return query;
    }

    public boolean isSearchActive() {
        return isSearchBarVisible() && query != null && query.length() > 0;
    }

    /**
     * Searches forward from the element after the cursor. If nothing later matches, the cursor
     * stays put and the same text comes back, e.g. a cursor of 3 with no later match returns entry
     * 3 again.
     */
    public String findNext() {
        if (matchIndex == -1) {
            return findFirst();
        } else if (query.length() < 1) {
            return null;
        }

        for (int i = matchIndex + 1; i < SearchIndex.INSTANCE.searchableTexts.size(); i++) {
            boolean b = SearchIndex.INSTANCE.searchableTexts.get(i).toLowerCase().contains(query.toLowerCase());
            if (b) {
                matchIndex = i;
                break;
            }
        }
        return SearchIndex.INSTANCE.displayTexts.get(matchIndex);
    }

    public String findFirst() {
        // Clearing the cursor first means a failed search returns null rather than an old match.
        matchIndex = -1;

        if (query.length() < 1) {
            return null;
        }
        for (int i = 0; i < SearchIndex.INSTANCE.searchableTexts.size(); i++) {
            boolean b = SearchIndex.INSTANCE.searchableTexts.get(i).toLowerCase().contains(query.toLowerCase());
            if (b) {
                matchIndex = i;
                break;
            }
        }
        if (matchIndex == -1) {
            return null;
        }
        return SearchIndex.INSTANCE.displayTexts.get(matchIndex);
    }

    public String findPrevious() {
        if (matchIndex == -1) {
            return findFirst();
        } else if (query.length() < 1) {
            return null;
        }

        // Walks backward down to index 0; if no earlier entry matches, the cursor and the result
        // stay the same.
        for (int i = matchIndex - 1; i >= 0; i--) {
            boolean b = SearchIndex.INSTANCE.searchableTexts.get(i).toLowerCase().contains(query.toLowerCase());
            if (b) {
                matchIndex = i;
                break;
            }
        }
        return SearchIndex.INSTANCE.displayTexts.get(matchIndex);
    }


    /**
     * This is a non-static inner class, so it writes the outer query field directly.
     */
    private class SearchBar {

        public View view;
        public EditText searchEditText;
        public Handler handler;
        public boolean focused = false;

        public void show() {
            view.setVisibility(View.VISIBLE);
            // The field gets focus and the keyboard only after 100 ms, and focused becomes true at
            // that point.
            handler.postDelayed(() -> {
                searchEditText.requestFocus();
                focused = true;
                KeyboardUtils.showKeyBoard(searchEditText);
            }, 100);
        }

        public void hide() {
            view.setVisibility(View.GONE);
            focused = false;
            // Clearing the text fires afterTextChanged, so the query becomes "" and a Search event
            // for it is posted unless the query was already "".
            searchEditText.setText("");
            KeyboardUtils.hideKeyBoard(searchEditText);
        }

        public void initialize(View rootView) {
            view = rootView;
            searchEditText = rootView.findViewById(R.id.etSearch);
            handler = new Handler(Looper.getMainLooper());
            searchEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String newQuery = s.toString();
                    // The equality check stops a repeat of the same text from posting another
                    // event; a null query never equals the new text.
                    if (!newQuery.equals(query)) {
                        query = newQuery;
                        ChatUtils.postEvent(ChatWindowEvent.Search, query);
                    }
                }
            });
        }


    }

}
