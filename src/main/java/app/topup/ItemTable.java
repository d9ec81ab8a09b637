/*
 * Holds a title, a flat list of IdLabel entries and a list of rows of them, all starting empty.
 */
package app.topup;

import java.util.ArrayList;

public class ItemTable
{
    public String title = "";
    public ArrayList<IdLabel> items = new ArrayList<>();
    public ArrayList<ArrayList<IdLabel>> rows = new ArrayList<>();
}
