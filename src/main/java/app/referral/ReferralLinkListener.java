package app.referral;

public interface ReferralLinkListener {
    void onSuccess(ShareLinks data);

    void onError();
}
