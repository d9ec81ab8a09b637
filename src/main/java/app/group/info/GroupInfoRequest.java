package app.group.info;

public class GroupInfoRequest {

    /**
     * The parameters are only read into locals and are not kept.
     */
    public GroupInfoRequest(GroupInfoParams params) {
        String groupId = params.groupId;
        String accountID = params.accountId;
        String tag = params.requestTag;
        String action = params.action;
        String token = params.token;
    }

    public static final class GroupInfoParams {
        public String groupId;
        public String accountId;
        public String requestTag;
        public String action;
        public String token;
    }

}
