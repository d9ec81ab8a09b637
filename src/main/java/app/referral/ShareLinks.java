package app.referral;

/**
 * The referral link and the text to send with it, per channel.
 */
public class ShareLinks {
    public String emailText;
    public String emailLink;
    public String facebookText;
    public String facebookLink;
    public String twitterText;
    public String twitterLink;
    public String linkedInText;
    public String linkedInLink;
    public String smsText;
    public String smsLink;
}
