package app.calllog.detail;

/**
 * One call of a caller's history as its row shows it: the audio or video icon, the direction
 * icon, the play icon when there is a recording (0 otherwise), the length and the time or date.
 * filePath is the recording's path; it can be null or empty when there is none.
 */
public class CallLogItem {
    public int callType;
    public int logType;
    public int recordIcon;
    public String duration;
    public String timeDate;
    public String filePath;
}
