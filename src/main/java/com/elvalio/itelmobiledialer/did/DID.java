package com.elvalio.itelmobiledialer.did;

import java.io.Serializable;

/**
 * One virtual number (DID) of the account: its id, owner, number, the number calls are forwarded
 * to ("" for none) and its expiry as "dd-MM-yyyy HH:mm:ss" and in seconds from now.
 */
public class DID implements Serializable {
    private final String didID;
    private final String didOwner;
    private final String didNumber;
    private String forwardedNumber;
    private final String expireDate;
    private final long expireAfterInSec;

    public DID(String didID, String didOwner, String didNumber, String forwardedNumber, String expireDate, long expireAfterInSec) {
        this.didID = didID;
        this.didOwner = didOwner;
        this.didNumber = didNumber;
        this.forwardedNumber = forwardedNumber;
        this.expireDate = expireDate;
        this.expireAfterInSec = expireAfterInSec;
    }

    public String getDidID() {
        return didID;
    }

    public String getDidOwner() {
        return didOwner;
    }

    public String getDidNumber() {
        return didNumber;
    }

    public String getForwardedNumber() {
        return forwardedNumber;
    }

    public void setForwardedNumber(String forwardedNumber) {
        this.forwardedNumber = forwardedNumber;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public long getExpireAfterInSec() {
        return expireAfterInSec;
    }

    @Override
    public String toString() {
        return "DID{didID=" + didID + ", didOwner=" + didOwner + ", didNumber=" + didNumber
                + ", forwardedNumber=" + forwardedNumber + ", expireDate=" + expireDate
                + ", expireAfterInSec=" + expireAfterInSec + "}";
    }
}
