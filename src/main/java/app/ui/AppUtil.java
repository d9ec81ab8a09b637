/*
 * Static helpers used across the dialer: phone numbers are parsed, formatted and normalized with
 * libphonenumber, network, Bluetooth and GPS state is read from system services, and strings are
 * hashed, joined, truncated or logged. normalizeNumber and normalizeNumberForUser strip dialing
 * prefixes themselves and hand the harder cases to toDigitsForCountry, while getCountryCode wraps
 * getCountryCode2 and isMediaAllowed builds on isWifiConnected and isMobileDataConnected. Other
 * methods read shared app state held elsewhere (SIPProvider, UserSession, DialerService.baseUrl,
 * AccountPreference), send local broadcasts, start background tasks or show dialogs. Every member
 * is static, so there is no instance state and calls need no set-up order.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;


import app.chat.util.ChatUtils;
import app.util.StringUtils;
import app.network.SubscriberUploader;
import app.cache.UserSession;
import app.config.ChatSettingsConfig;

import com.google.android.material.snackbar.Snackbar;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.elvalio.api.fileApi.API;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.privacy.AccountPreference;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.util.DebugLog;
import com.elvalio.material.R;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtil {
    /**
     * Action of the first exit broadcast in sendExitBroadcast; the second uses
     * EXIT_BROADCAST_ACTION.
     */
    private static String BROADCAST_ACTION = "com.elvalio.itelmobiledialer.dashboardintent";
    private static String EXIT_BROADCAST_ACTION = "com.elvalio.itelmobiledialer.exitintent";
    /**
     * Used as both the extra key and its value in the exit intents.
     */
    public static String EXIT = "exit";
    /**
     * Worked out once, when the class loads, by a case-insensitive match on the device model
     * string.
     */
    public static boolean isOlderPhone = Build.MODEL.toLowerCase().contains("gt-i9003");
    /**
     * Index 0 is a filler, so indices 1 to 7 map Sunday to Saturday as java.util.Calendar numbers
     * DAY_OF_WEEK.
     */
    public static String[] arrayOfDay = {"Zero", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    /**
     * Zero-based (Jan at 0), which matches java.util.Calendar's MONTH numbering.
     */
    public static String[] arrayOfMonth = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    public static String getCurrency() {
        // A null or empty currency from SIPProvider becomes "", so callers can concatenate without
        // a null check.
        if (TextUtils.isEmpty(SIPProvider.currentCurrency)) {
            return "";
        }

        return SIPProvider.currentCurrency;
    }

    public static boolean isPhoneLengthValid(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // Only lengths 10, 13 and 17 pass. An 11-character "01711000000" fails, and so would the
        // same number with separators if they push it to another length.
        if ((phone.length() != 10) && (phone.length() != 17) && (phone.length() != 13)) {
            return false;
        }
        return true;
    }

    public static String stripInternationalPrefix(String phone) {
        if (phone == null) {
            return "";
        }
        // Order matters: "011" is tested before the lone "0", or "0114412345" would lose one
        // character instead of three and come back as "14412345" rather than "4412345".
        if (phone.startsWith("+")) {
            return phone.substring(1);
        } else if (phone.startsWith("00")) {
            return phone.substring(2);
        } else if (phone.startsWith("011")) {
            return phone.substring(3);
        } else if (phone.startsWith("0")) {
            return phone.substring(1);
        } else {
            return phone;
        }
    }

    public static String underscoreToAt(String key) {
        if (TextUtils.isEmpty(key)) {
            return key;
        }
        // A key that already has "@", has no "_", or ends in "_" is returned unchanged.
        if (key.contains("@")) {
            return key;
        }
        if (!key.contains("_")) {
            return key;
        }

        int index = key.lastIndexOf("_");
        if (index == key.length() - 1) {
            return key;
        }
        return key.substring(0, index) + "@" + key.substring(index + 1);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
            Settings.Secure.ANDROID_ID);
    }

    public static boolean isServiceRunning(Context context, Class<?> clazz) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The service's class name is matched against every running service. On Android 8.0 and
        // later, getRunningServices reports only the caller's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (clazz.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void printLongLog(String tag, String text) {
        if (TextUtils.isEmpty(text)) {
            Log.v(tag, "printLongLog: NULL");
            return;
        }

        // Splits the text into 1000-character lines, probably to stay under logcat's per-entry
        // limit. For a 2500-character text, i runs 0 to 2 and logs 0-1000, 1000-2000 and
        // 2000-2500.
        int maxLogSize = 1000;
        for (int i = 0; i <= text.length() / (double) maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i + 1) * maxLogSize;
            // Clamps the last chunk so substring does not run past the end.
            end = end > text.length() ? text.length() : end;
            Log.v(tag, text.substring(start, end));
        }
    }

    public static int randomInt() {
        // Gives a value from 0 up to, but not including, Integer.MAX_VALUE.
        return (int) (Math.random() * Integer.MAX_VALUE);
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }

        boolean isConnected = false;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is tried first, then mobile, then whatever network is active. Only a fully
        // connected network counts.
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi != null && mWifi.isConnected()) {
            isConnected = true;
        } else {
            NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mMobile != null && mMobile.isConnected()) {
                isConnected = true;
            } else {
                NetworkInfo mActiveNetworkInfo = connManager.getActiveNetworkInfo();
                if (mActiveNetworkInfo != null && mActiveNetworkInfo.isConnected()) {
                    isConnected = true;
                }
            }
        }

        return isConnected;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Unlike isNetworkConnected, a network that is still connecting counts as available here.
        return (activeNetwork != null &&
            activeNetwork.isConnectedOrConnecting());
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi != null && mWifi.isConnected();
    }

    public static boolean isMobileDataConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mMobile != null && mMobile.isConnected();
    }

    public static File createImageFile(Context context) throws IOException {
        // Create an image file name
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        String imageFileName = StringUtils.join("JPEG_",
            timeStamp,
            "_");
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile puts a unique generated part between the "JPEG_<timestamp>_" prefix and
        // ".jpg" and creates the empty file on disk. If getExternalFilesDir returns null, the file
        // goes to the system temp directory instead.
        File imageFileNeedSave = File.createTempFile(imageFileName, /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */);
        return imageFileNeedSave;
    }

    public final static String joinWithSeparator(String seperator, String[] words) {
        StringBuilder sb = new StringBuilder();
        // Empty words other than the last are skipped along with their separator. For {"a","","b"}
        // and "," the result is "a,b", but for {"a","b",""} it is "a,b,", because the separator
        // after "b" is already written. An empty array gives "".
        for (int i = 0; i < words.length - 1; i++) {
            if (words[i].length() > 0)
                sb.append(words[i]).append(seperator);
        }
        if (words.length > 0)
            if (words[words.length - 1].length() > 0)
                sb.append(words[words.length - 1]);

        return sb.toString();
    }


    public final static String joinContactNames(String seperator, String[] numbers) {
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < numbers.length - 1; i++) {

            // Non-digits are removed only for the database lookup. When no contact matches, the
            // name falls back to the original entry, so {"+1 555-0100"} with no contact gives "+1
            // 555-0100". Each number costs one query on the calling thread.
            String temp = numbers[i].replaceAll("\\D", "");
            String name = AppDatabase.getInstance().contactDao().getNameByNumber(temp);
            if (name == null) {
                name = numbers[i];
            }
            Log.d("joinNamesForNumbers", numbers[i] + " : " + name);
            stringBuilder.append(name).append(seperator);
        }

        if (numbers.length > 0) {

            String temp = numbers[numbers.length - 1].replaceAll("\\D", "");
            String name = AppDatabase.getInstance().contactDao().getNameByNumber(temp);
            if (name == null) {
                name = numbers[numbers.length - 1];
            }
            Log.d("joinNamesForNumbers", numbers[numbers.length - 1] + " : " + name);
            stringBuilder.append(name);
        }

        return stringBuilder.toString();
    }


    public static String getCountryCode2(String givenNumber) {

        if (TextUtils.isEmpty(givenNumber)) {
            return "";
        }

        String inputNumber = givenNumber;
        String countryCode = "";

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        try {
            // A "+" is added so the empty region code works: the number must already be in
            // international form, e.g. "447911123456" gives "44". Empty input or a parse failure
            // gives "".
            inputNumber = inputNumber.startsWith("+") ? inputNumber : "+" + inputNumber;
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(inputNumber, "");
            int code = phoneNumber.getCountryCode();
            countryCode = code + "";
        } catch (Exception e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
        }

        return countryCode;
    }

    /**
     * The calling code of a number in international form, e.g. 880 for "8801711000000"; 0 when it
     * does not parse.
     */
    public static int getCountryCode(String givenNumber) {
        String code = getCountryCode2(givenNumber);
        // The code string is built from an int, so parsing it back cannot fail; the empty case
        // becomes 0.
        return code.length() == 0 ? 0 : Integer.parseInt(code);
    }

    public static String formatInternational(String givenNumber) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        // On a parse failure the input is returned exactly as given, without the added "+".
        String formattedNumber = givenNumber;
        try {
            givenNumber = givenNumber.startsWith("+") ? givenNumber : "+" + givenNumber;
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(givenNumber, "");
            formattedNumber = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (Exception e) {
            System.err.println(StringUtils.newBuilder("Exception was thrown: ").append(e.toString()).toString());
        }

        return formattedNumber;
    }

    public static String formatNational(String givenNumber) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        // Same flow as formatInternational, but in the country's national style. A failure returns
        // the input unchanged.
        String formattedNumber = givenNumber;
        try {
            givenNumber = givenNumber.startsWith("+") ? givenNumber : "+" + givenNumber;
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(givenNumber, "");
            formattedNumber = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
        } catch (Exception e) {
            System.err.println(StringUtils.newBuilder("Exception was thrown: ").append(e.toString()).toString());
        }

        return formattedNumber;
    }

    public static String toDigitsForCountry(String busPhone, int countryCode) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        // The region is looked up from the calling code so that a national number such as one with
        // a leading trunk 0 can be parsed.
        String regionCode = phoneUtil.getRegionCodeForCountryCode(countryCode);
        try {
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(busPhone, regionCode);
            boolean isValid = phoneUtil.isValidNumber(phoneNumber);
            // A number the library judges invalid for that region is returned untouched.
            if (!isValid) {
                return busPhone;
            }
            String intlFormat = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            // A valid number is formatted internationally and stripped to digits, so the result is
            // the calling code followed by the national significant number.
            busPhone = intlFormat.replaceAll("\\D", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return busPhone;
    }

    public static boolean containsLetters(String userName) {
        if (userName == null) {
            return false;
        }
        // Only ASCII letters count. Digits, symbols and non-Latin letters give false.
        Pattern letter = Pattern.compile("[a-zA-Z]+");
        Matcher hasLetter = letter.matcher(userName);

        return hasLetter.find();
    }


    public static String normalizeNumber(String busPhone, int mCountryCode) {
        String output;

        // A value already held in StringCache.INSTANCE for this exact input is returned before any
        // other check.
        if ((output = StringCache.INSTANCE.get(busPhone)) != null) {
            return output;
        }
        // Service codes such as "*123#" and inputs with letters, such as SIP-style names, are
        // returned unchanged.
        if ((busPhone.startsWith("*") && busPhone.endsWith("#")) || containsLetters(busPhone)) {
            return busPhone;
        }
        // All non-digits, the "+" included, are dropped first, so the prefix checks below see
        // digits only.
        output = busPhone.replaceAll("\\D", "");
        if (output.startsWith("+"))
            output = output.substring(1);
        if (output.startsWith("011"))
            output = output.substring(3);
        // "00" is tested after "011" has been stripped, and the rest form one chain. With code
        // 880, "01711-000000" becomes "01711000000", which starts with "0" and has at least 7
        // digits, so the result is "8801711000000".
        if (output.startsWith("00"))
            output = output.substring(2);
        else if (output.startsWith("0") && output.length() >= 7) {
            output = mCountryCode + output.substring(1);
        } else if (!(output.startsWith(mCountryCode + "") && output.length() >= 7)) {
            output = toDigitsForCountry(busPhone, mCountryCode); // uses PhoneNumberUtil
        }

        return output;
    }

    public static String normalizeNumberForUser(String busPhone) {
        String output;

        if ((busPhone.startsWith("*") && busPhone.endsWith("#")) || containsLetters(busPhone)) {
            return busPhone;
        }

        // Same rules as normalizeNumber, but the calling code comes from UserSession and there is
        // no StringCache lookup.
        int mCountryCode = UserSession.getCountryCode();
        output = busPhone.replaceAll("\\D", "");
        if (output.startsWith("+"))
            output = output.substring(1);
        if (output.startsWith("011"))
            output = output.substring(3);
        if (output.startsWith("00"))
            output = output.substring(2);
        else if (output.startsWith("0") && output.length() >= 7) {
            output = mCountryCode + output.substring(1);
        } else if (!(output.startsWith(mCountryCode + "") && output.length() >= 7)) {
            output = toDigitsForCountry(busPhone, mCountryCode); // uses PhoneNumberUtil
        }

        return output;
    }


    public static String md5(String string) {
        StringUtils.debug("String to be md5: ", string, "Util-MD5");
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The digest is returned as lowercase hex, two characters per byte, 32 characters in all.
        // The input and the result are both logged.
        byte[] digestBiteArray = md.digest();
        StringBuffer sb = new StringBuffer();
        for (byte b : digestBiteArray) {
            // Adding 0x100 forces three hex digits so the leading zero survives: byte 0x0A gives
            // 266, which is "10a", and substring(1) keeps "0a".
            sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
        }
        Log.d("Util-MD5", StringUtils.newBuilder("String after MD5 Conversion: ").append(sb.toString()).toString());
        return sb.toString();
    }

    public static String md5OfJoined(String first, String second, String third) {
        // The three parts are joined with no separator and hashed like md5. Only the input is
        // logged here, not the hash.
        String string = StringUtils.join(first, second, third);
        StringUtils.debug("String to be md5 ", string, "http");
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] digestBiteArray = md.digest();
        StringBuffer sb = new StringBuffer();
        for (byte b : digestBiteArray) {
            sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }

    public static void showNotImplemented() {
        DebugLog.info("Implementation in progress...");
    }

    public static void sendExitBroadcast(Context context) {
        //finish dashboard activity
        Intent intent1 = StringUtils.buildIntent(BROADCAST_ACTION, EXIT, EXIT);
        // Both broadcasts go through LocalBroadcastManager on the application context, so only
        // receivers in this process see them. Each one carries EXIT as both key and value.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent1);
        Intent intent2 = new Intent(EXIT_BROADCAST_ACTION);
        intent2.putExtra(EXIT, EXIT);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent2);

    }

    public static boolean isBluetoothConnected() {
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        boolean isBluetoothOn = false;
        // True only when an adapter exists, is enabled and has a connected headset profile; on
        // SDKs below Ice Cream Sandwich it stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            isBluetoothOn = bt != null && bt.isEnabled() && bt.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        Log.d("BluetoothTest", "Checking isBluetoothConnected: " + isBluetoothOn);
        return isBluetoothOn;
    }

    public static void showNoInternetDialog(final Activity activity) {
        AlertDialog.Builder alertDialogBuilder = ChatUtils.createDefaultDialogBuilder(activity);

        alertDialogBuilder.setTitle(activity.getString(R.string.error));
        alertDialogBuilder.setMessage(activity.getString(R.string.noInternetMessage));
        alertDialogBuilder.setCancelable(true);
        // This later call wins, so back and outside touches don't close the dialog; only the OK
        // button dismisses it.
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton(activity.getString(R.string.ok),
            (dialog, which) -> dialog.dismiss());

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public static boolean isMediaAllowed(Context context) {
        Log.d("MediaCheck", StringUtils.newBuilder("WifiOn: ").append(AccountPreference.getBoolean("MEDIA_ON_WIFI_DATA")).append(" MobileDataOn: ").append(AccountPreference.getBoolean("MEDIA_ON_MOBILE_DATA")).toString());
        Log.d("MediaCheck", "WifiConnectionOn: " + isWifiConnected(context) + " MobileDataConnectionOn: " + isMobileDataConnected(context));
        // When Wi-Fi is connected its preference decides, even if mobile data is also up. With
        // neither connected, media is not allowed.
        if (isWifiConnected(context)) {
            return AccountPreference.getBoolean("MEDIA_ON_WIFI_DATA");
        } else if (isMobileDataConnected(context)) {
            return AccountPreference.getBoolean("MEDIA_ON_MOBILE_DATA");
        }
        return false;
    }

    public static void scanMediaFile(Context mContext, String videoAbsolutePath) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + videoAbsolutePath)));
        else
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + videoAbsolutePath)));
    }

    /**
     * Sends an NTP request and processes the response.
     *
     * @return the offset of the NTP time from the local clock in milliseconds, or 0 if the request failed
     */
    public static long getNtpTimeOffset() {
        final int ntpPort = 123;
        long ntpReferenceOffset = 0;
        // The receive call blocks for up to 30 seconds before timing out into the catch.
        final int defaultRequestTimeoutMillisecond = 30 * 1000;
        String mNtpServer = "time1.google.com";

        boolean success = false;
        SntpPacket sntpPacket = new SntpPacket();
        DatagramSocket socket = null;
        try {

            LogUtil.debug("SntpClient", "Sending ntp request");
            socket = new DatagramSocket();
            socket.setSoTimeout(defaultRequestTimeoutMillisecond);
            InetSocketAddress address = new InetSocketAddress(mNtpServer, ntpPort);
            // A single 48-byte buffer holds the request and is then overwritten by the response.
            byte[] buffer = new byte[48];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address);

            // Sets the header byte of the request; the rest of the buffer stays zero apart from
            // the timestamp below.
            buffer[0] = 0x1B;
            long requestTicks = System.currentTimeMillis();
            // Wall-clock time goes into the packet, while elapsedRealtime, which wall-clock
            // changes do not affect, measures the round trip.
            long requestTime = SystemClock.elapsedRealtime();
            // The local send time goes into the transmit slot at offset 40, which the server
            // echoes back as the originate timestamp at offset 24.
            sntpPacket.writeTimestamp(buffer, 40, requestTicks);

            socket.send(request);
            LogUtil.debug("SntpClient", "NTP Request using udp to Host: " + mNtpServer + " sent.");
            // read the response
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            LogUtil.debug("SntpClient", "received ntp response from : " + response.getSocketAddress());
            long responseTime =  SystemClock.elapsedRealtime();
            long roundTripTime = responseTime - requestTime;
            // Estimates the local wall-clock time at arrival as the send time plus the measured
            // round trip.
            long responseTicks = requestTicks + roundTripTime;
            // extract the results
            long originateTime = sntpPacket.readTimestampMillis(buffer, 24);     // T0
            long receiveTime = sntpPacket.readTimestampMillis(buffer, 32);             // T1
            long transmitTime = sntpPacket.readTimestampMillis(buffer, 40);            // T2
            // Standard NTP offset: ((T1 - T0) + (T2 - T3)) / 2. Example: send 1000, round trip
            // 100, so T3 = 1100; with T1 = 1550 and T2 = 1560 the offset is (550 + 460) / 2 = 505.
            long clockOffset = ((receiveTime - originateTime) +
                (transmitTime - responseTicks)) / 2;
            // The server's hold time between T1 and T2 is taken out of the round trip.
            roundTripTime = roundTripTime - (transmitTime - receiveTime);


            // Only referenceTimestamp, the corrected time, feeds the return value. The other two
            // fields carry the elapsed-realtime reference and the adjusted round trip for the log.
            sntpPacket.referenceTimestamp = responseTicks + clockOffset;
            sntpPacket.originateTimestamp = responseTime;
            sntpPacket.transmitTimestamp = roundTripTime;
            LogUtil.debug("SntpClient",
                "NTP response parsed and updated local variables.  \n mNtpTime: " + sntpPacket.referenceTimestamp +
                    " \n mNtpTimeReference: " + sntpPacket.originateTimestamp +
                    " \n mRoundTripTime: " + sntpPacket.transmitTimestamp);
            success = true;
        } catch (Exception e) {
            LogUtil.error("SntpClient", "request time failed: " + e);
        } finally {
            // The socket is closed in finally so a timeout or send failure does not keep it open.
            if (socket != null) {
                socket.close();
            }
        }

        if (success) {
            // The offset is measured against the clock as it reads now. In the example, 1605 minus
            // a clock reading of about 1100 gives about 505. A failure leaves 0, which looks the
            // same as a clock with no drift.
            ntpReferenceOffset = sntpPacket.referenceTimestamp - System.currentTimeMillis();
        }
        return ntpReferenceOffset;
    }

    public static String truncateUtf8(final String s, final int max) {
        final ByteArray bb = new ByteArray(s);
        // The check compares the character count with max but cuts max bytes. Strings holding the
        // "sendFILE:{{{" marker are never cut.
        if (s.length() > max && !s.contains("sendFILE:{{{")) {
            ByteArray tBb = new ByteArray(bb.getBytes(), 0, max);
            String test = tBb.toString();
            Charset charset = Charset.forName("UTF-8");
            CharsetDecoder decoder = charset.newDecoder();
            decoder.onMalformedInput(CodingErrorAction.REPORT);
            decoder.onUnmappableCharacter(CodingErrorAction.REPORT);

            // Only cuts longer than 25 characters are checked for a split multi-byte character;
            // shorter cuts are returned as they are.
            if (test.length() > 25) {
                ByteArray tb = new ByteArray(tBb);
                int limit = 20;
                boolean success = false;
                CharBuffer r = null;
                // drop trailing bytes until the cut no longer splits a UTF-8 character
                while (!success && limit >= 0) {
                    try {
                        r = decoder.decode(ByteBuffer.wrap(tb.getBytes()));
                        success = true;
                    } catch (Exception e) {
                        limit--;
                        tb.length--;
                    }
                }
                return (r == null ? tBb.toString() : r.toString());
            } else {
                return tBb.toString();
            }
        } else {
            return bb.toString();
        }
    }


    public static void showConnectionSnackbar(Context context, Snackbar snackBar) {
        final Snackbar mSnackBar = snackBar;
        ConnectivityManager cm =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If there is an active network and the snackbar is showing, it is dismissed at once with
        // no probe. In every other case, including a null snackbar, the server is probed.
        if (cm.getActiveNetworkInfo() != null && snackBar != null && snackBar.isShown()) {
            snackBar.dismiss();
            return;
        }
        AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                String result = null;
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(DialerService.baseUrl);
                    conn = (HttpURLConnection) url.openConnection();

                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    // Any HTTP status, even an error code, counts as reachable; only an exception
                    // leaves the result null.
                    int responseCode = conn.getResponseCode();
                    DebugLog.debug("HTTP status code is : " + responseCode);
                    result = "1";
                } catch (ProtocolException e1) {
                    e1.printStackTrace();
                    DebugLog.debug(e1.getLocalizedMessage());
                } catch (Exception e1) {
                    DebugLog.debug(e1.getLocalizedMessage());
                    e1.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // Runs on the main thread: a reachable server hides the snackbar and an
                // unreachable one shows it, and a null snackbar is ignored in both cases.
                if (result != null) {
                    if (mSnackBar != null && mSnackBar.isShown()) {
                        mSnackBar.dismiss();
                    }

                } else {
                    if (mSnackBar != null && !mSnackBar.isShown()) {
                        mSnackBar.show();
                    }

                }

            }
        };

        asyncTask.execute();
    }

    public static void registerNumber(Context context, final SubscriberUploader.ResultListener listener) {
        // The listener gets false at once for virtual-number users and when no phone number is
        // stored. Otherwise the result comes from RegisterTask.
        if (UserSession.isVirtualNumberUser()) {
            listener.onResult(false);
            return;
        }
        String busPhone = UserSession.getPhoneNumber();
        if (TextUtils.isEmpty(busPhone)) {
            listener.onResult(false);
            return;
        }
        SubscriberUploader uploader = new SubscriberUploader(context);
        String server = DialerService.baseUrl;
        String REGISTRATE_URL = server + "/RegistrateNewSubscriberForOut.do";
        // Runs on the thread pool executor, so it does not queue behind other AsyncTasks on the
        // default serial executor; the URL and phone number are its two parameters.
        uploader.new RegisterTask(listener, null, null)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, REGISTRATE_URL, busPhone);
    }

    public static void requestVirtualNumber() {
        // Does nothing for users without a virtual number; the response goes to a new
        // BalanceResponseListener.
        if (UserSession.isVirtualNumberUser()) {
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("requesttype", "8");
            parameters.put("virtualNumber", UserSession.getString("SALAM_NUMBER", ""));
            API.getAccess().makeRequest(parameters, new BalanceResponseListener());
        }
    }

    public static int getE2eSupport() {
        // The config switch overrides the server: when it is off, 0 is returned without touching
        // the STUN info.
        if (!ChatSettingsConfig.e2eEnabled) {

            return 0;
        } else {

            return SIPProvider.getStunInfo().e2eSupport;
        }
    }

    public static boolean isValidEmail(String email) {
        // The whole string must match Android's built-in email pattern; null gives false.
        return email != null && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean hasNoWhitespace(String arg) {
        // Null or empty gives false. Any space, tab or line break makes the result false.
        if (TextUtils.isEmpty(arg)) {
            return false;
        }
        Pattern pattern;
        Matcher matcher;
        final String NO_WHITESPACE_PATTERN = "\\s";
        pattern = Pattern.compile(NO_WHITESPACE_PATTERN);
        matcher = pattern.matcher(arg);
        return !matcher.find();

    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so network-based location being on does not count.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void showRootedDeviceWarning(final Activity activity) {
        // No dialog is shown on a device that is not rooted. The button both dismisses the dialog
        // and finishes the activity. Cancelability is not set here, so it depends on the shared
        // builder.
        if (SIPProvider.isDeviceRooted()) {
            AlertDialog.Builder builder = ChatUtils.createDefaultDialogBuilder(activity);
            builder.setMessage(activity.getString(R.string.appUsagesIsRestrictedInRootedDevice));
            builder.setPositiveButton(R.string.exit, (dialog, which) -> {
                dialog.dismiss();
                activity.finish();
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
