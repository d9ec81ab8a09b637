package app.bundle;
import android.util.Log;

import com.elvalio.api.fileApi.HTTPUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;

public class PackageFetchTask {
    private static final String TAG = "BundleManager";
    public ResultCallback listener;
    public String userName;
    public String pin;
    public String sharedWithClient;
    public String packageId;
    public String token;
    public boolean balancePack = true;

    /**
     * Subscribes the package as shared credit. The first request returns a nonce,
     * the second one repeats the subscription with the password hashed against it.
     */
    public final void subscribeWithShareCredit() {
        HttpURLConnection http = null;
        HttpURLConnection http2 = null;
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();

        String nonce = "";
        try {
            http = (HttpURLConnection) new URL(ServerConfig.bundleUrl).openConnection();
            http.setConnectTimeout(20000);
            http.setReadTimeout(20000);

            String password = PasswordHasher.hash(nonce, userName, pin);

            HashMap<String, String> params = new HashMap<>();
            params.put("user", userName);
            params.put("password", password);
            params.put("nonce", nonce);
            params.put("type", "subscribePackage");
            params.put("packageID", packageId);
            params.put("description", "Share Credit");
            params.put("sharedWithClient", sharedWithClient);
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

            String[] response = result.split(",");

            String subscriptionResult = response[0].replaceAll("[^0-9]", "");
            if ((subscriptionResult.equals("110") || subscriptionResult.equals("106")) && response[1] != null) {
                nonce = response[1].substring((response[1].indexOf("=")+1));
                Log.i(TAG, "Subscription ->Nonce Received=" + nonce);

                http2 = (HttpURLConnection) new URL(ServerConfig.bundleUrl).openConnection();
                http2.setConnectTimeout(20000);
                http2.setReadTimeout(20000);

                password = PasswordHasher.hash(nonce, userName, pin);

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
                    listener.onResult(71);
                } else {
                    listener.onResultMessage(81, response[1]);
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
            http = (HttpURLConnection) new URL(ServerConfig.bundleUrl).openConnection();
            http.setConnectTimeout(20000);
            http.setReadTimeout(20000);

            String password = PasswordHasher.hash(nonce, userName, pin);

            HashMap<String, String> params = new HashMap<>();
            params.put("user", userName);
            params.put("password", password);
            params.put("nonce", nonce);
            params.put("type", "subscribePackage");
            params.put("packageID", packageId);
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
            if ((subscriptionResult.equals("110") || subscriptionResult.equals("106")) && response[1] != null) {
                nonce = response[1].substring((response[1].indexOf("=")+1));
                Log.i(TAG, "Subscription ->Nonce Received=" + nonce);

                http2 = (HttpURLConnection) new URL(ServerConfig.bundleUrl).openConnection();
                http2.setConnectTimeout(20000);
                http2.setReadTimeout(20000);

                password = PasswordHasher.hash(nonce, userName, pin);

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
                    listener.onResult(31);
                } else {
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
}
