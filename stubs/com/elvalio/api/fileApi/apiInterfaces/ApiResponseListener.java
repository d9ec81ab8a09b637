// Stand-in for the maker's HTTP API library (com.elvalio.api.fileApi, not published): an API request's answer.
package com.elvalio.api.fileApi.apiInterfaces;

public interface ApiResponseListener {
    void onSuccess(String response);

    void onFailed(String error);
}
