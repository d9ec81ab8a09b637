// Stand-in for the SIP stack's file listener (com.elvalio.itelmobiledialer.signalling, not published).
package com.elvalio.itelmobiledialer.signalling.fileInterfaces;

public interface FileDownloadListener {
    void OnDownloadFinished(String fileId, boolean success, boolean isThumbnail);
}
