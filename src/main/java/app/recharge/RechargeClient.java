/*
 * Performs account top-ups and payments against a form-encoded HTTP endpoint, running each
 * exchange on an AsyncTask and reporting the outcome through dialogs, toasts or callbacks. Most
 * requests use a two-step handshake: one POST obtains a server nonce (status 110), then a second
 * POST carries the user, that nonce and an MD5 hex of nonce, user and password joined together.
 * PaymentTask fetches a client token (requestType 1001) or posts a payment nonce (1002).
 * RechargeTask handles card, pin, balance-transfer and online-payment recharges, and
 * RechargeHistoryTask fetches history rows. Shared helpers build queries, parse
 * "key=value,key=value" or "<br/>"-separated replies and map numeric status codes to messages,
 * while the dialogs, toasts and connectivity check all read the shared context field.
 */
package app.recharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import app.ui.AppUtil;

import app.client.core.widget.LoadingDialog;

import com.elvalio.material.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class RechargeClient {
	/**
	 * The tasks keep -1 when no server status was obtained: missing URL or credentials, a thrown
	 * exception, a non-200 reply or an unparsable body. showRechargeResult maps it to the generic
	 * recharge-failed alert.
	 */
	private static final int NO_NETWORK_COMMUNICATION = -1;
	/**
	 * Server status codes are compared against parsed replies. RESPONSE_RECHARGE_SUCCESS and
	 * RESPONSE_PAYMENT_SUCCESSFUL share the value 118, so a switch can hold only one of them as a
	 * case label, and describeResponseCode and showRechargeResult both use
	 * RESPONSE_RECHARGE_SUCCESS.
	 */
	private final static int RESPONSE_RECHARGE_SUCCESS = 118;
	/**
	 * A reply must carry 110 before its nonce value is used; PaymentTask compares against the
	 * string "110" directly rather than this constant.
	 */
	private final static int RESPONSE_NEW_NONCE_CREATED = 110;
	private final static int RESPONSE_INTERNAL_SERVER_ERROR = 101;
	private final static int RESPONSE_INVALID_USER = 109;
	private final static int RESPONSE_INVALID_NONCE = 106;
	private final static int RESPONSE_INVALID_PASSWORD = 108;
	/**
	 * Success code for online payments; rechargeForOnlinePayments also returns it when a two-part
	 * "<br/>" reply starts with exactly "0".
	 */
	private final static int RESPONSE_ONLINE_PAYMENT_SUCCESSFUL = 0;
	private final static int RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM = 105;
	private final static int RESPONSE_ONLINE_PAYMENT_INVALID_PARAM = 114;
	private final static int RESPONSE_ONLINE_PAYMENT_INVALID_PIN = 103;

	private final static int RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED = 123;
	private final static int RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED = 124;
	private final static int RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST = 125;

	private final static int RESPONSE_INVALID_SERIAL_CARD_NO = 119;
	private final static int RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE = 121;
	private final static int RESPONSE_RECHARGE_HISTORY_FOUND = 122;
	private final static int RESPONSE_PAYMENT_SUCCESSFUL = 118;
	private final static int RESPONSE_PAYMENT_FAILURE = 120;
	private final static int RESPONSE_BRAINTREE_PAYMENT_FAILED = 201;
	/**
	 * Codes 130 to 133 have alert messages in showRechargeResult but no case in
	 * describeResponseCode, which returns null for them.
	 */
	private final static int RESPONSE_PAYMENT_INCOMPLETE = 130;
	private final static int RESPONSE_TRANSACTION_CANCELED = 131;
	private final static int RESPONSE_REFUSED_BY_AQUIRER = 132;
	private final static int RESPONSE_UNCERTAIN_PAYMENT = 133;
	/**
	 * Read at call time by showAlert, isNetworkAvailable, the toasts and the task dialogs, so
	 * reassigning this public field changes where later dialogs appear.
	 */
	public Context context;

	/**
	 * Nothing is validated here: with a null context, isNetworkAvailable throws when called, while
	 * showAlert just skips the dialog.
	 */
	public RechargeClient( Context context ) {
		this.context = context;
	}


	/**
	 * Receives the client token on the UI thread; the value is null when either handshake step
	 * fails or an exception is swallowed.
	 */
	public static interface StringCallback {
		public void onResult( String result );
	}

	/**
	 * Receives history rows and the parsed status code; rows is null when the reply had nothing
	 * after its status segment or the request failed.
	 */
	public static interface RechargeCallback {
		public void onResult( String[] row, int code );
	}

	/**
	 * Starts a token fetch only when some network reports connected. Otherwise it shows the
	 * no-internet alert and the callback is never invoked, so callers must not wait on it in that
	 * case. host is the endpoint that PaymentTask posts to twice.
	 */
	public void requestClientToken( String host, String user,
			String password, boolean progressDialog, StringCallback callback ) {
		if ( isNetworkAvailable() ) {
			new PaymentTask( host, user, password, 1001, progressDialog,
					callback )
					.execute();
		} else {
			showAlert( R.string.error_title_no_internet,
					R.string.alert_check_internet_connection );
		}
	}


	/**
	 * Runs either the client-token handshake (1001) or the payment-nonce post (1002) off the UI
	 * thread, with an optional ProgressDialog created in the constructor, shown before the work
	 * and dismissed after it.
	 */
	class PaymentTask extends AsyncTask<String, Void, String> {
		public String url;
		public String username;
		public String password;
		/**
		 * Only 1001 and 1002 are handled; any other value makes doInBackground return null and
		 * onPostExecute only dismiss the dialog.
		 */
		public int requestType;
		public ProgressDialog progressDialog;
		public boolean showProgress = true;
		public StringCallback callback;

		public PaymentTask( String url, String username, String password, int requestType,
				boolean progressDialog, StringCallback callback ) {
			this.url = url;
			this.username = username;
			this.password = password;
			this.requestType = requestType;
			this.showProgress = progressDialog;
			// The dialog is created only when progress is wanted, so progressDialog stays null
			// otherwise and each later use checks showProgress first.
			if ( showProgress == true ) {
				this.progressDialog = new ProgressDialog( context );
				this.progressDialog.setCancelable( false );
				this.progressDialog.setIndeterminate( true );
				this.progressDialog.setTitle( "Processing" );
			}
			this.callback = callback;
		}

		/** Does nothing: the MAT event only marks that a payment task ran. */
		public static void noOp(PaymentTask task) {
		}

		/**
		 * Runs on the UI thread before doInBackground; the dialog is not cancelable, so it stays
		 * up until onPostExecute dismisses it.
		 */
		@Override
		public void onPreExecute() {
			if ( showProgress ) {
				progressDialog.setMessage( "Communicating with server..." );
				progressDialog.show();
			}

		}

		/**
		 * For 1001 the raw token, or null, goes to the callback. For 1002 the result is the
		 * digit-only status string from doInBackground; a null or non-numeric result (including an
		 * empty string) leaves -1, which shows the recharge-failed alert.
		 */
		@Override
		public void onPostExecute( String result ) {

			// isShowing keeps dismiss from running on a dialog that is not on screen.
			if ( showProgress == true && progressDialog != null
					&& progressDialog.isShowing() ) {
				progressDialog.dismiss();
			}

			// A null callback is skipped, so a token fetch without one only toggles the dialog.
			if ( requestType == 1001 && callback != null ) {
				callback.onResult( result );
			} else if ( requestType == 1002 ) {
				int statusCode = -1;
				try {
					if ( result != null ) {
						statusCode = Integer.parseInt( result );
					}
				} catch ( Exception e ) {
					e.printStackTrace();
				}
				Log.d( "Jdoe", "Response code : " + statusCode + " Description : "
						+ describeResponseCode( statusCode ) );
				// Without progress, a payment run shows no result at all; only the log line above
				// records the status.
				if ( showProgress ) {
					showRechargeResult( statusCode );
					if ( statusCode == RESPONSE_ONLINE_PAYMENT_SUCCESSFUL ) {
						Thread thread = new Thread( () -> {
						} );
						thread.start();
					}
				}

			}
		}


		// requestType 1001 fetches a Braintree client token, 1002 posts a payment nonce
		@Override
		public String doInBackground( String... args ) {
			// For 1001 the result is the token text from the second reply, or null on any failure.
			// For 1002 it is the status digits taken from postPaymentNonce's reply. args are read
			// only for 1002.
			String result = null;
			if ( requestType == 1001 ) {
				String serverUri = url;
				String user = username;
				String pass = password;
				Log.d( "Jdoe", "**********Inside getBraintreeClientToken************" );
				HttpURLConnection clientToken = null;
				HttpURLConnection nonceSend = null;
				configureKeepAlive();
				try {
					URL acUrl = new URL( serverUri );
					clientToken = (HttpURLConnection) acUrl.openConnection();
					clientToken.setConnectTimeout( REQUEST_TIMEOUT );
					clientToken.setReadTimeout( RESPONSE_TIMEOUT );

					// Step one posts before any nonce is known, so that the server issues a fresh
					// nonce.
					String nonce = "";
					String passwordSHA = computeMd5( nonce, user, pass );
					Map<String, String> params = new HashMap<String, String>();
					params.put( "nonce", nonce );
					params.put( "password", passwordSHA );
					params.put( "user", user );

					String query = buildQuery( params );
					clientToken.setDoOutput( true );
					clientToken.setRequestMethod( "POST" );
					// Fixed-length streaming needs the exact byte count. The query's values are
					// URL-encoded and its keys are plain literals, so its characters are ASCII and
					// getBytes() gives the length that PrintWriter writes.
					clientToken.setFixedLengthStreamingMode( query.getBytes().length );
					clientToken.setRequestProperty( "Content-Type",
							"application/x-www-form-urlencoded" );
					PrintWriter out = new PrintWriter( clientToken.getOutputStream() );
					out.print( query );
					out.close();

					// getResponseCode sends the request and blocks until the status line arrives,
					// bounded by the connect and read timeouts set above.
					int statusCode = clientToken.getResponseCode();
					Log.d( "Jdoe", "HTTP status code " + statusCode );

					if ( statusCode == HttpURLConnection.HTTP_OK ) {
						BufferedReader in = new BufferedReader(
								new InputStreamReader( clientToken.getInputStream() ) );
						StringBuilder buff = new StringBuilder();
						String line = null;
						while ( ( line = in.readLine() ) != null ) {
							buff.append( line );
						}
						in.close();

						Log.d( "Jdoe",
								"Response before parsing " + buff.toString().trim() );

						String resp = buff.toString().trim();
						Log.i( "Jdoe", "Nonce response:" + resp );

						// The nonce reply is comma-separated pairs, for example
						// "status=110,nonce=abc": the digits of the first item give "110", and the
						// nonce is everything after the first "=" in the second item, "abc".
						String[] items = resp.split( "," );
						String status_code = items[0].replaceAll( "[^0-9]", "" );

						// Any status other than 110 ends the fetch with null, so the callback
						// receives null.
						if ( status_code.equals( "110" ) && items[1] != null ) {
							nonce = items[1].substring(
									items[1].indexOf( "=" ) + 1 );
						} else {
							Log.e( "Jdoe", "Nonce not received" );
							return null;
						}
					} else {
						// A non-200 reply to step one is only logged; the code goes on to step two
						// with the nonce unchanged.
						Log.e( "Jdoe", "HTTP status code is not http ok!!!. status code : "
								+ statusCode );
					}

					// Step two opens a new connection to the same URL and resends the credentials
					// tagged type=token.
					nonceSend = (HttpURLConnection) acUrl.openConnection();
					nonceSend.setConnectTimeout( REQUEST_TIMEOUT );
					nonceSend.setReadTimeout( RESPONSE_TIMEOUT );

					// The hash covers the nonce, so it must be recomputed now; for example nonce
					// "n1", user "u" and password "p" hash the string "n1up".
					passwordSHA = computeMd5( nonce, user, pass );
					params.clear();
					params.put( "type", "token" );
					params.put( "nonce", nonce );
					params.put( "password", passwordSHA );
					params.put( "user", user );

					query = buildQuery( params );
					nonceSend.setDoOutput( true );
					nonceSend.setRequestMethod( "POST" );
					nonceSend.setFixedLengthStreamingMode( query.getBytes().length );
					nonceSend.setRequestProperty( "Content-Type",
							"application/x-www-form-urlencoded" );
					PrintWriter out2 = new PrintWriter( nonceSend.getOutputStream() );
					out2.print( query );
					out2.close();

					int statusCode2 = nonceSend.getResponseCode();
					Log.d( "Jdoe", "HTTP status code " + statusCode2 );

					if ( statusCode2 == HttpURLConnection.HTTP_OK ) {
						BufferedReader in2 = new BufferedReader(
								new InputStreamReader( nonceSend.getInputStream() ) );
						StringBuilder buff2 = new StringBuilder();
						String line2 = null;
						while ( ( line2 = in2.readLine() ) != null ) {
							buff2.append( line2 );
						}
						in2.close();

						Log.d( "Jdoe", "Response before parsing " + buff2.toString().trim() );

						String resp2 = buff2.toString().trim();
						Log.i( "Jdoe", "Client Token response:" + resp2 );

						// The token reply is split on "<br/>". A first segment whose digits are
						// exactly "0" means success, and the token is the text after the first "="
						// of the second segment, so "status=0<br/>token=XY=Z" yields "XY=Z".
						String[] items2 = resp2.split( "<br/>" );
						String status_code2 = items2[0].replaceAll( "[^0-9]", "" );

						if ( status_code2.equals( "0" ) && items2[1] != null ) {
							return items2[1].substring(
									items2[1].indexOf( "=" ) + 1 );
						} else {
							Log.e( "Jdoe", "Client Token not received" );
							return null;
						}
					} else {
						Log.e( "Jdoe", "HTTP status code is not http ok!!!. status code : "
								+ statusCode2 );
					}
				} catch ( MalformedURLException e ) {
					// Every failure is logged and swallowed; control falls through to return
					// result, which is still null.
					Log.e( "Jdoe", "MalformedURLException in getBraintreeClientToken - "
							+ e.getMessage() );
					e.printStackTrace();
				} catch ( SocketTimeoutException e ) {
					Log.e( "Jdoe", "SocketTimeoutException in getBraintreeClientToken - "
							+ e.getMessage() );
					e.printStackTrace();
				} catch ( IOException e ) {
					Log.e( "Jdoe",
							"IOException in getBraintreeClientToken - " + e.getMessage() );
					e.printStackTrace();
				} catch ( Exception e ) {
					Log.e( "Jdoe",
							"Exception in getBraintreeClientToken - " + e.getMessage() );
					e.printStackTrace();
				} finally {
					// Both connections are released whether the handshake finished, returned early
					// or threw.
					if ( clientToken != null ) {
						clientToken.disconnect();
					}
					if ( nonceSend != null ) {
						nonceSend.disconnect();
					}
				}
			} else if ( requestType == 1002 ) {
				// Indexes are read outside any try block, so callers must pass at least eleven
				// strings or the task fails with an out-of-bounds exception.
				String paymentNonce = args[0];
				String clientMerchantID = args[1];
				String totalAmount = args[2];
				String transactionRef = args[3];
				String isAutoRecharge = args[4];

				String deviceData = args[5];
				Log.d( "Jdoe", "Device data " + deviceData );


				String autoRecharge_enable = args[6];
				String autoRecharge_creditCard = args[7];
				String autoRecharge_amount = args[8];
				String autoRecharge_rechargeAtBal = args[9];
				String paymentType = args[10];

				Log.d( "Jdoe", "Enable Auto topup: " + autoRecharge_enable + ", "

						+ "Recharge Amount: " + autoRecharge_amount + ", "
						+ "Recharge at balance: " + autoRecharge_rechargeAtBal );

				// Positional mapping: args[1] becomes the payment nonce field, args[2] the amount,
				// args[5] device_data, args[6] to args[9] the auto-recharge settings and args[10]
				// paymentBy.
				String paymentResult = postPaymentNonce( url, username, password, clientMerchantID,
						totalAmount, transactionRef, deviceData, autoRecharge_enable,
						autoRecharge_creditCard, autoRecharge_amount,
						autoRecharge_rechargeAtBal, paymentType );

				Log.i( "Jdoe", "paymentResult response:" + paymentResult );

				// Only the digits of the first "<br/>" segment are returned, so
				// "status=118<br/>done" gives "118", which onPostExecute parses. A null reply
				// falls through to return null.
				if ( paymentResult != null ) {
					String[] items = paymentResult.split( "<br/>" );
					String status_code = items[0].replaceAll( "[^0-9]", "" );
					return status_code;
				}
			}

			return result;
		}


		/**
		 * Runs the same two-step handshake as the token fetch, but step two posts type=payment
		 * with the payment nonce, amount, device data and payment type. Returns the trimmed raw
		 * body of the second reply, or null if the nonce status is not 110, the second reply is
		 * not 200, or anything throws.
		 */
		public final String postPaymentNonce( String serverUri, String user, String pass,
				String braintreeNonce, String amount, String transactionRef,
				String deviceData, String autoRecharge_enable,
				String autoRecharge_creditCard, String autoRecharge_amount,
				String autoRecharge_rechargeAtBal, String paymentType ) {
			String returnVal = null;
			Log.d( "Jdoe", "*******Inside postPaymentNonceToServer*******" );
			HttpURLConnection getNonce = null;
			HttpURLConnection sendPaymentNonce = null;
			configureKeepAlive();
			try {
				URL acUrl = new URL( serverUri );
				getNonce = (HttpURLConnection) acUrl.openConnection();
				getNonce.setConnectTimeout( REQUEST_TIMEOUT );
				getNonce.setReadTimeout( RESPONSE_TIMEOUT );

				String nonceForService = "";
				String passwordSHA = computeMd5( nonceForService, user, pass );
				Map<String, String> params = new HashMap<String, String>();
				params.put( "nonce", nonceForService );
				params.put( "password", passwordSHA );
				params.put( "user", user );

				String query = buildQuery( params );

				getNonce.setDoOutput( true );
				getNonce.setRequestMethod( "POST" );
				getNonce.setFixedLengthStreamingMode( query.getBytes().length );
				getNonce.setRequestProperty( "Content-Type",
						"application/x-www-form-urlencoded" );
				PrintWriter out = new PrintWriter( getNonce.getOutputStream() );
				out.print( query );
				out.close();

				int statusCode = getNonce.getResponseCode();
				Log.d( "Jdoe", "HTTP status code " + statusCode );

				if ( statusCode == HttpURLConnection.HTTP_OK ) {
					BufferedReader in = new BufferedReader(
							new InputStreamReader( getNonce.getInputStream() ) );
					StringBuilder buff = new StringBuilder();
					String line = null;
					while ( ( line = in.readLine() ) != null ) {
						buff.append( line );
					}
					in.close();

					Log.d( "Jdoe", "Response before parsing " + buff.toString().trim() );

					String resp = buff.toString().trim();
					Log.i( "Jdoe", "Nonce response:" + resp );
					String[] items = resp.split( "," );
					String status_code = items[0].replaceAll( "[^0-9]", "" );

					// Only 110 accepts the nonce; any other status stops the payment before it is
					// sent.
					if ( status_code.equals( "110" ) && items[1] != null ) {
						nonceForService = items[1]
								.substring( items[1].indexOf( "=" ) + 1 );
					} else {
						Log.e( "Jdoe", "Nonce not received" );
						return null;
					}
				} else {
					Log.e( "Jdoe", "HTTP status code is not http ok!!!. status code : "
							+ statusCode );
				}

				sendPaymentNonce = (HttpURLConnection) acUrl.openConnection();
				sendPaymentNonce.setConnectTimeout( REQUEST_TIMEOUT );
				sendPaymentNonce.setReadTimeout( RESPONSE_TIMEOUT );

				// Recomputed with the server nonce, because step one's hash was built without it.
				passwordSHA = computeMd5( nonceForService, user, pass );
				Log.d( "Jdoe", "postPaymentNonceToServer- " + "ServerURI" + serverUri
						+ " nonce: " + nonceForService );
				params.clear();
				params.put( "user", user );
				params.put( "password", passwordSHA );
				params.put( "nonce", nonceForService );
				params.put( "type", "payment" );
				params.put( "paymentBy", paymentType );
				params.put( "braintreenonce", braintreeNonce );
				params.put( "amount", amount );
				params.put( "device_data", deviceData );

				// autoRecharge_enable must be non-null. Only the exact string "1" adds the four
				// auto-recharge fields, so values such as "true" leave them out.
				if ( autoRecharge_enable.equals( "1" ) ) {
					params.put( "autoRechargeStatus", autoRecharge_enable );
					params.put( "creditCardNumber", autoRecharge_creditCard );
					params.put( "rechargeAmount", autoRecharge_amount );
					params.put( "rechargeAtBalance", autoRecharge_rechargeAtBal );
				}

				query = buildQuery( params );
				sendPaymentNonce.setDoOutput( true );
				sendPaymentNonce.setRequestMethod( "POST" );
				sendPaymentNonce.setFixedLengthStreamingMode( query.getBytes().length );
				sendPaymentNonce.setRequestProperty( "Content-Type",
						"application/x-www-form-urlencoded" );

				PrintWriter out2 = new PrintWriter( sendPaymentNonce.getOutputStream() );
				out2.print( query );
				out2.close();

				int statusCode2 = sendPaymentNonce.getResponseCode();
				Log.d( "Jdoe", "HTTP status code " + statusCode2 );

				if ( statusCode2 == HttpURLConnection.HTTP_OK ) {
					BufferedReader in2 = new BufferedReader(
							new InputStreamReader( sendPaymentNonce.getInputStream() ) );
					StringBuilder buff2 = new StringBuilder();
					String line2 = null;
					while ( ( line2 = in2.readLine() ) != null ) {
						buff2.append( line2 );
					}
					in2.close();

					Log.d( "Jdoe", "Response before parsing " + buff2.toString().trim() );
					// The body is returned unparsed; doInBackground pulls the status digits out of
					// it.
					returnVal = buff2.toString().trim();
					Log.d( "Jdoe", "Response from server for postPaymentNonceToServer- "
							+ returnVal );
				} else {
					Log.e( "Jdoe", "HTTP status code is not http ok!!!. status code : "
							+ statusCode2 );
				}

			} catch ( MalformedURLException e ) {
				Log.e( "Jdoe", "MalformedURLException in postPaymentNonceToServer - "
						+ e.getMessage() );
				e.printStackTrace();
			} catch ( SocketTimeoutException e ) {
				Log.e( "Jdoe", "SocketTimeoutException in postPaymentNonceToServer - "
						+ e.getMessage() );
				e.printStackTrace();
			} catch ( IOException e ) {
				Log.e( "Jdoe", "IOException in postPaymentNonceToServer - "
						+ e.getMessage() );
				e.printStackTrace();
			} catch ( Exception e ) {
				Log.e( "Jdoe", "Exception in postPaymentNonceToServer - " + e.getMessage() );
				e.printStackTrace();
			} finally {
				// Both connections are disconnected on every path, including the early null
				// return.
				if ( getNonce != null ) {
					getNonce.disconnect();
				}
				if ( sendPaymentNonce != null ) {
					sendPaymentNonce.disconnect();
				}
			}

			return returnVal;
		}
	}

	/**
	 * Runs one recharge of the kind chosen by rechargeType and yields an integer status, which
	 * onPostExecute shows as an alert or toast. It always builds a LoadingDialog, and when
	 * progress is on it already shows that dialog from the constructor.
	 */
	class RechargeTask extends AsyncTask<String , Void , Integer > {
		public String	 url;
		public String	 username;
		public String	 password;
		public int		 rechargeType;
		public LoadingDialog     progressDialog;
		public boolean showProgress = true;
		/**
		 * Set to params[0], the amount argument, on an online-payment run; starts as "0".
		 */
		public String lastResult = "0";

		public RechargeTask( String url, String username, String password, int rechargeType, boolean progressDialog ) {
			this.url = url;
			this.username = username;
			this.password = password;
			this.rechargeType = rechargeType;
			this.showProgress = progressDialog;
			// The dialog is built even when showProgress is false, so onPostExecute can call
			// isShowing on it without a null check.
			this.progressDialog = new LoadingDialog( context, "Processing","Please wait...", true, false );
			if ( showProgress ) {
				this.progressDialog.show();
			}
		}

		/**
		 * Updates the message and shows the dialog again; with progress on, show() is called both
		 * here and in the constructor.
		 */
		@Override
		public void onPreExecute() {
			if ( showProgress ) {
				progressDialog.message = "One Moment...";
				progressDialog.show();
			}
		}

		/**
		 * The outcome is shown whatever showProgress is, so a task started without a progress
		 * dialog still raises an alert.
		 */
		@Override
		public void onPostExecute( Integer result ) {
			if ( progressDialog.isShowing() ) {
				progressDialog.dismiss();
			}
			showRechargeResult( result );
			
			if( result != RESPONSE_PAYMENT_SUCCESSFUL ){
				
				if( result == RESPONSE_ONLINE_PAYMENT_SUCCESSFUL ){
					try{
						Double.parseDouble( lastResult );
					}catch(Exception e){}
				}
				
			}
		}

		// rechargeType: 1 card, 2 online payment, 3 pin, 4 balance transfer
		@Override
		public Integer doInBackground( String... params ) {
			// Starting at -1 means a missing url, username or password, or any exception, reports
			// the no-communication failure.
			int result = NO_NETWORK_COMMUNICATION;

			try {
				if ( url != null && username != null && password != null ) {

					// Online payments skip the nonce handshake: params[0] is the amount, params[1]
					// the transaction reference, params[2] the currency, params[3] the payment
					// type and params[4] the product id, with username sent as the customer id.
					if ( rechargeType == 2 )
					{
						lastResult = params[0];
						result = rechargeForOnlinePayments( username, params[0],params[2], params[3], params[1], params[4] );
						Log.d( "Jdoe", "Response code : " + result + " Description : "
								+ describeResponseCode( result ) );
						return result;
					}

					// Other types ask for a nonce first. If none arrives, whatever status the
					// nonce step parsed becomes the result shown to the user.
					NonceResult nonceResult = getNonce( url, username );
					Log.d( "Jdoe", "Status Code :" + nonceResult.statusCode + " Nonce :"
							+ nonceResult.nonce );
					result = nonceResult.statusCode;
					Log.d( "Jdoe", "Response code : " + result + " Description : "
							+ describeResponseCode( result ) );
					if ( nonceResult.nonce != null ) {
						String nonce = nonceResult.nonce;
						// This local shadows the password field and holds the hash of nonce,
						// username and the stored password; the plain value is read only through
						// this.password.
						String password = computeMd5( nonce, username, this.password );

						// rechargeType values other than 1, 3 and 4 keep the nonce status as the
						// result, for example 110, which showRechargeResult passes over without
						// any message.
						if ( rechargeType == 1 ) {
							result = rechargeByCard( params[0], params[1], password,
									nonceResult.nonce );
							Log.d( "Jdoe", "Response code : " + result + " Description : "
									+ describeResponseCode( result ) );
						} else if ( rechargeType == 3 ) {
							result = rechargeByPin( params[0], params[1], password,
									nonceResult.nonce );
							Log.d( "Jdoe", "Response code : " + result + " Description : "
									+ describeResponseCode( result ) );
						} else if ( rechargeType == 4 ) {
							result = rechargeByBalanceTransfer( params[0], params[1], password,
									nonceResult.nonce );
							Log.d( "Jdoe", "Response code : " + result + " Description : "
									+ describeResponseCode( result ) );
						}
					}else {
						return result;
					}
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}

			return result;
		}

		/**
		 * Posts type=recharge with paymentType 1 and the card number, plus the serial when one is
		 * given, and returns the first value of the comma-separated reply. It returns -1 on a
		 * non-200 reply, an unparsable body or any exception; a non-numeric first value also lands
		 * in a catch and gives -1.
		 */
		public final int rechargeByCard( String cardNo, String cardSerial, String password,
				String nonce ) {
			Log.d( "Jdoe", "*******Inside rechargeRequestByCardHttpPost*******" );
			configureKeepAlive();
			Log.d( "Jdoe", "Provided Card serial " + cardSerial );
			HttpURLConnection conn = null;
			try {
				URL acUrl = new URL( url );
				conn = (HttpURLConnection) acUrl.openConnection();
				conn.setConnectTimeout( REQUEST_TIMEOUT );
				conn.setReadTimeout( RESPONSE_TIMEOUT );

				Map<String, String> params = new HashMap<String, String>();
				params.put( "user", username );
				params.put( "nonce", nonce );
				params.put( "password", password );
				params.put( "type", "recharge" );
				params.put( "paymentType", String.valueOf( 1 ) );
				// buildQuery URL-encodes every value and cannot encode null, so a null serial is
				// left out of the form.
				if ( cardSerial != null ) {
					params.put( "cardSerial", cardSerial );
				}
				params.put( "cardNo", cardNo );

				String query = buildQuery( params );

				conn.setDoOutput( true );
				conn.setRequestMethod( "POST" );
				conn.setFixedLengthStreamingMode( query.getBytes().length );
				conn.setRequestProperty( "Content-Type",
						"application/x-www-form-urlencoded" );
				PrintWriter out = new PrintWriter( conn.getOutputStream() );
				out.print( query );
				out.close();

				int statusCode = conn.getResponseCode();
				Log.d( "Jdoe", "HTTP status code " + statusCode );

				if ( statusCode == HttpURLConnection.HTTP_OK ) {
					BufferedReader in = new BufferedReader(
							new InputStreamReader( conn.getInputStream() ) );
					StringBuilder buff = new StringBuilder();
					String line = null;
					while ( ( line = in.readLine() ) != null ) {
						buff.append( line );
					}
					in.close();

					Log.d( "Jdoe", "Response before parsing " + buff.toString().trim() );

					String[] result;
					// Example: "status=118,msg=ok" parses to ["118", "ok"] and the method returns
					// 118.
					if ( ( result = parseResponse( buff.toString().trim() ) ) != null ) {
						return Integer.parseInt( result[0] );
					}
				} else {
					Log.e( "Jdoe", "HTTP status code is not http ok!!!. status code : "
							+ statusCode );
				}

			} catch ( MalformedURLException e ) {
				Log.e( "Jdoe", "MalformedURLException in rechargeRequestByCardHttpPost - "
						+ e.getMessage() );
				e.printStackTrace();
			} catch ( SocketTimeoutException e ) {
				Log.e( "Jdoe", "SocketTimeoutException in rechargeRequestByCardHttpPost - "
						+ e.getMessage() );
				e.printStackTrace();
			} catch ( IOException e ) {
				Log.e( "Jdoe", "IOException in rechargeRequestByCardHttpPost - "
						+ e.getMessage() );
				e.printStackTrace();
			} catch ( Exception e ) {
				Log.e( "Jdoe", "Exception in rechargeRequestByCardHttpPost - "
						+ e.getMessage() );
				e.printStackTrace();
			} finally {
				if ( conn != null ) {
					conn.disconnect();
				}
			}

			return -1;
		}

		/**
		 * Handles the request and reply the same way as rechargeByCard, but sends paymentType 3
		 * with the pin number and pin password; both must be non-null because buildQuery encodes
		 * every value.
		 */
		public final int rechargeByPin( String pinNo, String pinPassword, String password,
				String nonce ) {
			Log.d( "Jdoe", "*******Inside rechargeRequestByPinHttpPost*******" );
			configureKeepAlive();
			Log.d( "Jdoe", "Provided pin no " + pinNo );
			HttpURLConnection conn = null;
			try {
				URL acUrl = new URL( url );
				conn = (HttpURLConnection) acUrl.openConnection();
				conn.setConnectTimeout( REQUEST_TIMEOUT );
				conn.setReadTimeout( RESPONSE_TIMEOUT );

				Map<String, String> params = new HashMap<String, String>();
				params.put( "user", username );
				params.put( "nonce", nonce );
				params.put( "password", password );
				params.put( "type", "recharge" );

				params.put( "paymentType", String.valueOf( 3 ) );
				params.put( "pinNo", pinNo );
				params.put( "pinPassword", pinPassword );

				String query = buildQuery( params );

				conn.setDoOutput( true );
				conn.setRequestMethod( "POST" );
				conn.setFixedLengthStreamingMode( query.getBytes().length );
				conn.setRequestProperty( "Content-Type",
						"application/x-www-form-urlencoded" );
				PrintWriter out = new PrintWriter( conn.getOutputStream() );
				out.print( query );
				out.close();

				int statusCode = conn.getResponseCode();
				Log.d( "Jdoe", "HTTP status code " + statusCode );

				if ( statusCode == HttpURLConnection.HTTP_OK ) {
					BufferedReader in = new BufferedReader(
							new InputStreamReader( conn.getInputStream() ) );
					StringBuilder buff = new StringBuilder();
					String line = null;
					while ( ( line = in.readLine() ) != null ) {
						buff.append( line );
					}
					in.close();

					Log.d( "Jdoe", "Response before parsing " + buff.toString().trim() );

					String[] result;
					if ( ( result = parseResponse( buff.toString().trim() ) ) != null ) {
						return Integer.parseInt( result[0] );
					}
				} else {
					Log.e( "Jdoe", "HTTP status code is not http ok!!!. status code : "
							+ statusCode );
				}

			} catch ( MalformedURLException e ) {
				Log.e( "Jdoe", "MalformedURLException in rechargeRequestByPinHttpPost - "
						+ e.getMessage() );
				e.printStackTrace();
			} catch ( SocketTimeoutException e ) {
				Log.e( "Jdoe", "SocketTimeoutException in rechargeRequestByPinHttpPost - "
						+ e.getMessage() );
				e.printStackTrace();
			} catch ( IOException e ) {
				Log.e( "Jdoe", "IOException in rechargeRequestByPinHttpPost - "
						+ e.getMessage() );
				e.printStackTrace();
			} catch ( Exception e ) {
				Log.e( "Jdoe", "Exception in rechargeRequestByPinHttpPost - "
						+ e.getMessage() );
				e.printStackTrace();
			} finally {
				if ( conn != null ) {
					conn.disconnect();
				}
			}

			return -1;
		}
		
		/**
		 * Posts type=balanceTransfer with the target pin and the amount and no paymentType field;
		 * the reply is parsed the same way as for card recharges.
		 */
		public final int rechargeByBalanceTransfer(String pinNoToRecharge, String transferAmount, String password, String nonce) {
			Log.d("Jdoe", "*******Inside rechargeRequestByBalanceTransferHttpPost*******");
			configureKeepAlive();
			HttpURLConnection conn = null;
			try {
				URL acUrl = new URL(url);
				conn = (HttpURLConnection)acUrl.openConnection();
				conn.setConnectTimeout(REQUEST_TIMEOUT);
				conn.setReadTimeout(RESPONSE_TIMEOUT);

				Map<String, String> params = new HashMap<String, String>();
				params.put("user", username);
				params.put("nonce", nonce);
				params.put("password", password);
				params.put("type", "balanceTransfer");
				params.put("pinNoToRecharge", pinNoToRecharge);
				params.put("transferAmount", transferAmount);
				
				String query = buildQuery(params);

				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setFixedLengthStreamingMode(query.getBytes().length);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				PrintWriter out = new PrintWriter(conn.getOutputStream());
				out.print(query);
				out.close();

				int statusCode = conn.getResponseCode();
				Log.d("Jdoe", "HTTP status code "+ statusCode);

				if (statusCode == HttpURLConnection.HTTP_OK) {
					BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					StringBuilder buff = new StringBuilder();
					String line = null;
					while ((line = in.readLine()) != null) {
						buff.append(line);
					}
					in.close();

					Log.d("Jdoe", "Response before parsing " + buff.toString().trim());

					String[] result;
					if ((result = parseResponse(buff.toString().trim())) != null) {
						return Integer.parseInt(result[0]);
					}

				} else {
					Log.e("Jdoe","HTTP status code is not http ok!!!. status code : " + statusCode);
				}

			} catch (MalformedURLException e) {
				Log.e("Jdoe", "MalformedURLException in rechargeRequestByBalanceTransferHttpPost - " +  e.getMessage());
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				Log.e("Jdoe", "SocketTimeoutException in rechargeRequestByBalanceTransferHttpPost - " +  e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				Log.e("Jdoe", "IOException in rechargeRequestByBalanceTransferHttpPost - " + e.getMessage());
				e.printStackTrace();
			} catch (Exception e) {
				Log.e("Jdoe", "Exception in rechargeRequestByBalanceTransferHttpPost - " + e.getMessage());
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}

			return -1;
		}

		/**
		 * Sends the customer id, payment type, transaction reference, amount and currency with no
		 * nonce or password hash. prod_id is added only for inAppPurchase with a non-null product
		 * id.
		 */
		public final int rechargeForOnlinePayments(String customerID, String amount, String currency, String paymentType, String transactionRef, String productId) {

			Log.d("Jdoe", "*******Inside rechargeRequestForOnlinePayments*******");
			configureKeepAlive();

			HttpURLConnection conn = null;
			try {
				URL acUrl = new URL( url );
				conn = (HttpURLConnection) acUrl.openConnection();
				conn.setConnectTimeout( REQUEST_TIMEOUT );
				conn.setReadTimeout( RESPONSE_TIMEOUT );

				Map<String, String> params = new HashMap<String, String>();
				params.put( "CustomerID", customerID );
				params.put( "paymentType", paymentType );

				params.put( "Transaction_Ref", transactionRef );
				params.put( "Amount", amount );
				params.put( "Currency", currency );

				if ( productId != null && paymentType.equals( "inAppPurchase" ) ) {
					params.put( "prod_id", productId );
				}
				String query = buildQuery( params );

				conn.setDoOutput( true );
				conn.setRequestMethod( "POST" );
				conn.setFixedLengthStreamingMode( query.getBytes().length );
				conn.setRequestProperty( "Content-Type",
						"application/x-www-form-urlencoded" );

				PrintWriter out = new PrintWriter( conn.getOutputStream() );
				out.print( query );
				out.close();

				int statusCode = conn.getResponseCode();
				Log.d( "Jdoe", "HTTP status code " + statusCode );

				if ( statusCode == HttpURLConnection.HTTP_OK ) {
					BufferedReader in = new BufferedReader(
							new InputStreamReader( conn.getInputStream() ) );
					StringBuilder buff = new StringBuilder();
					String line = null;
					while ( ( line = in.readLine() ) != null ) {
						buff.append( line );
					}
					in.close();

					Log.d( "Jdoe", "Response before parsing " + buff.toString().trim() );

					String[] resultHtml;
					// Two reply shapes are accepted. With exactly two "<br/>" segments, a first
					// part of exactly "0" means success, so "0<br/>ref" gives 0, and any other
					// first part falls through to -1. Any other shape is parsed as comma-separated
					// pairs, so "status=118" gives 118.
					if ( ( resultHtml = buff.toString().trim().split( "<br/>" ) ).length != 2 ) {
						String[] result;
						if ( ( result = parseResponse( buff.toString().trim() ) ) != null ) {
							return Integer.parseInt( result[0] );
						}
					} else if ( resultHtml[0].equals( "0" ) ) {
						return RESPONSE_ONLINE_PAYMENT_SUCCESSFUL;
					}
				} else {
					Log.e( "Jdoe", "HTTP status code is not http ok!!!. status code : "
							+ statusCode );
				}

			} catch ( MalformedURLException e ) {
				Log.e( "Jdoe",
						"MalformedURLException in rechargeRequestForOnlinePayments - "
								+ e.getMessage() );
				e.printStackTrace();
			} catch ( SocketTimeoutException e ) {
				Log.e( "Jdoe",
						"SocketTimeoutException in rechargeRequestForOnlinePayments - "
								+ e.getMessage() );
				e.printStackTrace();
			} catch ( IOException e ) {
				Log.e( "Jdoe",
						"IOException in rechargeRequestForOnlinePayments - "
								+ e.getMessage() );
				e.printStackTrace();
			} catch ( Exception e ) {
				Log.e( "Jdoe",
						"Exception in rechargeRequestForOnlinePayments - "
								+ e.getMessage() );
				e.printStackTrace();
			} finally {
				if ( conn != null ) {
					conn.disconnect();
				}
			}

			return -1;
		}
	}

	/**
	 * Fetches recharge history through the nonce handshake and hands the rows and the status to
	 * the callback on the UI thread; it shows no dialog or alert of its own.
	 */
	public class RechargeHistoryTask extends AsyncTask<Void, Void, RechargeHistory> {
		public String username;
		public String password;
		public String url;
		public RechargeCallback callback;
		public int count;

		public RechargeHistoryTask( String url, String username, String password, int count,
				RechargeCallback callback ) {
			this.url = url;
			this.username = username;
			this.password = password;
			this.count = count;
			this.callback = callback;
		}

		@Override
		public RechargeHistory doInBackground( Void... params ) {
			RechargeHistory rechargeHistory = new RechargeHistory();
			// -1 remains the status if url or credentials are missing or an exception escapes.
			rechargeHistory.statusCode = -1;

			try {
				if ( url != null && username != null && password != null ) {
					NonceResult nonceResult = getNonce( url, username );
					Log.d( "Jdoe", "Status Code :" + nonceResult.statusCode + " Nonce :"
							+ nonceResult.nonce );
					rechargeHistory.statusCode = nonceResult.statusCode;
					Log.d( "Jdoe", "Response code : " + rechargeHistory.statusCode
							+ " Description : "
							+ describeResponseCode( rechargeHistory.statusCode ) );

					// Without a nonce, the callback gets the nonce step's status and null rows.
					if ( nonceResult.nonce == null ) {
						return rechargeHistory;
					}
					String password = computeMd5( nonceResult.nonce, username, this.password );
					// The returned object replaces the earlier one, so the callback sees the
					// history request's own status rather than the nonce status.
					rechargeHistory = getRechargeHistoryHttpPost( String.valueOf( count ),
							password, nonceResult.nonce );

					Log.d( "Jdoe", "Response code : " + rechargeHistory.statusCode
							+ " Description : "
							+ describeResponseCode( rechargeHistory.statusCode ) );
					if ( rechargeHistory.rows != null ) {
						for ( int i = 0; i < rechargeHistory.rows.length; i++ ) {
							Log.d( "Jdoe", "Row " + i + " -" + rechargeHistory.rows[i] );
						}
					}
				}
			} catch ( Exception e ) {
				Log.e( "Jdoe",
						"Exception during doInBackground of RechargeHistoryAsyncTask - "
								+ e );
			}

			return rechargeHistory;
		}

		/**
		 * rechargeHistory is never null here, because each path in doInBackground returns a
		 * constructed object.
		 */
		@Override
		public void onPostExecute( RechargeHistory rechargeHistory ) {
			if ( callback != null ) {
				callback.onResult( rechargeHistory.rows, rechargeHistory.statusCode );
			}
		}

		/**
		 * Posts the hashed credentials with fromTime 0, and toTime and currentTime set to the
		 * device clock in milliseconds, so the range runs from the epoch to now. The result stays
		 * status -1 with null rows unless a 200 reply arrives and parses.
		 */
		public final RechargeHistory getRechargeHistoryHttpPost( String count, String password,
				String nonce ) {
			RechargeHistory rechargeHistory = new RechargeHistory();
			rechargeHistory.statusCode = -1;

			Log.d( "Jdoe", "*******Inside getRechargeHistoryHttpPost*******" );
			configureKeepAlive();

			HttpURLConnection conn = null;
			try {
				URL acUrl = new URL( url );
				conn = (HttpURLConnection) acUrl.openConnection();
				conn.setConnectTimeout( REQUEST_TIMEOUT );
				conn.setReadTimeout( RESPONSE_TIMEOUT );

				Map<String, String> params = new HashMap<String, String>();
				params.put( "user", username );
				params.put( "nonce", nonce );
				params.put( "password", password );
				params.put( "fromTime", "0" );
				params.put( "toTime", System.currentTimeMillis() + "" );
				params.put( "currentTime", System.currentTimeMillis() + "" );
				String query = buildQuery( params );
				Log.e( "recharge", "recharg handler" );

				conn.setDoOutput( true );
				conn.setRequestMethod( "POST" );
				conn.setFixedLengthStreamingMode( query.getBytes().length );
				conn.setRequestProperty( "Content-Type",
						"application/x-www-form-urlencoded" );
				PrintWriter out = new PrintWriter( conn.getOutputStream() );
				out.print( query );
				out.close();

				int statusCode = conn.getResponseCode();
				Log.d( "Jdoe", "HTTP status code " + statusCode );

				if ( statusCode == HttpURLConnection.HTTP_OK ) {
					BufferedReader in = new BufferedReader(
							new InputStreamReader( conn.getInputStream() ) );
					StringBuilder buff = new StringBuilder();
					String line = null;
					while ( ( line = in.readLine() ) != null ) {
						buff.append( line );
					}
					in.close();

					Log.d( "Jdoe", "Response before parsing " + buff.toString().trim() );
					Log.d( "Jdoe", "********start parsing*******" );
					rechargeHistory = parseRechargeHistory( buff.toString().trim() );
				} else {
					Log.e( "Jdoe", "HTTP status code is not http ok!!!. status code : "
							+ statusCode );
				}

			} catch ( MalformedURLException e ) {
				Log.e( "Jdoe",
						"MalformedURLException in getRechargeHistoryHttpPost - "
								+ e.getMessage() );
				e.printStackTrace();
			} catch ( SocketTimeoutException e ) {
				Log.e( "Jdoe",
						"SocketTimeoutException in getRechargeHistoryHttpPost - "
								+ e.getMessage() );
				e.printStackTrace();
			} catch ( IOException e ) {
				Log.e( "Jdoe",
						"IOException in getRechargeHistoryHttpPost - " + e.getMessage() );
				e.printStackTrace();
			} catch ( Exception e ) {
				Log.e( "Jdoe",
						"Exception in getRechargeHistoryHttpPost - " + e.getMessage() );
				e.printStackTrace();
			} finally {
				if ( conn != null ) {
					conn.disconnect();
				}
			}

			return rechargeHistory;
		}
	}

	/**
	 * Result of the nonce request: the server status or -1, and the nonce or null; callers treat a
	 * null nonce as failure whatever the status is.
	 */
	private static class NonceResult {
		public int statusCode;
		public String nonce;

		public NonceResult() {
			statusCode = -1;
			nonce = null;
		}
	}

	/**
	 * Parsed history reply: the status code and the raw row strings, one per "<br/>" segment after
	 * the first, with rows null when there are none.
	 */
	private static class RechargeHistory {
		public int statusCode;
		public String[] rows;
	}


	/**
	 * Joins entries as key=value pairs separated by '&', URL-encoding only the values in UTF-8;
	 * for example {user: "a b"} becomes "user=a+b". Field order follows HashMap iteration, which
	 * is not fixed. A null map gives an empty string, and a null value throws NullPointerException
	 * from URLEncoder, which is not caught here.
	 */
	public static String buildQuery( Map<String, String> params ) {
		StringBuilder query = new StringBuilder();
		try {
			boolean firstElem = true;
			if ( params != null ) {
				for ( String key : params.keySet() ) {
					Log.d( "Jdoe", "key :" + key );
					if ( !firstElem ) {
						query.append( '&' );
					}

					query.append( key ).append( '=' )
							.append( URLEncoder.encode( params.get( key ), "UTF-8" ) );

					firstElem = false;
				}
			}
		} catch ( UnsupportedEncodingException e ) {
			e.printStackTrace();
		}

		return query.toString();
	}

	/**
	 * Returns true if Wi-Fi, mobile or the active network reports connected, checked in that
	 * order; this shows only that a link is up, not that the server is reachable.
	 */
	public final boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService( Context.CONNECTIVITY_SERVICE );
		NetworkInfo networkInfo = connectivityManager.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
		if ( networkInfo != null && networkInfo.isConnected() ) {
			return true;
		}

		networkInfo = connectivityManager.getNetworkInfo( ConnectivityManager.TYPE_MOBILE );
		if ( networkInfo != null && networkInfo.isConnected() ) {
			return true;
		}

		networkInfo = connectivityManager.getActiveNetworkInfo();
		if ( networkInfo != null && networkInfo.isConnected() ) {
			return true;
		}

		return false;
	}

	/**
	 * Shows a modal alert whose single OK button only closes it. Nothing is shown without a
	 * context, and any exception from building or showing the dialog is printed and swallowed.
	 */
	public final void showAlert( int titleId, int messageId ) {
		try {
			if ( context != null ) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( context );
				alertDialogBuilder
						.setMessage( messageId )
						.setTitle( titleId )
						.setNeutralButton( "OK", null );

				Log.d( "Jdoe", "Showing alert dialog: " + messageId );
				AlertDialog alertDialog = alertDialogBuilder.create();

				alertDialog.show();
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts only the user name and parses the comma-separated reply: one pair sets just the
	 * status, and two pairs set status and nonce, so "status=110,nonce=abc" gives 110 and "abc".
	 * Any other pair count, a non-200 reply or an exception leaves status -1 and nonce null.
	 */
	public final NonceResult getNonce( String url, String username ) {
		NonceResult nonceResult = new NonceResult();
		Log.d( "Jdoe", "**********Inside get nonce new************" );
		configureKeepAlive();

		HttpURLConnection conn = null;
		try {
			URL acUrl = new URL( url );
			conn = (HttpURLConnection) acUrl.openConnection();
			conn.setConnectTimeout( REQUEST_TIMEOUT );
			conn.setReadTimeout( RESPONSE_TIMEOUT );

			Map<String, String> params = new HashMap<String, String>();
			params.put( "user", username );

			String query = buildQuery( params );

			conn.setDoOutput( true );
			conn.setRequestMethod( "POST" );
			conn.setFixedLengthStreamingMode( query.getBytes().length );
			conn.setRequestProperty( "Content-Type",
					"application/x-www-form-urlencoded" );
			PrintWriter out = new PrintWriter( conn.getOutputStream() );
			out.print( query );
			out.close();

			int statusCode = conn.getResponseCode();
			Log.d( "Jdoe", "HTTP status code " + statusCode );

			if ( statusCode == HttpURLConnection.HTTP_OK ) {
				BufferedReader in = new BufferedReader(
						new InputStreamReader( conn.getInputStream() ) );
				StringBuilder buff = new StringBuilder();
				String line = null;
				while ( ( line = in.readLine() ) != null ) {
					buff.append( line );
				}
				in.close();

				Log.d( "Jdoe", "Response before parsing " + buff.toString().trim() );

				String[] result;
				if ( ( result = parseResponse( buff.toString().trim() ) ) != null ) {
					if ( result.length == 1 ) {
						nonceResult.statusCode = Integer.parseInt( result[0] );
						nonceResult.nonce = null;
					} else if ( result.length == 2 ) {
						nonceResult.statusCode = Integer.parseInt( result[0] );
						nonceResult.nonce = result[1];
					}
				} else {
					nonceResult.statusCode = -1;
					nonceResult.nonce = null;
					Log.d( "Jdoe", "Response can not be parsed properly" );
				}
			} else {
				Log.e( "Jdoe", "HTTP status code is not http ok!!!. status code : "
						+ statusCode );
				nonceResult.statusCode = -1;
				nonceResult.nonce = null;
			}

		} catch ( MalformedURLException e ) {
			Log.e( "Jdoe", "MalformedURLException in getNonceHttpPost - " + e.getMessage() );
			e.printStackTrace();
		} catch ( SocketTimeoutException e ) {
			Log.e( "Jdoe", "SocketTimeoutException in getNonceHttpPost - "
					+ e.getMessage() );
			e.printStackTrace();
		} catch ( IOException e ) {
			Log.e( "Jdoe", "IOException in getNonceHttpPost - " + e.getMessage() );
			e.printStackTrace();
		} catch ( Exception e ) {
			Log.e( "Jdoe", "Exception in getNonceHttpPost - " + e.getMessage() );
			e.printStackTrace();
		} finally {
			if ( conn != null ) {
				conn.disconnect();
			}
		}
		return nonceResult;
	}

	/**
	 * Concatenates nonce, username and password with no separator, hashes the UTF-8 bytes with MD5
	 * and returns 32 lowercase hex characters.
	 */
	public final String computeMd5( String nonce, String username, String password ) {
		String requestPassword = nonce + username + password;
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance( "MD5" );
			md.update( requestPassword.getBytes( StandardCharsets.UTF_8 ) );
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		byte[] messageDigest = md.digest();
		StringBuilder hexString = new StringBuilder();
		for ( byte aMessageDigest : messageDigest ) {
			// Adding 0x100 forces three hex digits and substring(1) keeps the last two, so byte
			// 0x0A becomes "10a" and then "0a", which keeps the leading zero.
			hexString.append( Integer.toString( ( aMessageDigest & 0xFF ) + 0x100, 16 ).substring( 1 ) );
		}
		return hexString.toString();
	}

	/**
	 * Splits on commas, then each item on "=", and returns the values in order, ignoring the keys.
	 * It returns null if any item does not split into exactly two parts, so "status=110,nonce=a=b"
	 * gives null, and so does an empty body. Values are not trimmed.
	 */
	public final String[] parseResponse( String buff ) {
		Log.d( "Jdoe", "Trying to parse server response" );

		String[] items = buff.split( "," );
		String[] result = new String[items.length];

		for ( int i = 0; i < items.length; i++ ) {
			String[] keyValuePair = items[i].split( "=" );
			if ( keyValuePair.length != 2 ) {
				return null;
			}
			Log.d( "Jdoe", items[i].trim() );
			result[i] = keyValuePair[1];
		}

		return result;
	}

	/**
	 * The first "<br/>" segment supplies the status from its digits alone, and later segments
	 * become the rows: "status=122<br/>r1<br/>r2" gives 122 and ["r1", "r2"]. A first segment
	 * without digits leaves -1, and trailing empty segments are dropped by split. Digits too large
	 * for an int throw NumberFormatException to the caller.
	 */
	public final RechargeHistory parseRechargeHistory( String buff ) {
		Log.d( "Jdoe", "Trying to parseRechargeHistoryResponse" );

		RechargeHistory rechargeHistory = new RechargeHistory();
		rechargeHistory.statusCode = -1;
		rechargeHistory.rows = null;

		String[] items = buff.split( "<br/>" );
		String code = items[0].replaceAll( "[^0-9]", "" );
		if ( !code.isEmpty() ) {
			rechargeHistory.statusCode = Integer.parseInt( code );
		}
		if ( items.length > 1 ) {
			rechargeHistory.rows = new String[items.length - 1];
			System.arraycopy( items, 1, rechargeHistory.rows, 0, items.length - 1 );
		}

		return rechargeHistory;
	}

	/**
	 * The connect timeout (15 s) and read timeout (20 s) are in milliseconds and applied to every
	 * connection; a timeout surfaces as SocketTimeoutException and ends in a -1 or null result.
	 */
	private static final int REQUEST_TIMEOUT = 15000;
	private static final int RESPONSE_TIMEOUT = 20000;

	/**
	 * Turns off HTTP connection reuse for the whole process, and only on platform levels before
	 * FROYO; on later levels the call does nothing.
	 */
	public final void configureKeepAlive() {
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ) {
			System.setProperty( "http.keepAlive", "false" );
		}
	}

	/**
	 * Maps a status code to a constant name for logging only. Unlisted codes, including -1 and 130
	 * to 133, return null, which the log concatenation prints as "null".
	 */
	public final String describeResponseCode( int code ) {
		String description = null;
		switch ( code ) {
			case RESPONSE_RECHARGE_SUCCESS:
				description = "RESPONSE_PAYMENT_SUCCESSFUL";
				break;
			case RESPONSE_NEW_NONCE_CREATED:
				description = "RESPONSE_NEW_NONCE_CREATED";
				break;
			case RESPONSE_INVALID_NONCE:
				description = "RESPONSE_INVALID_NONCE";
				break;
			case RESPONSE_INTERNAL_SERVER_ERROR:
				description = "RESPONSE_INTERNAL_SERVER_ERROR";
				break;
			case RESPONSE_INVALID_USER:
				description = "RESPONSE_INVALID_USER";
				break;
			case RESPONSE_INVALID_PASSWORD:
				description = "RESPONSE_INVALID_PASSWORD";
				break;
			case RESPONSE_ONLINE_PAYMENT_SUCCESSFUL:
				description = "RESPONSE_ONLINE_PAYMENT_SUCCESSFUL";
				break;
			case RESPONSE_ONLINE_PAYMENT_INVALID_PARAM:
				description = "RESPONSE_ONLINE_PAYMENT_INVALID_PARAM";
				break;
			case RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM:
				description = "RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM";
				break;
			case RESPONSE_ONLINE_PAYMENT_INVALID_PIN:
				description = "RESPONSE_ONLINE_PAYMENT_INVALID_PIN";
				break;

			case RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED:
				description = "RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED";
				break;
			case RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED:
				description = "RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED";
				break;
			case RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST:
				description = "RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST";
				break;

			case RESPONSE_INVALID_SERIAL_CARD_NO:
				description = "RESPONSE_INVALID_SERIAL_CARD_NO";
				break;
			case RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE:
				description = "RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE";
				break;
			case RESPONSE_RECHARGE_HISTORY_FOUND:
				description = "RESPONSE_RECHARGE_HISTORY_FOUND";
				break;
			case RESPONSE_PAYMENT_FAILURE:
				description = "RESPONSE_PAYMENT_FAILURE";
				break;
			case RESPONSE_BRAINTREE_PAYMENT_FAILED:
				description = "RESPONSE_BRAINTREE_PAYMENT_FAILED";
				break;
		}

		return description;
	}

	/**
	 * Chooses the user-facing message for a status: most codes raise an alert, 121 and 122 show a
	 * short toast, 110 shows nothing, and unlisted codes get the generic recharge-failed alert.
	 * The switch unboxes its argument, so a null Integer would throw.
	 */
	public final void showRechargeResult( Integer result ) {
		switch ( result ) {
			case NO_NETWORK_COMMUNICATION:
				showAlert( R.string.error_title, R.string.error_recharge_failed );
				break;
			case RESPONSE_ONLINE_PAYMENT_SUCCESSFUL:
				showAlert( R.string.success_title, R.string.alert_recharge_successful );
				break;
			case RESPONSE_RECHARGE_SUCCESS:
				showAlert( R.string.success_title, R.string.alert_recharge_successful );
				break;
			case RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM:
				showAlert( R.string.error_title, R.string.error_recharge_insufficient_param );
				break;
			case RESPONSE_INTERNAL_SERVER_ERROR:
				showAlert( R.string.error_title, R.string.error_recharge_internal_server_error );
				break;
			case RESPONSE_ONLINE_PAYMENT_INVALID_PARAM:
				showAlert( R.string.error_title, R.string.error_recharge_invalid_param );
				break;
			case RESPONSE_INVALID_PASSWORD:
				showAlert( R.string.error_title, R.string.error_recharge_invalid_password );
				break;
			case RESPONSE_INVALID_USER:
				showAlert( R.string.error_title, R.string.error_recharge_invalid_user );
				break;
			case RESPONSE_NEW_NONCE_CREATED:
				break;
			case RESPONSE_ONLINE_PAYMENT_INVALID_PIN:
				showAlert( R.string.error_title, R.string.error_recharge_invalid_user );
				break;
			case RESPONSE_INVALID_SERIAL_CARD_NO:
				showAlert( R.string.error_title, R.string.error_recharge_invalid_card_serial );
				break;
			case RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE:
				Toast.makeText(
						context,
						R.string.recharge_count_exceeded,
						Toast.LENGTH_SHORT ).show();
				break;
			case RESPONSE_RECHARGE_HISTORY_FOUND:
				Toast.makeText( context, R.string.recharge_history_found, Toast.LENGTH_SHORT )
						.show();
				break;
			case RESPONSE_PAYMENT_INCOMPLETE:
				showAlert( R.string.error_title, R.string.error_recharge_incomplete_payment );
				break;
			case RESPONSE_TRANSACTION_CANCELED:
				showAlert( R.string.error_title, R.string.error_recharge_transaction_canceled );
				break;
			case RESPONSE_REFUSED_BY_AQUIRER:
				showAlert( R.string.error_title, R.string.error_recharge_refused_by_aquirer );
				break;
			case RESPONSE_UNCERTAIN_PAYMENT:
				showAlert( R.string.error_title, R.string.error_recharge_uncertain_payment );
				break;
			case RESPONSE_PAYMENT_FAILURE:
				showAlert( R.string.error_title, R.string.error_recharge_payment_failure );
				break;
			case RESPONSE_BRAINTREE_PAYMENT_FAILED:
				showAlert( R.string.error_title, R.string.error_payment_unsuccessful );
				break;
			case RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED:
				showAlert( R.string.error_title, R.string.error_recharge_amount_mismatch );
				break;
			case RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED:
				showAlert( R.string.error_title, R.string.error_recharge_currency_mismatch );
				break;
			case RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST:
				showAlert( R.string.error_title, R.string.error_recharge_duplicate_request );
				break;
			default:
				showAlert( R.string.error_title, R.string.error_recharge_failed );
				break;
		}
	}
}
