package chat.list;

/**
 * One row of the chat list query: the last message of a chat with its unread count. name holds
 * the contact name, or for a group "groupname_:::*:::_picture file".
 */
public class ChatRecord {
    public String groupId;
    public String number;
    public String mimeType;
    public String content;
    public String callerId;
    public int direction;
    public int deliveryStatus;
    public long timestamp;
    public String ocid;
    public boolean encrypted;
    public int unseenCount;
    public String attachmentInfo;
    public String zipInfo;
    public String extraInfo;
}
