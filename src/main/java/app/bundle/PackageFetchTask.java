package app.bundle;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.elvalio.api.fileApi.HTTPUtil;
import com.elvalio.material.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class PackageFetchTask {

    private static final String BUNDLE_MANAGER_TEMP = "BundleManager";
    private static final int LOAD_PACKAGE_LIST = 1;
    private static final int PRIMARY_REQUEST = 2;
    private static final int SYNC_REQUEST = 3;
    private static final int TOKEN_REQUEST = 4;
    private static final int NONCE_REQUEST = 5;
    public ArrayList<PackageBundle> bundleItems;
    public ResultListener listener = null;
    public String userName;
    public String pin;
    public ArrayList<PackageInfo> packages;
    public Context context = null;
    public String amount = null;
    public String sharedWithClient;
    public boolean balancePack = true;
    public String token;
    public String packageId;
    public String fromTime;
    public String toTime;
    public String extra;
    public String appVersion;
    public String currentTime;

    public PackageFetchTask(Context context, Handler handler, String userName,
                            String pin, ArrayList<PackageGroup> packageGroups, ArrayList<PackageInfo> packages, ResultListener listener) {
        this.listener = listener;
        this.userName = userName;
        this.pin = pin;
        this.packages = packages;
        this.context = context;
    }


    public PackageFetchTask(Context context, Handler handler, String userName,
                            String pin, ArrayList<PackageGroup> packageGroups, ArrayList<PackageInfo> packages, ResultListener listener, String pp) {
        this.listener = listener;
        this.userName = userName;
        this.pin = pin;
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
        task.showLoader();
        HttpURLConnection connection = null, uploadConnection = null;
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        try {
            connection = (HttpURLConnection) new URL(
                    ApiUrls.packageHandlerUrl).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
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
            JSONObject jsonResponse;

            jsonResponse = new JSONObject(returnData);
            String status = jsonResponse.getString("status");
            String nonceServer = jsonResponse.getString("nonce");

            if ((status.equals("110") || status.equals("106"))
                    && !TextUtils.isEmpty(nonceServer)) {


                Log.i(BUNDLE_MANAGER_TEMP, "requestAvailablePackage: First Request ->Nonce Received=" + nonceServer);
                uploadConnection = (HttpURLConnection) new URL(
                        ApiUrls.packageHandlerUrl).openConnection();
                uploadConnection.setConnectTimeout(20000);
                uploadConnection.setReadTimeout(20000);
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
                    returnData = "";
                }

                jsonResponse = new JSONObject(returnData);
                status = jsonResponse.getString("status");
                Log.i(BUNDLE_MANAGER_TEMP, "getSubscribedPackages: "
                        + " response status: " + status);
                if (status.trim().equals("0")) {
                    // result for get subscribed packages
                    PackageInfo.parseSubscribedPackagesJson(jsonResponse,
                            task.packages);

                    task.listener.onResult(0);
                    task.listener.onResult(0);
                } else {
                    task.listener.onResultMessage(33,
                            status.trim());
                }
                task.hideLoader();
            } else {
                task.listener.onResultMessage(
                        3,
                        status);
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
        }
    }

    public class RequestTask extends AsyncTask<Integer, Void, String> {
        public Dialog dialog;

        @Override
        public void onPreExecute() {

            super.onPreExecute();

            if (dialog == null || !dialog.isShowing()) {
                dialog = ProgressDialog.show(context, context.getResources()
                                .getString(R.string.please_wait),
                        context.getResources().getString(R.string.loading_data), false);
            }

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

        }

        @Override
        public String doInBackground(Integer... Sync) {
            int action = Sync[0];
            switch (action) {

                case PackageFetchTask.LOAD_PACKAGE_LIST:
                    PackageFetchTask.this.requestAvailablePackages();
                    return "";
                case PackageFetchTask.PRIMARY_REQUEST:
                    PackageFetchTask.this.updateAutoRenewPackage(Sync[1]);
                    return "";
                case PackageFetchTask.SYNC_REQUEST: {
                    // Same nonce handshake as runRequestWithCode, with a plain-text response format.
                    PackageFetchTask task = PackageFetchTask.this;
                    task.showLoader();
                    HttpURLConnection connection = null, uploadConnection = null;
                    HTTPUtil.disableConnectionReuseIfNecessary();
                    HTTPUtil.acceptSelfSignedCertificate();
                    try {
                        connection = (HttpURLConnection) new URL(
                                ApiUrls.packageApiUrl).openConnection();
                        connection.setConnectTimeout(20000);
                        connection.setReadTimeout(20000);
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
                        String[] res = returnData.split(",");
                        String status = res[0].replaceAll("[^0-9]", "");

                        if ((status.equals("110") || status.equals("106")) && res[1] != null) {
                            String nonceServer = res[1].substring(res[1].indexOf("=") + 1);
                            Log.i(BUNDLE_MANAGER_TEMP, "getSubscribedPackages: ->Nonce Received=" + nonceServer);
                            uploadConnection = (HttpURLConnection) new URL(
                                    ApiUrls.packageApiUrl).openConnection();
                            uploadConnection.setConnectTimeout(20000);
                            uploadConnection.setReadTimeout(20000);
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
                                returnData = "";
                            }

                            Log.i(BUNDLE_MANAGER_TEMP, "getSubscribedPackages: Respone: " + returnData);
                            String[] result = returnData.split("<br/>");
                            Log.i(BUNDLE_MANAGER_TEMP, "getSubscribedPackages:  res[0]" + result[0]);
                            if (result[0].replaceAll("[^0-9]", "").equals("0")) {
                                PackageInfo.parseSubscribedPackages(returnData, task.packages);
                                task.listener.onResult(0);
                                task.listener.onResult(0);
                            } else {
                                task.listener.onResultMessage(33,
                                        result[0].replaceAll("[^0-9]", ""));
                            }
                            task.hideLoader();
                        } else {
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
                    }
                    return "";
                }
                case PackageFetchTask.TOKEN_REQUEST:
                    PackageFetchTask.runTokenRequest(PackageFetchTask.this, Sync[1]);
                    return "";
                case PackageFetchTask.NONCE_REQUEST:
                    PackageFetchTask.runNonceRequest(PackageFetchTask.this);
                    return "";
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
                case 14:
                    PackageFetchTask.runUpdateRequest(PackageFetchTask.this);
                    return "";
                case 15:
                    PackageFetchTask.runResetRequest(PackageFetchTask.this);
                    return "";
                case 16:
                    PackageFetchTask.runCancelRequest(PackageFetchTask.this);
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
                case 23:
                    PackageFetchTask.runUploadRequest(PackageFetchTask.this);
                    return "";
                case 24:
                    PackageFetchTask.runRefreshRequest(PackageFetchTask.this);
                    return "";
                case 25:
                    PackageFetchTask.runPackageList(PackageFetchTask.this);
                    return "";
                default:
                    break;
            }

            return "";
        }

    }

    public static void runNonceRequest(final PackageFetchTask task) {
        task.requestNonce();
    }

    public static void runDownloadRequest(final PackageFetchTask task) {
        task.requestAvailablePackageAPI();
    }

    public static void runSyncRequestDetails(final PackageFetchTask task) {
        task.requestPaymentGateway();
    }

    public static void runPrimaryRequest(final PackageFetchTask task) {
        task.subscribePackage();
    }

    public static void runStatusRequest(final PackageFetchTask task) {
        task.fetchPackageStatus();
    }

    public static void runUploadRequest(final PackageFetchTask task) {
        task.uploadFile();
    }

    public static void runSecondRequest(final PackageFetchTask task) {
        task.requestSecond();
    }

    public static void runSubscribeRequest(final PackageFetchTask task) {
        task.fetchSubscriptionDetails();
    }

    public static void runRefreshRequest(final PackageFetchTask task) {
        task.refreshPackages();
    }

    public static void runVerifyRequest(final PackageFetchTask task) {
        task.checkPackageSubscription();
    }

    public static void runPackageList(final PackageFetchTask task) {
        task.requestAvailablePackageByGroup();
    }

    public static void runTokenRequest(final PackageFetchTask task, int code) {
        task.fetchPossibleAmount(code);
    }

    public static void runFetchDetails(final PackageFetchTask task) {
        task.fetchSubscriptionHistory();
    }

    public static void runUpdateRequest(final PackageFetchTask task) {
        task.updatePackage();
    }

    public static void runResetRequest(final PackageFetchTask task) {
        task.resetPackage();
    }

    public static void runCancelRequest(final PackageFetchTask task) {
        task.cancelPackage();
    }

    public static void runSyncRequest(final PackageFetchTask task) {
        task.syncPackages();
    }

    public static void runCheckRequest(final PackageFetchTask task) {
        task.checkPackages();
    }

    public void startSubscription() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new RequestTask().executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, 6);
        } else {
            new RequestTask().execute(6);
        }
    }

    public void downloadAvailablePackages() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new RequestTask().executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, 21);
        } else {
            new RequestTask().execute(21);
        }
    }

    public void updateAutoRenew(int position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new RequestTask().executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    PackageFetchTask.PRIMARY_REQUEST, position);
        } else {
            new RequestTask().execute(PackageFetchTask.PRIMARY_REQUEST, position);
        }
    }

}
