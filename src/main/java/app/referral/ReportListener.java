package app.referral;

import java.util.List;

public interface ReportListener {
    void onReport(List<ReferralItem> items);

    void onFailure();
}
