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
import java.util.Map;

import org.json.JSONObject;

public class PackageFetchTask {

    public String packageId;
    public ResultListener listener;
    public String sharedWithClient;
    public String userName;
    public String token;
    public String pin;
    public String amount = null;
    public boolean balancePack = true;

    public final void subscribe() {
        HttpURLConnection connection = null;
        HttpURLConnection connection2 = null;

        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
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
            if ((rStatus.equals("110") || rStatus.equals("106")) && responseparam[1] != null) {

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
                    listener.onResultMessage(91,responseparam[1]);
                }else {
                    listener.onResult(101);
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
            if (connection != null) {
                connection.disconnect();
            }
            if (connection2 != null) {
                connection2.disconnect();
            }
        }

    }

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
            JSONObject resJson = new JSONObject(response);
            String rStatus = resJson.getString("status");
            String nonce = resJson.getString("nonce");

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
                JSONObject responseJson = new JSONObject(response);
                String responeStatus = responseJson.getString("status");

                if (responeStatus.trim().equals("0")) {
                    listener.onResult(71);
                }else {
                    listener.onResultMessage(81,responeStatus.trim());
                }

            } else {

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

}
