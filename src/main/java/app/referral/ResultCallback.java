package app.referral;

public interface ResultCallback {
    void onSuccess();

    void onFailure();
}
