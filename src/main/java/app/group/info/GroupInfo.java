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

    /** The group's end-to-end keys, which a secret group chat needs before it can send. */
    @Expose
    public String buddyPublicKey;

    @Expose
    public String buddySeed;

    @Expose
    public String groupPrivateKey;

}
