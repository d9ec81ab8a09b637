/*
 * Runs after the reverse-side image is captured. It loads that image into the first reverse view,
 * using a camera icon as the placeholder, and sets an attachment icon on the second view. It then
 * scrolls the form to the bottom.
 */
package com.elvalio.itelmobiledialer.signup;

import android.util.Log;

import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.material.R;

public class VirtualNumberRegistrationActivity$6 implements Runnable{
    public final VirtualNumberRegistrationActivity this$0;

    public VirtualNumberRegistrationActivity$6(VirtualNumberRegistrationActivity activity) {
        this$0 = activity;
    }

    @Override
    public void run() {
        Log.e("reg_uri","reverse capture" + this$0.reverseImageUri + "");
        ImageUtil.loadImageFromUri(this$0, this$0.reverseImageUri, this$0.reverseOneImageView, R.drawable.ic_camera);
        this$0.reverseTwoImageView.setImageResource(R.drawable.ic_attachment);

        // Posting to the scroll view runs the scroll after this method returns, so it acts on the
        // updated image views.
        this$0.scrollView.post(new VirtualNumberRegistrationActivity$6$1(this));
    }
}
