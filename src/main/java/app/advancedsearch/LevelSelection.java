package app.advancedsearch;

import contact.organogram.LevelItem;

/**
 * The level the advanced search last reported as selected; in designation updates it is the
 * user's new designation.
 */
public class LevelSelection {

    public static LevelItem result;

    public static void setResult(LevelItem level) {
        result = level;
    }
}
