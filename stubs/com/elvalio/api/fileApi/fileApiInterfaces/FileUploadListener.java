// Stand-in for the maker's HTTP API library (com.elvalio.api.fileApi, not published).
package com.elvalio.api.fileApi.fileApiInterfaces;

import com.elvalio.api.fileApi.FileApiError;

public interface FileUploadListener {
    void onUploadFinished(String response);

    void onUploadError(FileApiError error);

    void onUploadProgress(int percentage);
}
