/*
 * Base list adapter that interleaves date headers with cursor rows. The constructor walks the
 * cursor once and adds a header entry whenever the day changes, labelled Today, Yesterday or the
 * formatted date. Three parallel structures are indexed by list position, which counts headers as
 * well as rows. getItemViewType reports 1 for a header and 0 for a row. getItem maps a list
 * position back to a cursor row by moving the shared cursor there, and subclasses supply the
 * views.
 */
package app.topup;

import android.database.Cursor;
import android.widget.BaseAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public abstract class DateGroupedCursorAdapter extends BaseAdapter {

    /**
     * For each list position, this holds the number of headers before that entry's group plus one,
     * but a header stores the count before itself; subtracting the value from the list position
     * gives the cursor row.
     */
    public ArrayList<Integer> positions;
    public HashMap<Integer, String> headerLabels;
    public ArrayList<Boolean> isHeader;
    public Cursor cursor;

    public DateGroupedCursorAdapter(Cursor c, String dateColumn) {

        cursor = c;
        headerLabels = new HashMap<Integer, String>();
        positions = new ArrayList<Integer>();
        isHeader = new ArrayList<Boolean>();

        // Starts empty, so the first row always opens a group and gets a header.
        String lastDate = "";
        int listPosition = 0;
        int cursorPosition = 0;

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd, MMM yyyy");

        if (cursor != null && cursor.moveToFirst()) {
            do {
                long ms = cursor.getLong(cursor.getColumnIndex(dateColumn));
                String dateString = dateFormat.format(new Date(ms));

                if (!lastDate.equals(dateString)) {

                    if (dateString.equals(dateFormat.format(new Date()))) {
                        headerLabels.put(listPosition, "Today");
                    } else if (dateString.equals(dateFormat.format(new Date(System.currentTimeMillis() - 24
                            * 60 * 60 * 1000)))) {
                        headerLabels.put(listPosition, "Yesterday");
                    } else {
                        headerLabels.put(listPosition, dateString);
                    }

                    // A header maps to the first row of its group: with one earlier group, a
                    // header at list position 3 stores 1, and getItem moves to cursor row 2.
                    positions.add(cursorPosition);
                    isHeader.add(true);
                    listPosition++;
                    cursorPosition++;

                    lastDate = dateString;
                }

                positions.add(cursorPosition);
                isHeader.add(false);
                listPosition++;
            } while (cursor.moveToNext());
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader.get(position)) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return positions.size();
    }

    @Override
    public Object getItem(int position) {
        if (cursor != null) {
            // The method always returns null; its only effect is this cursor move.
            cursor.moveToPosition(position - positions.get(position));
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
         return position;
    }
}
