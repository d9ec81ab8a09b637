/*
 * Sends account requests to a server and shows each outcome as a dialog or toast. The requests
 * carry card, PIN, transfer, phone, call-history or payment-transaction fields. executeRequest
 * starts a RechargeTask, which shows a progress dialog, does the HTTP work in doInBackground and
 * turns the resulting integer code into a message in onPostExecute. Most request types first POST
 * the user name to get a nonce, then send an MD5 of nonce, user and password with the request. The
 * online payment and package requests skip that step. Replies are comma- or "<br/>"-separated
 * key=value text whose first value is the numeric status, and the outer fields hold state the task
 * reads and writes, such as the retry counter and the text returned by a card recharge.
 */
package app.bundle;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.chat.util.ChatUtils;
import app.recharge.RechargeCallback;
import app.ui.AppUtil;
import app.util.StringUtils;

import com.elvalio.api.fileApi.HTTPUtil;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.material.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the caller's context, callback and request details that RechargeTask reads and writes; one
 * manager can start several tasks, and those tasks then share these fields.
 */
public class RechargeManager {
    /**
     * Used to create every progress dialog, alert and toast and to resolve string resources, so it
     * must be a context that can show dialogs.
     */
    public Context context;
    /**
     * Text placed into the success messages for request types 2 and 5; executeRequest sets it
     * before the task starts, so the last call wins if two tasks overlap.
     */
    public String purchaseDescription = null;
    /**
     * Receives onRechargeResult(null) when the user presses OK on a showAlert dialog or on the
     * code-118 dialog; it may be null, and every call site checks for that.
     */
    public RechargeCallback listener;
    /**
     * Counts consecutive exceptions in rechargeByCard; at five the method gives up with 1125, and
     * the count is reset to 0 after each retry returns. It lives on the manager, so tasks running
     * at the same time share it.
     */
    public int failureCount = 0;
    /**
     * Read only when onPostExecute formats the credit-sharing failure messages for request type 4.
     */
    public String amount, password;
    /**
     * Set by executeRequest; after a successful type 2 or 5 request onPostExecute replaces it with
     * one of two fixed names, chosen by a case-insensitive comparison with its current value.
     */
    public String paymentMethod;
    /**
     * Second value of a card-recharge reply, written on the background thread by rechargeByCard
     * and read by onPostExecute for codes 118 and 119; it is null until a reply carries one and is
     * not cleared between requests.
     */
    public String successMessage;


    /**
     * Stores the context and callback only; nothing is sent until executeRequest is called.
     */
    public RechargeManager(Context context, RechargeCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Starts a request of type 2, passing amount, transaction reference, currency and payment
     * method as params[0] to params[3], the order doInBackground reads them in. Description and
     * payment method are stored on the manager first so onPostExecute can use them. The password
     * argument goes only to the task.
     */
    public void executeRequest(String server, String user, String password, String amount, String transactionRef, String currency, String purchaseDescription, String paymentMethod) {
        this.purchaseDescription = purchaseDescription;
        this.paymentMethod = paymentMethod;
        // From API 11 the plain execute runs tasks one at a time on a shared serial executor, so
        // the thread-pool executor is named explicitly to let this request run beside others;
        // older versions already ran tasks in a pool with execute.
        if (Build.VERSION.SDK_INT >= 11) {
            new RechargeManager.RechargeTask(server, user, password, 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, amount, transactionRef, currency, paymentMethod);
        } else {
            new RechargeManager.RechargeTask(server, user, password, 2).execute(amount, transactionRef, currency, paymentMethod);
        }
    }

    /**
     * Returns the lowercase hex MD5 of nonce, user and password as joined by StringUtils.concat
     * and encoded as UTF-8; doInBackground calls it after each successful nonce fetch. The 16
     * digest bytes become a 32-character string.
     */
    public final String md5Hash(String nonce, String user, String password) {
        String combined = StringUtils.concat(nonce, user, password);
        StringUtils.debugLog("String to be md5 ", combined, "Jdoe");
        MessageDigest md = null;

        try {
            md = MessageDigest.getInstance("MD5");
            md.update(combined.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] bytes = md.digest();
        StringBuffer sb = new StringBuffer();
        for (byte aByte : bytes) {
            // The & 0xff turns the signed byte into 0 to 255 and adding 0x100 forces three hex
            // digits, so substring(1) keeps exactly two with a leading zero: byte 0x0A gives 266,
            // "10a", then "0a"; byte -1 gives 511, "1ff", then "ff".
            sb.append(Integer.toString((aByte & 0xff) + 0x100, 16).substring(1));
        }

        return sb.toString();
    }

    /**
     * Splits a reply on commas and keeps the text after "=" of each part, in order, so
     * "status=110,nonce=ab12" gives {"110", "ab12"}. Keys are dropped, so callers rely on the
     * position of each value. Values are not trimmed.
     */
    public final String[] parseCommaResponse(String response) {
        Log.d("Jdoe", "Trying to parse server response");

        String[] splitOnComma = response.split(",");
        // One slot per part, so the array length tells callers how many fields the reply had,
        // which getNonce uses to decide whether a nonce is present.
        String[] responseParts = new String[splitOnComma.length];

        for(int i = 0; i < splitOnComma.length; ++i) {
            String[] splitOnEqual = splitOnComma[i].split("=");
            // Any part without exactly one "=" rejects the whole reply: "a=b=c" gives three
            // pieces, and "key=" gives one because split drops the trailing empty string; an empty
            // reply is one empty part and also returns null.
            if (splitOnEqual.length != 2) {
                return null;
            }

            Log.d("Jdoe", splitOnComma[i].trim());
            responseParts[i] = splitOnEqual[1];
        }

        return responseParts;
    }

    /**
     * Same key=value parsing as parseCommaResponse, but it splits on "<br/>" when the reply
     * contains one and on commas otherwise, and trims every value. A comma inside a
     * "<br/>"-separated value therefore stays part of that value. Example: "code=118<br/>msg=Done"
     * gives {"118", "Done"}.
     */
    public final String[] parseFlexibleResponse(String response) {
        Log.d("Jdoe", "Trying to parse server response");
        String[] splitOnComma;
        if (response.contains("<br/>")) {
            splitOnComma = response.split("<br/>");
        } else {
            splitOnComma = response.split(",");
        }
        String[] responseParts = new String[splitOnComma.length];

        for(int i = 0; i < splitOnComma.length; ++i) {
            String[] splitOnEqual = splitOnComma[i].split("=");
            if (splitOnEqual.length != 2) {
                return null;
            }
            Log.d("Jdoe", splitOnComma[i].trim());
            // Trimming here lets Integer.parseInt accept a status written as "118 " or with spaces
            // around the separator.
            responseParts[i] = splitOnEqual[1].trim();
            Log.d("Jdoe", "RechargeByCard parsed response: " + " " + responseParts[i]);
        }

        return responseParts;
    }
    /**
     * Like parseCommaResponse but splits only on "<br/>" and leaves values untrimmed. A
     * comma-separated reply stays one part, so "status=0" gives {"0"}, while "status=110,nonce=x"
     * splits into three pieces on "=" and returns null.
     */
    public final String[] parseBrResponse(String response) {
        Log.d("Jdoe", "Trying to parse server response");

        String[] splitOnComma = response.split("<br/>");
        String[] responseParts = new String[splitOnComma.length];

        for(int i = 0; i < splitOnComma.length; ++i) {
            String[] splitOnEqual = splitOnComma[i].split("=");
            if (splitOnEqual.length != 2) {
                return null;
            }

            Log.d("Jdoe", splitOnComma[i].trim());
            responseParts[i] = splitOnEqual[1];
        }

        return responseParts;
    }

    /**
     * Maps a status code to a constant-style label used only in log lines. Any code without a case
     * returns null, which string concatenation prints as "null"; examples are -1, 123 and the
     * codes 1125, 1126 and 1128 that this class produces itself.
     */
    public final String getResponseDescription(int responseCode) {
        String description = null;
        switch(responseCode) {
            case 0:
                description = "RESPONSE_ONLINE_PAYMENT_SUCCESSFUL";
                break;
            case 101:
                description = "RESPONSE_INTERNAL_SERVER_ERROR";
                break;
            case 103:
                description = "RESPONSE_ONLINE_PAYMENT_INVALID_PIN";
                break;
            case 105:
                description = "RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM";
                break;
            case 106:
                description = "RESPONSE_INVALID_NONCE";
                break;
            case 108:
                description = "RESPONSE_INVALID_PASSWORD";
                break;
            case 109:
                description = "RESPONSE_INVALID_USER";
                break;
            case 110:
                description = "RESPONSE_NEW_NONCE_CREATED";
                break;
            case 114:
                description = "RESPONSE_ONLINE_PAYMENT_INVALID_PARAM";
                break;
            case 118:
                description = "RESPONSE_PAYMENT_SUCCESSFUL";
                break;
            case 119:
                description = "RESPONSE_INVALID_SERIAL_CARD_NO";
                break;
            case 120:
                description = "RESPONSE_PAYMENT_FAILURE";
                break;
            case 121:
                description = "RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE";
                break;
            case 122:
                description = "RESPONSE_RECHARGE_HISTORY_FOUND";
                break;
            case 124:
                description = "RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED";
                break;
            case 125:
                description = "RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST";
        }

        return description;
    }

    /**
     * POSTs the single form field user to serverUrl and parses the reply with parseCommaResponse.
     * One value sets only statusCode, and two values set statusCode and nonce. It returns null
     * when building or executing the request throws, which doInBackground turns into 1125.
     */
    public final ServerResponse getNonce(String serverUrl, String userName) {
        Log.d("Jdoe", "**********Inside get nonce new************");
        HttpResponse responseEntity = null;
        ServerResponse serverResponse = new ServerResponse();

        try {
            DefaultHttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(serverUrl);
            List nameValuePairs = new ArrayList(1);
            ((List)nameValuePairs).add(new BasicNameValuePair("user", userName));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity((List)nameValuePairs);
            post.setEntity(entity);
            responseEntity = client.execute(post);
        } catch (Exception e) {
            Log.e("Jdoe", "Exeption while http ex of get nonce - " + e);
            e.printStackTrace();
            return null;
        }

        // If there is no body, the reply parses to three or more values, or reading it throws, the
        // object comes back with its defaults, statusCode 0 and nonce null; doInBackground then
        // reports 1125 because the nonce is null.
        if (responseEntity.getEntity() == null) {
            Log.d("Jdoe", "responseEntity is null");
        } else {
            try {
                String str = EntityUtils.toString(responseEntity.getEntity());
                Log.d("Jdoe", "Response before parsing " + str.trim());
                // The body is trimmed first so a trailing newline does not end up inside the last
                // value, which here would be the nonce.
                String[] parsedServerResponse = this.parseCommaResponse(str.trim());
                if (parsedServerResponse != null) {
                    if (parsedServerResponse.length == 1) {
                        // A non-numeric status throws NumberFormatException, which neither catch
                        // below handles; it reaches doInBackground's catch and becomes 1125.
                        serverResponse.statusCode = Integer.parseInt(parsedServerResponse[0]);
                        serverResponse.nonce = null;
                    } else if (parsedServerResponse.length == 2) {
                        serverResponse.statusCode = Integer.parseInt(parsedServerResponse[0]);
                        serverResponse.nonce = parsedServerResponse[1];
                    }
                } else {
                    // -1 marks a reply with a part that is not a single key=value pair; the nonce
                    // stays null, so the caller stops before sending the actual request.
                    serverResponse.statusCode = -1;
                    serverResponse.nonce = null;
                    Log.d("Jdoe", "Response can not be parsed properly");
                }
            }  catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return serverResponse;
    }

    /**
     * Same request as getNonce, but the reply is parsed with parseBrResponse, which expects
     * "<br/>" between fields; doInBackground uses it only for request type 7. Defaults and failure
     * results match getNonce.
     */
    public final ServerResponse getNonceBrResponse(String serverUrl, String userName) {
        Log.d("Jdoe", "**********Inside get nonce new************");
        HttpResponse responseEntity = null;
        ServerResponse serverResponse = new ServerResponse();

        try {
            DefaultHttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(serverUrl);
            List nameValuePairs = new ArrayList(1);
            ((List)nameValuePairs).add(new BasicNameValuePair("user", userName));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity((List)nameValuePairs);
            post.setEntity(entity);
            responseEntity = client.execute(post);
        } catch (Exception e) {
            Log.e("Jdoe", "Exeption while http ex of get nonce - " + e);
            e.printStackTrace();
            return null;
        }

        if (responseEntity.getEntity() == null) {
            Log.d("Jdoe", "responseEntity is null");
        } else {
            try {
                String str = EntityUtils.toString(responseEntity.getEntity());
                Log.d("Jdoe", "Response before parsing " + str.trim());
                // Only the whole body is trimmed, so spaces around a nonce inside the reply are
                // kept and go into the MD5 hash as they are.
                String[] parsedServerResponse = this.parseBrResponse(str.trim());
                if (parsedServerResponse != null) {
                    if (parsedServerResponse.length == 1) {
                        serverResponse.statusCode = Integer.parseInt(parsedServerResponse[0]);
                        serverResponse.nonce = null;
                    } else if (parsedServerResponse.length == 2) {
                        serverResponse.statusCode = Integer.parseInt(parsedServerResponse[0]);
                        serverResponse.nonce = parsedServerResponse[1];
                    }
                } else {
                    serverResponse.statusCode = -1;
                    serverResponse.nonce = null;
                    Log.d("Jdoe", "Response can not be parsed properly");
                }
            }  catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return serverResponse;
    }


    /**
     * Result of a nonce request: statusCode holds the first reply value and nonce the second, or
     * null when the reply had only one. The private constructor still lets the enclosing
     * RechargeManager create it.
     */
    private static class ServerResponse {
        public String nonce;
        public int statusCode;

        private ServerResponse() {
        }
    }

    /**
     * Runs one request off the UI thread and reports the outcome on it. requestType picks both the
     * server call in doInBackground and the message set in onPostExecute. The execute arguments
     * carry the inputs, and their meaning depends on the type.
     */
    private class RechargeTask extends AsyncTask<String, Void, Integer> {
        /**
         * Shown in onPreExecute and dismissed at the start of onPostExecute, so it stays up for
         * the whole request plus the two-second pause in doInBackground.
         */
        public ProgressDialog progressDialog;
        public String userName;
        public String password;
        public String serverUrl;
        /**
         * executeRequest always passes 2; other values select the nonce-based branches and
         * messages handled below.
         */
        public int requestType;

        /**
         * Builds the progress dialog when the task is created, so the outer context must already
         * be able to host a dialog at that point.
         */
        public RechargeTask(String serverUrl, String userName, String password, int requestType) {
            this.serverUrl = serverUrl;
            this.userName = userName;
            this.password = password;
            this.requestType = requestType;
            this.progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.please_wait));
        }

        @Override
        public void onPreExecute() {
            if (this.progressDialog != null) {
                if (!this.progressDialog.isShowing()) {
                    this.progressDialog.show();
                }
            }
        }

        @Override
        public Integer doInBackground(String... params) {
            ServerResponse serverResponse = null;
            int responseCode = -1;
            Log.d("Jdoe", "responsecode: " + responseCode + " uri: " + this.serverUrl);

            try {
                // This early return skips the two-second pause below and hands -1 to
                // onPostExecute, which treats it in its default branch.
                if ((this.serverUrl == null) || (this.userName == null) || (this.password == null)) {
                    return responseCode;
                }

                if (this.requestType == 2) {
                    // For types 2 and 5: params[0] is the amount, [1] the transaction reference,
                    // [2] the currency and [3] the payment method, plus [4] the package ID for
                    // type 5; a shorter array throws and ends as 1125.
                    String transactionRef = params[1];
                    String currency = params[2];
                    String paymentMethod = params[3];
                    Log.d("Jdoe", "Requesting with payment type: " + paymentMethod);
                    responseCode = rechargeForOnlinePayment(this.userName, params[0], currency, paymentMethod, transactionRef);
                    Log.d("Jdoe", "Response code : " + responseCode + " Description : " + getResponseDescription(responseCode));
                } else if (this.requestType == 5) {
                    String transactionRef = params[1];
                    String currency = params[2];
                    String paymentMethod = params[3];
                    String packageID = params[4];
                    Log.d("Jdoe", "Requesting with payment type: " + paymentMethod);
                    responseCode = purchasePackageOnline(this.userName, params[0], currency, paymentMethod, transactionRef, packageID);
                    Log.d("Jdoe", "Response code : " + responseCode + " Description : " + getResponseDescription(responseCode));
                } else {
                    if (this.requestType == 7) {
                        // Type 7 needs the "<br/>" nonce parser; every other nonce-based type uses
                        // the comma parser.
                        serverResponse = getNonceBrResponse(this.serverUrl, this.userName);
                    } else {
                        serverResponse = getNonce(this.serverUrl, this.userName);
                    }

                    if (serverResponse != null) {
                        Log.d("Jdoe", "Status Code :" + serverResponse.statusCode + " Nonce :" + serverResponse.nonce);
                        // The nonce reply's own status becomes the result unless a branch below
                        // overwrites it, so a requestType that no branch handles returns this
                        // value to onPostExecute.
                        responseCode = serverResponse.statusCode;
                        Log.d("Jdoe", "Response code : " + responseCode + " Description : " + getResponseDescription(responseCode));
                        if (serverResponse.nonce != null) {
                            // The hash covers nonce, user name and plain password; types 3, 4, 6
                            // and 7 send it, while type 1 receives only the nonce and hashes again
                            // inside rechargeByCard with AppUtil.md5OfJoined.
                            String password = md5Hash(serverResponse.nonce, this.userName, this.password);
                            if (this.requestType == 6) {
                                // params[0] is the new parent phone number; type 6 also passes
                                // through the chain below without matching any branch.
                                responseCode = changeParentNumber(params[0], password, serverResponse.nonce);
                                Log.d("Jdoe", "Response code : " + responseCode + " Description : " + getResponseDescription(responseCode));
                            }

                            if (this.requestType == 1) {
                                // params[0] is the card number and params[1] the card serial,
                                // which may be null and is then left out of the form.
                                responseCode = rechargeByCard(params[0], params[1], serverResponse.nonce);
                                Log.d("Jdoe", "Response code : " + responseCode + " Description : " + getResponseDescription(responseCode));
                            } else if (this.requestType == 3) {
                                // params[0] and params[1] are the PIN number and its PIN password,
                                // sent as given.
                                responseCode = rechargeByPin(params[0], params[1], password, serverResponse.nonce);
                                Log.d("Jdoe", "Response code : " + responseCode + " Description : " + getResponseDescription(responseCode));
                            } else if (this.requestType == 4) {
                                Log.i("Jdoe", "payment type balance transfer");
                                // params[0] is the PIN to credit and params[1] the amount to
                                // transfer, both passed through unchanged.
                                responseCode = rechargeByBalanceTransfer(params[0], params[1], password, serverResponse.nonce);
                                Log.d("Jdoe", "Response code : " + responseCode + " Description : " + getResponseDescription(responseCode));
                            } else if (this.requestType == 7) {
                                Log.d("Jdoe", "payment type outgoing call history");
                                // params[0] and params[1] are the from and to times, sent as given
                                // without any format check.
                                responseCode = getOutgoingCallHistory(params[0], params[1], password, serverResponse.nonce);
                                Log.d("Jdoe", "Response code : " + responseCode + " Description : " + getResponseDescription(responseCode));
                            }
                        } else {
                            // A reply without a nonce is reported as 1125 whatever its status, the
                            // same code used for network failures.
                            responseCode = 1125;
                        }
                    } else {
                        // getNonce and getNonceBrResponse return null only when the request itself
                        // threw.
                        responseCode = 1125;
                    }
                }
            } catch (Exception e) {
                // Any other failure above, such as a short params array or a non-numeric status,
                // also becomes 1125.
                responseCode = 1125;
                e.printStackTrace();
            }

            try {
                // Holds the result back for two seconds, so the progress dialog stays visible at
                // least that long after the reply arrives.
                Thread.sleep(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return responseCode;
        }

        @Override
        public void onPostExecute(Integer result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            switch (result) {
                case 0:
                    // For types 5 and 2 the stored payment method is replaced by one of two fixed
                    // names, chosen by a case-insensitive match on the value set in
                    // executeRequest.
                    if (requestType == 5) {
                        if (paymentMethod.equalsIgnoreCase("paypal"))
                        {
                            paymentMethod = "PaypalPro";
                        }
                        else {
                            paymentMethod = "PaypalCheckout";
                        }

                        // Type 5 uses showAlertNoCallback, so the listener is not notified after a
                        // successful package purchase.
                        showAlertNoCallback("Success",
                                "Your purchase of " + purchaseDescription + " has been successful. The pack has been applied to your account",
                                true, false);
                    } else if (requestType == 6) {
                        showAlert("Successful", "Parent account successfully changed", true);
                    } else {
                        if (requestType == 2) {
                            // Only a type 2 success calls IntentUtil.onCreditPurchased, and it
                            // does so before the alert appears.
                            IntentUtil.onCreditPurchased(context);
                            if (paymentMethod.equalsIgnoreCase("paypal")) {
                                paymentMethod = "PaypalPro";
                            } else {
                                paymentMethod = "PaypalCheckout";
                            }
                            showAlert("Success",
                                    "Your purchase of " + purchaseDescription + " has been successful. The credit has been applied to your account",
                                    true);
                        } else {
                            // Types 1, 3, 4 and 7 answering 0 get this generic success alert,
                            // which notifies the listener on OK.
                            showAlert("Success", "Purchase successful", true);
                        }
                    }
                    break;
                case 101:
                    // Failure codes show a support message with the code in brackets; the title
                    // depends on the type, with the card-recharge string for type 1 and a package
                    // title for type 5.
                    if (requestType == 1) {
                        showAlert(context.getString(R.string.card_recharge_failed), "Please contact support(101)", false);
                    } else if (requestType == 5) {
                        showAlert("Package Subscription Failed", "Please contact support(101)", false);
                    } else {
                        showAlert("Recharge Failed", "Please contact support(101)", false);
                    }
                    break;
                case 103:
                    if (requestType == 1) {
                        showAlert(context.getString(R.string.card_recharge_failed), "Please contact support(103)", false);
                    } else if (requestType == 5) {
                        showAlert("Package Subscription Failed", "Please contact support(103)", false);
                    } else {
                        showAlert(context.getString(R.string.failed), "Please contact support(103)", false);
                    }
                    break;
                case 105:
                    if (requestType == 1) {
                        showAlert(context.getString(R.string.card_recharge_failed), "Please contact support(105)", false);
                    } else if (requestType == 5) {
                        showAlert("Package Subscription Failed", "Please contact support(105)", false);
                    } else {
                        showAlert(context.getString(R.string.failed), "Please contact support(105)", false);
                    }
                    break;
                case 108:
                	if(requestType == 1) {
                		showAlert(context.getString(R.string.card_recharge_failed), "Please contact support(108)", false);
            		} else if (requestType == 5) {
                        showAlert("Package Subscription Failed", "Please contact support(108)", false);
                    }else{
                		showAlert("Recharge Failed", "Please contact support(108)", false);
                	}
                    
                    break;
                case 109:
                	if(requestType == 1) {
                		showAlert(context.getString(R.string.card_recharge_failed), "Please contact support(109)", false);
            		} else if (requestType == 5) {
                        showAlert("Package Subscription failed", "Please contact support(109)", false);
                    } else if (requestType == 6) {
                        showAlert("Parent Account change failed", "Please contact support(109)", false);
                    } else {
                		showAlert("Recharge Failed", "Please contact support(109)", false);
                	}
                    break;
                // 110 means the server issued a new nonce; rechargeByCard resends once in that
                // case, so reaching here shows no message and leaves the listener uncalled.
                case 110:
                    break;
                case 114:
                    if (requestType == 1) {
                        showAlert(context.getString(R.string.card_recharge_failed), "Please contact support(114)", false);
                    } else if (requestType == 5) {
                        showAlert("Package subscription failed", "Please contact support(114)", false);
                    } else if (requestType == 6) {
                        showAlert("Parent account change failed", "Please contact support(114)", false);
                    } else {
                        showAlert(context.getString(R.string.failed), "Please contact support(114)", false);
                    }
                    break;
                case 118:
                    // For types other than 1 and 5 a dedicated dialog is built whose OK button
                    // notifies the listener before dismissing; any exception while building it is
                    // only printed.
                    if (requestType != 1 && requestType != 5) {
                    try {
                        AlertDialog.Builder builder = ChatUtils.createDefaultDialogBuilder(context);
                        builder.setTitle(R.string.successful);
                        builder.setMessage(R.string.payment_successful);
                        builder.setPositiveButton(R.string.ok_button, (dialog, which) -> {
                            if (listener != null) {
                                listener.onRechargeResult(null);
                            }
                            dialog.dismiss();
                        });
                        builder.create().show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    }
                    // Type 1 prefers the text the server sent after the status, which
                    // rechargeByCard saved in successMessage, over the default resource string.
                    if (requestType == 1) {
                        if (successMessage == null) {
                            showAlert("Success",
                                    context.getString(R.string.card_recharge_successfull), true);
                        }else {
                            showAlert("Success",
                                successMessage, true);
                        }
                    } else if (requestType == 5) {
                        showAlert("Success", "Package subscription successful", true);
                    }
                    break;
                case 119:
                    if (requestType == 1) {
                        // For type 1 the toast text depends on successMessage: null, empty or the
                        // one fixed key give the generic voucher text, and anything else is
                        // appended to it.
                        if (TextUtils.isEmpty(successMessage)) {
                            Toast.makeText(context, "The voucher number is invalid. Please check the number and try again", Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            if (successMessage.equals("error.CardRecharge.invalidSerialCardNo")) {
                                Toast.makeText(context, "The voucher number is invalid. Please check the number and try again", Toast.LENGTH_LONG)
                                        .show();
                            } else {
                                Toast.makeText(context, "The voucher number is invalid. " + successMessage, Toast.LENGTH_LONG)
                                        .show();
                            }
                        }

                    } else if (requestType == 5) {
                        showAlert("Package Subscription Failed", "Please contact support(119)", false);
                    } else {
                        showAlert("Recharge Failed", "Please contact support(119)", false);
                    }
                    break;
                case 120:
                    if (requestType == 1) {
                        showAlert(context.getString(R.string.card_recharge_failed),
                                "This voucher is already used. Please contact customer support", false);
                    } else if (requestType == 4) {
                        // The amount and password read here are the manager's fields, formatted
                        // into the title of the type 4 message.
                        showAlert(String.format("Your attempt to share Global Calling Credit of US $%s with %s has failed.", amount, RechargeManager.this.password), "Please contact support(108)", false);
                    } else if (requestType == 5) {
                        showAlert("Package Subscription Failed", "Please contact support(120)", false);
                    } else {
                        showAlert("Recharge Failed", "Please contact support(120)", false);
                    }
                    break;
                case 121:
                    // 121 and 122 give a short toast for every request type, with no dialog and no
                    // callback.
                    Toast.makeText(context, "Number of Recharge count not within valid range", Toast.LENGTH_SHORT).show();
                    break;
                case 122:
                    Toast.makeText(context, "Recharge History found", Toast.LENGTH_SHORT).show();
                    break;
                case 123:
                    if (requestType == 1) {
                        showAlert(context.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")", false);
                    } else if (requestType == 5) {
                        showAlert("Package Subscription Failed", "Please contact support(123)", false);
                    } else {
                        showAlert(context.getString(R.string.failed), "Please contact support(123)", false);
                    }
                    break;
                case 124:
                    if (requestType == 1) {
                        showAlert(context.getString(R.string.card_recharge_failed), "Please contact support(124)", false);
                    } else if (requestType == 5) {
                        showAlert("Package Subscription Failed", "Please contact support(124)", false);
                    } else {
                        showAlert(context.getString(R.string.failed), "Please contact support(124)", false);
                    }
                    break;
                case 125:
                    if (requestType == 1) {
                        showAlert(context.getString(R.string.card_recharge_failed), "Please contact support(125)", false);
                    } else if (requestType == 5) {
                        showAlert("Package Subscription Failed", "Please contact support(125)", false);
                    } else {
                        showAlert(context.getString(R.string.failed), "Please contact support(125)", false);
                    }
                    break;
                case 130:
                    if (requestType == 1) {
                        showAlert(context.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")", false);
                    } else if (requestType == 5) {
                        showAlert("Package Subscription Failed", "Please contact support(130)", false);
                    } else {
                        showAlert(context.getString(R.string.failed), "Please contact support(130)", false);
                    }
                    break;
                case 131:
                    if (requestType == 1) {
                        showAlert(context.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")", false);
                    } else if (requestType == 5) {
                        showAlert("Package Subscription Failed", "Please contact support(5)", false);
                    } else {
                        showAlert(context.getString(R.string.failed), "Please contact support(5)", false);
                    }
                    break;
                case 132:
                    if (requestType == 1) {
                        showAlert(context.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")", false);
                    } else if (requestType == 5) {
                        showAlert("Package Subscription Failed", "Please contact support(132)", false);
                    } else {
                        showAlert(context.getString(R.string.failed), "Please contact support(132)", false);
                    }
                    break;
                case 133:
                    if (requestType == 1) {
                        showAlert(context.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")", false);
                    } else if (requestType == 5) {
                        showAlert("Package Subscription Failed", "Please contact support(133)", false);
                    } else {
                        showAlert(context.getString(R.string.failed), "Please contact support(133)", false);
                    }
                    break;
                case -1:
                // -1 shares this branch, so missing credentials, an unparsed reply and a card
                // reply with an HTTP status other than 200 end here together with any code that
                // has no case of its own.
                default:
                    if (requestType == 1) {
                        showAlert(context.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")", false);
                    } else if (requestType == 4) {
                        // The type 4 message formats the manager's amount and password fields into
                        // the text.
                        showAlert("Sharing credit failed",
                                String.format("Your attempt to share Global Calling Credit of US $%s with %s has failed. Please try again later.", amount, RechargeManager.this.password),
                                false);
                    } else if (requestType == 5) {
                        showAlert("Error", "Package subscription failed", false);
                    } else {
                        showAlert("Error", "Recharge failed", false);
                    }
                    break;
                case 1126:
                    // 1126 comes from rechargeByCard when parsing or reading the status of a reply
                    // throws.
                    if (requestType == 1) {
                        showAlert(context.getString(R.string.card_recharge_failed), "Please contact support(Parse Exception)", false);
                    }
                    break;
                case 1127:
                    if (requestType == 1) {
                        showAlert(context.getString(R.string.card_recharge_failed), "Please contact support(1126)", false);
                    }
                    break;
                case 1128:
                    // 1128 comes from rechargeByCard when a reply has a part that is not a single
                    // key=value pair.
                    if (requestType == 1) {
                        showAlert(context.getString(R.string.card_recharge_failed), "Please contact support(1128)", false);
                    }
                    break;
                case 1125:
                    // For types other than 1, a 1125 result closes the progress dialog with no
                    // message and no callback.
                    if (requestType == 1) {
                        Toast.makeText(context, "There was a network issue. Please try again", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }

        /**
         * Shows a dialog with the given title and message; its OK button dismisses it and then
         * calls the listener with null, so the caller hears of the end of the flow only after the
         * user confirms.
         */
        public final void showAlert(String title, String message, boolean success ) {
            AlertDialog.Builder builder = ChatUtils.createDefaultDialogBuilder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.ok_button, (dialog, which) -> {
                dialog.dismiss();

                if (listener != null) {
                    listener.onRechargeResult(null);
                }
            });
            builder.create().show();
        }
        /**
         * Same dialog as showAlert, but OK only dismisses it and the listener is never called.
         */
        public final void showAlertNoCallback(String title, String message, boolean cancelable, boolean success ) {
            AlertDialog.Builder builder = ChatUtils.createDefaultDialogBuilder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.ok_button, (dialog, which) -> {
                dialog.dismiss();
            });
            builder.create().show();
        }

        /**
         * Sends a card recharge through HttpURLConnection and returns the first reply value as the
         * status. If that status is 110, the second value is a new nonce and the request is sent
         * once more with it; otherwise the second value is stored in successMessage for
         * onPostExecute. An exception during the exchange leads to a recursive retry until
         * failureCount reaches five.
         */
        public final int rechargeByCard(String cardNo, String cardSerial, String nonce) {
            // Stays -1 when the server answers with an HTTP status other than 200, because the
            // body is not read then.
            int responseCode = -1;
            HttpURLConnection conn = null;
            HTTPUtil.disableConnectionReuseIfNecessary();
            // Starts as the nonce from doInBackground and is replaced only by a 110 reply; the
            // retry after an exception reuses whichever nonce was seen last.
            String _nonce = nonce;
            Log.d("Jdoe", "*******Inside rechargeRequestByCardHttpPost*******");

            try {
                Log.d("Jdoe", "Provided Card serial " + cardSerial + " card no " + cardNo);
                URL uri = new URL(this.serverUrl);
                HttpURLConnection conn1 = (HttpURLConnection)uri.openConnection();
                // conn is set at once so the finally block can disconnect this connection if any
                // later step throws.
                conn = conn1;
                ((HttpURLConnection)conn1).setConnectTimeout(20000);
                ((HttpURLConnection)conn).setReadTimeout(60000);
                // password hashed with the current nonce
                String password = AppUtil.md5OfJoined(nonce, this.userName, this.password);
                // The form fields go into the map; cardSerial is added only when not null, and
                // HTTPUtil.createQueryStringForParameters turns the map into the encoded body.
                Map<String, String> params = new HashMap();
                ((Map)params).put("user", this.userName);
                ((Map)params).put("password", password);
                ((Map)params).put("nonce", nonce);
                ((Map)params).put("type", "recharge");
                ((Map)params).put("paymentType", String.valueOf(1));
                if (cardSerial != null) {
                    ((Map)params).put("cardSerial", cardSerial);
                }

                ((Map)params).put("cardNo", cardNo);
                // The body is built before any output so its byte length can be declared with
                // setFixedLengthStreamingMode before writing.
                String encodedLoginInfo = HTTPUtil.createQueryStringForParameters((Map)params, "Jdoe");
                ((HttpURLConnection)conn).setDoOutput(true);
                ((HttpURLConnection)conn).setRequestMethod("POST");
                ((HttpURLConnection)conn).setFixedLengthStreamingMode(encodedLoginInfo.getBytes().length);
                ((HttpURLConnection)conn).setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The declared length and the PrintWriter both use the platform default charset,
                // so the length matches the bytes written; close flushes the body to the
                // connection.
                PrintWriter out = new PrintWriter(((HttpURLConnection)conn).getOutputStream());
                out.print(encodedLoginInfo);
                out.close();
                // getResponseCode sends the request and waits for the status line, bounded by the
                // 20-second connect and 60-second read timeouts set above.
                int statusCode = ((HttpURLConnection)conn).getResponseCode();
                Log.d("RateActivity", "HTTP status code " + statusCode);
                if (statusCode != 200) {
                    Log.e("Jdoe", "HTTP status code is not http ok!!!. status code : " + statusCode);
                } else {
                    InputStream iStream = ((HttpURLConnection)conn).getInputStream();
                    BufferedReader r = new BufferedReader(new InputStreamReader(iStream));
                    StringBuilder buffer = new StringBuilder();

                    String line;
                    // Lines are joined without separators, so a reply spread over several lines
                    // becomes one string before parsing.
                    while((line = r.readLine()) != null) {
                        buffer.append(line);
                    }

                    r.close();
                    String str = buffer.toString();
                    str = str.trim();
                    Log.d("Jdoe", "Response before parsing " + str);

                    try {
                        Log.d("Jdoe", "Response before parsing " + str.trim());
                        // parseFlexibleResponse accepts either comma or "<br/>" separators and
                        // trims each value.
                        String[] parsedServerResponse = parseFlexibleResponse(str.trim());
                        if (parsedServerResponse != null) {
                            // A non-numeric first value throws NumberFormatException, which the
                            // generic catch below turns into 1126.
                            responseCode = Integer.parseInt(parsedServerResponse[0]);

                            if ( parsedServerResponse.length > 1  ) {
                                // Example: "code=110,nonce=ab12" sets responseCode to 110 and
                                // _nonce to "ab12", while "code=118,msg=Done" sets 118 and stores
                                // "Done" in successMessage.
                                if ( responseCode == 110 ){
                                    _nonce = parsedServerResponse[1].trim();
                                }
                                else
                                {
                                    successMessage = parsedServerResponse[1].trim();
                                    Log.d("Jdoe", "RechargeByCardSuccessfulMessage: " + successMessage);
                                }
                            }
                        } else {
                            // 1128 marks a reply with a part that is not a single key=value pair.
                            responseCode = 1128;
                        }
                    }  catch (ParseException e) {
                        e.printStackTrace();
                        return 1126;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return 1126;
                    }
                }

                ((HttpURLConnection)conn).disconnect();
                // Any status other than 110 ends the call here. If a 110 reply had no second
                // value, _nonce still holds the old nonce for the resend.
                if ( responseCode != 110 )
                {
                    return responseCode;
                }

                // 110: the server created a new nonce, so the request is sent once more
                Log.d("Jdoe", "Got new nonce: " + _nonce + " Sending request again with new nonce");
                // A new connection is opened because the first was disconnected and a connection
                // carries only one request.
                uri = new URL(this.serverUrl);
                conn1 = (HttpURLConnection)uri.openConnection();
                conn = conn1;
                ((HttpURLConnection)conn1).setConnectTimeout(20000);
                ((HttpURLConnection)conn).setReadTimeout(60000);
                // password hashed with the new nonce
                password = AppUtil.md5OfJoined(_nonce, this.userName, this.password);
                // Same fields as the first request, but nonce and hashed password now come from
                // _nonce.
                params = new HashMap();
                ((Map)params).put("user", this.userName);
                ((Map)params).put("password", password);
                ((Map)params).put("nonce", _nonce);
                ((Map)params).put("type", "recharge");
                ((Map)params).put("paymentType", String.valueOf(1));
                if (cardSerial != null) {
                    ((Map)params).put("cardSerial", cardSerial);
                }
                ((Map)params).put("cardNo", cardNo);
                encodedLoginInfo = HTTPUtil.createQueryStringForParameters((Map)params, "Jdoe");
                ((HttpURLConnection)conn).setDoOutput(true);
                ((HttpURLConnection)conn).setRequestMethod("POST");
                ((HttpURLConnection)conn).setFixedLengthStreamingMode(encodedLoginInfo.getBytes().length);
                ((HttpURLConnection)conn).setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                out = new PrintWriter(((HttpURLConnection)conn).getOutputStream());
                out.print(encodedLoginInfo);
                out.close();
                statusCode = ((HttpURLConnection)conn).getResponseCode();
                Log.d("RateActivity", "HTTP status code " + statusCode);
                if (statusCode != 200) {
                    Log.e("Jdoe", "HTTP status code is not http ok!!!. status code : " + statusCode);
                } else {
                    InputStream iStream = ((HttpURLConnection)conn).getInputStream();
                    BufferedReader r = new BufferedReader(new InputStreamReader(iStream));
                    StringBuilder buffer = new StringBuilder();

                    String line;
                    while((line = r.readLine()) != null) {
                        buffer.append(line);
                    }

                    r.close();
                    String str = buffer.toString();
                    str = str.trim();
                    Log.d("Jdoe", "Response before parsing " + str);

                    try {
                        Log.d("Jdoe", "Response before parsing " + str.trim());
                        // The second reply is not checked for 110 again, so each call resends at
                        // most once, and its second value always goes to successMessage.
                        String[] parsedServerResponse = parseFlexibleResponse(str.trim());
                        if (parsedServerResponse != null) {
                            responseCode = Integer.parseInt(parsedServerResponse[0]);

                            if ( parsedServerResponse.length > 1  ) {
                                successMessage = parsedServerResponse[1].trim();
                                Log.d("Jdoe", "RechargeByCardSuccessfulMessage: " + successMessage);
                            }
                        } else {
                            responseCode = 1128;
                        }
                    }  catch (ParseException e) {
                        e.printStackTrace();
                        return 1126;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return 1126;
                    }
                }

                ((HttpURLConnection)conn).disconnect();
                // Returns while the finally block still runs and disconnects conn once more.
                return responseCode;
            } catch (Exception e) {
                // Only exceptions outside the parse blocks get here, such as a malformed URL, a
                // timeout or an I/O error; execution then continues past finally to the retry
                // logic.
                Log.e("Jdoe", "Exeption during httpExecute of rechargeRequestByCardHttpPost -" + e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // on an exception the request is repeated until five failures have been counted
            ++failureCount;
            // Example: failures one to four recurse with counts 1 to 4, the fifth returns 1125,
            // and each level resets the counter to 0 as it returns; a retry that succeeds returns
            // the server status instead. Attempts follow each other with no pause.
            if (failureCount >= 5) {
                return 1125;
            } else {
                // The retry passes _nonce, which a 110 reply may have replaced before the
                // exception.
                int retryResult = this.rechargeByCard(cardNo, cardSerial, _nonce);
                failureCount = 0;
                return retryResult;
            }
        }

        /**
         * Posts user, nonce, hashed password and the new parent phone number, then returns the
         * first comma-parsed reply value. It returns -1 when the reply has no body or does not
         * parse. Exceptions while reading or parsing, including a non-numeric status, are printed
         * and leave -1.
         */
        public final int changeParentNumber(String parentNumber, String password, String nonce) {
            int responseCode = -1;
            HttpResponse responseEntity = null;
            Log.d("Jdoe", "*******Inside changeParentNumberByHttpPost*******");

            try {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(this.serverUrl);
                List nameValuePairs = new ArrayList(1);
                ((List)nameValuePairs).add(new BasicNameValuePair("user", this.userName));
                ((List)nameValuePairs).add(new BasicNameValuePair("nonce", nonce));
                ((List)nameValuePairs).add(new BasicNameValuePair("password", password));
                ((List)nameValuePairs).add(new BasicNameValuePair("phone", parentNumber));
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity((List)nameValuePairs);
                post.setEntity(entity);
                responseEntity = client.execute(post);
            } catch (Exception e) {
                Log.e("Jdoe", "Exeption during httpExecute of rechargeRequestByCardHttpPost -" + e);
            }

            if (responseEntity.getEntity() == null) {
                Log.d("Jdoe", "responseEntity is null");
            } else {
                try {
                    String str = EntityUtils.toString(responseEntity.getEntity());
                    Log.d("Jdoe", "Response before parsing " + str.trim());
                    String[] parsedServerResponse = parseCommaResponse(str.trim());
                    if (parsedServerResponse != null) {
                        responseCode = Integer.parseInt(parsedServerResponse[0]);
                    }
                }  catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return responseCode;
        }

        /**
         * Posts a PIN recharge with paymentType 3, the PIN number and the PIN password,
         * authenticated by user, nonce and hashed password. The result is formed the same way as
         * in changeParentNumber.
         */
        public final int rechargeByPin(String pinNo, String pinPassword, String password, String nonce) {
            int responseCode = -1;
            HttpResponse responseEntity = null;
            Log.d("Jdoe", "*******Inside rechargeRequestByPinHttpPost*******");

            try {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(this.serverUrl);
                List nameValuePairs = new ArrayList(1);
                ((List)nameValuePairs).add(new BasicNameValuePair("user", this.userName));
                ((List)nameValuePairs).add(new BasicNameValuePair("nonce", nonce));
                ((List)nameValuePairs).add(new BasicNameValuePair("password", password));
                ((List)nameValuePairs).add(new BasicNameValuePair("type", "recharge"));
                ((List)nameValuePairs).add(new BasicNameValuePair("paymentType", String.valueOf(3)));
                ((List)nameValuePairs).add(new BasicNameValuePair("pinNo", pinNo));
                ((List)nameValuePairs).add(new BasicNameValuePair("pinPassword", pinPassword));
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity((List)nameValuePairs);
                post.setEntity(entity);
                responseEntity = client.execute(post);
            } catch (Exception e) {
                Log.e("Jdoe", "Exeption during httpExecute of rechargeRequestByPinHttpPost -" + e);
            }

            if (responseEntity.getEntity() == null) {
                Log.d("Jdoe", "responseEntity is null");
            } else {
                try {
                    String str = EntityUtils.toString(responseEntity.getEntity());
                    Log.d("Jdoe", "Response before parsing " + str.trim());
                    String[] parsedServerResponse = parseCommaResponse(str.trim());
                    if (parsedServerResponse != null) {
                        responseCode = Integer.parseInt(parsedServerResponse[0]);
                    }
                }  catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return responseCode;
        }


        /**
         * Posts a transfer of transferAmount to the given PIN with type "balanceTransfer",
         * authenticated like the other nonce-based requests. The result is formed the same way as
         * in changeParentNumber.
         */
        public final int rechargeByBalanceTransfer(String pinNoToRecharge, String transferAmount, String password, String nonce) {
            int responseCode = -1;
            HttpResponse responseEntity = null;
            Log.d("Jdoe", "*******Inside rechargeRequestByBalanceTransferHttpPost*******");

            try {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(this.serverUrl);
                List nameValuePairs = new ArrayList(1);
                ((List)nameValuePairs).add(new BasicNameValuePair("user", this.userName));
                Log.i("Jdoe", "user: " + this.userName);
                ((List)nameValuePairs).add(new BasicNameValuePair("nonce", nonce));
                Log.i("Jdoe", "nonce: " + nonce);
                ((List)nameValuePairs).add(new BasicNameValuePair("password", password));
                ((List)nameValuePairs).add(new BasicNameValuePair("type", "balanceTransfer"));
                Log.i("Jdoe", "type: " + "balanceTransfer");
                ((List)nameValuePairs).add(new BasicNameValuePair("pinNoToRecharge", pinNoToRecharge));
                Log.i("Jdoe", "pinNoToRecharge: " + pinNoToRecharge);
                ((List)nameValuePairs).add(new BasicNameValuePair("transferAmount", transferAmount));
                Log.i("Jdoe", "transferAmount: " + transferAmount);
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity((List)nameValuePairs);
                post.setEntity(entity);
                responseEntity = client.execute(post);
            } catch (Exception e) {
                Log.e("Jdoe", "Exeption during httpExecute of rechargeRequestByBalanceTransferHttpPost -" + e);
            }

            if (responseEntity.getEntity() == null) {
                Log.d("Jdoe", "responseEntity is null");
            } else {
                try {
                    String str = EntityUtils.toString(responseEntity.getEntity());
                    Log.d("Jdoe", "Response before parsing " + str.trim());
                    String[] parsedServerResponse = parseCommaResponse(str.trim());
                    if (parsedServerResponse != null) {
                        responseCode = Integer.parseInt(parsedServerResponse[0]);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return responseCode;
        }

        /**
         * Posts a call-history query with service_type fixed to 1 and the two times. Only the
         * reply's first value is returned, so any other values in the reply are dropped.
         */
        public final int getOutgoingCallHistory(String fromTime, String toTime, String password, String nonce) {
            int responseCode = -1;
            HttpResponse responseEntity = null;
            Log.d("Jdoe", "*******Inside OutGoing Call History request*******");

            try {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(this.serverUrl);
                List nameValuePairs = new ArrayList(1);
                Log.d("Jdoe", "*serveruri " + this.serverUrl);
                Log.d("Jdoe", "*user " + this.userName);
                Log.d("Jdoe", "*nonce " + nonce);
                Log.d("Jdoe", "*service_type 1");
                Log.d("Jdoe", "*from_time " + fromTime);
                Log.d("Jdoe", "*to_time " + toTime);
                ((List)nameValuePairs).add(new BasicNameValuePair("user", this.userName));
                ((List)nameValuePairs).add(new BasicNameValuePair("nonce", nonce));
                ((List)nameValuePairs).add(new BasicNameValuePair("password", password));
                ((List)nameValuePairs).add(new BasicNameValuePair("service_type", "1"));
                ((List)nameValuePairs).add(new BasicNameValuePair("from_time", fromTime));
                ((List)nameValuePairs).add(new BasicNameValuePair("to_time", toTime));
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity((List)nameValuePairs);
                post.setEntity(entity);
                responseEntity = client.execute(post);
            } catch (Exception e) {
                Log.e("Jdoe", "Exeption during httpExecute of rechargeRequestByBalanceTransferHttpPost -" + e);
            }

            if (responseEntity.getEntity() == null) {
                Log.d("Jdoe", "responseEntity is null");
            } else {
                try {
                    String str = EntityUtils.toString(responseEntity.getEntity());
                    Log.d("Jdoe", "Response before parsing " + str.trim());
                    String[] parsedServerResponse = parseCommaResponse(str.trim());
                    if (parsedServerResponse != null) {
                        responseCode = Integer.parseInt(parsedServerResponse[0]);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return responseCode;
        }

        /**
         * Posts the payment data with no nonce or password, sending user as CustomerID, and reads
         * the reply in one of two formats to get the status. It returns -1 for a missing body, a
         * reply that fits neither format, or any exception.
         */
        public final int rechargeForOnlinePayment(String user, String amount, String currency, String paymentType, String transactionRef) {
            int responseCode = -1;
            Log.d("Jdoe", "*******Inside rechargeRequestForPaypal*******");

            try {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(this.serverUrl);
                List nameValuePairs = new ArrayList(1);
                ((List)nameValuePairs).add(new BasicNameValuePair("CustomerID", user));
                ((List)nameValuePairs).add(new BasicNameValuePair("paymentType", paymentType));
                ((List)nameValuePairs).add(new BasicNameValuePair("Transaction_Ref", transactionRef));
                ((List)nameValuePairs).add(new BasicNameValuePair("Amount", amount));
                ((List)nameValuePairs).add(new BasicNameValuePair("Currency", currency));
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity((List)nameValuePairs);
                post.setEntity(entity);
                HttpResponse responseEntity = client.execute(post);
                if (responseEntity.getEntity() == null) {
                    Log.d("Jdoe", "responseEntity is null");
                    return responseCode;
                }

                try {
                    String str = EntityUtils.toString(responseEntity.getEntity());
                    Log.d("Jdoe", "Response before parsing " + str.trim());
                    // First format: exactly two "<br/>"-separated parts whose first part alone is
                    // the status. "0<br/>OK" returns 0, and "5<br/>Error" returns -1, so only a
                    // success keeps its own code.
                    String[] parsedServerResponse = str.trim().split("<br/>");
                    if (parsedServerResponse.length == 2) {
                        if ( parsedServerResponse[0].equals("0") ){
                            return 0;
                        }
                        else {
                            return responseCode;
                        }
                    }

                    // Second format, used when the "<br/>" split does not give exactly two parts:
                    // comma key=value pairs, so "status=125,msg=dup" returns 125, and a null parse
                    // falls through to -1.
                    parsedServerResponse = parseCommaResponse(str.trim());
                    if (parsedServerResponse != null)
                    {
                        responseCode = Integer.parseInt(parsedServerResponse[0]);
                        return responseCode;
                    }
                }  catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }

                return responseCode;

            } catch (Exception e) {
                Log.e("Jdoe", "Exeption during rechargeRequestForOnlinePayments -" + e);
            }

            return responseCode;
        }

        /**
         * Same request and reply handling as rechargeForOnlinePayment, with the extra packageID
         * field in the form.
         */
        public final int purchasePackageOnline(String user, String amount, String currency, String paymentType, String transactionRef, String packageID) {
            int responseCode = -1;
            Log.d("Jdoe", "*******Inside rechargeRequestForPaypal*******");

            try {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(this.serverUrl);
                List nameValuePairs = new ArrayList(1);
                Log.d("Jdoe", "Package purchase request: " + "User: " + user + " PaymentType: " + paymentType + " Transaction_ref" + transactionRef + " Amount"  + amount + " Currency " + currency + " PackageID" + packageID);
                ((List)nameValuePairs).add(new BasicNameValuePair("CustomerID", user));
                ((List)nameValuePairs).add(new BasicNameValuePair("paymentType", paymentType));
                ((List)nameValuePairs).add(new BasicNameValuePair("Transaction_Ref", transactionRef));
                ((List)nameValuePairs).add(new BasicNameValuePair("Amount", amount));
                ((List)nameValuePairs).add(new BasicNameValuePair("Currency", currency));
                ((List)nameValuePairs).add(new BasicNameValuePair("packageID", packageID));
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity((List)nameValuePairs);
                post.setEntity(entity);
                HttpResponse responseEntity = client.execute(post);
                if (responseEntity.getEntity() == null) {
                    Log.d("Jdoe", "responseEntity is null");
                    return responseCode;
                }

                try {
                    String str = EntityUtils.toString(responseEntity.getEntity());
                    Log.d("Jdoe", "Response before parsing " + str.trim());
                    // Same rule as for online payment: a two-part reply starting with "0" gives 0,
                    // and any other two-part reply gives -1.
                    String[] parsedServerResponse = str.trim().split("<br/>");
                    if (parsedServerResponse.length == 2) {
                        if ( parsedServerResponse[0].equals("0") ){
                            return 0;
                        }
                        else {
                            return responseCode;
                        }
                    }

                    parsedServerResponse = parseCommaResponse(str.trim());
                    if (parsedServerResponse != null)
                    {
                        responseCode = Integer.parseInt(parsedServerResponse[0]);
                        return responseCode;
                    }
                }  catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }

                return responseCode;

            } catch (Exception e) {
                Log.e("Jdoe", "Exeption during rechargeRequestForOnlinePayments -" + e);
            }

            return responseCode;
        }
    }
}
