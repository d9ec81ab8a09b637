// Stand-in for the SIP stack's chat message record (com.elvalio.itelmobiledialer.signalling, not
// published): what one instant message carries between the stack and the app's message store.
package com.elvalio.itelmobiledialer.signalling.model;

public class MessageEntry {
    public int id;
    public String callerId;
    public String number;
    public String groupId = "";
    public boolean isGroup;
    public String content = "";
    public long time;
    public short type;
    public int status;
    public short delivery_status;
    public String ocid;
    public String qcid;
    public String query_id;
    public String quoteData;
    public String quoteFromUser;
    public String quoteMessageFilePath;
    public String longMessage;
    public String filePath;
    public String mimeType;
    public int editCount;
    public long futureSendTime;
    public int sendOriginalTimestampFlag;
    public boolean isConfide;
    public int isEncrypted;
    public int isDecrypted = 1;
    public long melteTraMillis = -1;
    private int isReadyForView = 1;

    public int getIsReadyForView() {
        return isReadyForView;
    }

    public void setIsReadyForView(int isReadyForView) {
        this.isReadyForView = isReadyForView;
    }
}
