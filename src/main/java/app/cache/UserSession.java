package app.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.ui.AppContext;

/**
 * The signed-in account and its profile, kept in the app's shared preferences ("DialerPreference").
 * The account key is the user name (the phone number the account signed up or logged in with) and
 * the account token is its password; the session counts as signed in only when both are set.
 */
public class UserSession {
    private static final String KEY_USER_NAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_AUTH_NAME = "auth_name";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_COUNTRY_CODE = "user_country_code";
    private static final String KEY_COUNTRY_TYPE = "country_type";
    private static final String KEY_VIRTUAL_NUMBER = "SALAM_NUMBER";
    private static final String KEY_NAME = "name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_NID = "nid";
    private static final String KEY_DESIGNATION = "designation";
    private static final String KEY_OFFICE_NAME = "office_name";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_PRESENCE_NOTE = "presence_note";
    private static final String KEY_PRESENCE_STATUS = "presence_status";
    private static final String KEY_TIME_OFFSET = "ntp_time_offset";
    private static final String KEY_SIGN_UP_IN_PROGRESS = "sign_up_in_progress";
    private static final String KEY_CONTACTS_LOADED = "contacts_loaded";
    private static final String KEY_BACKUP_ERROR = "backup_error";
    private static final String KEY_LAST_BACKUP_TIME = "last_backup_time";
    private static final String KEY_LAST_BACKUP_SIZE = "last_backup_size";

    private static SharedPreferences preferences;

    /**
     * The last balance the server reported, as its text; BalanceResponseListener sets it.
     */
    public static String balance = "0";

    /**
     * The own number, read often while lists are drawn, so it is kept beside the stored user name.
     */
    public static String ownNumber = "";

    public static void init(Context context) {
        preferences = context.getSharedPreferences("DialerPreference", Context.MODE_PRIVATE);
        refreshSession();
    }

    private static SharedPreferences prefs() {
        if (preferences == null && AppContext.getInstance().context != null) {
            init(AppContext.getInstance().context);
        }
        return preferences;
    }

    public static void refreshSession() {
        ownNumber = getString(KEY_USER_NAME, "");
    }

    public static String getString(String key, String defValue) {
        SharedPreferences p = prefs();
        return p == null ? defValue : p.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        SharedPreferences p = prefs();
        return p == null ? defValue : p.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    // ── Account ──────────────────────────────────────────────────────────

    public static String getUserName() {
        return getString(KEY_USER_NAME, "");
    }

    public static void setUserName(String userName) {
        putString(KEY_USER_NAME, userName);
        refreshSession();
    }

    public static String getUsername() {
        return getUserName();
    }

    public static void setUsername(String userName) {
        setUserName(userName);
    }

    public static String getPhoneNumber() {
        return getUserName();
    }

    public static void setPhoneNumber(String phoneNumber) {
        setUserName(phoneNumber);
    }

    public static String getAccountKey() {
        return getUserName();
    }

    public static String getAccountId() {
        return getUserName();
    }

    public static String getUserKey() {
        return getUserName();
    }

    public static String getUserId() {
        return getUserName();
    }

    public static String getCurrentUserId() {
        return getUserName();
    }

    public static String getCurrentUserName() {
        return getUserName();
    }

    public static String getSipUser() {
        return getUserName();
    }

    public static String getMyNumber() {
        return ownNumber;
    }

    public static String getOwnNumber() {
        return ownNumber;
    }

    public static String getUserNumber() {
        return ownNumber;
    }

    public static String getNumber() {
        return ownNumber;
    }

    public static void setAuthName(String authName) {
        putString(KEY_AUTH_NAME, authName);
    }

    public static String getPassword() {
        return getString(KEY_PASSWORD, "");
    }

    public static void setPassword(String password) {
        putString(KEY_PASSWORD, password);
    }

    public static String getAccountToken() {
        return getPassword();
    }

    public static String getAccountType() {
        return getPassword();
    }

    public static String getToken() {
        return getPassword();
    }

    public static String getUserToken() {
        return getPassword();
    }

    public static String getAccessToken() {
        return getPassword();
    }

    public static String getSessionId() {
        return getString(KEY_SESSION_ID, "");
    }

    public static boolean isLoggedIn() {
        return getAccountKey().length() != 0 && getAccountToken().length() != 0;
    }

    /**
     * The country calling code of the account, e.g. 880; 0 when none is stored.
     */
    public static int getCountryCode() {
        String code = getString(KEY_COUNTRY_CODE, "").replaceAll("\\D", "");
        return code.length() == 0 ? 0 : Integer.parseInt(code);
    }

    public static void setCountryCode(int countryCode) {
        putString(KEY_COUNTRY_CODE, String.valueOf(countryCode));
    }

    public static int getCountryType() {
        SharedPreferences p = prefs();
        return p == null ? 0 : p.getInt(KEY_COUNTRY_TYPE, 0);
    }

    public static boolean isVirtualNumberUser() {
        return !TextUtils.isEmpty(getString(KEY_VIRTUAL_NUMBER, ""));
    }

    public static boolean hasVirtualNumber() {
        return isVirtualNumberUser();
    }

    public static String getBalance() {
        return balance;
    }

    // ── Profile ──────────────────────────────────────────────────────────

    public static String getName() {
        return getString(KEY_NAME, "");
    }

    public static void setName(String name) {
        putString(KEY_NAME, name);
    }

    public static String getMyName() {
        return getName();
    }

    public static String getEmail() {
        return getString(KEY_EMAIL, "");
    }

    public static void setEmail(String email) {
        putString(KEY_EMAIL, email);
    }

    public static String getNid() {
        return getString(KEY_NID, "");
    }

    public static void setNid(String nid) {
        putString(KEY_NID, nid);
    }

    public static String getDesignation() {
        return getString(KEY_DESIGNATION, "");
    }

    public static String getOfficeName() {
        return getString(KEY_OFFICE_NAME, "");
    }

    public static String getGender() {
        return getString(KEY_GENDER, "");
    }

    public static String getPresenceNote() {
        return getString(KEY_PRESENCE_NOTE, "");
    }

    public static String getStatusNote() {
        return getPresenceNote();
    }

    public static String getStatusText() {
        return getPresenceNote();
    }

    public static String getStatusValue() {
        return getString(KEY_PRESENCE_STATUS, "available");
    }

    public static String getPresenceStatus() {
        return getStatusValue();
    }

    public static String getStatus() {
        return getStatusValue();
    }

    // ── State ────────────────────────────────────────────────────────────

    /**
     * Milliseconds to add to the local clock to get the NTP time.
     */
    public static long getNtpOffset() {
        return getLong(KEY_TIME_OFFSET, 0L);
    }

    public static void setNtpOffset(long offset) {
        putLong(KEY_TIME_OFFSET, offset);
    }

    public static long getTimeOffset() {
        return getNtpOffset();
    }

    public static long getTimeDifference() {
        return getNtpOffset();
    }

    public static void setTimeDifference(long offset) {
        setNtpOffset(offset);
    }

    public static void setSignUpInProgress(boolean inProgress) {
        putBoolean(KEY_SIGN_UP_IN_PROGRESS, inProgress);
    }

    public static void setContactsLoaded(boolean loaded) {
        putBoolean(KEY_CONTACTS_LOADED, loaded);
    }

    public static void setBackupError(String error) {
        putString(KEY_BACKUP_ERROR, error);
    }

    public static void setLastBackupTime(long time) {
        putLong(KEY_LAST_BACKUP_TIME, time);
    }

    public static void setLastBackupSize(long size) {
        putLong(KEY_LAST_BACKUP_SIZE, size);
    }
}
