package app.group.info;

public class GroupInfoRequest {

    public String groupId;
    public String accountID;
    public String tag;
    public String action;
    public String token;

    /**
     * The parameters are kept as the request's fields, which the request sends as form fields.
     */
    public GroupInfoRequest(GroupInfoParams params) {
        groupId = params.groupId;
        accountID = params.accountId;
        tag = params.requestTag;
        action = params.action;
        token = params.token;
    }

    public static final class GroupInfoParams {
        public String groupId;
        public String accountId;
        public String requestTag;
        public String action;
        public String token;
    }

}
