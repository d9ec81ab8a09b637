// Stand-in for the SIP stack's file listener (com.elvalio.itelmobiledialer.signalling, not published).
package com.elvalio.itelmobiledialer.signalling.fileInterfaces;

public interface FileUploadProgressListener {
    void onUploadProgress(String messageId, String progress);
}
