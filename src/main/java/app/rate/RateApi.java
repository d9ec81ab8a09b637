/*
 * Looks up the calling rate for a number through a single shared RateApi and hands the result to a
 * caller-supplied listener. Each checkRate overload posts the number and UserSession's username to
 * the checkRate endpoint, then turns the reply into one rate line or the localized "unknown" text.
 * The two overloads parse replies the same way. They differ in the listener type and in how the
 * number is sent.
 */
package app.rate;

import app.cache.UserSession;
import app.chat.util.ChatUtils;
import app.ui.TagLogger;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.material.R;

import java.util.HashMap;

public class RateApi {

    public final static TagLogger logger = new TagLogger("RateApi");

    /**
     * Volatile, so a thread that sees a non-null instance in getInstance also sees a fully built
     * object; the double-checked locking depends on this.
     */
    public static volatile RateApi instance = null;

    /**
     * Creates the instance lazily. The second null check inside the lock stops two threads that
     * both passed the first check from each creating one.
     */
    public static RateApi getInstance() {
        if (instance == null) {
            synchronized (RateApi.class) {
                if (instance == null)
                    instance = new RateApi();
            }
        }
        return instance;
    }

    /**
     * Sends the number with "SMS" in front, so "12345" is posted as "SMS12345". The other overload
     * sends the number unchanged.
     */
    public void checkRate(String number, RateResultListener listener) {

        HashMap<String, String> loginData = new HashMap<>();
        loginData.put("dialedNumber", "SMS" + number);
        loginData.put("username", UserSession.getUsername());

        API.getAccess().makeRequestWithoutNonce("/api/checkRate.jsp", loginData, new ApiResponseListener() {

            @Override
            public void onSuccess(String response) {
                logger.info(response);
                String s = null;
                try {
                    // The text "Not Found" anywhere in the reply counts as no rate, wherever it
                    // appears.
                    if (response.contains("Not Found")) {
                        s = ChatUtils.getString(R.string.unknown);
                    } else {
                        // Turns "</br>" and "<br/>" into "<br>" first, so all three line-break
                        // spellings split the same way. For example "0.05/min<br/>peak 0.08"
                        // yields "0.05/min".
                        String[] rates = response.replace("</br>", "<br>").replace("<br/>", "<br>").split("<br>");

                        // The length is 0 only when the reply is nothing but separators, such as
                        // "<br><br>", because split drops trailing empty strings.
                        if (rates.length >= 1) {
                            s = rates[0];
                        } else {
                            s = ChatUtils.getString(R.string.unknown);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    s = ChatUtils.getString(R.string.unknown);
                }
                // On success the error argument is always null and the rate text is never null.
                listener.deliver(null, s);
            }

            @Override
            public void onFailed(String errorMessage) {
                // The failure message is wrapped in a new Exception and the rate is null. The
                // listener is told before the message is logged.
                listener.deliver(new Exception(errorMessage), null);
                logger.info(errorMessage);
            }
        }, false);

    }

    /**
     * Same lookup and parsing as the listener overload, but the number is posted as given, with no
     * "SMS" prefix.
     */
    public void checkRate(String number, RateCallback callback) {
        HashMap<String, String> loginData = new HashMap<>();
        loginData.put("dialedNumber", number);
        loginData.put("username", UserSession.getUsername());

        API.getAccess().makeRequestWithoutNonce("/api/checkRate.jsp", loginData, new ApiResponseListener() {

            @Override
            public void onSuccess(String response) {
                logger.info(response);
                String s = null;
                try {
                    if (response.contains("Not Found")) {
                        s = ChatUtils.getString(R.string.unknown);
                    } else {
                        String[] rates = response.replace("</br>", "<br>").replace("<br/>", "<br>").split("<br>");

                        if (rates.length >= 1) {
                            s = rates[0];
                        } else {
                            s = ChatUtils.getString(R.string.unknown);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    s = ChatUtils.getString(R.string.unknown);
                }
                callback.deliver(null, s);
            }

            @Override
            public void onFailed(String errorMessage) {
                callback.deliver(new Exception(errorMessage), null);
                logger.info(errorMessage);
            }
        }, false);
    }


}
