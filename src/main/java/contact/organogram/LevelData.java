package contact.organogram;

import com.google.gson.annotations.Expose;

import java.util.List;

public class LevelData {

    @Expose
    public List<Contact2> contacts;

    @Expose
    public Long isLastLevel;

    @Expose
    public List<LevelItem> level;

    @Expose
    public String levelId;

    @Expose
    public String levelName;

    @Expose
    public Long status;

    @Expose
    public String totalNumberOfContact;

    @Expose
    public String note;

    @Override
    public String toString() {
        return "AdvanceSearchResult{" +
                "contact=" + contacts +
                ", isLastLevel=" + isLastLevel +
                ", level=" + level +
                ", levelID='" + levelId + '\'' +
                ", levelName='" + levelName + '\'' +
                ", status=" + status +
                ", totalNumberOfContact='" + totalNumberOfContact + '\'' +
                '}';
    }
}
