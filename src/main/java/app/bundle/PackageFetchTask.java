/*
 * Talks to the server's package, recharge and subscription endpoints for one user and turns each
 * reply into an integer result code for a ResultListener. The caller stores credentials and
 * request inputs in the public fields. It then either calls a fetch method on a worker thread or
 * starts a RequestTask, whose doInBackground maps an integer action to one of those methods. Every
 * network method builds form-encoded parameters, opens a new HttpURLConnection for each request,
 * reads the body only on HTTP 200, and disconnects in a finally block. Replies come either as
 * plain text, where the first reply is comma-separated with a numeric code and a 'key=value' nonce
 * and many second replies are split on '<br/>', or as JSON with 'status' and 'nonce' keys.
 */
package app.bundle;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.api.fileApi.HTTPUtil;
import com.elvalio.material.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Runs two-step, nonce-based authenticated requests against the server and reports each outcome as
 * an integer code through listener. Each public method first sends a request with an empty nonce
 * and expects a 110 or 106 reply that carries a server nonce. It then repeats the request with the
 * password hash recomputed over that nonce. The caller must fill the public fields (userName, pin,
 * time range or amount) and set listener before calling. The methods block on network I/O, so on
 * Android they must run off the main thread.
 */
@SuppressWarnings("deprecation")
public class PackageFetchTask {

    /**
     * Serves as the log tag and as the second argument to HTTPUtil.createQueryStringForParameters
     * in runRequestWithCode and the SYNC_REQUEST branch. Its text matches TAG and the
     * "BundleManager" literal used by the other methods, so all log lines share one tag.
     */
    private static final String BUNDLE_MANAGER_TEMP = "BundleManager";
    /**
     * Action codes read from the first AsyncTask argument in RequestTask.doInBackground. Only
     * codes 1 to 5 have names. The other dispatched actions (6 to 10, 13, 17, 19 to 22, 24 and 25)
     * are bare literals, and the starter methods below pass those same literals.
     */
    private static final int LOAD_PACKAGE_LIST = 1;
    private static final int PRIMARY_REQUEST = 2;
    private static final int SYNC_REQUEST = 3;
    private static final int TOKEN_REQUEST = 4;
    private static final int NONCE_REQUEST = 5;
    private static final String TAG = "BundleManager";
    /**
     * Used for both the connect and the read timeout only by fetchAvailablePackages and
     * fetchAvailablePackagesPlain. The other methods write 20000 or 20 * 1000 as literals, so
     * changing this constant leaves their timeouts as they are.
     */
    private static final int REQUEST_TIMEOUT_MS = 20000;
    /**
     * Compared with getResponseCode in the two fetchAvailablePackages methods. It has the same
     * value as HttpURLConnection.HTTP_OK, which the rest of the class compares against.
     */
    private static final int HTTP_OK = 200;
    /**
     * Taken from the packageGroups constructor argument and handed to PackageInfo.parseGroups by
     * fetchPackageGroups, together with the second reply text.
     */
    public ArrayList<PackageBundle> bundleItems;
    /**
     * Handed to PackageInfo.parseCredits by fetchPossibleAmount. Neither constructor assigns it,
     * so the parser receives whatever list the caller stored in this public field, or null.
     */
    public ArrayList<CreditAmount> creditAmounts;
    /**
     * Every exit path of the fetch methods reports through this callback, so it must be set
     * before any of them runs.
     */
    public ResultListener listener = null;
    /**
     * userName and pin feed the user parameter and the password hash; the pin itself is never
     * sent or logged, only the hash.
     */
    public String userName;
    public String pin;
    /**
     * The one list passed to every package parser here: parseSubscribedPackagesJson,
     * parseSubscribedPackages, parsePackages, parsePackagesJson, parseBundlePackages and
     * parseAvailablePackages. Results of different actions therefore meet in the same list if one
     * task instance runs several of them.
     */
    public ArrayList<PackageInfo> packages;
    /**
     * Needed by showLoader and hideLoader to reach LocalBroadcastManager, and by
     * RequestTask.onPreExecute to build its ProgressDialog and read the two string resources.
     */
    public Context context = null;
    /**
     * Optional; when it is null, the payment gateway requests leave out the amount parameter.
     */
    public String amount = null;
    /**
     * Sent unchanged as the sharedWithClient parameter by fetchAvailablePackages,
     * requestAvailablePackages2, sharePackage and subscribeWithShareCredit. No other method sends
     * it.
     */
    public String sharedWithClient;
    /**
     * Starts as true and is sent as the text "true" or "false" through string concatenation by the
     * four available-package methods, sharePackage and subscribeWithShareCredit.
     */
    public boolean balancePack = true;
    /**
     * Sent as the description parameter by subscribeWithDescription. subscribeWithShareCredit and
     * sharePackage send the fixed text "Share Credit" in that slot instead.
     */
    public String token;
    /**
     * Kept as text. runPrimaryRequest converts it with Integer.parseInt before subscribing, so it
     * must hold a decimal int by then. sharePackage, subscribeWithShareCredit and
     * subscribeWithDescription send the text as it is. requestGateway overwrites it from its int
     * argument.
     */
    public String packageId;
    /**
     * fromTime and toTime go unchanged into from_time and to_time in the subscription requests.
     */
    public String fromTime;
    public String toTime;
    /**
     * Set only by the eight-argument constructor (its pp argument), or directly by the caller.
     * requestAvailablePackagesByGroupId sends it as groupID. With the seven-argument constructor
     * it stays null.
     */
    public String extra;
    /**
     * Sent as the paymentGatewayType parameter by requestPaymentGateway. No other method reads it.
     */
    public String appVersion;
    /**
     * Sent as current_time by fetchSubscribedPackageDetails and checkSubscription, and as
     * currentTime by fetchSubscriptionDetails and fetchUsageHistory. fetchNonceAndBalance ignores
     * this field and sends the device clock in its second request instead.
     */
    public String currentTime;

    /**
     * Both constructors set only listener, the credentials, the two lists and context. amount
     * stays null, balancePack stays true, and every other request field stays null, so the caller
     * fills the fields that the chosen action sends before starting it.
     */
    public PackageFetchTask(Context context, Handler handler, String userName,
                            String pin, ArrayList<PackageBundle> packageGroups, ArrayList<PackageInfo> packages, ResultListener listener) {
        this.listener = listener;
        this.userName = userName;
        this.pin = pin;
        this.bundleItems = packageGroups;
        this.packages = packages;
        this.context = context;
    }


    /**
     * Identical to the seven-argument constructor except that pp is stored in extra, which
     * requestAvailablePackagesByGroupId later sends as groupID.
     */
    public PackageFetchTask(Context context, Handler handler, String userName,
                            String pin, ArrayList<PackageBundle> packageGroups, ArrayList<PackageInfo> packages, ResultListener listener, String pp) {
        this.listener = listener;
        this.userName = userName;
        this.pin = pin;
        this.bundleItems = packageGroups;
        this.packages = packages;
        this.context = context;
        this.extra = pp;
    }


    /**
     * Requests the subscribed packages. The first request obtains a nonce from
     * the server, which signs the credentials of the second request.
     *
     * @param task the task
     */
    public static void runRequestWithCode(final PackageFetchTask task) {
        // Called before the try block, so the show broadcast goes out even when the connection
        // cannot be opened. The matching hideLoader sits in finally and runs on every exit from
        // the try, including exceptions.
        task.showLoader();
        HttpURLConnection connection = null, uploadConnection = null;
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        try {
            connection = (HttpURLConnection) new URL(
                    ApiUrls.packageHandlerUrl).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            // The first request always carries an empty nonce. The server is expected to answer it
            // with status 110 or 106 and a nonce, not with the package data.
            String nonce = "";

            String pass = PackageInfo.computeMd5Signature(nonce,
                    task.userName, task.pin);

            // The first and second maps carry the same four keys. Only password and nonce change
            // between the two requests, so a new parameter must be added to both maps.
            HashMap<String, String> map = new HashMap<>();
            map.put("user", task.userName);
            map.put("password", pass);
            map.put("nonce", nonce);
            map.put("type",
                    "getSubscribedPackages");

            String query = HTTPUtil.createQueryStringForParameters(map, BUNDLE_MANAGER_TEMP);

            // setDoOutput(true) is what allows getOutputStream to be called, so the parameters
            // travel as the request body rather than in the URL.
            connection.setDoOutput(true);
            connection.setRequestMethod("GET");
            connection.setFixedLengthStreamingMode(query.getBytes().length);
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            PrintWriter out = new PrintWriter(
                    connection.getOutputStream());
            out.print(query);

            out.close();

            // returnData stays empty when the first status is not 200, and new JSONObject("")
            // throws JSONException. An HTTP error on the first request therefore ends in result 5,
            // not 3.
            String returnData = "";
            int responseCode = connection.getResponseCode();
            Log.d(BUNDLE_MANAGER_TEMP, "getSubscribedPackages: HTTP status code " + responseCode);
            // Only a 200 reply is read. getErrorStream is never consulted, so any error body the
            // server sends with another status is discarded.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
                StringBuilder jsonStringBuilder = new StringBuilder();
                String buffer = null;

                // readLine strips line breaks, so a multi-line body is joined into one string
                // before parsing. JSON still parses, but text that relied on newlines runs
                // together.
                while ((buffer = reader.readLine()) != null) {
                    jsonStringBuilder.append(buffer);
                }
                reader.close();

                returnData = jsonStringBuilder.toString().trim();
                Log.d(BUNDLE_MANAGER_TEMP,
                        "getSubscribedPackages: Response before parsing "
                                + returnData);
            } else {
                Log.e(BUNDLE_MANAGER_TEMP,
                        "getSubscribedPackages: HTTP status code is not"
                                + " http ok!!!. status code : "
                                + responseCode);
            }

            Log.i(BUNDLE_MANAGER_TEMP, "getSubscribedPackages: Response" + returnData);
            JSONObject jsonResponse;

            jsonResponse = new JSONObject(returnData);
            String status = jsonResponse.getString("status");
            // getString throws when the key is absent, so a first reply that has a status but no
            // nonce key ends in 5. Only a nonce that is present but empty reaches the else branch
            // with code 3.
            String nonceServer = jsonResponse.getString("nonce");

            // Example: {"status":"110","nonce":"k9"} continues with nonce k9.
            // {"status":"107","nonce":""} calls onResultMessage(3, "107"). The status is compared
            // exactly, so " 110" with a space would not continue.
            if ((status.equals("110") || status.equals("106"))
                    && !TextUtils.isEmpty(nonceServer)) {


                Log.i(BUNDLE_MANAGER_TEMP, "requestAvailablePackage: First Request ->Nonce Received=" + nonceServer);
                // A second connection is opened instead of reusing the first. The finally block
                // disconnects both variables, whichever of them were opened.
                uploadConnection = (HttpURLConnection) new URL(
                        ApiUrls.packageHandlerUrl).openConnection();
                uploadConnection.setConnectTimeout(20000);
                uploadConnection.setReadTimeout(20000);
                // Recomputed over the server nonce. Without this step the password parameter would
                // still be the empty-nonce hash while the nonce parameter carries the server
                // value.
                pass = PackageInfo.computeMd5Signature(nonceServer,
                        task.userName, task.pin);

                map = new HashMap<>();
                map.put("user", task.userName);
                map.put("password", pass);
                map.put("nonce", nonceServer);
                map.put("type",
                        "getSubscribedPackages");

                query = HTTPUtil.createQueryStringForParameters(map, BUNDLE_MANAGER_TEMP);

                uploadConnection.setDoOutput(true);
                uploadConnection.setRequestMethod("GET");
                uploadConnection.setFixedLengthStreamingMode(query.getBytes().length);
                uploadConnection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");

                out = new PrintWriter(
                        uploadConnection.getOutputStream());
                out.print(query);

                out.close();

                // getResponseCode sends the written body and blocks until the reply headers
                // arrive, so the 20000 ms read timeout applies from here.
                responseCode = uploadConnection.getResponseCode();

                Log.d(BUNDLE_MANAGER_TEMP, "getSubscribedPackages: HTTP status code " + responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(uploadConnection.getInputStream()));
                    StringBuilder jsonStringBuilder = new StringBuilder();
                    String buffer = null;

                    while ((buffer = reader.readLine()) != null) {
                        jsonStringBuilder.append(buffer);
                    }
                    reader.close();

                    returnData = jsonStringBuilder.toString().trim();
                    Log.d(BUNDLE_MANAGER_TEMP,
                            "getSubscribedPackages: Response before parsing "
                                    + returnData);
                } else {
                    Log.e(BUNDLE_MANAGER_TEMP,
                            "getSubscribedPackages: HTTP status code is not"
                                    + " http ok!!!. status code : "
                                    + responseCode);
                    // Needed because returnData still holds the first reply at this point. Without
                    // the reset, a non-200 second status would parse the nonce reply again as if
                    // it were the package data.
                    returnData = "";
                }

                jsonResponse = new JSONObject(returnData);
                status = jsonResponse.getString("status");
                Log.i(BUNDLE_MANAGER_TEMP, "getSubscribedPackages: "
                        + " response status: " + status);
                // Trimmed before the comparison, so a status of " 0" still counts as success.
                if (status.trim().equals("0")) {
                    // result for get subscribed packages
                    PackageInfo.parseSubscribedPackagesJson(jsonResponse,
                            task.packages);

                    // Code 0 means task.packages now holds what parseSubscribedPackagesJson
                    // produced. No message text accompanies it.
                    task.listener.onResult(0);
                } else {
                    // Code 33 carries the trimmed second status. For example, a status of " 2" is
                    // reported as onResultMessage(33, "2").
                    task.listener.onResultMessage(33,
                            status.trim());
                }
            } else {
                // Code 3 carries the untrimmed first status string, so the caller can see which
                // answer the server gave in place of a nonce offer.
                task.listener.onResultMessage(
                        3,
                        status);
            }
        } catch (SocketTimeoutException e) {
            // A connect or read timeout on either request lands here. Code 4 is the timeout result
            // used by every network method in this class.
            e.printStackTrace();
            task.listener.onResult(4);
        } catch (Exception e) {
            e.printStackTrace();
            // JSON errors, a malformed URL and any other I/O failure all end here as code 5. The
            // stack trace goes only to standard error.
            task.listener.onResult(5);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (uploadConnection != null) {
                uploadConnection.disconnect();
            }
            // Runs after the listener callback on every path, because the callback happens inside
            // the try. A listener therefore runs while the dashboard loader is still shown.
            task.hideLoader();
        }
    }

    /**
     * Runs one network method on a background thread. The first Integer argument chooses the
     * method, and a ProgressDialog covers the time from onPreExecute to onPostExecute. As an inner
     * class, it reaches the outer task's fields through PackageFetchTask.this. Listener callbacks
     * therefore arrive on the background thread, so UI work inside them has to be posted back to
     * the main thread.
     */
    public class RequestTask extends AsyncTask<Integer, Void, String> {
        /**
         * Belongs to each RequestTask instance. Every starter method creates a new RequestTask, so
         * this is null when onPreExecute runs unless someone assigned it from outside.
         */
        public Dialog dialog;

        @Override
        public void onPreExecute() {

            super.onPreExecute();

            // The check avoids opening a second dialog when one assigned to this task is already
            // visible. The four-argument show makes the dialog non-indeterminate and
            // non-cancelable, so the user waits until onPostExecute dismisses it.
            if (dialog == null || !dialog.isShowing()) {
                dialog = ProgressDialog.show(context, context.getResources()
                                .getString(R.string.please_wait),
                        context.getResources().getString(R.string.loading_data), false);
            }

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            // Runs on the main thread after doInBackground returns. Every branch returns an empty
            // string, so result carries nothing, and outcomes reach the caller only through the
            // listener.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

        }

        @Override
        public String doInBackground(Integer... Sync) {
            // Unboxing Sync[0] throws if the element is null. PRIMARY_REQUEST and TOKEN_REQUEST
            // also read Sync[1]. Starting either one with a single argument throws
            // ArrayIndexOutOfBoundsException outside every fetch method's try, so the listener is
            // never called.
            int action = Sync[0];
            switch (action) {

                case PackageFetchTask.LOAD_PACKAGE_LIST:
                    // Action 1 runs the plain-text available-package flow, which sends balancePack
                    // but not sharedWithClient.
                    PackageFetchTask.this.requestAvailablePackages();
                    return "";
                case PackageFetchTask.PRIMARY_REQUEST:
                    // Sync[1] is the int that updateAutoRenew received. It is sent as the
                    // autorenew parameter.
                    PackageFetchTask.this.updateAutoRenewPackage(Sync[1]);
                    return "";
                case PackageFetchTask.SYNC_REQUEST: {
                    // Same nonce handshake as runRequestWithCode, with a plain-text response format.
                    PackageFetchTask task = PackageFetchTask.this;
                    // This inline branch and runRequestWithCode are the only actions that show and
                    // hide the dashboard loader. All other actions rely on the dialog alone.
                    task.showLoader();
                    HttpURLConnection connection = null, uploadConnection = null;
                    HTTPUtil.disableConnectionReuseIfNecessary();
                    HTTPUtil.acceptSelfSignedCertificate();
                    try {
                        // Uses packageApiUrl, whereas runRequestWithCode uses packageHandlerUrl.
                        // The replies from this URL are parsed as plain text, not JSON.
                        connection = (HttpURLConnection) new URL(
                                ApiUrls.packageApiUrl).openConnection();
                        connection.setConnectTimeout(20000);
                        connection.setReadTimeout(20000);
                        // Empty for the first request, so the first hash is computed over an empty
                        // nonce, exactly as in the JSON variant above.
                        String nonce = "";

                        String pass = PackageInfo.computeMd5Signature(nonce,
                                task.userName, task.pin);

                        HashMap<String, String> map = new HashMap<>();
                        map.put("user", task.userName);
                        map.put("password", pass);
                        map.put("nonce", nonce);
                        map.put("type",
                                "getSubscribedPackages");

                        String query = HTTPUtil.createQueryStringForParameters(map, BUNDLE_MANAGER_TEMP);

                        connection.setDoOutput(true);
                        connection.setRequestMethod("GET");
                        connection.setFixedLengthStreamingMode(query.getBytes().length);
                        connection.setRequestProperty("Content-Type",
                                "application/x-www-form-urlencoded");

                        PrintWriter out = new PrintWriter(
                                connection.getOutputStream());
                        out.print(query);

                        out.close();

                        String returnData = "";
                        int responseCode = connection.getResponseCode();
                        Log.d(BUNDLE_MANAGER_TEMP, "getSubscribedPackages: HTTP status code " + responseCode);
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            BufferedReader reader = new BufferedReader(
                                    new InputStreamReader(connection.getInputStream()));
                            StringBuilder jsonStringBuilder = new StringBuilder();
                            String buffer = null;

                            while ((buffer = reader.readLine()) != null) {
                                jsonStringBuilder.append(buffer);
                            }
                            reader.close();

                            returnData = jsonStringBuilder.toString().trim();
                            Log.d(BUNDLE_MANAGER_TEMP,
                                    "getSubscribedPackages: Response before parsing "
                                            + returnData);
                        } else {
                            Log.e(BUNDLE_MANAGER_TEMP,
                                    "getSubscribedPackages: HTTP status code is not"
                                            + " http ok!!!. status code : "
                                            + responseCode);
                        }

                        Log.i(BUNDLE_MANAGER_TEMP, "getSubscribedPackages: Response" + returnData);
                        // Example: a first reply 'code=110,nonce=ab12' splits into 'code=110' and
                        // 'nonce=ab12'. The status digits are '110' and the nonce becomes 'ab12'.
                        // An empty body splits into one empty element, which gives an empty status
                        // and ends in code 3.
                        String[] res = returnData.split(",");
                        String status = res[0].replaceAll("[^0-9]", "");

                        // res[1] is read only after the status matches. A 110 reply without a
                        // comma throws ArrayIndexOutOfBoundsException, which the catch reports as
                        // 5.
                        if ((status.equals("110") || status.equals("106")) && res[1] != null) {
                            // Takes the text after the first '='. When there is no '=', indexOf
                            // returns -1 and substring(0) keeps the whole segment as the nonce.
                            String nonceServer = res[1].substring(res[1].indexOf("=") + 1);
                            Log.i(BUNDLE_MANAGER_TEMP, "getSubscribedPackages: ->Nonce Received=" + nonceServer);
                            uploadConnection = (HttpURLConnection) new URL(
                                    ApiUrls.packageApiUrl).openConnection();
                            uploadConnection.setConnectTimeout(20000);
                            uploadConnection.setReadTimeout(20000);
                            // The second hash covers nonceServer, so it differs from the
                            // empty-nonce hash sent in the first request.
                            pass = PackageInfo.computeMd5Signature(nonceServer,
                                    task.userName, task.pin);

                            map = new HashMap<>();
                            map.put("user", task.userName);
                            map.put("password", pass);
                            map.put("nonce", nonceServer);
                            map.put("type",
                                    "getSubscribedPackages");

                            query = HTTPUtil.createQueryStringForParameters(map, BUNDLE_MANAGER_TEMP);

                            uploadConnection.setDoOutput(true);
                            uploadConnection.setRequestMethod("GET");
                            uploadConnection.setFixedLengthStreamingMode(query.getBytes().length);
                            uploadConnection.setRequestProperty("Content-Type",
                                    "application/x-www-form-urlencoded");

                            out = new PrintWriter(
                                    uploadConnection.getOutputStream());
                            out.print(query);

                            out.close();

                            responseCode = uploadConnection.getResponseCode();

                            Log.d(BUNDLE_MANAGER_TEMP, "getSubscribedPackages: HTTP status code " + responseCode);
                            if (responseCode == HttpURLConnection.HTTP_OK) {
                                BufferedReader reader = new BufferedReader(
                                        new InputStreamReader(uploadConnection.getInputStream()));
                                StringBuilder jsonStringBuilder = new StringBuilder();
                                String buffer = null;

                                while ((buffer = reader.readLine()) != null) {
                                    jsonStringBuilder.append(buffer);
                                }
                                reader.close();

                                returnData = jsonStringBuilder.toString().trim();
                                Log.d(BUNDLE_MANAGER_TEMP,
                                        "getSubscribedPackages: Response before parsing "
                                                + returnData);
                            } else {
                                Log.e(BUNDLE_MANAGER_TEMP,
                                        "getSubscribedPackages: HTTP status code is not"
                                                + " http ok!!!. status code : "
                                                + responseCode);
                                // Cleared so that, on a non-200 second status, the check below
                                // sees an empty code instead of the digits of the first reply.
                                returnData = "";
                            }

                            Log.i(BUNDLE_MANAGER_TEMP, "getSubscribedPackages: Respone: " + returnData);
                            // Only the first '<br/>' segment decides the outcome. For example,
                            // 'status=0<br/>rows' gives code '0'.
                            String[] result = returnData.split("<br/>");
                            Log.i(BUNDLE_MANAGER_TEMP, "getSubscribedPackages:  res[0]" + result[0]);
                            if (result[0].replaceAll("[^0-9]", "").equals("0")) {
                                // The whole returnData, with its '<br/>' markers, goes to
                                // parseSubscribedPackages, not just the segments after the status.
                                PackageInfo.parseSubscribedPackages(returnData, task.packages);
                                task.listener.onResult(0);
                            } else {
                                // Code 33 carries only the digits of the first segment. An empty
                                // second reply yields an empty string here.
                                task.listener.onResultMessage(33,
                                        result[0].replaceAll("[^0-9]", ""));
                            }
                        } else {
                            // Code 3 carries the digits-only first status, which is empty when the
                            // first reply was empty or the first status was not 200.
                            task.listener.onResultMessage(3, status);
                        }
                    } catch (SocketTimeoutException e) {
                        e.printStackTrace();
                        task.listener.onResult(4);
                    } catch (Exception e) {
                        e.printStackTrace();
                        task.listener.onResult(5);
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                        if (uploadConnection != null) {
                            uploadConnection.disconnect();
                        }
                        // Runs after the listener call on every path, including the early else
                        // branches and the exceptions.
                        task.hideLoader();
                    }
                    return "";
                }
                case PackageFetchTask.TOKEN_REQUEST:
                    PackageFetchTask.runTokenRequest(PackageFetchTask.this, Sync[1]);
                    return "";
                case PackageFetchTask.NONCE_REQUEST:
                    PackageFetchTask.runNonceRequest(PackageFetchTask.this);
                    return "";
                // Actions from 6 onward have no named constant. startSubscription,
                // downloadAvailablePackages, fetchPackages, start and requestGateway pass these
                // literals (6, 21, 24, 25 and 7), so renumbering an action means changing both
                // places.
                case 6:
                    PackageFetchTask.runPrimaryRequest(PackageFetchTask.this);
                    return "";
                case 7:
                    PackageFetchTask.runStatusRequest(PackageFetchTask.this);
                    return "";
                case 8:
                    PackageFetchTask.runSecondRequest(PackageFetchTask.this);
                    return "";
                case 9:
                    PackageFetchTask.runSubscribeRequest(PackageFetchTask.this);
                    return "";
                case 10:
                    PackageFetchTask.runVerifyRequest(PackageFetchTask.this);
                    return "";
                case 13:
                    PackageFetchTask.runFetchDetails(PackageFetchTask.this);
                    return "";
                case 17:
                    PackageFetchTask.runSyncRequest(PackageFetchTask.this);
                    return "";
                case 19:
                    PackageFetchTask.runCheckRequest(PackageFetchTask.this);
                    return "";
                case 20:
                    PackageFetchTask.runSyncRequestDetails(PackageFetchTask.this);
                    return "";
                case 21:
                    PackageFetchTask.runDownloadRequest(PackageFetchTask.this);
                    return "";
                case 22:
                    PackageFetchTask.runRequestWithCode(PackageFetchTask.this);
                    return "";
                case 24:
                    PackageFetchTask.runRefreshRequest(PackageFetchTask.this);
                    return "";
                case 25:
                    PackageFetchTask.runPackageList(PackageFetchTask.this);
                    return "";
                // An unknown action returns an empty result without any listener callback. The
                // only visible effect is the dialog opening and closing.
                default:
                    break;
            }

            return "";
        }

    }

    /**
     * These static wrappers each take the task as an explicit argument and call one instance
     * method on it. doInBackground calls them with PackageFetchTask.this.
     */
    public static void runNonceRequest(final PackageFetchTask task) {
        task.fetchNonceAndBalance();
    }

    public static void runDownloadRequest(final PackageFetchTask task) {
        task.fetchAvailablePackagesPlain();
    }

    /**
     * Actions 19 and 20 both reach requestPaymentGateway, through runCheckRequest and this method,
     * so they behave identically.
     */
    public static void runSyncRequestDetails(final PackageFetchTask task) {
        task.requestPaymentGateway();
    }

    /**
     * Integer.parseInt runs before subscribePackage enters its try block. A null or non-numeric
     * packageId throws NumberFormatException inside doInBackground, and the listener receives no
     * code.
     */
    public static void runPrimaryRequest(final PackageFetchTask task) {
        task.subscribePackage(Integer.parseInt(task.packageId));
    }

    public static void runStatusRequest(final PackageFetchTask task) {
        task.fetchPaymentGateway();
    }

    public static void runSecondRequest(final PackageFetchTask task) {
        task.requestAvailablePackages2();
    }

    public static void runSubscribeRequest(final PackageFetchTask task) {
        task.fetchSubscriptionDetails();
    }

    public static void runRefreshRequest(final PackageFetchTask task) {
        task.fetchPackageGroups();
    }

    public static void runVerifyRequest(final PackageFetchTask task) {
        task.checkSubscription();
    }

    public static void runPackageList(final PackageFetchTask task) {
        task.requestAvailablePackagesByGroupId();
    }

    public static void runTokenRequest(final PackageFetchTask task, int code) {
        task.fetchPossibleAmount();
    }

    public static void runFetchDetails(final PackageFetchTask task) {
        task.fetchSubscribedPackageDetails();
    }

    public static void runSyncRequest(final PackageFetchTask task) {
        task.fetchAvailablePackages();
    }

    /**
     * Action 19 calls requestPaymentGateway, the same method that action 20 reaches through
     * runSyncRequestDetails.
     */
    public static void runCheckRequest(final PackageFetchTask task) {
        task.requestPaymentGateway();
    }

    /**
     * Starts action 6, which subscribes to packageId. From Honeycomb on, THREAD_POOL_EXECUTOR lets
     * the task run alongside other AsyncTasks instead of waiting behind them on the default serial
     * executor.
     */
    public void startSubscription() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new RequestTask().executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, 6);
        } else {
            // executeOnExecutor does not exist before Honeycomb, so plain execute is the only
            // option on older platforms.
            new RequestTask().execute(6);
        }
    }

    /**
     * Starts action 21, fetchAvailablePackagesPlain. That flow reads a JSON nonce reply and sends
     * balancePack without sharedWithClient.
     */
    public void downloadAvailablePackages() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new RequestTask().executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, 21);
        } else {
            new RequestTask().execute(21);
        }
    }

    /**
     * Starts action 24, fetchPackageGroups, which feeds bundleItems. Unlike startSubscription,
     * this calls executeOnExecutor without an API-level check.
     */
    public void fetchPackages() {
        new RequestTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 24);
    }

    /**
     * Starts action 25, which lists the packages of the group id stored in extra.
     */
    public void start() {
        new RequestTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 25);
    }

    /**
     * The field is written on the calling thread before executeOnExecutor submits the task, and
     * executor submission makes that write visible to the background thread. Action 7 then runs
     * fetchPaymentGateway.
     */
    public void requestGateway(int packageId) {
        this.packageId = String.valueOf(packageId);
        new RequestTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 7);
    }

    /**
     * Passes PRIMARY_REQUEST with position as the second argument. doInBackground forwards that
     * value to updateAutoRenewPackage as the autorenew parameter.
     */
    public void updateAutoRenew(int position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new RequestTask().executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    PackageFetchTask.PRIMARY_REQUEST, position);
        } else {
            new RequestTask().execute(PackageFetchTask.PRIMARY_REQUEST, position);
        }
    }

    /**
     * Queries packageHistoryUrl for the fromTime to toTime window through the plain-text nonce
     * exchange. Outcomes: onResultMessage(131, response) when the second code is 0, onResult(141)
     * for code 1, and onResultMessage(141, code) for any other code. A first reply without 110 or
     * 106 reports 3 with that code. A timeout reports 4, any other SocketException 55, and
     * everything else 5.
     */
    public final void fetchSubscribedPackageDetails() {
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        HttpURLConnection urlConnection1 = null, urlConnection2 = null;

        try {
            URL url = new URL(ApiUrls.packageHistoryUrl);
            int status;
            String response;
            String nonce = "";

            // the first request only obtains the nonce used to sign the second one
            urlConnection1 = (HttpURLConnection) url.openConnection();

            urlConnection1.setConnectTimeout(20000);
            urlConnection1.setReadTimeout(20000);

            String password = PackageInfo.computeMd5Signature(nonce, userName, pin);

            HashMap<String, String> params = new HashMap<>();
            params.put("user", userName);
            params.put("password", password);
            params.put("nonce", nonce);
            params.put("from_time", fromTime);
            params.put("to_time", toTime);
            // current_time is taken from the caller's field here, whereas fetchNonceAndBalance
            // sends the device clock.
            params.put("current_time", currentTime);

            String queryString = HTTPUtil.createQueryStringForParameters(params, TAG);
            urlConnection1.setDoOutput(true);
            urlConnection1.setRequestMethod("GET");
            urlConnection1.setFixedLengthStreamingMode(queryString.getBytes().length);
            urlConnection1.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            PrintWriter out = new PrintWriter(urlConnection1.getOutputStream());
            out.print(queryString);
            out.close();

            status = urlConnection1.getResponseCode();
            Log.d("RateActivity", "HTTP status code " + status);

            if (status == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection1.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                reader.close();
                response = sb.toString().trim();

                Log.d(TAG, "Response before parsing " + response);
            } else {
                // An empty response splits into a single empty element, so the status check below
                // fails and the method reports 3 with an empty code.
                response = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + status);
            }
            Log.i(TAG, "getSubscribedPackageDetails Response" + response);

            String[] res = response.split(",");

            String currentStatus = res[0].replaceAll("[^0-9]", "");

            // Negated check: any code other than 110 or 106 returns early. The finally block still
            // runs after that return and disconnects urlConnection1. A matching reply without a
            // comma throws at res[1] and ends in 5.
            if (!(currentStatus.equals("110") || currentStatus.equals("106")) || res[1] == null) {
                listener.onResultMessage(3, currentStatus);
                return;
            } else {
                // Example: the segment 'nonce=p31' yields 'p31'. A segment with no '=' is used
                // whole.
                nonce = res[1].substring(res[1].indexOf("=") + 1);
                Log.i(TAG, "getSubscribedPackageDetails ->Nonce Received=" + nonce);
            }

            // A new URL and a new connection serve the second request. urlConnection1 stays open
            // until the finally block.
            url = new URL(ApiUrls.packageHistoryUrl);

            urlConnection2 = (HttpURLConnection) url.openConnection();

            urlConnection2.setConnectTimeout(20000);
            urlConnection2.setReadTimeout(20000);

            // Hashed over the received nonce. The first request's hash used the empty string.
            password = PackageInfo.computeMd5Signature(nonce, userName, pin);

            params = new HashMap<>();
            params.put("user", userName);
            params.put("password", password);
            params.put("nonce", nonce);
            params.put("from_time", fromTime);
            params.put("to_time", toTime);
            params.put("current_time", currentTime);

            queryString = HTTPUtil.createQueryStringForParameters(params, TAG);
            urlConnection2.setDoOutput(true);
            urlConnection2.setRequestMethod("GET");
            urlConnection2.setFixedLengthStreamingMode(queryString.getBytes().length);
            urlConnection2.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            out = new PrintWriter(urlConnection2.getOutputStream());
            out.print(queryString);
            out.close();

            status = urlConnection2.getResponseCode();
            Log.d("RateActivity", "HTTP status code " + status);

            if (status == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection2.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                reader.close();
                response = sb.toString().trim();

                Log.d(TAG, "Response before parsing " + response);
            } else {
                response = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + status);
            }
            Log.i(TAG, "Subscription Detail Response" + response);

            // Example: 'status=0<br/>row1<br/>row2' gives code 0, and the entire response, '<br/>'
            // markers included, goes to the listener with 131 to be parsed there.
            res = response.split("<br/>");
            Log.i(TAG, "res[0]" + res[0]);
            if (res[0].replaceAll("[^0-9]", "").equals("0")) {
                listener.onResultMessage(131, response);
            } else if (res[0].replaceAll("[^0-9]", "").equals("1")) {
                // Code 1 is reported as a bare 141. Any other code, including the empty one left
                // by a non-200 second reply, goes out as 141 together with its digits.
                listener.onResult(141);
            } else {
                listener.onResultMessage(141, res[0].replaceAll("[^0-9]", ""));
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            listener.onResult(4);
        } catch (SocketException e) {
            // Caught after SocketTimeoutException, which is not a SocketException, so the two
            // catches never overlap. A reset or refused socket, for example, is reported as 55, a
            // code no other method uses.
            e.printStackTrace();
            listener.onResult(55);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(5);
        } finally {
            if (urlConnection1 != null)
                urlConnection1.disconnect();
            if (urlConnection2 != null)
                urlConnection2.disconnect();
        }
    }

    /**
     * Sends a single request, with no nonce round trip, to rechargeApiUrl: an empty nonce, its
     * hash and paymentType getPossibleAmount. The reply goes straight to PackageInfo.parseCredits
     * with creditAmounts. A true result reports 251 and false reports 261. A timeout reports 4 and
     * any other exception 5. Because no nonce is exchanged, the password is always the empty-nonce
     * hash.
     */
    public final void fetchPossibleAmount() {
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        HttpURLConnection urlConnection1 = null;

        try {
            URL url = new URL(ApiUrls.rechargeApiUrl);

            String queryString = HTTPUtil.createQueryStringForParameters(new HashMap<>(), TAG);
            url = new URL(ApiUrls.rechargeApiUrl);
            urlConnection1 = (HttpURLConnection) url.openConnection();
            String nonce = "";
            String response;
            int status;

            urlConnection1.setConnectTimeout(20000);
            urlConnection1.setReadTimeout(20000);

            String password = PackageInfo.computeMd5Signature(nonce, userName, pin);

            HashMap<String, String> params = new HashMap<>();
            params.put("user", userName);
            params.put("password", password);
            params.put("nonce", nonce);
            params.put("paymentType", "getPossibleAmount");

            queryString = HTTPUtil.createQueryStringForParameters(params, TAG);

            urlConnection1.setDoOutput(true);
            urlConnection1.setRequestMethod("GET");
            urlConnection1.setFixedLengthStreamingMode(queryString.getBytes().length);
            urlConnection1.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            PrintWriter out = new PrintWriter(urlConnection1.getOutputStream());
            out.print(queryString);
            out.close();

            status = urlConnection1.getResponseCode();
            Log.d("RateActivity", "HTTP status code " + status);

            if (status == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection1.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                reader.close();
                response = sb.toString().trim();

                Log.d(TAG, "Response before parsing " + response);
            } else {
                // On a non-200 status the response is empty, and what an empty string means is
                // left to parseCredits.
                response = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + status);
            }

            // Disconnected before parsing. finally disconnects again, which also covers exceptions
            // thrown before this line.
            urlConnection1.disconnect();

            // The boolean from parseCredits is the only success signal. No status digits are
            // extracted from the reply in this method.
            if (PackageInfo.parseCredits(response, creditAmounts)) {
                listener.onResult(251);
            } else {
                listener.onResult(261);
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            listener.onResult(4);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(5);
        } finally {
            if (urlConnection1 != null)
                urlConnection1.disconnect();
        }
    }

    /**
     * Sends a local broadcast, on the dashboard intent action with the show extra set to true.
     * Only receivers registered through LocalBroadcastManager in this process receive it. Only
     * runRequestWithCode and the SYNC_REQUEST branch call it.
     */
    public final void showLoader() {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dashboardintent");
        intent.putExtra("TYPE_SHOW_LOADER_IN_PACKAGE", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Counterpart of showLoader. It sends the same action with a different boolean extra, so a
     * receiver tells show from hide by which extra is present.
     */
    public final void hideLoader() {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dashboardintent");
        intent.putExtra("TYPE_HIDE_LOADER_IN_PACKAGE", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Asks allowedToRechargeUrl whether the user may recharge amount, sending appVersion as
     * paymentGatewayType, through the plain-text nonce exchange. It accepts first codes 110, 106
     * and 109, while the other plain-text methods accept only the first two. ApiUrls.parseStatus
     * judges the second reply: true reports 231 and false 241. A first reply without an accepted
     * code reports 3 with no text. A timeout reports 4 and any other exception 5.
     */
    public final void requestPaymentGateway() {
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();

        HttpURLConnection urlConnection1 = null, urlConnection2 = null;
        try {
            URL url = new URL(ApiUrls.allowedToRechargeUrl);
            int status;
            String response;
            String nonce = "";

            // the first request only obtains the nonce used to sign the second one
            urlConnection1 = (HttpURLConnection) url.openConnection();
            urlConnection1.setConnectTimeout(20000);
            urlConnection1.setReadTimeout(20000);

            String password = PackageInfo.computeMd5Signature(nonce, userName, pin);
            HashMap<String, String> params = new HashMap<>();
            params.put("user", userName);
            params.put("password", password);
            params.put("nonce", nonce);
            // amount goes into the map even when it is null. fetchPaymentGateway, by contrast,
            // leaves the key out when amount is null.
            params.put("amount", amount);
            params.put("paymentGatewayType", appVersion);

            String queryString = HTTPUtil.createQueryStringForParameters(params, TAG);
            urlConnection1.setDoOutput(true);
            urlConnection1.setRequestMethod("GET");
            urlConnection1.setFixedLengthStreamingMode(queryString.getBytes().length);
            urlConnection1.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            PrintWriter out = new PrintWriter(urlConnection1.getOutputStream());
            out.print(queryString);
            out.close();

            status = urlConnection1.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + status);

            if (status == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection1.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                reader.close();
                response = sb.toString().trim();

                Log.d(TAG, "Response before parsing " + response);
            } else {
                response = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + status);
            }

            // The first connection is closed before its reply is examined. finally disconnects it
            // again, which has no further effect.
            urlConnection1.disconnect();
            String[] tokens = response.split(",");

            String code = tokens[0].replaceAll("[^0-9]", "");
            // Example: 'code=109,nonce=z7' yields '109' and continues with nonce 'z7' here, while
            // the same reply would end in 3 in the other plain-text methods.
            if ((code.equals("110") || code.equals("106") || code.equals("109")) && tokens[1] != null) {
                nonce = tokens[1].substring(tokens[1].indexOf("=") + 1);
                Log.i(TAG, "First Request ->Nonce Received=" + nonce);
            } else {
                // Code 3 without text. The return still passes through finally, which disconnects
                // urlConnection1.
                listener.onResult(3);
                return;
            }
            url = new URL(ApiUrls.allowedToRechargeUrl);

            urlConnection2 = (HttpURLConnection) url.openConnection();
            urlConnection2.setConnectTimeout(20000);
            urlConnection2.setReadTimeout(20000);

            password = PackageInfo.computeMd5Signature(nonce, userName, pin);
            params = new HashMap<>();
            params.put("user", userName);
            params.put("password", password);
            params.put("nonce", nonce);
            params.put("amount", amount);
            params.put("paymentGatewayType", appVersion);

            queryString = HTTPUtil.createQueryStringForParameters(params, TAG);
            urlConnection2.setDoOutput(true);
            urlConnection2.setRequestMethod("GET");
            urlConnection2.setFixedLengthStreamingMode(queryString.getBytes().length);
            urlConnection2.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            out = new PrintWriter(urlConnection2.getOutputStream());
            out.print(queryString);
            out.close();

            status = urlConnection2.getResponseCode();
            Log.d("RateActivity", "HTTP status code " + status);

            if (status == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection2.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                reader.close();
                response = sb.toString().trim();

                Log.d(TAG, "Response before parsing " + response);
            } else {
                // A non-200 second status leaves response empty, and parseStatus decides the
                // outcome for that empty string.
                response = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + status);
            }

            urlConnection2.disconnect();

            // parseStatus reads the raw second reply. No digit stripping or '<br/>' split happens
            // in this method.
            if (ApiUrls.parseStatus(response)) {
                listener.onResult(231);
            } else {
                listener.onResult(241);
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            listener.onResult(4);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(5);
        } finally {
            if (urlConnection1 != null)
                urlConnection1.disconnect();
            if (urlConnection2 != null)
                urlConnection2.disconnect();
        }
    }

	/**
	 * Checks the subscription at checkSubscriptionUrl for the fromTime to toTime window, with
	 * snake_case parameter names and current_time from the field. A second code of 0 reports
	 * onResultMessage(151, whole response). Any other second code, including the empty one left by
	 * a non-200 reply, reports 161. A first reply without 110 or 106 reports 3, a timeout 4, and
	 * other exceptions 5.
	 */
	public final void checkSubscription() {
		// check subscription
		HTTPUtil.disableConnectionReuseIfNecessary();
		HTTPUtil.acceptSelfSignedCertificate();

		URL url = null;
		HttpURLConnection urlConnection = null;
		HttpURLConnection connection = null;
		try {
			url = new URL(ApiUrls.checkSubscriptionUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(20 * 1000);
			urlConnection.setReadTimeout(20 * 1000);

			// A literal empty nonce, which matches the empty nonce parameter sent in queryData
			// below.
			String md5Sig = PackageInfo.computeMd5Signature("",userName, pin);
			HashMap<String,String> queryData = new HashMap<String,String>();
			queryData.put("user", userName);
			queryData.put("password", md5Sig);
			queryData.put("nonce", "");
			queryData.put("from_time", fromTime);
			queryData.put("to_time", toTime);
			queryData.put("current_time", currentTime);
			String postData = HTTPUtil
					.createQueryStringForParameters(queryData, "BundleManager");

			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod("GET");
			urlConnection.setFixedLengthStreamingMode(postData
					.getBytes().length);
			urlConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			PrintWriter out = new PrintWriter(urlConnection
					.getOutputStream());
			out.print(postData);

			out.close();
			//getting response code

			int responseCode = urlConnection.getResponseCode();

			Log.d("RateActivity", "HTTP status code " + responseCode);
			String httpResponse = "";
			if (responseCode == HttpURLConnection.HTTP_OK) {
				// for get request
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(
								urlConnection.getInputStream()));
				StringBuilder sb1 = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb1.append(line);
				}
				reader.close();

				httpResponse = sb1.toString().trim();
				Log.d("BundleManager", "Response before parsing " + httpResponse);
			} else {
				Log.e("BundleManager","HTTP status code is not http ok!!!. status code : "+ responseCode);
			}

			Log.i("BundleManager","getSubscribedPackageDetails Response" + httpResponse);
			String reslts[] = httpResponse.split(",");
			// The digits-only code overwrites reslts[0]. For example, 'status=110' becomes '110',
			// and an empty reply stays empty.
			reslts[0] = reslts[0].replaceAll("[^0-9]", "");
			// reslts[1] is read only once the code matches. A matching reply with no comma throws
			// ArrayIndexOutOfBoundsException, reported as 5.
			if ((reslts[0].equals("110") || reslts[0].equals("106"))&& reslts[1] != null) {
				String nonce = reslts[1].substring(reslts[1].indexOf("=") + 1);
				Log.i("BundleManager",
						"getSubscribedPackageDetails ->Nonce Received="
								+ nonce);
				url = new URL(ApiUrls.checkSubscriptionUrl);
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(20 * 1000);
				connection.setReadTimeout(20 * 1000);

				md5Sig = PackageInfo.computeMd5Signature(nonce,userName, pin);
				queryData = new HashMap<String, String>();
				queryData.put("user", userName);
				queryData.put("password", md5Sig);
				queryData.put("nonce", nonce);
				queryData.put("from_time", fromTime);
				queryData.put("to_time", toTime);
				queryData.put("current_time", currentTime);

				postData = HTTPUtil
						.createQueryStringForParameters(queryData, "BundleManager");

				connection.setDoOutput(true);
				connection.setRequestMethod("GET");
				connection.setFixedLengthStreamingMode(postData
						.getBytes().length);
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				out = new PrintWriter(connection
						.getOutputStream());
				out.print(postData);
				out.close();
				//getting response code

				responseCode = connection.getResponseCode();

				Log.d("RateActivity", "HTTP status code " + responseCode);
				// Reset so that a non-200 second status produces an empty string, and therefore
				// 161, instead of reusing the nonce reply.
				httpResponse = "";
				if (responseCode == HttpURLConnection.HTTP_OK) {
					// for get request
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(
									connection.getInputStream()));
					StringBuilder sb1 = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb1.append(line);
					}
					reader.close();

					httpResponse = sb1.toString().trim();
					Log.d("BundleManager", "Response before parsing " + httpResponse);
				} else {
					Log.e("BundleManager","HTTP status code is not http ok!!!. status code : "+ responseCode);
				}

				Log.i("BundleManager", "Subscription Detail Response"+ httpResponse);
				String[] res = httpResponse.split("<br/>");
				Log.i("BundleManager", "res[0]" + res[0]);
				// Digits of the first '<br/>' segment. For example, 'result=0<br/>active' gives
				// '0'.
				res[0] = res[0].replaceAll("[^0-9]", "");
				if (res[0].equals("0")) {
					// The listener receives the whole trimmed reply and extracts the subscription
					// details itself.
					listener.onResultMessage(151, httpResponse);
				} else {
					listener.onResult(161);
				}
			} else{
				// Code 3 without text, unlike fetchSubscriptionDetails, which sends the first code
				// along.
				listener.onResult(3);
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			listener.onResult(4);
		} catch (Exception e) {
			e.printStackTrace();
			listener.onResult(5);
		} finally {
			if (urlConnection != null)
				urlConnection.disconnect();
			if (connection != null) {
				connection.disconnect();
			}
		}
	}


	/**
	 * Requests details from subscriptionDetailsUrl and sends the window as camelCase fromTime,
	 * toTime and currentTime. fetchNonceAndBalance uses the same URL with snake_case names. A
	 * second reply that begins with the header 'Amount,Time,MSISDN' goes to the listener whole
	 * with 171. Otherwise the digits of its first comma segment go with 181. A first reply without
	 * 110 or 106 reports 3 with that code, a timeout 4, and other exceptions 5.
	 */
	public final void fetchSubscriptionDetails() {

		HTTPUtil.disableConnectionReuseIfNecessary();
		HTTPUtil.acceptSelfSignedCertificate();

		URL url = null;
		HttpURLConnection urlConnection = null;
		HttpURLConnection connection = null;
		try {
			url = new URL(ApiUrls.subscriptionDetailsUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(20 * 1000);
			urlConnection.setReadTimeout(20 * 1000);

			String md5Sig = PackageInfo.computeMd5Signature("", userName, pin);
			HashMap<String,String> queryData = new HashMap<String,String>();
			queryData.put("user", userName);
			queryData.put("password", md5Sig);
			queryData.put("nonce", "");
			// The camelCase keys here and in fetchUsageHistory differ from the from_time and
			// to_time keys used by checkSubscription and fetchSubscribedPackageDetails. Which
			// spelling a URL accepts is fixed per method.
			queryData.put("fromTime", fromTime);
			queryData.put("toTime", toTime);
			queryData.put("currentTime", currentTime);
			String postData = HTTPUtil
					.createQueryStringForParameters(queryData, "BundleManager");

			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod("GET");
			urlConnection.setFixedLengthStreamingMode(postData
					.getBytes().length);
			urlConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			PrintWriter out = new PrintWriter(urlConnection
					.getOutputStream());
			out.print(postData);

			out.close();
			//getting response code

			int responseCode = urlConnection.getResponseCode();

			Log.d("RateActivity", "HTTP status code " + responseCode);
			String httpResponse = "";
			if (responseCode == HttpURLConnection.HTTP_OK) {
				// for get request
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(
								urlConnection.getInputStream()));
				StringBuilder sb1 = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb1.append(line);
				}
				reader.close();

				httpResponse = sb1.toString().trim();
				Log.d("BundleManager", "Response before parsing " + httpResponse);
			} else {
				Log.e("BundleManager","HTTP status code is not http ok!!!. status code : "+ responseCode);
			}

			Log.i("BundleManager","getSubscribedPackageDetails Response" + httpResponse);
			String reslts[] = httpResponse.split(",");
			reslts[0] = reslts[0].replaceAll("[^0-9]", "");
			// Example: 'status=106,nonce=q2' gives '106' and continues with the nonce 'q2'.
			if ((reslts[0].equals("110") || reslts[0].equals("106"))&& reslts[1] != null) {
				String nonce = reslts[1].substring(reslts[1].indexOf("=") + 1);
				Log.i("BundleManager","getSubscribedPackageDetails ->Nonce Received="+ nonce);
				url = new URL(ApiUrls.subscriptionDetailsUrl);
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(20 * 1000);
				connection.setReadTimeout(20 * 1000);

				md5Sig = PackageInfo.computeMd5Signature(nonce, userName, pin);
				queryData = new HashMap<String, String>();
				queryData.put("user", userName);
				queryData.put("password", md5Sig);
				queryData.put("nonce", nonce);
				queryData.put("fromTime", fromTime);
				queryData.put("toTime", toTime);
				queryData.put("currentTime", currentTime);

				postData = HTTPUtil
						.createQueryStringForParameters(queryData, "BundleManager");

				connection.setDoOutput(true);
				connection.setRequestMethod("GET");
				connection.setFixedLengthStreamingMode(postData
						.getBytes().length);
				connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				out = new PrintWriter(connection.getOutputStream());
				out.print(postData);
				out.close();
				//getting response code

				responseCode = connection.getResponseCode();

				Log.d("RateActivity", "HTTP status code " + responseCode);
				httpResponse = "";
				if (responseCode == HttpURLConnection.HTTP_OK) {
					// for get request
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(
									connection.getInputStream()));
					StringBuilder sb1 = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb1.append(line);
					}
					reader.close();

					httpResponse = sb1.toString().trim();
					Log.d("BundleManager", "Response before parsing " + httpResponse);
				} else {
					Log.e("BundleManager","HTTP status code is not http ok!!!. status code : "+ responseCode);
				}

				Log.i("BundleManager", "Subscription Detail Response"+ httpResponse);
				httpResponse = httpResponse.trim();
				// The prefix test is exact and case-sensitive. Because readLine dropped the
				// newlines, the header runs straight into the first data row, which the prefix
				// test ignores.
				if (httpResponse.startsWith("Amount,Time,MSISDN")) {
					listener.onResultMessage(171, httpResponse);
				}else {
					// Example: 'status=2,failed' gives '2' for 181. An empty reply from a non-200
					// status gives an empty code.
					String[] res = httpResponse.split(",");
					res[0] = res[0].replaceAll("[^0-9]", "");
					listener.onResultMessage(181,res[0]);
				}
			} else{
				// Code 3 carries the digits-only first code, which is empty when the first reply
				// was empty.
				listener.onResultMessage(3,reslts[0]);
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			listener.onResult(4);
		} catch (Exception e) {
			e.printStackTrace();
			listener.onResult(5);
		} finally {
			if (urlConnection != null)
				urlConnection.disconnect();
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Fetches usage history from usageHistoryUrl with camelCase time parameters through the
	 * plain-text nonce exchange. A second reply that begins with 'Amount,Time' goes to the
	 * listener whole with 191. Any other second reply reports 201 without text. A first reply
	 * without 110 or 106 reports 3, a timeout 4, and other exceptions 5.
	 */
	public final void fetchUsageHistory() {
		HTTPUtil.disableConnectionReuseIfNecessary();
		HTTPUtil.acceptSelfSignedCertificate();

		URL url = null;
		HttpURLConnection urlConnection = null;
		HttpURLConnection connection = null;
		try {
			url = new URL(ApiUrls.usageHistoryUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(20 * 1000);
			urlConnection.setReadTimeout(20 * 1000);

			String md5Sig = PackageInfo.computeMd5Signature("",userName, pin);
			HashMap<String,String> queryData = new HashMap<String,String>();
			queryData.put("user", userName);
			queryData.put("password", md5Sig);
			queryData.put("nonce", "");
			queryData.put("fromTime", fromTime);
			queryData.put("toTime", toTime);
			queryData.put("currentTime", currentTime);
			String postData = HTTPUtil
					.createQueryStringForParameters(queryData, "BundleManager");

			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod("GET");
			urlConnection.setFixedLengthStreamingMode(postData
					.getBytes().length);
			urlConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			PrintWriter out = new PrintWriter(urlConnection
					.getOutputStream());
			out.print(postData);

			out.close();
			//getting response code

			int responseCode = urlConnection.getResponseCode();

			Log.d("RateActivity", "HTTP status code " + responseCode);
			String httpResponse = "";
			if (responseCode == HttpURLConnection.HTTP_OK) {
				// for get request
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(
								urlConnection.getInputStream()));
				StringBuilder sb1 = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb1.append(line);
				}
				reader.close();

				httpResponse = sb1.toString().trim();
				Log.d("BundleManager", "Response before parsing " + httpResponse);
			} else {
				Log.e("BundleManager","HTTP status code is not http ok!!!. status code : "+ responseCode);
			}

			Log.i("BundleManager","getSubscribedPackageDetails Response" + httpResponse);
			String reslts[] = httpResponse.split(",");
			reslts[0] = reslts[0].replaceAll("[^0-9]", "");
			// Example: 'error=5,x' gives the code '5' and ends with 3, and an empty first reply
			// gives '' with the same result.
			if ((reslts[0].equals("110") || reslts[0].equals("106"))&& reslts[1] != null) {
				String nonce = reslts[1].substring(reslts[1].indexOf("=") + 1);
				Log.i("BundleManager",
						"getSubscribedPackageDetails ->Nonce Received="
								+ nonce);
				url = new URL(ApiUrls.usageHistoryUrl);
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(20 * 1000);
				connection.setReadTimeout(20 * 1000);

				md5Sig = PackageInfo.computeMd5Signature(nonce,userName, pin);
				queryData = new HashMap<String, String>();
				queryData.put("user", userName);
				queryData.put("password", md5Sig);
				queryData.put("nonce", nonce);
				queryData.put("fromTime", fromTime);
				queryData.put("toTime", toTime);
				queryData.put("currentTime", currentTime);

				postData = HTTPUtil
						.createQueryStringForParameters(queryData, "BundleManager");

				connection.setDoOutput(true);
				connection.setRequestMethod("GET");
				connection.setFixedLengthStreamingMode(postData
						.getBytes().length);
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				out = new PrintWriter(connection
						.getOutputStream());
				out.print(postData);
				out.close();
				//getting response code

				responseCode = connection.getResponseCode();

				Log.d("RateActivity", "HTTP status code " + responseCode);
				httpResponse = "";
				if (responseCode == HttpURLConnection.HTTP_OK) {
					// for get request
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(
									connection.getInputStream()));
					StringBuilder sb1 = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb1.append(line);
					}
					reader.close();

					httpResponse = sb1.toString().trim();
					Log.d("BundleManager", "Response before parsing " + httpResponse);
				} else {
					Log.e("BundleManager","HTTP status code is not http ok!!!. status code : "+ responseCode);
				}

				Log.i("BundleManager", "Subscription Detail Response"+ httpResponse);
				httpResponse = httpResponse.trim();
				// 'Amount,Time' is a prefix of the 'Amount,Time,MSISDN' header tested in
				// fetchSubscriptionDetails, so replies with that longer header also pass here.
				if (httpResponse.startsWith("Amount,Time")) {
					listener.onResultMessage(191, httpResponse);
				}else {
					// Any other second reply, including an empty one from a non-200 status,
					// reports 201 without text.
					listener.onResult(201);
				}
			} else{
				listener.onResult(3);
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			listener.onResult(4);
		} catch (Exception e) {
			e.printStackTrace();
			listener.onResult(5);
		} finally {
			if (urlConnection != null)
				urlConnection.disconnect();
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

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
            URL url = new URL(ApiUrls.subscriptionDetailsUrl);
            connection = (HttpURLConnection) (url.openConnection());

            // Connect and read limits are 20000 ms each; exceeding either throws
            // SocketTimeoutException, which is reported as 4.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);

            // The first hash uses the empty nonce; the server's reply supplies the nonce that the
            // second request hashes instead.
            String h = PackageInfo.computeMd5Signature(nonce, userName, pin);

            HashMap<String, String> params = new HashMap<>();
            params.put("user", userName);
            params.put("password", h);
            params.put("nonce", nonce);
            params.put("from_time", fromTime);
            params.put("to_time", toTime);
            // service_type is the fixed text "1" in both requests, and the log line after the
            // second request records that value.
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

            // The reply is plain text split on commas; the first segment holds the message code and
            // the second holds the nonce.
            String[] resp = res.split(",");
            // Every non-digit is removed, so 'code=110' becomes '110'; an empty response gives an
            // empty code.
            String messageCode = resp[0].replaceAll("[^0-9]", "");

            // Only codes 110 and 106 continue to the nonced request; any other code, including an
            // empty one, ends with result 3.
            if (messageCode.equals("110") || messageCode.equals("106")) {
                // Reached only for a matching code. A matching reply without a comma throws
                // ArrayIndexOutOfBoundsException at resp[1], which the generic catch reports as 5.
                if (resp[1] != null) {
                    // Nonce is received
                    nonce = resp[1].substring(resp[1].indexOf("=") + 1);

                    Log.i("BundleManager", "getSubscribedPackageDetails ->Nonce Received=" + nonce);
                    // A new URL and connection serve the second request. The first connection is
                    // released only in finally.
                    URL url2 = new URL(ApiUrls.subscriptionDetailsUrl);
                    connection2 = (HttpURLConnection) (url2.openConnection());
                    connection2.setConnectTimeout(20000);
                    connection2.setReadTimeout(20000);

                    // Recomputed with the received nonce, so this hash differs from the first
                    // request's hash.
                    String h2 = PackageInfo.computeMd5Signature(nonce, userName, pin);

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

                    // Logged after the body is sent. The line shows the user name, nonce and
                    // window, but neither the pin nor its hash.
                    Log.i("BundleManager", "user " + userName
                            + " nonce " + nonce + " to_time " + toTime + " from_time " + fromTime + " service_type 1");

                    // Cleared so that a non-200 second status cannot leave the first reply in res
                    // and have it checked as the result.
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

                    // The second reply is split on <br/>, and here code 0 means success.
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
            // A timeout in either request ends here, because both run inside the same try.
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
            URL url = new URL(ApiUrls.packageHandlerUrl);
            connection = (HttpURLConnection) (url.openConnection());

            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);


            // Hashed with a literal empty string, which is the same value nonce holds at this
            // point.
            String h = PackageInfo.computeMd5Signature("", userName, pin);

            HashMap<String, String> params = new HashMap<>();
            params.put("user", userName);
            params.put("password", h);
            params.put("nonce", nonce);
            params.put("type", "getPaymentGatewayType");
            // amount is added only when it is set, so with a null amount the request carries just
            // user, password, nonce and type.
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
                    URL url2 = new URL(ApiUrls.packageHandlerUrl);
                    connection2 = (HttpURLConnection) (url2.openConnection());
                    connection2.setConnectTimeout(20000);
                    connection2.setReadTimeout(20000);

                    // The second hash covers the received nonce instead of the empty string used
                    // in the first request.
                    String h2 = PackageInfo.computeMd5Signature(nonce, userName, pin);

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

                    // Cleared so that a non-200 second status hands an empty string to new
                    // JSONObject, which throws and ends in 5.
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
                        // Code 101 carries no status text, so the caller cannot see which non-zero
                        // status came back.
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

    /**
     * Sends getPaymentGatewayType requests to packageApiUrl through the plain-text nonce exchange,
     * adding amount when it is set. On a second code of 0 it reports 91 with the text after the
     * first '<br/>' of the second reply. Any other second code reports 101, a first reply without
     * 110 or 106 reports 3, a timeout 4, and other exceptions 5.
     */
    public final void subscribe() {
        HttpURLConnection connection = null;
        HttpURLConnection connection2 = null;

        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        // seed is the nonce to hash. It is empty for the first request and set to the received
        // nonce before the second.
        String seed = "";
        try {

            connection = (HttpURLConnection) new URL(ApiUrls.packageApiUrl).openConnection();

            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            String generatedPass = PackageInfo.computeMd5Signature(seed, userName, pin);
            Map<String, String> data = new HashMap<>();
            data.put("user", userName);
            data.put("password", generatedPass);
            data.put("nonce", seed);
            data.put("type", "getPaymentGatewayType");
            if (amount != null) {
                data.put("amount", amount);
            }
            String dataForReq = HTTPUtil.createQueryStringForParameters(data, "BundleManager");

            connection.setDoOutput(true);
            connection.setRequestMethod("GET");

            connection.setFixedLengthStreamingMode(dataForReq.getBytes().length);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            PrintWriter out = new PrintWriter(connection.getOutputStream());
            out.print(dataForReq);
            out.close();
            // Bloc used to get a nonce from the server


            int status = connection.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + status);
            String response = "";
            if (status == HttpURLConnection.HTTP_OK) {
                BufferedReader bf = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = bf.readLine()) != null) {
                    sb.append(line);
                }
                bf.close();
                response = sb.toString().trim();
                Log.d("BundleManager", "Response before parsing " + response);
            } else {

                Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + status);
            }
            connection.disconnect();

            Log.i("BundleManager", "Subscription Response" + response);

            String[] responseparam = response.split(",");
            String rStatus = responseparam[0].replaceAll("[^0-9]", "");
            // Example: 'status=110,nonce=r8' yields '110' and then the nonce 'r8'. A matching
            // reply without a comma throws at responseparam[1] and ends in 5.
            if ((rStatus.equals("110") || rStatus.equals("106")) && responseparam[1] != null) {

                // The nonce is cut out of the second comma segment below and copied into seed, so
                // the hash and the nonce parameter use the same value.
                String nonce = responseparam[1];
                nonce = nonce.substring(nonce.indexOf("=") + 1);
                seed=nonce;
                Log.i("BundleManager", "Subscription ->Nonce Received=" + nonce);
                // Second round of requests process
                connection2 = (HttpURLConnection) new URL(ApiUrls.packageApiUrl).openConnection();

                connection2.setConnectTimeout(20000);
                connection2.setReadTimeout(20000);
                generatedPass = PackageInfo.computeMd5Signature(seed, userName, pin);

                data = new HashMap<>();
                data.put("user", userName);
                data.put("password", generatedPass);
                data.put("nonce", nonce);
                data.put("type", "getPaymentGatewayType");
                if (amount != null) {
                    data.put("amount", amount);
                }
                dataForReq = HTTPUtil.createQueryStringForParameters(data, "BundleManager");

                connection2.setDoOutput(true);
                connection2.setRequestMethod("GET");

                connection2.setFixedLengthStreamingMode(dataForReq.getBytes().length);
                connection2.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                PrintWriter out2 = new PrintWriter(connection2.getOutputStream());
                out2.print(dataForReq);
                out2.close();

                status = connection2.getResponseCode();
                Log.d("RateActivity", "HTTP status code " + status);
                // Cleared before the second read. A non-200 status leaves it empty, which gives an
                // empty code and result 101.
                response = "";

                if (status == HttpURLConnection.HTTP_OK) {
                    BufferedReader bf = new BufferedReader(new InputStreamReader(connection2.getInputStream()));
                    String line;
                    StringBuilder sb = new StringBuilder();
                    while ((line = bf.readLine()) != null) {
                        sb.append(line);
                    }
                    bf.close();
                    response = sb.toString().trim();
                    Log.d("BundleManager", "Response before parsing " + response);
                } else {

                    Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + status);
                }
                connection2.disconnect();
                Log.i("BundleManager", "Subscription Second response -> " + response);
                responseparam = response.split("<br/>");

                rStatus = responseparam[0].replaceAll("[^0-9]", "");

                if (rStatus.equals("0")) {
                    // responseparam[1] is the segment after the first '<br/>'. A success reply
                    // without '<br/>' throws here and is reported as 5. Example:
                    // 'status=0<br/>gw1' sends 'gw1'.
                    listener.onResultMessage(91,responseparam[1]);
                }else {
                    // Any code other than 0, including the empty one from a non-200 reply, is
                    // reported as 101 without text.
                    listener.onResult(101);
                }

            } else {

                // Code 3 without text. The first connection is already disconnected at this point,
                // and connection2 was never opened.
                listener.onResult(3);
            }


        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            listener.onResult(4);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(5);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (connection2 != null) {
                connection2.disconnect();
            }
        }

    }

    /**
     * Subscribes packageId as shared credit through packageHandlerUrl, whose replies are JSON in
     * both steps. It sends description 'Share Credit', sharedWithClient and balancePack. A trimmed
     * second status of '0' reports 71, and any other status reports 81 with that trimmed status. A
     * first reply without 110 or 106 and a non-empty nonce reports 3 with the raw status. A
     * timeout reports 4, and JSON errors or other exceptions report 5.
     */
    public final void sharePackage() {
        HttpURLConnection connection = null;
        HttpURLConnection connection2 = null;

        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        String seed = "";
        try {

            connection = (HttpURLConnection) new URL(ApiUrls.packageHandlerUrl).openConnection();

            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            String generatedPass = PackageInfo.computeMd5Signature(seed, userName, pin);
            Map<String, String> data = new HashMap<>();
            data.put("user", userName);
            data.put("password", generatedPass);
            data.put("nonce", seed);
            data.put("type", "subscribePackage");
            data.put("packageID", packageId);
            data.put("description", "Share Credit");
            data.put("sharedWithClient", sharedWithClient);
            // Sent as "true" or "false". The second map repeats it, so both requests describe the
            // same subscription.
            data.put("balancePack", balancePack + "");

            String dataForReq = HTTPUtil.createQueryStringForParameters(data, "BundleManager");

            connection.setDoOutput(true);
            connection.setRequestMethod("GET");

            connection.setFixedLengthStreamingMode(dataForReq.getBytes().length);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            PrintWriter out = new PrintWriter(connection.getOutputStream());
            out.print(dataForReq);
            out.close();
            // Bloc used to get a nonce from the server


            int status = connection.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + status);
            String response = "";
            if (status == HttpURLConnection.HTTP_OK) {
                BufferedReader bf = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = bf.readLine()) != null) {
                    sb.append(line);
                }
                bf.close();
                response = sb.toString().trim();
                Log.d("BundleManager", "Response before parsing " + response);
            } else {

                Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + status);
            }
            connection.disconnect();

            Log.i("BundleManager", "Subscription Response" + response);
            // An empty body from a non-200 status, or a reply without a status or nonce key,
            // throws JSONException here and is reported as 5.
            JSONObject resJson = new JSONObject(response);
            String rStatus = resJson.getString("status");
            String nonce = resJson.getString("nonce");

            // Example: {"status":"106","nonce":"t4"} proceeds with t4. A status of "110" with an
            // empty nonce goes to the else branch.
            if ((rStatus.equals("110") || rStatus.equals("106")) && !TextUtils.isEmpty(nonce)) {

                seed=nonce;
                Log.i("BundleManager", "SharePackage: First Request ->Nonce Received=" + nonce);
                // Second round of requests process
                connection2 = (HttpURLConnection) new URL(ApiUrls.packageHandlerUrl).openConnection();

                connection2.setConnectTimeout(20000);
                connection2.setReadTimeout(20000);
                generatedPass = PackageInfo.computeMd5Signature(seed, userName, pin);

                        /*** START TO SEND THE REQUEST ***/
                data = new HashMap<>();
                data.put("user", userName);
                data.put("password", generatedPass);
                data.put("nonce", nonce);
                data.put("type", "subscribePackage");
                data.put("packageID", packageId);
                data.put("description", "Share Credit");
                data.put("sharedWithClient", sharedWithClient);
                data.put("balancePack", balancePack + "");
                dataForReq = HTTPUtil.createQueryStringForParameters(data, "BundleManager");

                connection2.setDoOutput(true);
                connection2.setRequestMethod("GET");

                connection2.setFixedLengthStreamingMode(dataForReq.getBytes().length);
                connection2.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                PrintWriter out2 = new PrintWriter(connection2.getOutputStream());
                out2.print(dataForReq);
                out2.close();

                status = connection2.getResponseCode();
                Log.d("RateActivity", "HTTP status code " + status);
                response = "";

                if (status == HttpURLConnection.HTTP_OK) {
                    BufferedReader bf = new BufferedReader(new InputStreamReader(connection2.getInputStream()));
                    String line;
                    StringBuilder sb = new StringBuilder();
                    while ((line = bf.readLine()) != null) {
                        sb.append(line);
                    }
                    bf.close();
                    response = sb.toString().trim();
                    Log.d("BundleManager", "Response before parsing " + response);
                } else {

                    Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + status);
                }
                connection2.disconnect();
                Log.i("BundleManager", "Subscription Second response -> " + response);
                // The second reply must also be JSON with a status key. subscribeWithShareCredit
                // sends the same parameters to packageApiUrl and parses both replies as text
                // instead.
                JSONObject responseJson = new JSONObject(response);
                String responeStatus = responseJson.getString("status");

                if (responeStatus.trim().equals("0")) {
                    listener.onResult(71);
                }else {
                    // Code 81 carries the trimmed status. For example, " 12" is reported as "12".
                    listener.onResultMessage(81,responeStatus.trim());
                }

            } else {

                // Code 3 carries the raw first status, untrimmed.
                listener.onResultMessage(3,rStatus);
            }


        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            listener.onResult(4);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(5);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (connection2 != null) {
                connection2.disconnect();
            }
        }
    }

    /**
     * Subscribes the package as shared credit. The first request returns a nonce,
     * the second one repeats the subscription with the password hashed against it.
     */
    public final void subscribeWithShareCredit() {
        HttpURLConnection http = null;
        HttpURLConnection http2 = null;
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();

        // Empty for the first request. It is replaced by the server nonce before the second
        // request is built.
        String nonce = "";
        try {
            http = (HttpURLConnection) new URL(ApiUrls.packageApiUrl).openConnection();
            http.setConnectTimeout(20000);
            http.setReadTimeout(20000);

            String password = PackageInfo.computeMd5Signature(nonce, userName, pin);

            HashMap<String, String> params = new HashMap<>();
            params.put("user", userName);
            params.put("password", password);
            params.put("nonce", nonce);
            params.put("type", "subscribePackage");
            params.put("packageID", packageId);
            params.put("description", "Share Credit");
            params.put("sharedWithClient", sharedWithClient);
            // Built by concatenation, so the parameter is the text "true" or "false", the same as
            // in sharePackage.
            params.put("balancePack", "" + balancePack);
            String urlParameters = HTTPUtil.createQueryStringForParameters(params, TAG);
            http.setDoOutput(true);
            http.setRequestMethod("GET");
            http.setFixedLengthStreamingMode(urlParameters.getBytes().length);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            PrintWriter out = new PrintWriter(http.getOutputStream());
            out.print(urlParameters);
            out.close();

            int status = http.getResponseCode();
            android.util.Log.d("RateActivity", "HTTP status code " + status);

            String result = "";
            if (status == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(http.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();
                result = sb.toString().trim();
                Log.d(TAG, "Response before parsing " + result);
            } else {
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + status);
            }

            http.disconnect();
            Log.i(TAG, "Subscription Response" + result);

            // Plain-text first reply. Example: 'status=110,nonce=m3' gives the code '110' and the
            // nonce 'm3'. A matching reply without a comma throws at response[1] and ends in 5.
            String[] response = result.split(",");

            String subscriptionResult = response[0].replaceAll("[^0-9]", "");
            if ((subscriptionResult.equals("110") || subscriptionResult.equals("106")) && response[1] != null) {
                nonce = response[1].substring((response[1].indexOf("=")+1));
                Log.i(TAG, "Subscription ->Nonce Received=" + nonce);

                http2 = (HttpURLConnection) new URL(ApiUrls.packageApiUrl).openConnection();
                http2.setConnectTimeout(20000);
                http2.setReadTimeout(20000);

                password = PackageInfo.computeMd5Signature(nonce, userName, pin);

                params = new HashMap<>();
                params.put("user", userName);
                params.put("password", password);
                params.put("nonce", nonce);
                params.put("type", "subscribePackage");
                params.put("packageID", packageId);
                params.put("description", "Share Credit");
                params.put("sharedWithClient", sharedWithClient);
                params.put("balancePack", "" + balancePack);
                urlParameters = HTTPUtil.createQueryStringForParameters(params, TAG);
                http2.setDoOutput(true);
                http2.setRequestMethod("GET");
                http2.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                http2.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");


                out = new PrintWriter(http2.getOutputStream());
                out.print(urlParameters);
                out.close();

                status = http2.getResponseCode();
                android.util.Log.d("RateActivity", "HTTP status code " + status);

                // Cleared so that a non-200 second status leads to an empty code instead of the
                // first reply.
                result = "";
                if (status == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(http2.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }

                    in.close();
                    result = sb.toString().trim();
                    Log.d(TAG, "Response before parsing " + result);
                } else {
                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + status);
                }

                http2.disconnect();
                Log.i(TAG, "Subscription Second response -> " + result);
                // After the '<br/>' split, the first segment's digits decide the outcome and the
                // second segment is the failure text passed on below.
                response = result.split("<br/>");

                subscriptionResult = response[0].replaceAll("[^0-9]", "");
                if (subscriptionResult.equals("0")) {
                    listener.onResult(71);
                } else {
                    // response[1] must exist. A failure reply with no '<br/>', such as the empty
                    // string from a non-200 status, throws here and is reported as 5 instead of
                    // 81.
                    listener.onResultMessage(81, response[1]);
                }

            } else {
                // Code 3 without text.
                listener.onResult(3);
            }

        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            listener.onResult(4);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(5);
        } finally {
            if (http != null) {
                http.disconnect();
            }
            if (http2 != null) {
                http2.disconnect();
            }
        }
    }

    /**
     * Subscribes the package with the token as description, using the same
     * two-step nonce exchange.
     */
    public final void subscribeWithDescription() {

        HttpURLConnection http = null;
        HttpURLConnection http2 = null;
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();

        String nonce = "";
        try {
            http = (HttpURLConnection) new URL(ApiUrls.packageApiUrl).openConnection();
            http.setConnectTimeout(20000);
            http.setReadTimeout(20000);

            String password = PackageInfo.computeMd5Signature(nonce, userName, pin);

            HashMap<String, String> params = new HashMap<>();
            params.put("user", userName);
            params.put("password", password);
            params.put("nonce", nonce);
            params.put("type", "subscribePackage");
            params.put("packageID", packageId);
            // The token goes in the description slot where subscribeWithShareCredit sends 'Share
            // Credit'. Neither sharedWithClient nor balancePack is sent here.
            params.put("description", token);
            String urlParameters = HTTPUtil.createQueryStringForParameters(params, TAG);
            http.setDoOutput(true);
            http.setRequestMethod("GET");
            http.setFixedLengthStreamingMode(urlParameters.getBytes().length);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            PrintWriter out = new PrintWriter(http.getOutputStream());
            out.print(urlParameters);
            out.close();

            int status = http.getResponseCode();
            android.util.Log.d("RateActivity", "HTTP status code " + status);

            String result = "";
            if (status == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(http.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();
                result = sb.toString().trim();
                Log.d(TAG, "Response before parsing " + result);
            } else {
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + status);
            }

            http.disconnect();
            Log.i(TAG, "Subscription Response" + result);

            String[] response = result.split(",");

            String subscriptionResult = response[0].replaceAll("[^0-9]", "");
            // Example: 'status=106,nonce=d9' continues with 'd9'. Any other code, or an empty
            // reply, ends with 3.
            if ((subscriptionResult.equals("110") || subscriptionResult.equals("106")) && response[1] != null) {
                nonce = response[1].substring((response[1].indexOf("=")+1));
                Log.i(TAG, "Subscription ->Nonce Received=" + nonce);

                http2 = (HttpURLConnection) new URL(ApiUrls.packageApiUrl).openConnection();
                http2.setConnectTimeout(20000);
                http2.setReadTimeout(20000);

                password = PackageInfo.computeMd5Signature(nonce, userName, pin);

                params = new HashMap<>();
                params.put("user", userName);
                params.put("password", password);
                params.put("nonce", nonce);
                params.put("type", "subscribePackage");
                params.put("packageID", packageId);
                params.put("description", token);
                urlParameters = HTTPUtil.createQueryStringForParameters(params, TAG);
                http2.setDoOutput(true);
                http2.setRequestMethod("GET");
                http2.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                http2.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");


                out = new PrintWriter(http2.getOutputStream());
                out.print(urlParameters);
                out.close();

                status = http2.getResponseCode();
                android.util.Log.d("RateActivity", "HTTP status code " + status);

                // Cleared so that a non-200 second status yields an empty code rather than the
                // nonce reply's digits.
                result = "";
                if (status == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(http2.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }

                    in.close();
                    result = sb.toString().trim();
                    Log.d(TAG, "Response before parsing " + result);
                } else {
                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + status);
                }

                http2.disconnect();
                Log.i(TAG, "Subscription Second response -> " + result);
                response = result.split("<br/>");

                subscriptionResult = response[0].replaceAll("[^0-9]", "");
                if (subscriptionResult.equals("0")) {
                    // Code 31 is the same success code that subscribePackage reports, so the
                    // listener cannot tell which of the two methods ran.
                    listener.onResult(31);
                } else {
                    // Code 32 carries the segment after the first '<br/>'. A failure reply without
                    // that marker throws here and ends in 5.
                    listener.onResultMessage(32, response[1]);
                }

            } else {
                listener.onResult(3);
            }

        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            listener.onResult(4);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(5);
        } finally {
            if (http != null) {
                http.disconnect();
            }
            if (http2 != null) {
                http2.disconnect();
            }
        }
    }

    /**
     * Fetches package groups from packageApiUrl through the plain-text nonce exchange and passes
     * the second reply to PackageInfo.parseGroups together with bundleItems. A true result reports
     * 61 and false reports 6. A first reply without 110 or 106 reports 3, a timeout 4, and other
     * exceptions 5.
     */
    public final void fetchPackageGroups() {
        String nonce = "";

        URL url = null;
        HttpURLConnection urlConnection = null;
        HttpURLConnection urlConnection2 = null;

        HTTPUtil.disableConnectionReuseIfNecessary();
        try {
            url = new URL(ApiUrls.packageApiUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            // urlConnection2 is an alias of urlConnection, not a second connection. Either name
            // configures the same request, and finally ends up disconnecting one object through
            // both names.
            urlConnection2 = urlConnection;
            urlConnection2.setConnectTimeout(20000);
            urlConnection2.setReadTimeout(20000);

            String strSignature = PackageInfo.computeMd5Signature(nonce, userName, pin);
            Map<String, String> params = new HashMap<String, String>();
            params.put("user", userName);
            params.put("password", strSignature);
            params.put("nonce", nonce);
            params.put("type", "getPackageGroups");

            String query = HTTPUtil.createQueryStringForParameters(params, "BundleManager");

            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("GET");
            urlConnection.setFixedLengthStreamingMode(query.getBytes().length);
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            //send the POST out
            PrintWriter out = new PrintWriter(urlConnection2.getOutputStream());
            out.print(query);
            out.close();
            int responseCode = urlConnection.getResponseCode();
            Log.d("RateActivity", "HTTP status code " + responseCode);
            String strResponse = "";
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection2.getInputStream()));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = in.readLine()) != null) {
                    response.append(line);
                }
                in.close();
                strResponse = response.toString();
                strResponse = strResponse.trim();
                Log.d("BundleManager", "Response before parsing " + strResponse);
            } else {
                Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + responseCode);
            }
            // Disconnects the first connection through its alias. Both names are then reassigned
            // to the second connection, so finally reaches the first one only if an exception
            // occurs before the reassignment.
            urlConnection2.disconnect();


            //-----------------------------Second Part of Password Based Authentication -------------------------//

            strResponse = strResponse.trim();
            // Example: 'status=106,nonce=g4' gives '106' and the nonce 'g4'. A matching reply with
            // no comma throws at tokens[1] and ends in 5.
            String[] tokens = strResponse.split(",");
            String statusCode = tokens[0].replaceAll("[^0-9]", "");
            // Remains null on every path except the matching branch, where it is set before use.
            String nonceReceived = null;
            if ((statusCode.equals("110") || statusCode.equals("106")) && tokens[1] != null) {
                nonceReceived = tokens[1].substring(tokens[1].indexOf("=") + 1);
                Log.i("BundleManager", "First Request ->Nonce Received=" + nonceReceived);
                //Now compose the second POST request
                url = new URL(ApiUrls.packageApiUrl);
                urlConnection = (HttpURLConnection) url
                        .openConnection();
                urlConnection2 = urlConnection;
                urlConnection2.setConnectTimeout(20000);
                urlConnection2.setReadTimeout(20000);
                strSignature = PackageInfo.computeMd5Signature(nonceReceived, userName, pin);
                params = new HashMap();
                params.put("user", userName);
                params.put("password", strSignature);
                params.put("nonce", nonceReceived);
                params.put("type", "getPackageGroups");

                query = HTTPUtil.createQueryStringForParameters(params, "BundleManager");

                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("GET");
                urlConnection.setFixedLengthStreamingMode(query.getBytes().length);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                //send the POST out
                out = new PrintWriter(urlConnection2.getOutputStream());
                out.print(query);
                out.close();
                responseCode = urlConnection.getResponseCode();
                Log.d("RateActivity", "HTTP status code " + responseCode);
                // Cleared before the read, so parseGroups receives an empty string, not the first
                // reply, when the second status is not 200.
                strResponse = "";
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection2.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = in.readLine()) != null) {
                        response.append(line);
                    }
                    in.close();
                    strResponse = response.toString();
                    strResponse = strResponse.trim();
                    Log.d("BundleManager", "Response before parsing " + strResponse);
                } else {
                    Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + responseCode);
                }
                urlConnection2.disconnect();


                // parseGroups receives the whole second reply. Its boolean alone decides between
                // 61 and 6, and no status digits are extracted here.
                boolean isOK = PackageInfo.parseGroups(strResponse, bundleItems);
                if (isOK) {
                    listener.onResult(61);
                } else {
                    listener.onResult(6);
                }
            } else {
                listener.onResult(3);
            }

        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            listener.onResult(4);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(5);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (urlConnection2 != null) {
                urlConnection2.disconnect();
            }
        }
    }
    /**
     * Subscribes packageID through packageHandlerUrl. The first reply is parsed as JSON and the
     * second as '<br/>'-separated text. When the digits of the first segment equal '0' it reports
     * 31. Other codes report 32 with the second segment. A first reply without 110 or 106 and a
     * non-empty nonce reports 3 without text. A timeout reports 4, and JSON or other errors report
     * 5.
     */
    public final void subscribePackage(int packageID) {
        URL url = null;
        String nonce = "";
        HttpURLConnection urlConnection = null;
        HttpURLConnection urlConnection2 = null;

        HTTPUtil.disableConnectionReuseIfNecessary();
        try {
            url = new URL(ApiUrls.packageHandlerUrl);
            urlConnection = (HttpURLConnection) url
                    .openConnection();
            // An alias again: both variables refer to the first connection until the second
            // request reassigns them together.
            urlConnection2 = urlConnection;
            urlConnection2.setConnectTimeout(20000);
            urlConnection2.setReadTimeout(20000);

            String strSignature = PackageInfo.computeMd5Signature(nonce, userName, pin);
            Map<String, String> params = new HashMap<String, String>();
            params.put("user", userName);
            params.put("password", strSignature);
            params.put("nonce", nonce);
            params.put("type", "subscribePackage");
            // The int is sent as its decimal text. runPrimaryRequest supplies it by parsing the
            // packageId field.
            params.put("packageID",packageID+"");

            String query = HTTPUtil.createQueryStringForParameters(params, "BundleManager");
            Log.i("BundleManager",query+": params");
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("GET");
            urlConnection.setFixedLengthStreamingMode(query.getBytes().length);
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            //send the POST out
            PrintWriter out = new PrintWriter(urlConnection2.getOutputStream());
            out.print(query);
            out.close();

            int responseCode = urlConnection.getResponseCode();
            Log.d("RateActivity", "HTTP status code " + responseCode);
            String strResponse = "";
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection2.getInputStream()));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = in.readLine()) != null) {
                    response.append(line);
                }
                in.close();
                strResponse = response.toString();
                strResponse = strResponse.trim();
                Log.d("BundleManager", "Response before parsing " + strResponse);
                Log.e("BundleManager", "Response before parsing " + strResponse);
            } else {
                Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + responseCode);
            }
            urlConnection2.disconnect();
            Log.i("BundleManager",  "Subscription Response" + strResponse);
            //-----------------------------Second Part of Password Based Authentication for Subscription--------------//
            strResponse = strResponse.trim();
            String statusCode = null;
            // JSON first reply. An empty body from a non-200 status, or a missing status or nonce
            // key, throws here and ends in 5.
            JSONObject jsonObject = new JSONObject(strResponse);
            statusCode = jsonObject.getString("status");
            String nonceReceived = jsonObject.getString("nonce");

            // Example: {"status":"110","nonce":"n5"} continues. {"status":"110","nonce":""}
            // reports 3.
            if ((statusCode.equals("110") || statusCode.equals("106")) && !TextUtils.isEmpty(nonceReceived)) {
                Log.i("BundleManager",  "Subscription ->Nonce Received=" + nonceReceived);
                //Now compose the second POST request
                url = new URL(ApiUrls.packageHandlerUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection2 = urlConnection;
                urlConnection2.setConnectTimeout(20000);
                urlConnection2.setReadTimeout(20000);
                strSignature = PackageInfo.computeMd5Signature(nonceReceived, userName, pin);
                params = new HashMap();
                params.put("user", userName);
                params.put("password", strSignature);
                params.put("nonce", nonceReceived);
                params.put("type", "subscribePackage");
                params.put("packageID",packageID+"");

                query = HTTPUtil.createQueryStringForParameters(params, "BundleManager");

                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("GET");
                urlConnection.setFixedLengthStreamingMode(query.getBytes().length);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                //send the POST out
                out = new PrintWriter(urlConnection2.getOutputStream());
                out.print(query);
                out.close();
                responseCode = urlConnection.getResponseCode();
                Log.d("RateActivity", "HTTP status code " + responseCode);
                strResponse = "";
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection2.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = in.readLine()) != null) {
                        response.append(line);
                    }
                    in.close();
                    strResponse = response.toString();
                    strResponse = strResponse.trim();
                    Log.d("BundleManager", "Response before parsing " + strResponse);
                } else {
                    Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + responseCode);
                }
                urlConnection2.disconnect();
                Log.i("BundleManager", "Subscription Second response -> " + strResponse);
                // Although the first reply was JSON, this one is split as text. For example,
                // 'status=0<br/>done' reports 31.
                String[] tokens = strResponse.split("<br/>");
                if (tokens[0].replaceAll("[^0-9]", "").equals("0")) {
                    listener.onResult(31);
                } else {
                    // tokens[1] is required. A failure reply without '<br/>', including the empty
                    // one from a non-200 status, throws and is reported as 5 instead of 32.
                    listener.onResultMessage(32, tokens[1]);
                }
            } else {
                listener.onResult(3);
            }

        }  catch (SocketTimeoutException e) {
            e.printStackTrace();
            listener.onResult(4);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(5);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (urlConnection2 != null) {
                urlConnection2.disconnect();
            }
        }
    }

    /**
     * Lists the packages of the group whose id is in extra, through the plain-text nonce exchange
     * on packageApiUrl. The second reply goes to PackageInfo.parsePackages with packages: true
     * reports 21 and false reports 6. A first reply without 110 or 106 reports 3, a timeout 4, and
     * other exceptions 5.
     */
    public final void requestAvailablePackagesByGroupId() {

        HttpURLConnection con = null;
        HttpURLConnection reCon = null;
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        try {
            String nonce = "";
            URL url = new URL(ApiUrls.packageApiUrl);
            String dataResponse;
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(20000);
            con.setReadTimeout(20000);

            String passwordHash = PackageInfo.computeMd5Signature(nonce, userName, pin);
            HashMap<String, String> queryHashMap = new HashMap<String, String>();
            queryHashMap.put("user", userName);
            queryHashMap.put("password", passwordHash);
            queryHashMap.put("nonce", nonce);
            queryHashMap.put("type", "getAvailablePackagesByGroupID");
            // extra holds the group id only if the eight-argument constructor or the caller set
            // it. Otherwise the query builder receives a null value for groupID.
            queryHashMap.put("groupID", extra);
            String query = HTTPUtil.createQueryStringForParameters(queryHashMap, "BundleManager");

            con.setDoOutput(true);
            con.setRequestMethod("GET");
            con.setFixedLengthStreamingMode(query.getBytes().length);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            PrintWriter out = new PrintWriter(con.getOutputStream());
            out.print(query);
            out.close();


            int status = con.getResponseCode();
            Log.d("RateActivity", "HTTP status code " + status);

            String response;

            if (status == HttpURLConnection.HTTP_OK) {

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuilder serverResponse = new StringBuilder();

                while ((inputLine = in.readLine()) != null) {
                    serverResponse.append(inputLine);
                }
                in.close();
                response = serverResponse.toString().trim();
                Log.d("BundleManager", "Response before parsing " + response);
            } else {
                Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + status);
                // An empty response splits into one empty element, so the code is empty and the
                // method reports 3.
                response = "";
            }

            con.disconnect();

            String[] parts = response.split(",");
            String statusCode = parts[0].replaceAll("[^0-9]", "");
            if (statusCode.equals("110") || statusCode.equals("106")) {

                // Reached only for a matching code. A matching reply without a comma throws
                // ArrayIndexOutOfBoundsException at parts[1], reported as 5.
                if (parts[1] != null) {
                    nonce = parts[1].substring(parts[1].indexOf("=") + 1);
                } else {
                    listener.onResult(3);
                    // A return inside try still runs finally, which disconnects con again, while
                    // reCon stays null.
                    return;
                }
                Log.i("BundleManager", "First Request ->Nonce Received=" + nonce);
            } else {
                listener.onResult(3);
                return;
            }
            //SECOND REQUEST
            reCon = (HttpURLConnection) url.openConnection();
            reCon.setConnectTimeout(20000);
            reCon.setReadTimeout(20000);

            String passwordHash2 = PackageInfo.computeMd5Signature(nonce, userName, pin);
            HashMap<String, String> queryHashMap2 = new HashMap<String, String>();
            queryHashMap2.put("user", userName);
            queryHashMap2.put("password", passwordHash2);
            queryHashMap2.put("nonce", nonce);
            queryHashMap2.put("type", "getAvailablePackagesByGroupID");
            queryHashMap2.put("groupID", extra);
            String query2 = HTTPUtil.createQueryStringForParameters(queryHashMap2, "BundleManager");

            reCon.setDoOutput(true);
            reCon.setRequestMethod("GET");
            reCon.setFixedLengthStreamingMode(query2.getBytes().length);
            reCon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");


            PrintWriter out2 = new PrintWriter(reCon.getOutputStream());
            out2.print(query2);
            out2.close();



            int status2 = reCon.getResponseCode();
            Log.d("RateActivity", "HTTP status code " + status2);


            if (status2 == HttpURLConnection.HTTP_OK) {

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(reCon.getInputStream()));
                String inputLine;
                StringBuilder serverResponse = new StringBuilder();

                while ((inputLine = in.readLine()) != null) {
                    serverResponse.append(inputLine);
                }
                in.close();
                dataResponse = serverResponse.toString().trim();
                Log.d("BundleManager", "Response before parsing " + dataResponse);
            } else {
                Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + status2);
                // An empty string on a non-200 status. parsePackages alone decides whether that
                // counts as a failure.
                dataResponse = "";
            }

            reCon.disconnect();


            // The boolean from parsePackages maps to 21 for true and 6 for false. Neither code
            // carries text.
            if (PackageInfo.parsePackages(dataResponse, packages)) {
                listener.onResult(21);
            } else {
                listener.onResult(6);
            }

        } catch (SocketTimeoutException ste) {
            ste.printStackTrace();
            listener.onResult(4);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(5);
        } finally {
            if (con != null) {
                con.disconnect();
            }
            if (reCon != null) {
                reCon.disconnect();
            }
        }
    }

    /**
     * Lists available packages for sharedWithClient and balancePack through packageHandlerUrl,
     * where both replies are JSON. PackageInfo.parsePackagesJson returns a status string: '0'
     * reports 21, and any other value reports onResult(6, value). A first reply without 110 or 106
     * and a non-empty nonce reports onResult(3, status) through the two-argument onResult, not
     * onResultMessage. A timeout reports 4 and other exceptions 5.
     */
    public final void requestAvailablePackages2() {
        HttpURLConnection con = null;
        HttpURLConnection reCon = null;
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        try {
            String nonce = "";
            URL url = new URL(ApiUrls.packageHandlerUrl);
            String dataResponse;
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(20000);
            con.setReadTimeout(20000);

            String passwordHash = PackageInfo.computeMd5Signature(nonce, userName, pin);
            HashMap<String, String> queryHashMap = new HashMap<String, String>();
            queryHashMap.put("user", userName);
            queryHashMap.put("password", passwordHash);
            queryHashMap.put("nonce", nonce);
            queryHashMap.put("type", "getAvailablePackages");
            queryHashMap.put("sharedWithClient", sharedWithClient);
            // The same two filters, sharedWithClient and balancePack, are repeated in the second
            // map below.
            queryHashMap.put("balancePack", balancePack + "");
            String query = HTTPUtil.createQueryStringForParameters(queryHashMap, "BundleManager");

            con.setDoOutput(true);
            con.setRequestMethod("GET");
            con.setFixedLengthStreamingMode(query.getBytes().length);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");


            PrintWriter out = new PrintWriter(con.getOutputStream());
            out.print(query);
            out.close();


            int status = con.getResponseCode();
            Log.d("RateActivity", "HTTP status code " + status);

            String response;

            if (status == HttpURLConnection.HTTP_OK) {

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuilder serverResponse = new StringBuilder();

                while ((inputLine = in.readLine()) != null) {
                    serverResponse.append(inputLine);
                }
                in.close();
                response = serverResponse.toString().trim();
                Log.d("BundleManager", "Response before parsing " + response);
            } else {
                Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + status);
                response = "";
            }

            con.disconnect();
            // Parses the first reply. A missing nonce key throws even when the status is 110, and
            // that ends in 5.
            JSONObject jsonObject = new JSONObject(response);
            String stat = jsonObject.getString("status");
            nonce = jsonObject.getString("nonce");
            if (stat.equals("110") || stat.equals("106")) {
                // Example: status "106" with nonce "" reports onResult(3, "106"). A status of
                // "110" with nonce "h1" continues.
                if (!TextUtils.isEmpty(nonce)) {

                    Log.i("BundleManager", "requestAvailablePackageForShareCreditWithClientJSON: First Request ->Nonce Received=" + nonce);
                } else {
                    // Uses the two-argument onResult, whereas fetchAvailablePackagesPlain reports
                    // the same case through onResultMessage(3, status).
                    listener.onResult(3, stat);
                    return;
                }
            } else {
                listener.onResult(3, stat);
                return;
            }
            //SECOND REQUEST
            reCon = (HttpURLConnection) url.openConnection();
            reCon.setConnectTimeout(20000);
            reCon.setReadTimeout(20000);

            String passwordHash2 = PackageInfo.computeMd5Signature(nonce, userName, pin);
            HashMap<String, String> queryHashMap2 = new HashMap<String, String>();
            queryHashMap2.put("user", userName);
            queryHashMap2.put("password", passwordHash2);
            queryHashMap2.put("nonce", nonce);
            queryHashMap2.put("type", "getAvailablePackages");
            queryHashMap2.put("sharedWithClient", sharedWithClient);
            queryHashMap2.put("balancePack", balancePack + "");
            String query2 = HTTPUtil.createQueryStringForParameters(queryHashMap2, "BundleManager");

            reCon.setDoOutput(true);
            reCon.setRequestMethod("GET");
            reCon.setFixedLengthStreamingMode(query2.getBytes().length);
            reCon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");


            PrintWriter out2 = new PrintWriter(reCon.getOutputStream());
            out2.print(query2);
            out2.close();

            int status2 = reCon.getResponseCode();
            Log.d("RateActivity", "HTTP status code " + status2);


            if (status2 == HttpURLConnection.HTTP_OK) {

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(reCon.getInputStream()));
                String inputLine;
                StringBuilder serverResponse = new StringBuilder();

                while ((inputLine = in.readLine()) != null) {
                    serverResponse.append(inputLine);
                }
                in.close();
                dataResponse = serverResponse.toString().trim();
                Log.d("BundleManager", "Response before parsing " + dataResponse);
            } else {
                Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + status2);
                dataResponse = "";
            }

            reCon.disconnect();

            // When the result is not '0', the value passed with 6 comes from a second
            // parsePackagesJson call on the same reply and the same list.
            if (PackageInfo.parsePackagesJson(dataResponse, packages).equals("0")) {
                listener.onResult(21);
            } else {
                listener.onResult(6, PackageInfo.parsePackagesJson(dataResponse, packages));
            }

        } catch (SocketTimeoutException ste) {
            ste.printStackTrace();
            listener.onResult(4);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(5);
        } finally {
            if (con != null) {
                con.disconnect();
            }
            if (reCon != null) {
                reCon.disconnect();
            }
        }
    }

    /**
     * Fetches the available packages in two requests: the first obtains a nonce,
     * the second sends the nonce-based signature and parses the package list.
     */
    public final void fetchAvailablePackages() {
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();

        HttpURLConnection connectionWrite = null;
        HttpURLConnection connectionRead = null;

        try {

            URL urlWrite = new URL(ApiUrls.packageApiUrl);
            connectionWrite = (HttpURLConnection) urlWrite.openConnection();
            connectionWrite.setConnectTimeout(REQUEST_TIMEOUT_MS);
            connectionWrite.setReadTimeout(REQUEST_TIMEOUT_MS);

            // The first signature is computed over an empty nonce, matching the literal "" sent as
            // the nonce parameter below.
            String signature = PackageInfo.computeMd5Signature("", userName, pin);

            HashMap<String, String> iHashMap = new HashMap<>();

            iHashMap.put("user", userName);
            iHashMap.put("password", signature);
            iHashMap.put("nonce", "");
            iHashMap.put("type", "getAvailablePackages");
            // sharedWithClient is sent here and in requestAvailablePackages2, but not by
            // fetchAvailablePackagesPlain or requestAvailablePackages.
            iHashMap.put("sharedWithClient", sharedWithClient);
            iHashMap.put("balancePack", balancePack+"");

            String dataStr = HTTPUtil.createQueryStringForParameters(iHashMap,"BundleManager");

            connectionWrite.setDoOutput(true);
            connectionWrite.setRequestMethod("GET");
            connectionWrite.setFixedLengthStreamingMode(dataStr.getBytes().length);
            connectionWrite.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            //send the request body
            PrintWriter out = new PrintWriter(connectionWrite.getOutputStream());
            out.print(dataStr);
            out.close();

            int statusCode = connectionWrite.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);

            String response = "";

            if (statusCode == HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(connectionWrite.getInputStream()));

                StringBuilder strBuff = new StringBuilder();

                String inputLine;

                while ((inputLine = br.readLine()) != null) {
                    strBuff.append(inputLine);
                }
                br.close();

                response = strBuff.toString().trim();



                Log.d("BundleManager", "Response before parsing " + response);
            } else {
                Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + statusCode);
            }

            connectionWrite.disconnect();


            // Example: 'code=110,nonce=x2' gives '110' and the nonce 'x2'. An empty first reply
            // gives an empty code, so the method reports 3.
            String[] arrResponse = response.split(",");
            String digits = arrResponse[0].replaceAll("[^0-9]", "");

            String nonce = "";
            // A matching reply without a comma throws at arrResponse[1], which is reported as 5,
            // not 3.
            if ((digits.equals("110") || digits.equals("106")) && arrResponse[1] != null) {
                nonce = arrResponse[1].substring(arrResponse[1].indexOf("=") + 1);
                Log.i("BundleManager", "First Request ->Nonce Received="+nonce);
            } else {
                listener.onResult(3);
                return;
            }



            //*********************************************Second Request start ********************************************************************

            URL urlRead = new URL(ApiUrls.packageApiUrl);
            connectionRead = (HttpURLConnection) urlRead.openConnection();
            connectionRead.setConnectTimeout(REQUEST_TIMEOUT_MS);
            connectionRead.setReadTimeout(REQUEST_TIMEOUT_MS);

            signature = PackageInfo.computeMd5Signature(nonce, userName, pin);

            iHashMap = new HashMap<>();

            iHashMap.put("user", userName);
            iHashMap.put("password", signature);
            iHashMap.put("nonce", nonce);
            iHashMap.put("type", "getAvailablePackages");
            iHashMap.put("sharedWithClient", sharedWithClient);
            iHashMap.put("balancePack", balancePack+"");
            dataStr = HTTPUtil.createQueryStringForParameters(iHashMap,"BundleManager");

            connectionRead.setDoOutput(true);
            connectionRead.setRequestMethod("GET");
            connectionRead.setFixedLengthStreamingMode(dataStr.getBytes().length);
            connectionRead.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            //send the request body
            out = new PrintWriter(connectionRead.getOutputStream());
            out.print(dataStr);
            out.close();

            statusCode = connectionRead.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);

            // Cleared so that a non-200 second status hands an empty string, not the nonce reply,
            // to parseBundlePackages.
            response = "";

            if (statusCode == HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(connectionRead.getInputStream()));

                StringBuilder strBuff = new StringBuilder();

                String inputLine;

                while ((inputLine = br.readLine()) != null) {
                    strBuff.append(inputLine);
                }
                br.close();

                response = strBuff.toString().trim();



                Log.d("BundleManager", "Response before parsing " + response);
            } else {
                Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + statusCode);
            }

            connectionRead.disconnect();

            // parseBundlePackages returns a status string. Only an exact, case-sensitive "0"
            // counts as success here.
            String decodedResp =PackageInfo.parseBundlePackages( response,packages);
            if (!decodedResp.equals("0")) {
                // The text sent with 6 comes from a second parseBundlePackages call on the same
                // response and list.
                listener.onResultMessage(6, PackageInfo.parseBundlePackages( response,packages));
            }
            else listener.onResult(21);


        } catch (SocketTimeoutException ex) {
            ex.printStackTrace();
            listener.onResult(4);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(5);
        } finally {
            if (connectionWrite != null)
                connectionWrite.disconnect();
            if (connectionRead != null)
                connectionRead.disconnect();
        }
    }


    /**
     * Same two-request flow without the shared-with-client parameter; the server answers in JSON.
     */
    public final void  fetchAvailablePackagesPlain(){

        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();

        HttpURLConnection connectionWrite = null;
        HttpURLConnection connectionRead = null;

        try {

            URL urlWrite = new URL(ApiUrls.packageHandlerUrl);
            connectionWrite = (HttpURLConnection) urlWrite.openConnection();
            connectionWrite.setConnectTimeout(REQUEST_TIMEOUT_MS);
            connectionWrite.setReadTimeout(REQUEST_TIMEOUT_MS);

            String signature = PackageInfo.computeMd5Signature("", userName, pin);

            HashMap<String, String> iHashMap = new HashMap<>();

            iHashMap.put("user", userName);
            iHashMap.put("password", signature);
            iHashMap.put("nonce", "");
            iHashMap.put("type", "getAvailablePackages");
            // Only balancePack is sent as a filter. The JSON-based requestAvailablePackages2 also
            // sends sharedWithClient to the same URL.
            iHashMap.put("balancePack", balancePack+"");

            String dataStr = HTTPUtil.createQueryStringForParameters(iHashMap,"BundleManager");

            connectionWrite.setDoOutput(true);
            connectionWrite.setRequestMethod("GET");
            connectionWrite.setFixedLengthStreamingMode(dataStr.getBytes().length);
            connectionWrite.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            //send the request body
            PrintWriter out = new PrintWriter(connectionWrite.getOutputStream());
            out.print(dataStr);
            out.close();

            int statusCode = connectionWrite.getResponseCode();

            Log.d("BundleManager", "requestAvailablePackage: HTTP status code " + statusCode);

            String response = "";

            if (statusCode == HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(connectionWrite.getInputStream()));

                StringBuilder strBuff = new StringBuilder();

                String inputLine;

                while ((inputLine = br.readLine()) != null) {
                    strBuff.append(inputLine);
                }
                br.close();

                response = strBuff.toString().trim();



                Log.d("BundleManager", "requestAvailablePackage: Response before parsing " + response);
            } else {
                Log.e("BundleManager", "requestAvailablePackage: HTTP status code is not http ok!!!. status code : " + statusCode);
            }

            connectionWrite.disconnect();
            // An empty body or a missing status or nonce key throws JSONException, reported as 5.
            // A nonce that is present but empty reports 3 with the status.
            JSONObject jsonObject = new JSONObject(response);
            String digits = jsonObject.getString("status");
            String nonce = jsonObject.getString("nonce");
            if ((digits.equals("110") || digits.equals("106")) && !TextUtils.isEmpty(nonce)) {
                Log.i("BundleManager", "requestAvailablePackage: First Request ->Nonce Received="+nonce);
            } else {
                // Code 3 carries the JSON status string, for example "107", unchanged.
                listener.onResultMessage(3,digits);
                return;
            }



            //*********************************************Second Request start ********************************************************************

            URL urlRead = new URL(ApiUrls.packageHandlerUrl);
            connectionRead = (HttpURLConnection) urlRead.openConnection();
            connectionRead.setConnectTimeout(REQUEST_TIMEOUT_MS);
            connectionRead.setReadTimeout(REQUEST_TIMEOUT_MS);

            signature = PackageInfo.computeMd5Signature(nonce, userName, pin);

            iHashMap = new HashMap<>();

            iHashMap.put("user", userName);
            iHashMap.put("password", signature);
            iHashMap.put("nonce", nonce);
            iHashMap.put("type", "getAvailablePackages");
            iHashMap.put("balancePack", balancePack+"");
            dataStr = HTTPUtil.createQueryStringForParameters(iHashMap,"BundleManager");

            connectionRead.setDoOutput(true);
            connectionRead.setRequestMethod("GET");
            connectionRead.setFixedLengthStreamingMode(dataStr.getBytes().length);
            connectionRead.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            //send the request body
            out = new PrintWriter(connectionRead.getOutputStream());
            out.print(dataStr);
            out.close();

            statusCode = connectionRead.getResponseCode();

            Log.d("BundleManager", "requestAvailablePackage: HTTP status code " + statusCode);

            // Cleared so that a non-200 second status gives parseAvailablePackages an empty
            // string.
            response = "";

            if (statusCode == HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(connectionRead.getInputStream()));

                StringBuilder strBuff = new StringBuilder();

                String inputLine;

                while ((inputLine = br.readLine()) != null) {
                    strBuff.append(inputLine);
                }
                br.close();

                response = strBuff.toString().trim();



                Log.d("BundleManager", "requestAvailablePackage: Response before parsing " + response);
            } else {
                Log.e("BundleManager", "requestAvailablePackage: HTTP status code is not http ok!!!. status code : " + statusCode);
            }

            connectionRead.disconnect();

            // parseAvailablePackages returns a status string. "0" reports 21 and any other value
            // is sent with 6.
            String decodedResp =PackageInfo.parseAvailablePackages( response,packages);
            if (!decodedResp.equalsIgnoreCase("0")) {
                // The message text comes from a second parseAvailablePackages call with the same
                // response and list.
                listener.onResultMessage(6, PackageInfo.parseAvailablePackages( response,packages));
            }
            else listener.onResult(21);


        } catch (SocketTimeoutException ex) {
            ex.printStackTrace();
            listener.onResult(4);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(5);
        } finally {
            if (connectionWrite != null)
                connectionWrite.disconnect();
            if (connectionRead != null)
                connectionRead.disconnect();
        }

    }

    /**
     * Lists available packages filtered by balancePack through packageApiUrl, parsing the nonce
     * reply as plain text. A '0' status from parseBundlePackages reports 21, and any other value
     * goes out with 6. A first reply without 110 or 106 reports 3 with the digits-only code. A
     * timeout reports 4 and other exceptions 5.
     */
    public final void requestAvailablePackages() {

        HttpURLConnection urlConnection = null;
        HttpURLConnection urlConnection2 = null;

        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        String nonce = "";
        try {
            HttpURLConnection urlConnection1 = (HttpURLConnection) new URL(ApiUrls.packageApiUrl).openConnection();
            // urlConnection points to the same object as urlConnection1, so finally can disconnect
            // the first request even though urlConnection1 is local to the try.
            urlConnection = urlConnection1;
            urlConnection1.setConnectTimeout(20000);
            urlConnection1.setReadTimeout(20000);

            String md5 = PackageInfo.computeMd5Signature(nonce, userName, pin);

            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("user", userName);
            requestParams.put("password", md5);
            requestParams.put("nonce", nonce);
            requestParams.put("type", "getAvailablePackages");
            requestParams.put("balancePack", balancePack + "");

            String urlParameters = HTTPUtil.createQueryStringForParameters(requestParams, "BundleManager");

            urlConnection1.setDoOutput(true);
            urlConnection1.setRequestMethod("GET");
            urlConnection1.setFixedLengthStreamingMode(urlParameters.getBytes().length);
            urlConnection1.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            //open the connection
            OutputStream printout = urlConnection.getOutputStream();
            PrintWriter writer = new PrintWriter(printout);
            writer.print(urlParameters);
            writer.close();

            String response = "";

            //checking http response code
            int statusCode = urlConnection1.getResponseCode();
            Log.d("BundleManager", "requestAvailablePackage: HTTP status code " + statusCode);
            if (statusCode == HttpURLConnection.HTTP_OK) {
                //getting the response from http server
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder builder = new StringBuilder();
                String currentLine;
                while ((currentLine = br.readLine()) != null)
                    builder.append(currentLine);
                br.close();
                response = builder.toString().trim();
                Log.d("BundleManager", "requestAvailablePackage: Response before parsing " + response);
            } else {
                Log.e("BundleManager", "requestAvailablePackage: HTTP status code is not http ok!!!. status code : " + statusCode);
            }
            urlConnection.disconnect();

            String[] responseArray = response.split(",");
            // Example: 'result=110,nonce=w5' gives '110' and the nonce 'w5'. An empty reply gives
            // '', which is reported as onResultMessage(3, "").
            String status = responseArray[0].replaceAll("[^0-9]", "");
            if (status.equals("110") || status.equals("106")) {
                // A matching reply without a comma throws at responseArray[1] before this test
                // completes, and that case is reported as 5.
                if (responseArray[1] != null) {
                    nonce = responseArray[1].substring(responseArray[1].indexOf("=") + 1);

                    Log.i("BundleManager", "requestAvailablePackage: First Request ->Nonce Received=" + nonce);

                    urlConnection2 = (HttpURLConnection) new URL(ApiUrls.packageApiUrl).openConnection();
                    urlConnection2.setConnectTimeout(20000);
                    urlConnection2.setReadTimeout(20000);

                    md5 = PackageInfo.computeMd5Signature(nonce, userName, pin);

                    requestParams = new HashMap<>();
                    requestParams.put("user", userName);
                    requestParams.put("password", md5);
                    requestParams.put("nonce", nonce);
                    requestParams.put("type", "getAvailablePackages");
                    requestParams.put("balancePack", balancePack + "");

                    urlParameters = HTTPUtil.createQueryStringForParameters(requestParams, "BundleManager");

                    urlConnection2.setDoOutput(true);
                    urlConnection2.setRequestMethod("GET");
                    urlConnection2.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                    urlConnection2.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    //open the connection
                    printout = urlConnection2.getOutputStream();
                    writer = new PrintWriter(printout);
                    writer.print(urlParameters);
                    writer.close();

                    //checking http response code
                    statusCode = urlConnection2.getResponseCode();
                    Log.d("BundleManager", "requestAvailablePackage: HTTP status code " + statusCode);
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        //getting the response from http server
                        BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection2.getInputStream()));
                        StringBuilder builder = new StringBuilder();
                        String currentLine;
                        while ((currentLine = br.readLine()) != null)
                            builder.append(currentLine);
                        br.close();
                        response = builder.toString().trim();
                        Log.d("BundleManager", "requestAvailablePackage: Response before parsing " + response);
                    } else {
                        Log.e("BundleManager", "requestAvailablePackage: HTTP status code is not http ok!!!. status code : " + statusCode);
                        // Without this reset, a non-200 second reply would hand the first nonce
                        // reply to parseBundlePackages, because response still holds it.
                        response = "";
                    }
                    urlConnection2.disconnect();

                    // equalsIgnoreCase is used for "0". Any other status string is sent with 6.
                    String status1 = PackageInfo.parseBundlePackages(response, packages);

                    if(status1.equalsIgnoreCase("0")) {
                        listener.onResult(21);
                    }else{
                        // The text sent with 6 comes from a second parseBundlePackages call on the
                        // same response and list.
                        listener.onResultMessage(6, PackageInfo.parseBundlePackages(response, packages));
                    }
                } else {
                    // Both failure branches send the digits-only first code with 3, so an empty
                    // code means an empty or non-200 first reply.
                    listener.onResultMessage(3, status);
                }
            } else {
                listener.onResultMessage(3, status);
            }

        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            listener.onResult(4);

        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(5);

        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
            if (urlConnection2 != null)
                urlConnection2.disconnect();
        }
    }

    /**
     * Sends the autorenew value to packageApiUrl with type updateAutoRenewStatus, through the
     * plain-text nonce exchange. updateAutoRenew supplies that value as its position argument.
     * Success is read differently from the other '<br/>' flows: the text after the first '=' of
     * the first segment must equal '0' exactly, which reports 51. Every other outcome that is not
     * an exception reports 3, including a failed update. A timeout reports 4 and other exceptions
     * 5.
     */
    public final void updateAutoRenewPackage(int autorenew) {

        HttpURLConnection urlConnection = null;
        HttpURLConnection httpsURLConnection = null;
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        String nonce = "";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ApiUrls.packageApiUrl).openConnection();
            // urlConnection aliases the local connection so that finally can disconnect it even if
            // an exception occurs before the explicit disconnect.
            urlConnection = connection;

            urlConnection.setConnectTimeout(20000);
            urlConnection.setReadTimeout(20000);

            String md5Password = PackageInfo.computeMd5Signature(nonce, userName, pin);

            //create urlParameters
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("user", userName);
            parameters.put("password", md5Password);
            parameters.put("nonce", nonce);
            parameters.put("type", "updateAutoRenewStatus");
            // The int is sent as its decimal text. Whatever the caller passes, for example 0 or 1,
            // is sent as is.
            parameters.put("autorenew", "" + autorenew);

            String urlParameters = HTTPUtil.createQueryStringForParameters(parameters, "BundleManager");

            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("GET");
            urlConnection.setFixedLengthStreamingMode(urlParameters.getBytes().length);
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            //opening the connection
            OutputStream printout = urlConnection.getOutputStream();
            PrintWriter writer = new PrintWriter(printout);
            writer.print(urlParameters);
            writer.close();

            String response = "";
            //checking http response code
            int statusCode = urlConnection.getResponseCode();
            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode == HttpURLConnection.HTTP_OK) {
                //getting the response from http server
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null)
                    builder.append(line);
                br.close();
                response = builder.toString().trim();
                Log.d("BundleManager", "Response before parsing " + response);
            } else {
                Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + statusCode);
            }
            urlConnection.disconnect();

            // Example: 'status=106,nonce=c7' gives '106' and the nonce 'c7'. A matching reply
            // without a comma throws at responseArray[1] and ends in 5.
            String[] responseArray = response.split(",");
            String status = responseArray[0].replaceAll("[^0-9]", "");
            if (status.equals("110") || status.equals("106")) {
                if (responseArray[1] != null) {
                    nonce = responseArray[1].substring(responseArray[1].indexOf("=") + 1);

                    Log.i("BundleManager", "First Request ->Nonce Received=" + nonce);

                    httpsURLConnection = (HttpURLConnection) new URL(ApiUrls.packageApiUrl).openConnection();

                    httpsURLConnection.setConnectTimeout(20000);
                    httpsURLConnection.setReadTimeout(20000);

                    md5Password = PackageInfo.computeMd5Signature(nonce, userName, pin);

                    //create urlParameters
                    parameters = new HashMap<>();
                    parameters.put("user", userName);
                    parameters.put("password", md5Password);
                    parameters.put("nonce", nonce);
                    parameters.put("type", "updateAutoRenewStatus");
                    parameters.put("autorenew", "" + autorenew);

                    urlParameters = HTTPUtil.createQueryStringForParameters(parameters, "BundleManager");

                    httpsURLConnection.setDoOutput(true);
                    httpsURLConnection.setRequestMethod("GET");
                    httpsURLConnection.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                    httpsURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    //opening the connection
                    printout = httpsURLConnection.getOutputStream();
                    writer = new PrintWriter(printout);
                    writer.print(urlParameters);
                    writer.close();

                    //checking http response code
                    statusCode = httpsURLConnection.getResponseCode();
                    Log.d("RateActivity", "HTTP status code " + statusCode);
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        //getting the response from http server
                        BufferedReader br = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));
                        StringBuilder builder = new StringBuilder();
                        String line;
                        while ((line = br.readLine()) != null)
                            builder.append(line);
                        br.close();
                        response = builder.toString().trim();
                        Log.d("BundleManager", "Response before parsing " + response);
                    } else {
                        Log.e("BundleManager", "HTTP status code is not http ok!!!. status code : " + statusCode);
                        // Cleared so that a non-200 second status yields an empty first segment
                        // and therefore result 3.
                        response = "";
                    }
                    httpsURLConnection.disconnect();

                    String[] responseArrays = response.split("<br/>");
                    if (responseArrays.length >= 1) {
                        // Example: 'status=0<br/>ok' splits into ['status', '0'] and reports 51.
                        // 'status=1' gives '1' and reports 3. A segment without '=' gives '' and
                        // 3. 'status= 0' also fails, because nothing is trimmed.
                        String[] statusParts = responseArrays[0].split("=");
                        String status1 = statusParts.length > 1 ? statusParts[1] : "";
                        if (status1.equals("0")) {
                            listener.onResult(51);
                        } else {
                            Log.e("Package", "status: " + status1);
                            // A non-zero update status reports the same bare 3 as a missing nonce.
                            // The actual status appears only in the log line above.
                            listener.onResult(3);
                        }
                    } else {
                        Log.e("Package", "response Length: " + responseArrays.length);
                        listener.onResult(3);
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

        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(5);

        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
            if (httpsURLConnection != null)
                httpsURLConnection.disconnect();
        }
    }

}
