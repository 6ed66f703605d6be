/*
 * Runs a background job that asks RmaController to purge old RMA records, then announces
 * completion with a broadcast. No intent extras are read.
 */
package sg.com.meldetix.rikki.service;

import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.RmaController;

public class PurgeRMAService extends JobIntentService {

    public static final int JOB_ID = 23420384;
    public static final String EXTRA_KEY_SHOULD_SHOW_FEEDBACK = "showFeedback";
    private static final int MAX_UPDATE_ROWS = 100000;

    @Override
    protected void onHandleWork(Intent intent) {
        Log.d("RIKI", "Purge RMA");

        Session session = Session.getInstance();
        RmaController rmaController = session.getControllerHelper(this).getRmaController();
        rmaController.purgeOldRecord(this);

        // Sent only after purgeOldRecord returns normally; if it throws, no completion broadcast
        // goes out.
        sendCompletedBroadcast();
    }

    private void sendCompletedBroadcast() {
        Intent intent = new Intent();
        intent.setAction("sg.com.meldetix.rms.ACTION_PURGE_RECORD_COMPLETED");
        sendBroadcast(intent);
    }
}
