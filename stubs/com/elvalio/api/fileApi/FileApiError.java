// Stand-in for the maker's HTTP API library (com.elvalio.api.fileApi, not published): why a file
// request failed, as the server or the connection said it.
package com.elvalio.api.fileApi;

public class FileApiError extends Exception {
    public FileApiError(String message) {
        super(message);
    }
}
