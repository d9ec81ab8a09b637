package app.group.info;

import com.google.gson.annotations.Expose;

/**
 * Group details parsed from the group info response.
 */
public class GroupInfo {

    @Expose
    public String groupName;

    @Expose
    public String groupOwner;

    @Expose
    public String groupDescription;

}
