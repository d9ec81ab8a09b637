/*
 * Handles the balance request reply by storing the extracted figure in UserSession.balance and
 * logging it; a failure is only logged, and UserSession.balance is left unchanged.
 */
package app.ui;

import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.util.DebugLog;

import app.cache.UserSession;
import app.util.StringUtils;

public final class BalanceResponseListener implements ApiResponseListener {

    @Override
    public void onSuccess(String message) {
        if (message.contains("errorCode=0")) {
            // The value is taken from fixed index 24 up to the last <br/>. If <br/> is absent,
            // lastIndexOf returns -1 and substring throws, as it also does when the reply is
            // shorter than 24 characters.
            String balance = message.substring(24, message.lastIndexOf("<br/>"));
            UserSession.balance = balance;
            StringUtils.logValue("final balance", balance, "vir_balance");
        }
    }

    @Override
    public void onFailed(String errorMessage) {
        DebugLog.logError(errorMessage);
    }
}
