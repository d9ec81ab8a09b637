package app.bundle;
import android.content.Context;
import android.util.Log;

import com.elvalio.api.fileApi.HTTPUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;

/**
 * Implements all the logic for connecting to the bundle manager server for the actual connection
 * to and from the bundle service.
 * 
 */
public class PackageFetchTask {



	public String pin;
	public String currentTime;
	public String fromTime;
	public String toTime;
	public String userName;
	public Context context;
	public ResultListener listener;
	public String token;

	public final void checkSubscription() {
		// check subscription
		HTTPUtil.disableConnectionReuseIfNecessary();
		HTTPUtil.acceptSelfSignedCertificate();

		URL url = null;
		HttpURLConnection urlConnection = null;
		HttpURLConnection connection = null;
		try {
			url = new URL(ServerConfig.checkSubscriptionUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(20 * 1000);
			urlConnection.setReadTimeout(20 * 1000);

			String md5Sig = PasswordHasher.computeMd5Signature("",userName, pin);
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
			reslts[0] = reslts[0].replaceAll("[^0-9]", "");
			if ((reslts[0].equals("110") || reslts[0].equals("106"))&& reslts[1] != null) {
				String nonce = reslts[1].substring(reslts[1].indexOf("=") + 1);
				Log.i("BundleManager",
						"getSubscribedPackageDetails ->Nonce Received="
								+ nonce);
				url = new URL(ServerConfig.checkSubscriptionUrl);
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(20 * 1000);
				connection.setReadTimeout(20 * 1000);

				md5Sig = PasswordHasher.computeMd5Signature(nonce,userName, pin);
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
				res[0] = res[0].replaceAll("[^0-9]", "");
				if (res[0].equals("0")) {
					listener.onResultMessage(151, httpResponse);
				} else {
					listener.onResult(161);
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


	public final void fetchSubscriptionDetails() {

		HTTPUtil.disableConnectionReuseIfNecessary();
		HTTPUtil.acceptSelfSignedCertificate();

		URL url = null;
		HttpURLConnection urlConnection = null;
		HttpURLConnection connection = null;
		try {
			url = new URL(ServerConfig.subscriptionDetailsUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(20 * 1000);
			urlConnection.setReadTimeout(20 * 1000);

			String md5Sig = PasswordHasher.computeMd5Signature("", userName, pin);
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
			if ((reslts[0].equals("110") || reslts[0].equals("106"))&& reslts[1] != null) {
				String nonce = reslts[1].substring(reslts[1].indexOf("=") + 1);
				Log.i("BundleManager","getSubscribedPackageDetails ->Nonce Received="+ nonce);
				url = new URL(ServerConfig.subscriptionDetailsUrl);
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(20 * 1000);
				connection.setReadTimeout(20 * 1000);

				md5Sig = PasswordHasher.computeMd5Signature(nonce, userName, pin);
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
				if (httpResponse.startsWith("Amount,Time,MSISDN")) {
					listener.onResultMessage(171, httpResponse);
				}else {
					String[] res = httpResponse.split(",");
					res[0] = res[0].replaceAll("[^0-9]", "");
					listener.onResultMessage(181,res[0]);
				}
			} else{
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

	public final void fetchUsageHistory() {
		HTTPUtil.disableConnectionReuseIfNecessary();
		HTTPUtil.acceptSelfSignedCertificate();

		URL url = null;
		HttpURLConnection urlConnection = null;
		HttpURLConnection connection = null;
		try {
			url = new URL(ServerConfig.usageHistoryUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(20 * 1000);
			urlConnection.setReadTimeout(20 * 1000);

			String md5Sig = PasswordHasher.computeMd5Signature("",userName, pin);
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
			if ((reslts[0].equals("110") || reslts[0].equals("106"))&& reslts[1] != null) {
				String nonce = reslts[1].substring(reslts[1].indexOf("=") + 1);
				Log.i("BundleManager",
						"getSubscribedPackageDetails ->Nonce Received="
								+ nonce);
				url = new URL(ServerConfig.usageHistoryUrl);
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(20 * 1000);
				connection.setReadTimeout(20 * 1000);

				md5Sig = PasswordHasher.computeMd5Signature(nonce,userName, pin);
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
				if (httpResponse.startsWith("Amount,Time")) {
					listener.onResultMessage(191, httpResponse);
				}else {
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
}
