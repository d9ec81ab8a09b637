/*
 * Sends a sign-up request to the server over HTTP GET and passes the result to a callback.
 * doInBackground XORs the uid with the mobile number's digits, builds a query URL and reads the
 * whole response body as UTF-8. onPostExecute parses the body as JSON: when the status is "1" it
 * calls the callback with the password, and otherwise it shows a failure toast. A progress dialog
 * stays up from before the request until the response has arrived.
 */
package app.signup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;


import app.util.StringUtils;

import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signup.SignUpActivity;
import com.elvalio.material.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupRequestTask extends AsyncTask<String, Void, String> {
    public String tag = "FirebaseTask";
    public String baseUrl = DialerService.appTag;
    /**
     * The path ends with "?", so buildUrl appends the query parameters straight after it.
     */
    public String apiPath = "/api/signupWithFirebase.jsp?";
    public String mobileNumber;
    public String  requestId;
    public String uid;
    public ProgressDialog progressDialog;
    public SignupCallback callback;

    public SignupRequestTask(SignUpActivity activity, String requestId, String mobileNumber, String uid, Activity signUpActivity, SignupCallback callback) {
        this.requestId = requestId;
        // Every non-digit is stripped, so "+880 17-1234" becomes "880171234". The result must keep
        // at least one digit, because getEncryptedUid takes each index modulo its length.
        this.mobileNumber = mobileNumber.replaceAll("\\D","");
        this.uid = uid;
        // The dialog uses the second Activity argument as its context, while the message string
        // comes from the SignUpActivity argument.
        this.progressDialog = new ProgressDialog(signUpActivity);

        this.callback = callback;

        this.progressDialog.setMessage(activity.getString(R.string.please_wait));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The isShowing check keeps the dialog from being shown twice.
        if(progressDialog != null && !progressDialog.isShowing()) progressDialog.show();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // The dialog is dismissed before parsing, so it closes on every outcome, including parse
        // failures.
        if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

        Log.d(tag, "onPostExecute: response length -> " + (s == null ? 0 : s.length()));
        try {
            // On a network failure the response is "", which makes this constructor throw a
            // JSONException; the catch then falls through to the toast.
            JSONObject jsonObject = new JSONObject(s);
            // getString throws when a key is missing, so a reply with status "1" but no
            // description still ends at the failure toast.
            Log.d(tag, "onPostExecute: status -> "+jsonObject.getString("status"));
            Log.d(tag, "onPostExecute: description -> "+jsonObject.getString("description"));

            if(jsonObject.getString("status").equals("1")){
                String password = jsonObject.getString("password");
                callback.onSignupResult(password,mobileNumber,uid);
                // This return is the only way to skip the failure toast below.
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(tag, "onPostExecute: failed to parse");
        }
        // The dialog supplies the context because the task keeps no reference to an activity.
        Toast.makeText(progressDialog.getContext(), R.string.signup_attempt_failed_plz_try_later, Toast.LENGTH_LONG).show();
    }

    @Override
    protected String doInBackground(String... strings) {
        String  encryptedUid = getEncryptedUid(uid,mobileNumber);
        // If encoding fails, spec stays "", new URL throws a MalformedURLException (an
        // IOException), and the response stays "".
        String spec = "";
        try {
            spec = buildUrl(encryptedUid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        StringUtils.logConcat("doInBackground: ", spec, tag);

        String response = "";
        HttpURLConnection conn = null;
        try {
            URL url = new URL(spec);
            conn = (HttpURLConnection)url.openConnection();
            // try-with-resources closes the stream, and the finally block then disconnects the
            // connection.
            try (BufferedInputStream in = new BufferedInputStream(conn.getInputStream())) {
                response = readStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) conn.disconnect();
        }
        return response;
    }

    /**
     * Only the masked uid is URL-encoded, because XOR can produce characters such as &, = or
     * control characters; mobileNumber is digits only.
     */
    private String buildUrl(String  encryptedUid) throws UnsupportedEncodingException {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder
                .append(baseUrl)
                .append(apiPath)
                .append("mobileNumber=")
                .append(mobileNumber)
                .append("&requestID=")
                .append(requestId)
                .append("&uid=")
                .append(URLEncoder.encode(encryptedUid, "utf-8"));

                Log.d(tag, "buildUrl: "+stringBuilder);

        return stringBuilder.toString();
    }

    /**
     * Reads 8 KB chunks until read returns -1 and returns the whole text, or "" if an IOException
     * occurs.
     */
    public final String readStream(InputStream is) {
        try {
            StringWriter writer = new StringWriter();
            char[] buffer = new char[1024 * 8];
            InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8);
            int n;
            while ((n = isr.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            Log.d(tag, "readStreamFirstRequest: length " + writer.toString().length());
            return writer.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    // XORs each uid character with the mobile number's digits, repeating them as needed
    private String getEncryptedUid(String uid, String mobileNumber) {

        // Example: uid "ab" with number "12" gives 'a' (0x61) ^ '1' (0x31) = 0x50 and 'b' (0x62) ^
        // '2' (0x32) = 0x50, so the result is "PP". Applying the same XOR again restores the uid.
        StringBuilder stringBuilder = new StringBuilder();
        for (int index = 0; index < uid.length(); index++) {
            // index % length cycles through the digits, so a uid longer than the number reuses
            // them from the start.
            stringBuilder.append((char)(uid.charAt(index) ^ mobileNumber.charAt(index % mobileNumber.length())));
        }
        return stringBuilder.toString();
    }
}
