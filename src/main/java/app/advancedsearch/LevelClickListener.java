/*
 * Callback that receives the organogram LevelItem the user clicked.
 */
package app.advancedsearch;

import contact.organogram.LevelItem;

public interface LevelClickListener {
    void onLevelClick(LevelItem level);
}
