/*
 * One organogram level as exchanged with the server: a numeric id and a name.
 */
package contact.organogram;

import com.google.gson.annotations.Expose;

public class LevelItem {

    @Expose
    public Long  id;

    @Expose
    public String name;

}
