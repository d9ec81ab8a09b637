// Stand-in for the maker's HTTP API library (com.elvalio.api.fileApi, not published).
package com.elvalio.api.fileApi.fileApiInterfaces;

import com.elvalio.api.fileApi.FileApiError;

public interface FileDownloadListener {
    void onDownloadFinished(String filePath);

    void onDownloadError(FileApiError error);

    void onDownloadProgress(int percentage);
}
