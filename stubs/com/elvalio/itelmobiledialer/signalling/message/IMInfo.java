// Stand-in for the SIP stack's record of one outgoing instant message (com.elvalio.itelmobiledialer.signalling,
// not published): what a failed file message needs to be sent again, and how often it may be.
package com.elvalio.itelmobiledialer.signalling.message;

public class IMInfo {
    public static final int MAX_RETRIES = 3;

    private final String callID;
    private final String receiver;
    private final boolean group;
    private final String filePath;
    private final String qcid;
    private final int editCount;
    private final long timestamp;
    private final String orgMsg;
    private final String msgOriginator;
    private int retries;

    public IMInfo(String callID, String receiver, boolean group, String filePath, String qcid, int editCount,
                  long timestamp, String orgMsg, String msgOriginator) {
        this.callID = callID;
        this.receiver = receiver;
        this.group = group;
        this.filePath = filePath;
        this.qcid = qcid;
        this.editCount = editCount;
        this.timestamp = timestamp;
        this.orgMsg = orgMsg == null ? "" : orgMsg;
        this.msgOriginator = msgOriginator;
    }

    public String getCallID() {
        return callID;
    }

    public String getReceiver() {
        return receiver;
    }

    public boolean isGroup() {
        return group;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getQcid() {
        return qcid;
    }

    public int getEditCount() {
        return editCount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getOrgMsg() {
        return orgMsg;
    }

    public String getMsgOriginator() {
        return msgOriginator;
    }

    /** Counts one more attempt; true while the attempts stay within the limit. */
    public synchronized boolean isInRetryLimit() {
        return ++retries <= MAX_RETRIES;
    }
}
