/*
 * Runs account recharge requests against a server on a background thread and shows the server's
 * numeric result code to the user. RechargeManager holds the context, the callback and the helpers
 * for hashing, reply parsing and nonce requests, which the inner RechargeTask calls. A task shows
 * a progress dialog, then either posts a PayPal record directly (paymentType 2) or first asks the
 * same URL for a nonce, hashes it with the user name and password, and posts a card, PIN or
 * balance-transfer request carrying that hash. Server replies are comma-separated key=value pairs
 * whose first value is the status code, which onPostExecute turns into a dialog, toast, callback
 * or local broadcast.
 */
package app.recharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import com.elvalio.material.R;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class RechargeManager {

    public Context context;
    /**
     * These static defaults are overwritten with localized text by every constructor call, so all
     * tasks of all managers use the strings from the most recently constructed manager's context.
     */
    public static String errorText = "Error";
    public static String successText = "Success";

    /**
     * Called only from onPostExecute, for code 118 on a card recharge (paymentType 1), and always
     * with a null argument.
     */
    public RechargeCallback callback;

    public RechargeManager(Context context, RechargeCallback callback){
        this.context = context;
        this.callback = callback;
        errorText = this.context.getString(R.string.error);
        successText = this.context.getString(R.string.successful);
    }



    /**
     * Non-static so it can use the outer context, callback and helpers. paymentType chooses both
     * the request made in doInBackground (1 card, 2 PayPal, 3 PIN, 4 balance transfer) and how
     * several result codes are shown; the meaning of the execute() arguments depends on it.
     */
    public class RechargeTask extends AsyncTask<String, Void, Integer> {
        public String url;
        public String username;
        public String password;
        public int paymentType;
        /**
         * Created in the constructor, shown in onPreExecute and dismissed in onPostExecute;
         * alertDialog is replaced on every showDialog call.
         */
        public ProgressDialog progressDialog;
        public AlertDialog alertDialog;


        /**
         * Only stores the request data and builds the progress dialog from the outer context;
         * nothing is sent until execute() is called.
         */
        public RechargeTask(String url, String username, String password, int paymentType) {
            this.url = url;
            this.username = username;
            this.password = password;
            this.paymentType = paymentType;
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setTitle(context.getString(R.string.please_wait));

        }



        @Override
        public void onPreExecute(){
            progressDialog.setMessage(context.getString(R.string.please_wait));
            progressDialog.show();
        }

        @Override
        public void onPostExecute(Integer result) {

            // The user cannot have closed it from code here, but the guard keeps dismiss from
            // running on a dialog that is no longer showing.
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            // Prefix for most error messages. Balance transfers (4) get an empty prefix, so code
            // 105 on a PIN recharge shows the card-failed text, a comma and the
            // insufficient-parameter text, while on a balance transfer the message starts with ",
            // ".
            String stringResult = "";
            if (paymentType == 4)
                stringResult = "";
            else
                stringResult = context.getString(R.string.card_recharge_failed);

            // -1, which every failure path in doInBackground and the request methods returns, is
            // not listed and falls to the default branch.
            switch (result) {
                case 0:
                    showDialog(successText, context.getString(R.string.card_recharge_successfull));
                    break;
                case 105:
                    showDialog(errorText, stringResult + ", " + context.getString(R.string.error_recharge_insufficient_param));
                    break;
                case 114:
                    showDialog(errorText, stringResult + ", " + context.getString(R.string.error_recharge_invalid_param));
                    break;
                case 103:
                    showDialog(errorText, stringResult + ", " + context.getString(R.string.invalidNumber));
                    break;
                case 101:
                    showDialog(errorText, stringResult + ", " + context.getString(R.string.error_recharge_internal_server_error));
                    break;
                case 109:
                    if (paymentType == 4) {
                        showDialog(errorText, context.getString(R.string.invalid_user));
                    } else {
                        showDialog(errorText, stringResult + ", " + context.getString(R.string.invalid_user));
                    }
                    break;
                case 108:
                    showDialog(errorText, stringResult + ", " + context.getString(R.string.invalid_password));
                    break;
                // Code 110 (named new nonce created in getErrorMessage) gives no feedback at all,
                // and the progress dialog is already gone.
                case 110:
                    break;
                // 118 is the success code per getErrorMessage. Card recharges notify the callback
                // and balance transfers broadcast to the dial pad; PIN and PayPal recharges show
                // nothing. No dialog is shown, so the registration broadcast from showDialog is
                // not sent.
                case 118:
                    if (paymentType == 1) {
                        callback.onRechargeResult(null);
                    } else if (paymentType == 4) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.elvalio.dialer.dialpad_intent_filter"));
                    }
                    break;
                case 119:
                    showDialog(errorText, context.getString(R.string.error_recharge_invalid_card_serial));
                    break;

                case 120:
                    if (paymentType == 1) {
                        showDialog(errorText, stringResult + ". " + context.getString(R.string.already_used_card));
                    } else if (paymentType == 4) {
                        showDialog(errorText, context.getString(R.string.failed));
                    } else {
                        showDialog(errorText, stringResult + ", " + context.getString(R.string.failed));
                    }
                    break;
                // Codes 121 and 122 use a short toast instead of a dialog, so no broadcast follows
                // them.
                case 121:
                    Toast.makeText(context, context.getString(R.string.invalidNumber), Toast.LENGTH_SHORT).show();
                    break;
                case 122:
                    Toast.makeText(context, context.getString(R.string.recharge_history_found), Toast.LENGTH_SHORT).show();
                    break;
                case 124:
                    showDialog(errorText, stringResult + ", " + context.getString(R.string.error_recharge_currency_mismatch));
                    break;
                case 123:
                    showDialog(errorText, stringResult + ", " + context.getString(R.string.error_recharge_amount_mismatch));
                    break;
                case 125:
                    showDialog(errorText, stringResult + ", " + context.getString(R.string.error_recharge_duplicate_request));
                    break;
                case 130:
                    showDialog(errorText, stringResult + ", " + context.getString(R.string.error_recharge_incomplete_payment));
                    break;
                case 131:
                    showDialog(errorText, stringResult + ", " + context.getString(R.string.request_cancelled));
                    break;
                case 132:
                    showDialog(errorText, stringResult + ", " + context.getString(R.string.error_recharge_refused_by_aquirer));
                    break;
                case 133:
                    showDialog(errorText, stringResult + ", " + context.getString(R.string.error_recharge_uncertain_payment));
                    break;
                // Reached for -1 and for any code not listed, such as 106. Types 1 and other non-4
                // types show just the card-failed prefix, with the empty string appended.
                default:
                    if (paymentType == 1) {
                        showDialog(errorText, stringResult + "");
                    } else if (paymentType == 4) {
                        showDialog(errorText, context.getString(R.string.failed));
                    } else {
                        showDialog(errorText, stringResult + "");
                    }
                    break;
            }
        }

        /**
         * Starts at -1 and returns that unchanged when url, username or password is null. For
         * PayPal the four arguments are amount, transaction reference, currency and a payment type
         * string; that local string hides the int field inside the block and is what the server
         * receives. Other types need a nonce first; their two arguments are card number and serial
         * (1), PIN number and PIN password (3), or target PIN and amount (4).
         */
        @Override
        public Integer doInBackground(String... params) {

            int result = -1;
            try {
                if (url != null && username != null && password != null) {
                    if (paymentType == 2) {
                        String amount = params[0];
                        String transactionRef = params[1];
                        String currency = params[2];
                        String paymentType = params[3];
                        result = rechargeForPaypal(username, amount, currency, paymentType, transactionRef);
                        Log.d("Jdoe", "Response code : " + result + " Description : " + getErrorMessage(result));
                    } else {
                        // A null response means the nonce post itself failed; -1 is returned so
                        // the default failure dialog is shown.
                        NonceResponse response = requestNonce(url, username);
                        if (response != null) {
                            Log.d("Jdoe", "Status Code :" + response.statusCode + " Nonce :" + response.nonce);
                            result = response.statusCode;
                        } else {
                            // Request can not be processed
                            return result;
                        }

                        Log.d("Jdoe", "Response code : " + result + " Description : " + getErrorMessage(result));

                        // When no nonce came back, result already holds the nonce reply's status,
                        // so for example a reply of only "code=109" ends in the invalid-user
                        // dialog. For any paymentType other than 1, 3 or 4 the nonce status is
                        // also the final result.
                        if (response.nonce == null) {
                            // Error. Nonce creation failed
                            return result;
                        }

                        // Only this hash, never the plain password, is sent with the card, PIN and
                        // balance-transfer requests, along with the same nonce it was built from.
                        String md5 = computeMd5(response.nonce, username, password);

                        if (paymentType == 1) {
                            String cardNo = params[0];
                            String cardSerial = params[1];
                            result = rechargeByCard(cardNo, cardSerial, md5, response.nonce);
                            Log.d("Jdoe", "Response code : " + result + " Description : " + getErrorMessage(result));
                        } else if (paymentType == 3) {
                            String pinNo = params[0];
                            String pinPassword = params[1];
                            result = rechargeByPin(pinNo, pinPassword, md5, response.nonce);
                            Log.d("Jdoe", "Response code : " + result + " Description : " + getErrorMessage(result));
                        } else if (paymentType == 4) {
                            Log.i("asmith", "payment type balance transfer");
                            String pinNo = params[0];
                            String amount = params[1];
                            result = rechargeByBalanceTransfer(pinNo, amount, md5, response.nonce);
                            Log.d("Jdoe", "Response code : " + result + " Description : " + getErrorMessage(result));
                        }


                    }
                }
            } catch (Exception exc) {
                // Catches anything thrown, including a missing execute() argument or a non-numeric
                // nonce status from requestNonce; result then keeps its last value, -1 or the
                // nonce status code.
                exc.printStackTrace();
            }

            return result;
        }


        /**
         * The dialog cannot be dismissed by back or outside taps, so OK is the only way out. The
         * listener reads the alertDialog field when tapped, so it closes the newest dialog, then
         * broadcasts an intent with an empty start_registration extra.
         */
        public final void showDialog(String title, String message) {
            alertDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false).setPositiveButton(context.getString(R.string.ok_button), (dialog, which) -> {
                alertDialog.dismiss();

                Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                intent.putExtra("start_registration", "");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }).create();

            alertDialog.show();
        }

        /**
         * Returns the first value of the parsed reply as an int, or -1 when the post throws, the
         * reply has no entity, the reply cannot be parsed or the code is not a number. The
         * connection manager is shut down on every return path. The password field carries the MD5
         * hash from computeMd5.
         */
        public final int rechargeByCard(String cardNo, String cardSerial, String md5, String nonce) {
            Log.d("Jdoe", "*******Inside rechargeRequestByCardHttpPost*******");

            HttpResponse responseEntity = null;
            HttpClient httpclient2 = new DefaultHttpClient();
            try {
                Log.d("Jdoe", "Provided Card serial " + cardSerial);
                HttpPost httppost = new HttpPost(url);

                List<BasicNameValuePair> nameValuePairs2;
                nameValuePairs2 = new ArrayList<BasicNameValuePair>(1);
                nameValuePairs2.add(new BasicNameValuePair("user", username));
                nameValuePairs2.add(new BasicNameValuePair("nonce", nonce));
                nameValuePairs2.add(new BasicNameValuePair("password", md5));
                nameValuePairs2.add(new BasicNameValuePair("type", "recharge"));
                nameValuePairs2.add(new BasicNameValuePair("paymentType", String.valueOf(1)));
                nameValuePairs2.add(new BasicNameValuePair("cardNo", cardNo));
                // A null serial leaves the field out of the form instead of sending an empty
                // value.
                if (cardSerial != null) {
                    nameValuePairs2.add(new BasicNameValuePair("cardSerial", cardSerial));
                }

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs2));

                responseEntity = httpclient2.execute(httppost);
            } catch (Exception exc) {
                Log.e("Jdoe", "Exeption during httpExecute of rechargeRequestByCardHttpPost -" + exc);
                httpclient2.getConnectionManager().shutdown();
                return -1;
            }


            // responseEntity is non-null here because a failed execute already returned -1 above.
            if (responseEntity.getEntity() == null) {
                Log.d("Jdoe", "responseEntity is null");
            } else {
                try {
                    String response = EntityUtils.toString(responseEntity.getEntity());
                    Log.d("Jdoe", "Response before parsing " + response.trim());
                    String[] parsedValue = parseResponse(response.trim());
                    if (parsedValue != null) {
                        // A non-numeric first value throws NumberFormatException, caught by the
                        // last catch below, and the method ends at -1.
                        int code = Integer.parseInt(parsedValue[0]);
                        httpclient2.getConnectionManager().shutdown();
                        return code;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            httpclient2.getConnectionManager().shutdown();
            return -1;
        }

        /**
         * Same flow and return rules as rechargeByCard, with payment type 3 and the PIN number and
         * PIN password always sent; -1 covers network failure, empty or unparseable replies and
         * non-numeric codes.
         */
        public final int rechargeByPin(String pinNo, String pinPassword, String md5, String nonce) {
            Log.d("Jdoe", "*******Inside rechargeRequestByPinHttpPost*******");
            HttpResponse responseEntity = null;
            HttpClient httpclient2 = new DefaultHttpClient();
            try {
                HttpPost httppost = new HttpPost(url);

                List<BasicNameValuePair> nameValuePairs2;
                nameValuePairs2 = new ArrayList<BasicNameValuePair>(1);
                nameValuePairs2.add(new BasicNameValuePair("user", username));
                nameValuePairs2.add(new BasicNameValuePair("nonce", nonce));
                nameValuePairs2.add(new BasicNameValuePair("password", md5));
                nameValuePairs2.add(new BasicNameValuePair("type", "recharge"));
                nameValuePairs2.add(new BasicNameValuePair("paymentType", String.valueOf(3)));
                nameValuePairs2.add(new BasicNameValuePair("pinNo", pinNo));
                nameValuePairs2.add(new BasicNameValuePair("pinPassword", pinPassword));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs2));

                responseEntity = httpclient2.execute(httppost);
            } catch (Exception exc) {
                Log.e("Jdoe", "Exeption during httpExecute of rechargeRequestByPinHttpPost -" + exc);
                httpclient2.getConnectionManager().shutdown();
                return -1;
            }


            if (responseEntity.getEntity() == null) {
                Log.d("Jdoe", "responseEntity is null");
            } else {
                try {
                    String response = EntityUtils.toString(responseEntity.getEntity());
                    Log.d("Jdoe", "Response before parsing " + response.trim());
                    String[] parsedValue = parseResponse(response.trim());
                    if (parsedValue != null) {
                        int code = Integer.parseInt(parsedValue[0]);
                        httpclient2.getConnectionManager().shutdown();
                        return code;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            httpclient2.getConnectionManager().shutdown();
            return -1;
        }


        /**
         * Balance Transfer
         */
        public final int rechargeByBalanceTransfer(String pinNo, String amount, String md5, String nonce) {
            // Same flow and return rules as rechargeByCard, but the form's type is balanceTransfer
            // with the target PIN and amount, and no paymentType field is sent.
            Log.d("Jdoe", "*******Inside rechargeRequestByBalanceTransferHttpPost*******");
            HttpResponse responseEntity = null;
            HttpClient httpclient2 = new DefaultHttpClient();
            try {
                HttpPost httppost = new HttpPost(url);

                List<BasicNameValuePair> nameValuePairs2;
                nameValuePairs2 = new ArrayList<BasicNameValuePair>(1);
                nameValuePairs2.add(new BasicNameValuePair("user", username));
                nameValuePairs2.add(new BasicNameValuePair("nonce", nonce));
                nameValuePairs2.add(new BasicNameValuePair("password", md5));
                nameValuePairs2.add(new BasicNameValuePair("type", "balanceTransfer"));
                nameValuePairs2.add(new BasicNameValuePair("pinNoToRecharge", pinNo));
                nameValuePairs2.add(new BasicNameValuePair("transferAmount", amount));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs2));

                responseEntity = httpclient2.execute(httppost);
            } catch (Exception exc) {
                Log.e("Jdoe", "Exeption during httpExecute of rechargeRequestByBalanceTransferHttpPost -" + exc);
                httpclient2.getConnectionManager().shutdown();
                return -1;
            }


            if (responseEntity.getEntity() == null) {
                Log.d("Jdoe", "responseEntity is null");
            } else {
                try {
                    String response = EntityUtils.toString(responseEntity.getEntity());
                    Log.d("Jdoe", "Response before parsing " + response.trim());
                    String[] parsedValue = parseResponse(response.trim());
                    if (parsedValue != null) {
                        int code = Integer.parseInt(parsedValue[0]);
                        httpclient2.getConnectionManager().shutdown();
                        return code;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            httpclient2.getConnectionManager().shutdown();
            return -1;
        }


        /**
         * Paypal recharge
         */
        public final int rechargeForPaypal(String CustomerId, String Amount, String Currency, String PaymentType, String Transaction_ref) {
            // Needs no nonce or hash: the task's username is sent as CustomerID and the payment
            // type string comes from the execute() arguments. The finally block shuts the
            // connection manager down on every path, including the early returns inside the inner
            // try.
            Log.d("Jdoe", "*******Inside rechargeRequestForPaypal*******");
            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpPost httppost = new HttpPost(url);

                List<BasicNameValuePair> nameValuePairs;
                nameValuePairs = new ArrayList<BasicNameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("CustomerID", CustomerId));
                nameValuePairs.add(new BasicNameValuePair("paymentType", PaymentType));
                nameValuePairs.add(new BasicNameValuePair("Transaction_Ref", Transaction_ref));
                nameValuePairs.add(new BasicNameValuePair("Amount", Amount));
                nameValuePairs.add(new BasicNameValuePair("Currency", Currency));


                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse responseEntity = httpclient.execute(httppost);


                if (responseEntity.getEntity() == null) {
                    Log.d("Jdoe", "responseEntity is null");
                } else {
                    try {
                        String response = EntityUtils.toString(responseEntity.getEntity());
                        Log.d("Jdoe", "Response before parsing " + response.trim());
                        // A reply made of exactly two parts around one "<br/>" is judged by its
                        // first part alone: "0<br/>done" gives 0, while "114<br/>x" gives -1. Any
                        // other reply goes to parseResponse.
                        String[] temp = response.trim().split("<br/>");
                        if (temp.length == 2) {
                            if (temp[0].equals("0"))
                                return 0;
                            else
                                return -1;
                        }
                        String[] parsedValue = parseResponse(response.trim());
                        if (parsedValue != null) {
                            return Integer.parseInt(parsedValue[0]);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception exc) {
                Log.e("Jdoe", "Exeption during rechargeRequestForOnlinePayments -" + exc);

            } finally {
                httpclient.getConnectionManager().shutdown();
            }
            return -1;
        }
    }

    /**
     * Passes nonce, username and password to StringUtils.concat in that order, so the server must
     * hash the same concatenation to check the result. The hash is taken over the UTF-8 bytes of
     * that string.
     */
    public final String computeMd5(String originalNonce, String username, String password) {
        String str = StringUtils.concat(originalNonce, username, password);
        MessageDigest md = null;

        Log.d("Jdoe", "String to be md5 prepared");

        try {
            md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes(StandardCharsets.UTF_8));
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        byte[] md5 = md.digest();
        StringBuffer md5Str = new StringBuffer();
        // Adding 0x100 to the unsigned byte gives 256 to 511, always three hex digits;
        // substring(1) drops the leading 1 to keep two digits with a leading zero. Byte 0x0a gives
        // 266, "10a", "0a"; byte -1 gives 511, "1ff", "ff". The 16 MD5 bytes make 32 lowercase hex
        // characters.
        for (int i = 0; i < md5.length; i++) {
            md5Str.append(Integer.toString((md5[i] & 0xff) + 0x100, 16).substring(1));
        }

        return md5Str.toString();
    }

    /**
     * Keeps only the values, in reply order; keys are ignored, so callers rely on position alone.
     * "code=0,nonce=ab12" gives ["0", "ab12"]. Any token that does not split into exactly two
     * parts on "=" makes the whole result null: "a=b=c", "code=" and an empty reply all do. Values
     * are not trimmed, so "code= 0" later fails Integer.parseInt.
     */
    public final String[] parseResponse(String response) {
        Log.d("Jdoe", "Trying to parse server response");

        String values_[];
        String temp[] = response.split(",");
        int numTokens = temp.length;
        values_ = new String[numTokens];
        for (int i = 0; i < temp.length; i++) {
            String parameter[] = temp[i].split("=");
            if (parameter.length != 2) {
                return null;
            }
            Log.d("Jdoe", temp[i].trim());
            values_[i] = parameter[1];
        }
        return values_;
    }

    /**
     * Holder for requestNonce's result: statusCode starts at -1 there and nonce stays null
     * whenever the server sent no second value.
     */
    private static class NonceResponse {
        public int statusCode;
        public String nonce;
    }

    /**
     * Used only to build log lines. Codes not listed, such as -1, 123 or 130 to 133, return null,
     * which the log concatenation prints as "null".
     */
    public final String getErrorMessage(int code) {
        String result = null;
        switch (code) {
            case 0:
                result = "RESPONSE_ONLINE_PAYMENT_SUCCESSFUL";
                break;
            case 101:
                result = "RESPONSE_INTERNAL_SERVER_ERROR";
                break;
            case 106:
                result = "RESPONSE_INVALID_NONCE";
                break;
            case 108:
                result = "RESPONSE_INVALID_PASSWORD";
                break;
            case 109:
                result = "RESPONSE_INVALID_USER";
                break;
            case 110:
                result = "RESPONSE_NEW_NONCE_CREATED";
                break;
            case 125:
                result = "RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST";
                break;
            case 118:
                result = "RESPONSE_PAYMENT_SUCCESSFUL";
                break;
            case 119:
                result = "RESPONSE_INVALID_SERIAL_CARD_NO";
                break;
            case 120:
                result = "RESPONSE_PAYMENT_FAILURE";
                break;
            case 103:
                result = "RESPONSE_ONLINE_PAYMENT_INVALID_PIN";
                break;
            case 114:
                result = "RESPONSE_ONLINE_PAYMENT_INVALID_PARAM";
                break;
            case 105:
                result = "RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM";
                break;
            case 124:
                result = "RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED";
                break;
            case 122:
                result = "RESPONSE_RECHARGE_HISTORY_FOUND";
                break;
            case 121:
                result = "RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE";
                break;
        }
        return result;
    }

    /**
     * Posts only the user name. Returns null only when the post throws; every other outcome
     * returns an object. A non-numeric status throws NumberFormatException, which neither catch
     * below handles, so it reaches the caller; in doInBackground that leaves result at -1.
     */
    public final NonceResponse requestNonce(String url, String userName) {
        Log.d("Jdoe", "**********Inside get nonce new************");

        NonceResponse result = new NonceResponse();
        result.statusCode = -1;

        HttpResponse responseEntity = null;
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpPost httppost = new HttpPost(url);

            List<BasicNameValuePair> nameValuePairs;
            nameValuePairs = new ArrayList<BasicNameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("user", userName));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            responseEntity = httpclient.execute(httppost);
        } catch (Exception exc) {
            Log.e("Jdoe", "Exeption while http ex of get nonce - " + exc);
            exc.printStackTrace();
            httpclient.getConnectionManager().shutdown();
            return null;
        }


        if (responseEntity.getEntity() == null) {
            Log.d("Jdoe", "responseEntity is null");
        } else {
            try {
                String response = EntityUtils.toString(responseEntity.getEntity());
                Log.d("Jdoe", "Response before parsing " + response.trim());
                String[] values_ = parseResponse(response.trim());
                if (values_ != null) {
                    // One value gives only a status; "code=110,nonce=abc" gives status 110 and
                    // nonce "abc". Three or more values match neither branch, so the status stays
                    // -1 and the nonce null.
                    if (values_.length == 1) {
                        result.statusCode = Integer.parseInt(values_[0]);
                        result.nonce = null;
                    } else if (values_.length == 2) {
                        result.statusCode = Integer.parseInt(values_[0]);
                        result.nonce = values_[1];
                    }
                } else {
                    result.statusCode = -1;
                    result.nonce = null;
                    Log.d("Jdoe", "Response can not be parsed properly");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        httpclient.getConnectionManager().shutdown();
        return result;
    }
}
