/*
 * Reads and then clears the received-data counter from MediaDataRecv, and shows the result as a
 * label and colour on the activity's network-quality view. Because the counter is reset on each
 * run, every reading covers only the data received since the previous run.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.util.Log;
import android.widget.TextView;


import com.elvalio.itelmobiledialer.media.MediaDataRecv;
import com.elvalio.material.R;

public class NetworkQualityPost implements Runnable {

    public final NetworkQualityUpdater updater;

    public NetworkQualityPost(NetworkQualityUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        // The reset must follow the read so that the value shown is the amount gathered since the
        // last run.
        int qualityResult = MediaDataRecv.getDataReceivedSoFar();
        MediaDataRecv.resetDataReceivedSoFar();
        Log.i("CallFrameGUIActivity", "callQualityRunnable: quality is " + qualityResult);
        TextView tv_network_quality = updater.activity.findViewById(R.id.tv_network_quality);
        tv_network_quality.setText(R.string.network_quality);

        // Bands are checked from highest down, so each value lands in the first band it meets: 460
        // is excellent, 420 good, 370 medium, 320 bad, and 299 or any negative value poor.
        if (qualityResult >= 450) {

            CallFrameGUIActivity.getNetworkQualityView(updater.activity).setText(R.string.excellent);
            CallFrameGUIActivity.getNetworkQualityView(updater.activity).setTextColor(
                    updater.activity.getResources().getColor(R.color.green));
        } else if (qualityResult >= 400) {
            CallFrameGUIActivity.getNetworkQualityView(updater.activity).setText(R.string.good);
            CallFrameGUIActivity.getNetworkQualityView(updater.activity).setTextColor(
                    updater.activity.getResources().getColor(R.color.green));

        } else if (qualityResult >= 350) {
            CallFrameGUIActivity.getNetworkQualityView(updater.activity).setText(R.string.medium);
            CallFrameGUIActivity.getNetworkQualityView(updater.activity).setTextColor(
                    updater.activity.getResources().getColor(R.color.green));
        } else if (qualityResult >= 300) {
            CallFrameGUIActivity.getNetworkQualityView(updater.activity).setText(R.string.bad);
            CallFrameGUIActivity.getNetworkQualityView(updater.activity).setTextColor(
                    updater.activity.getResources().getColor(R.color.red));
        } else {
            CallFrameGUIActivity.getNetworkQualityView(updater.activity).setText(R.string.poor);
            CallFrameGUIActivity.getNetworkQualityView(updater.activity).setTextColor(
                    updater.activity.getResources().getColor(R.color.red));
        }
    }
}
