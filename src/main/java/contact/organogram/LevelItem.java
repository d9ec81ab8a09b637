package contact.organogram;

import com.google.gson.annotations.Expose;

public class LevelItem {

    @Expose
    public Long  levelId;

    @Expose
    public String levelName;

}
