package app.calllog.detail;

/**
 * Path of the call's recording; can be null or empty when there is none.
 */
public class CallLogItem {
    public String filePath;
}
