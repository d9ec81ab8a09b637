package app.bundle;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.api.fileApi.HTTPUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class PackageFetchTask {

    public Context context;
    private final String TAG = "BundleManager";
    public String amount = null;
    public ArrayList<CreditAmount> bundleItems;

    public ResultListener listener;

    public String token;
    public String userName;
    public String pin;
    public String appVersion;
    public String packageId;
    public String fromTime;
    public String toTime;
    public String currentTime;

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
                response = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + status);
            }
            Log.i(TAG, "getSubscribedPackageDetails Response" + response);

            String[] res = response.split(",");

            String currentStatus = res[0].replaceAll("[^0-9]", "");

            if (!(currentStatus.equals("110") || currentStatus.equals("106")) || res[1] == null) {
                listener.onResultMessage(3, currentStatus);
                return;
            } else {
                nonce = res[1].substring(res[1].indexOf("=") + 1);
                Log.i(TAG, "getSubscribedPackageDetails ->Nonce Received=" + nonce);
            }

            url = new URL(ApiUrls.packageHistoryUrl);

            urlConnection2 = (HttpURLConnection) url.openConnection();

            urlConnection2.setConnectTimeout(20000);
            urlConnection2.setReadTimeout(20000);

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

            res = response.split("<br/>");
            Log.i(TAG, "res[0]" + res[0]);
            if (res[0].replaceAll("[^0-9]", "").equals("0")) {
                listener.onResultMessage(131, response);
            } else if (res[0].replaceAll("[^0-9]", "").equals("1")) {
                listener.onResult(141);
            } else {
                listener.onResultMessage(141, res[0].replaceAll("[^0-9]", ""));
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            listener.onResult(4);
        } catch (SocketException e) {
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
                response = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + status);
            }

            urlConnection1.disconnect();

            if (PackageInfo.parseCredits(response, bundleItems)) {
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

    public final void showLoader() {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dashboardintent");
        intent.putExtra("TYPE_SHOW_LOADER_IN_PACKAGE", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public final void hideLoader() {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dashboardintent");
        intent.putExtra("TYPE_HIDE_LOADER_IN_PACKAGE", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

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

            urlConnection1.disconnect();
            String[] tokens = response.split(",");

            String code = tokens[0].replaceAll("[^0-9]", "");
            if ((code.equals("110") || code.equals("106") || code.equals("109")) && tokens[1] != null) {
                nonce = tokens[1].substring(tokens[1].indexOf("=") + 1);
                Log.i(TAG, "First Request ->Nonce Received=" + nonce);
            } else {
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
                response = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + status);
            }

            urlConnection2.disconnect();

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

}
