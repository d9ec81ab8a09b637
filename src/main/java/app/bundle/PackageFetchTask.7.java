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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PackageFetchTask {
    public String userName;
    public String pin;
    public String appVersion;
    public String token;
    public ArrayList<CreditAmount> bundleItems;
    public ArrayList<PackageInfo> packages;
    public ResultListener listener;

    public final void fetchPackageGroups() {
        String nonce = "";

        URL url = null;
        HttpURLConnection urlConnection = null;
        HttpURLConnection urlConnection2 = null;

        HTTPUtil.disableConnectionReuseIfNecessary();
        try {
            url = new URL(PackageApiUrls.packageApiUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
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
            urlConnection2.disconnect();


            //-----------------------------Second Part of Password Based Authentication -------------------------//

            strResponse = strResponse.trim();
            String[] tokens = strResponse.split(",");
            String statusCode = tokens[0].replaceAll("[^0-9]", "");
            String nonceReceived = null;
            if ((statusCode.equals("110") || statusCode.equals("106")) && tokens[1] != null) {
                nonceReceived = tokens[1].substring(tokens[1].indexOf("=") + 1);
                Log.i("BundleManager", "First Request ->Nonce Received=" + nonceReceived);
                //Now compose the second POST request
                url = new URL(PackageApiUrls.packageApiUrl);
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


                boolean isOK = PackageInfo.parseCredits(strResponse, bundleItems);
                if (isOK) {
                    listener.onResult(251);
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
    public final void subscribePackage(int packageID) {
        URL url = null;
        String nonce = "";
        HttpURLConnection urlConnection = null;
        HttpURLConnection urlConnection2 = null;

        HTTPUtil.disableConnectionReuseIfNecessary();
        try {
            url = new URL(PackageApiUrls.packageHandlerUrl);
            urlConnection = (HttpURLConnection) url
                    .openConnection();
            urlConnection2 = urlConnection;
            urlConnection2.setConnectTimeout(20000);
            urlConnection2.setReadTimeout(20000);

            String strSignature = PackageInfo.computeMd5Signature(nonce, userName, pin);
            Map<String, String> params = new HashMap<String, String>();
            params.put("user", userName);
            params.put("password", strSignature);
            params.put("nonce", nonce);
            params.put("type", "subscribePackage");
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
            JSONObject jsonObject = new JSONObject(strResponse);
            statusCode = jsonObject.getString("status");
            String nonceReceived = jsonObject.getString("nonce");

            if ((statusCode.equals("110") || statusCode.equals("106")) && !TextUtils.isEmpty(nonceReceived)) {
                Log.i("BundleManager",  "Subscription ->Nonce Received=" + nonceReceived);
                //Now compose the second POST request
                url = new URL(PackageApiUrls.packageHandlerUrl);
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
                String[] tokens = strResponse.split("<br/>");
                if (tokens[0].replaceAll("[^0-9]", "").equals("0")) {
                    listener.onResult(31);
                } else {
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
}
