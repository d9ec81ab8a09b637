/*
 * One top-up record as strings; every field starts empty, so absent reply fields read as empty,
 * not null.
 */
package app.topup;

public class TopUpStatus {

    public String topUpId;
    public String statusId;
    public String statusType;
    public String statusMessage;

    public TopUpStatus() {
        topUpId = "";
        statusId = "";
        statusType = "";
        statusMessage = "";
    }
}
