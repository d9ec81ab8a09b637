package app.group.info;

/**
 * Gets GroupInfoApi results, where exactly one argument is non-null.
 */
public interface GroupInfoCallback {
    void onGroupInfoResult(Exception e, GroupInfo info);
}
