/*
 * Runs two-step, nonce-based authenticated requests against the server and reports each outcome as
 * an integer code through listener. Each public method first sends a request with an empty nonce
 * and expects a 110 or 106 reply that carries a server nonce. It then repeats the request with the
 * password hash recomputed over that nonce. The caller must fill the public fields (userName, pin,
 * time range or amount) and set listener before calling. Both methods block on network I/O, so on
 * Android they must run off the main thread.
 */
package app.bundle;

import android.text.TextUtils;
import android.util.Log;

import com.elvalio.api.fileApi.HTTPUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class PackageFetchTask {
    /**
     * Every exit path of both fetch methods reports through this callback, so it must be set
     * before either method runs.
     */
    public ResultCallback listener;

    public String extra;
    /**
     * Optional and used only by fetchPaymentGateway; when it is null, both payment requests leave
     * out the amount parameter.
     */
    public String amount = null;
    /**
     * fromTime and toTime go unchanged into from_time and to_time in both subscription requests.
     */
    public String fromTime;
    public String toTime;

    /**
     * userName and pin feed the user parameter and PasswordHasher.hash; in this class the pin
     * itself is never sent or logged, only the hash.
     */
    public String userName;
    public String pin;
    public String token;

    /**
     * Fetches subscription details for the fromTime to toTime window. It reports 211 with the
     * second response text when that response's code is 0, and 221 for any other second-step code.
     * It reports 3 when the first reply's code is not 110 or 106, 4 on a socket timeout and 5 on
     * any other exception.
     */
    public final void fetchNonceAndBalance() {

        HttpURLConnection connection = null;
        HttpURLConnection connection2 = null;
        String nonce = "";

        // silently disable HTTP connection re-use
        HTTPUtil.disableConnectionReuseIfNecessary();

        try {
            // For the First Time connection With empty nonce
            URL url = new URL(ServerConfig.SUBSCRIPTION_DETAILS_URL);
            connection = (HttpURLConnection) (url.openConnection());

            // Connect and read limits are 20000 ms each; exceeding either throws
            // SocketTimeoutException, which is reported as 4.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);

            // The first hash uses the empty nonce; the server's reply supplies the nonce that the
            // second request hashes instead.
            String h = PasswordHasher.hash(nonce, userName, pin);

            HashMap<String, String> params = new HashMap<>();
            params.put("user", userName);
            params.put("password", h);
            params.put("nonce", nonce);
            params.put("from_time", fromTime);
            params.put("to_time", toTime);
            params.put("service_type", "1");
            String query = HTTPUtil.createQueryStringForParameters(params, "BundleManager");

            connection.setDoOutput(true);
            connection.setRequestMethod("GET");
            // The declared length is the query's byte count in the platform default charset, which
            // PrintWriter also uses when writing, so the body exactly fills the declared length.
            connection.setFixedLengthStreamingMode(query.getBytes().length);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // Closing the writer flushes the body; getResponseCode afterwards completes the
            // exchange and waits for the reply.
            PrintWriter out = new PrintWriter(connection.getOutputStream());
            out.print(query);
            out.close();

            String res = "";
            int status = connection.getResponseCode();
            Log.d("RateActivity", "HTTP status code " + status);

            // A non-200 status leaves res empty, so the split below yields an empty message code
            // and the flow ends with result 3.
            if (status == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();

                res = sb.toString().trim();
                Log.d("BundleManager", "Response before parsing " + res);

            } else {
                Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + status);
            }

            Log.i("BundleManager", "getSubscribedPackageDetails Response" + res);

            // The reply is plain text split on <br/>; the first segment holds the message code and
            // the second holds the nonce.
            String[] resp = res.split("<br/>");
            // Every non-digit is removed, so 'code=110' becomes '110'; an empty response gives an
            // empty code.
            String messageCode = resp[0].replaceAll("[^0-9]", "");

            // Only codes 110 and 106 continue to the nonced request; any other code, including an
            // empty one, ends with result 3.
            if (messageCode.equals("110") || messageCode.equals("106")) {
                if (resp[1] != null) {
                    // Nonce is received
                    nonce = resp[1].substring(resp[1].indexOf("=") + 1);

                    Log.i("BundleManager", "getSubscribedPackageDetails ->Nonce Received=" + nonce);
                    URL url2 = new URL(ServerConfig.SUBSCRIPTION_DETAILS_URL);
                    connection2 = (HttpURLConnection) (url2.openConnection());
                    connection2.setConnectTimeout(20000);
                    connection2.setReadTimeout(20000);

                    // Recomputed with the received nonce, so this hash differs from the first
                    // request's hash.
                    String h2 = PasswordHasher.hash(nonce, userName, pin);

                    HashMap<String, String> params2 = new HashMap<>();
                    params2.put("user", userName);
                    params2.put("password", h2);
                    params2.put("nonce", nonce);
                    params2.put("from_time", fromTime);
                    params2.put("to_time", toTime);
                    params2.put("service_type", "1");
                    // Only the second request adds current_time, the epoch milliseconds at the
                    // moment the request is built.
                    params2.put("current_time", System.currentTimeMillis() + "");
                    String query2 = HTTPUtil.createQueryStringForParameters(params2, "BundleManager");
                    connection2.setDoOutput(true);
                    connection2.setRequestMethod("GET");
                    connection2.setFixedLengthStreamingMode(query2.getBytes().length);
                    connection2.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    PrintWriter out2 = new PrintWriter(connection2.getOutputStream());
                    out2.print(query2);
                    out2.close();

                    Log.i("BundleManager", "user " + userName
                            + " nonce " + nonce + " to_time " + toTime + " from_time " + fromTime + " service_type 1");

                    res = "";
                    status = connection2.getResponseCode();
                    Log.i("BundleManager", "HTTP status code " + status);

                    if (status == HttpURLConnection.HTTP_OK) {
                        BufferedReader reader2 = new BufferedReader(new InputStreamReader(connection2.getInputStream()));
                        StringBuilder sb2 = new StringBuilder();
                        String line2;
                        while ((line2 = reader2.readLine()) != null) {
                            sb2.append(line2);
                        }
                        reader2.close();

                        res = sb2.toString().trim();
                        Log.d("BundleManager", "Response before parsing " + res);

                    } else {
                        Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + status);
                    }

                    Log.i("BundleManager", "Subscription Detail Response" + res);

                    // The second reply uses the same format, but here code 0 means success.
                    resp = res.split("<br/>");
                    Log.i("BundleManager", "res[0]" + resp[0]);

                    messageCode = resp[0].replaceAll("[^0-9]", "");
                    // On code 0 the whole trimmed response text goes to the listener with 211 for
                    // it to parse. Any other code, including the empty code left by a non-200
                    // status, gives 221.
                    if (messageCode.equals("0")) {
                        listener.onResultMessage(211, res);

                    } else {
                        listener.onResult(221);
                    }

                } else {
                    listener.onResult(3);
                }

            } else {
                listener.onResult(3);
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            listener.onResult(4);

        } catch (java.lang.Exception e) {
            e.printStackTrace();
            listener.onResult(5);
        } finally {

            // Runs on every exit path; connection2 stays null when the flow ended before the
            // second request was opened.
            if (connection != null) {
                connection.disconnect();
            }

            if (connection2 != null) {
                connection2.disconnect();
            }
        }
    }

    /**
     * Fetches the payment gateway type, adding amount when it is set. It reports 271 with the
     * second response text when that response's status is '0', and 101 for any other second
     * status. When no usable nonce comes back, it reports 3 together with the first status string.
     * It reports 4 on a timeout and 5 otherwise, which includes unparseable JSON.
     */
    public final void fetchPaymentGateway() {

        HttpURLConnection connection = null;
        HttpURLConnection connection2 = null;
        String nonce = "";

        // silently disable HTTP connection re-use
        HTTPUtil.disableConnectionReuseIfNecessary();

        try {
            // For the First Time connection With empty nonce
            URL url = new URL(ServerConfig.PAYMENT_GATEWAY_URL);
            connection = (HttpURLConnection) (url.openConnection());

            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);


            // Hashed with a literal empty string, which is the same value nonce holds at this
            // point.
            String h = PasswordHasher.hash("", userName, pin);

            HashMap<String, String> params = new HashMap<>();
            params.put("user", userName);
            params.put("password", h);
            params.put("nonce", nonce);
            params.put("type", "getPaymentGatewayType");
            if (amount!=null)
            params.put("amount", amount);

            String query = HTTPUtil.createQueryStringForParameters(params, "BundleManager");

            connection.setDoOutput(true);
            connection.setRequestMethod("GET");
            connection.setFixedLengthStreamingMode(query.getBytes().length);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            PrintWriter out = new PrintWriter(connection.getOutputStream());
            out.print(query);
            out.close();

            String res = "";
            int status = connection.getResponseCode();
            Log.d("RateActivity", "HTTP status code " + status);

            if (status == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();

                res = sb.toString().trim();
                Log.d("BundleManager", "Response before parsing " + res);

            } else {
                Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + status);
            }

            // Disconnected as soon as the body is read; the finally block also disconnects it,
            // which covers exception paths that skip this line.
            connection.disconnect();


            Log.i("BundleManager", "Subscription Response" + res);

            // Unlike the subscription endpoint, this reply is JSON. An empty body from a non-200
            // status, or a missing status or nonce key, throws JSONException and ends in result 5.
            JSONObject jsonObject = new JSONObject(res);
            String messageCode = jsonObject.getString("status");
            nonce = jsonObject.getString("nonce");


            // The flow continues only with status 110 or 106 and a non-empty nonce. Otherwise the
            // listener gets 3 with the raw status string, so a status of '107' arrives as 3 and
            // '107'.
            if ((messageCode.equals("110") || messageCode.equals("106")) && !TextUtils.isEmpty(nonce)) {
                    Log.i("BundleManager", "GetPaymentGateway: First Request ->Nonce Received=" + nonce);
                    URL url2 = new URL(ServerConfig.PAYMENT_GATEWAY_URL);
                    connection2 = (HttpURLConnection) (url2.openConnection());
                    connection2.setConnectTimeout(20000);
                    connection2.setReadTimeout(20000);

                    // The second hash covers the received nonce instead of the empty string used
                    // in the first request.
                    String h2 = PasswordHasher.hash(nonce, userName, pin);

                    HashMap<String, String> params2 = new HashMap<>();
                    params2.put("user", userName);
                    params2.put("password", h2);
                    params2.put("nonce", nonce);
                    params2.put("type", "getPaymentGatewayType");
                    if (amount!=null)
                    params2.put("amount", amount);

                    String query2 = HTTPUtil.createQueryStringForParameters(params2, "BundleManager");
                    connection2.setDoOutput(true);
                    connection2.setRequestMethod("GET");
                    connection2.setFixedLengthStreamingMode(query2.getBytes().length);
                    connection2.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    PrintWriter out2 = new PrintWriter(connection2.getOutputStream());
                    out2.print(query2);
                    out2.close();

                    res = "";
                    status = connection2.getResponseCode();
                    Log.d("RateActivity", "HTTP status code " + status);

                    if (status == HttpURLConnection.HTTP_OK) {
                        BufferedReader reader2 = new BufferedReader(new InputStreamReader(connection2.getInputStream()));
                        StringBuilder sb2 = new StringBuilder();
                        String line2;
                        while ((line2 = reader2.readLine()) != null) {
                            sb2.append(line2);
                        }
                        reader2.close();

                        res = sb2.toString().trim();
                        Log.d("BundleManager", "Response before parsing " + res);

                    } else {
                        Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + status);
                    }

                    connection2.disconnect();
                    Log.i("BundleManager", "Subscription Second response -> " + res);

                    // The second reply must also be valid JSON with a status key, or the flow ends
                    // in result 5.
                    JSONObject jsonObject2 = new JSONObject(res);
                    // Trimmed, so a status such as ' 0' still counts as success.
                    String messageCode2 = jsonObject2.getString("status").trim();

                    // On success the listener receives the full JSON text with 271 and extracts
                    // the gateway details itself.
                    if (messageCode2.equals("0")) {
                        listener.onResultMessage(271, res);

                    } else {
                        listener.onResult(101);
                    }

            } else
                listener.onResultMessage(3, messageCode);

        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            listener.onResult(4);

        } catch (java.lang.Exception e) {
            e.printStackTrace();
            listener.onResult(5);
        } finally {

            // connection2 is null whenever the first reply did not yield status 110 or 106 with a
            // nonce, since it is opened only inside that branch.
            if (connection != null) {
                connection.disconnect();
            }
            if (connection2 != null) {
                connection2.disconnect();
            }

        }
    }


}
