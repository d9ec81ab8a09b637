/*
 * Implements ApiResponseListener with empty success and failure callbacks, so every response is
 * ignored.
 */
package app.rates;

import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;

public class RateApiListener implements ApiResponseListener {
    @Override
    public void onSuccess(String s) {

    }

    @Override
    public void onFailed(String s) {

    }
}
