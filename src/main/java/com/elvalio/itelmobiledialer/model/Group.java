package com.elvalio.itelmobiledialer.model;

/**
 * A chat group as the screens show it. The stored group name may carry the group picture's file
 * name after "_:::*:::_"; the constructor splits it into name and groupImagePath.
 */
public class Group {
    public String name;
    public String id;
    public String members;
    public String creatorNumber;
    public boolean isMember;
    public int groupType;
    public String groupImagePath;
    public boolean isCreator;

    public Group(String id) {
        this.id = id;
    }

    public Group(String name, String id, String members, String creatorNumber, boolean isMember, int groupType) {
        this.id = id;
        this.members = members;
        this.creatorNumber = creatorNumber;
        this.isMember = isMember;
        this.groupType = groupType;
        if (name != null && name.contains("_:::*:::_")) {
            String[] parts = name.split("_:::\\*:::_", -1);
            this.name = parts[0];
            this.groupImagePath = parts[1];
        } else {
            this.name = name;
        }
    }
}
