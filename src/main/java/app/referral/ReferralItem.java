package app.referral;

/**
 * One referred friend and what the referral earned; label and visible give the date header shown
 * above the first item of each day.
 */
public class ReferralItem {
    public String name;
    public double amount;
    public long time;
    public String label;
    public boolean visible;
}
