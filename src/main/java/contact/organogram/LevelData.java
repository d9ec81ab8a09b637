/*
 * Gson model of the organogram server's reply. It holds one level's contacts and sub-levels, the
 * next levels to choose from, the selected level, the parent id and the result fields. The @Expose
 * marks only matter to a Gson built to exclude unmarked fields; the plain Gson in LevelRepository
 * maps every field.
 */
package contact.organogram;

import com.google.gson.annotations.Expose;

import java.util.List;

public class LevelData {

    @Expose
    public List<OrganogramContact> contacts;

    @Expose
    public Long isLastLevel;

    @Expose
    public List<LevelItem> level;

    @Expose
    public String id;

    @Expose
    public String levelName;

    @Expose
    public Long status;

    @Expose
    public String totalNumberOfContact;

    @Expose
    public String note;

    @Expose
    public String canCreate;

    @Expose
    public Long resultCode;

    @Expose
    public String nextActionText;

    @Expose
    public List<LevelItem> nextLevels;

    @Expose
    public LevelItem selectedLevel;

    @Expose
    public String parentId;

    /**
     * Labels the object AdvanceSearchResult and prints only the first seven fields.
     */
    @Override
    public String toString() {
        return "AdvanceSearchResult{" +
                "contact=" + contacts +
                ", isLastLevel=" + isLastLevel +
                ", level=" + level +
                ", levelID='" + id + '\'' +
                ", levelName='" + levelName + '\'' +
                ", status=" + status +
                ", totalNumberOfContact='" + totalNumberOfContact + '\'' +
                '}';
    }
}
