/*
 * Holds one row of the frequent-number query: a single number mapped from the number column.
 */
package app.ui.dashboard.shortcut;

import androidx.room.ColumnInfo;

public class ShortcutEntity {
    @ColumnInfo(name = "number")
    public String number;
}
