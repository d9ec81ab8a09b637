package app.bundle;

import android.content.Context;
import android.util.Log;

import com.elvalio.api.fileApi.HTTPUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class PackageFetchTask {

    public ArrayList<PackageInfo> packages;
    public Context context;
    public ResultCallback listener;
    public String userName;
    public String pin;
    public String token;

    public boolean balancePack = true;

    public final void requestAvailablePackages() {

        HttpURLConnection urlConnection = null;
        HttpURLConnection urlConnection2 = null;

        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        String nonce = "";
        try {
            HttpURLConnection urlConnection1 = (HttpURLConnection) new URL(ServerConfig.url).openConnection();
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
            String status = responseArray[0].replaceAll("[^0-9]", "");
            if (status.equals("110") || status.equals("106")) {
                if (responseArray[1] != null) {
                    nonce = responseArray[1].substring(responseArray[1].indexOf("=") + 1);

                    Log.i("BundleManager", "requestAvailablePackage: First Request ->Nonce Received=" + nonce);

                    urlConnection2 = (HttpURLConnection) new URL(ServerConfig.url).openConnection();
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
                        response = "";
                    }
                    urlConnection2.disconnect();

                    String status1 = PackageInfo.parseBundlePackages(response, packages);

                    if(status1.equalsIgnoreCase("0")) {
                        listener.onResult(21);
                    }else{
                        listener.onResultMessage(6, PackageInfo.parseBundlePackages(response, packages));
                    }
                } else {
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

    public final void updateAutoRenew(int autorenew) {

        HttpURLConnection urlConnection = null;
        HttpURLConnection httpsURLConnection = null;
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        String nonce = "";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ServerConfig.url).openConnection();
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

            String[] responseArray = response.split(",");
            String status = responseArray[0].replaceAll("[^0-9]", "");
            if (status.equals("110") || status.equals("106")) {
                if (responseArray[1] != null) {
                    nonce = responseArray[1].substring(responseArray[1].indexOf("=") + 1);

                    Log.i("BundleManager", "First Request ->Nonce Received=" + nonce);

                    httpsURLConnection = (HttpURLConnection) new URL(ServerConfig.url).openConnection();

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
                        response = "";
                    }
                    httpsURLConnection.disconnect();

                    String[] responseArrays = response.split("<br/>");
                    if (responseArrays.length >= 1) {
                        String status1 = responseArrays[0].split("=")[1];
                        if (status1.equals("0")) {
                            listener.onResult(51);
                        } else {
                            Log.e("Package", "status: " + status1);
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
