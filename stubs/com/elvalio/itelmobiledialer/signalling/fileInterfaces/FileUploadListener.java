// Stand-in for the SIP stack's file listener (com.elvalio.itelmobiledialer.signalling, not published):
// told once an upload ends, with what the file message that follows needs.
package com.elvalio.itelmobiledialer.signalling.fileInterfaces;

import com.elvalio.itelmobiledialer.signalling.message.IMInfo;

public interface FileUploadListener {
    /**
     * number and groupId: the recipient (one of them is empty); fileName: the name the file server
     * gave the upload; fileInfo: the caption and type text sent beside it.
     */
    void OnUploadFinished(String number, IMInfo info, String callId, boolean success, String fileInfo,
                          String fileName, int e2eType, String extraData, String groupId);
}
