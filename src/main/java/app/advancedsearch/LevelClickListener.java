package app.advancedsearch;

import contact.organogram.LevelItem;

public interface LevelClickListener {
    void onSearchResult(LevelItem level);
}
