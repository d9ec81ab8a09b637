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
    public String pin;
    public ArrayList<PackageInfo> packages;
    public String userName;
    public ResultListener listener;
    public String extra;
    public boolean balancePack = true;
    public String sharedWithClient;
    public String token;
    public String amount = null;
    public String toTime;

    public final void requestAvailablePackagesByGroupId() {

        HttpURLConnection con = null;
        HttpURLConnection reCon = null;
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        try {
            String nonce = "";
            URL url = new URL(ServerConfig.packageApiUrl);
            String dataResponse;
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(20000);
            con.setReadTimeout(20000);

            String passwordHash = PackageInfo.md5Hash(nonce, userName, pin);
            HashMap<String, String> queryHashMap = new HashMap<String, String>();
            queryHashMap.put("user", userName);
            queryHashMap.put("password", passwordHash);
            queryHashMap.put("nonce", nonce);
            queryHashMap.put("type", "getAvailablePackagesByGroupID");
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
                response = "";
            }

            con.disconnect();

            String[] parts = response.split(",");
            String statusCode = parts[0].replaceAll("[^0-9]", "");
            if (statusCode.equals("110") || statusCode.equals("106")) {

                if (parts[1] != null) {
                    nonce = parts[1].substring(parts[1].indexOf("=") + 1);
                } else {
                    listener.onResult(3);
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

            String passwordHash2 = PackageInfo.md5Hash(nonce, userName, pin);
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
                dataResponse = "";
            }

            reCon.disconnect();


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

    public final void requestAvailablePackages2() {
        HttpURLConnection con = null;
        HttpURLConnection reCon = null;
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        try {
            String nonce = "";
            URL url = new URL(ServerConfig.packageHandlerUrl);
            String dataResponse;
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(20000);
            con.setReadTimeout(20000);

            String passwordHash = PackageInfo.md5Hash(nonce, userName, pin);
            HashMap<String, String> queryHashMap = new HashMap<String, String>();
            queryHashMap.put("user", userName);
            queryHashMap.put("password", passwordHash);
            queryHashMap.put("nonce", nonce);
            queryHashMap.put("type", "getAvailablePackages");
            queryHashMap.put("sharedWithClient", sharedWithClient);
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
            JSONObject jsonObject = new JSONObject(response);
            String stat = jsonObject.getString("status");
            nonce = jsonObject.getString("nonce");
            if (stat.equals("110") || stat.equals("106")) {
                if (!TextUtils.isEmpty(nonce)) {

                    Log.i("BundleManager", "requestAvailablePackageForShareCreditWithClientJSON: First Request ->Nonce Received=" + nonce);
                } else {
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

            String passwordHash2 = PackageInfo.md5Hash(nonce, userName, pin);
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
}
