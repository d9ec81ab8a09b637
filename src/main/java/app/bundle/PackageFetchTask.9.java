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

import org.json.JSONObject;

public class PackageFetchTask {

    private static final int REQUEST_TIMEOUT_MS = 20000;
    private static final int HTTP_OK = 200;

    public ArrayList<PackageInfo> packages;
    public ResultListener listener;
    public String userName;
    public String pin;
    public String sharedWithClient;
    public String token;
    public String currentTime;
    public String fromTime;
    public boolean balancePack = true;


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

            String signature = PackageInfo.computeMd5Signature("", userName, pin);

            HashMap<String, String> iHashMap = new HashMap<>();

            iHashMap.put("user", userName);
            iHashMap.put("password", signature);
            iHashMap.put("nonce", "");
            iHashMap.put("type", "getAvailablePackages");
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


            String[] arrResponse = response.split(",");
            String digits = arrResponse[0].replaceAll("[^0-9]", "");

            String nonce = "";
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

            String decodedResp =PackageInfo.parseBundlePackages( response,packages);
            if (!decodedResp.equals("0")) {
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
            JSONObject jsonObject = new JSONObject(response);
            String digits = jsonObject.getString("status");
            String nonce = jsonObject.getString("nonce");
            if ((digits.equals("110") || digits.equals("106")) && !TextUtils.isEmpty(nonce)) {
                Log.i("BundleManager", "requestAvailablePackage: First Request ->Nonce Received="+nonce);
            } else {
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

            String decodedResp =PackageInfo.parseAvailablePackages( response,packages);
            if (!decodedResp.equalsIgnoreCase("0")) {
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



}
