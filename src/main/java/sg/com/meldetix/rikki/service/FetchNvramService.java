/*
 * Runs as a background job that asks the server for the status of RMA records still pending NVRAM
 * data for the logged-in user. The pending RMA numbers are read first, and only when at least one
 * exists does it build a packaged JSON body, post it form-encoded with method checkNvramStatus,
 * and interpret the reply. A reply flagged as successful is handed to RmaController. The
 * showFeedback extra decides whether outcome toasts are broadcast, and a completion broadcast
 * follows most finished requests.
 */
package sg.com.meldetix.rikki.service;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import sg.com.meldetix.framework.network.CNetworkClient;
import sg.com.meldetix.framework.network.CNetworkResponse;
import sg.com.meldetix.framework.util.JsonUtil;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.RmaController;
import sg.com.meldetix.rikki.util.BroadcastUtil;
import sg.com.meldetix.rikki.util.ToastUtil;

public class FetchNvramService extends JobIntentService {

    /**
     * Job id used when enqueuing work for this service; JobIntentService expects each service
     * class to use its own id.
     */
    public static final int JOB_ID = 3439223;
    public static final String EXTRA_KEY_SHOULD_SHOW_FEEDBACK = "showFeedback";

    @Override
    protected void onHandleWork(Intent intent) {
        Log.d("RIKI", "Fetching NVRAM updates");

        // The extra defaults to false when absent, so no outcome toasts are shown unless a caller
        // asks for them.
        boolean shouldShowFeedback = intent.getBooleanExtra(EXTRA_KEY_SHOULD_SHOW_FEEDBACK, false);

        Session session = Session.getInstance();
        RmaController rmaController = session.getControllerHelper(this).getRmaController();

        // Pending numbers are looked up for the stored logged-in user id; an empty list ends the
        // job with no request and no completion broadcast.
        List<String> pendingNvramRmaNumbers = rmaController.getPendingNvramRmaNumbers(PreferenceUtil.getInstance(this).getLoggedInUserId());
        if (pendingNvramRmaNumbers.size() > 0) {
            // only fetch NVRAM updates if there are pending NVRAM records
            CNetworkClient httpConnection = new CNetworkClient(this);
            // Gson writes nulls and serialises only @Expose fields of objects; a plain list of
            // strings is not affected by that filter.
            Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm").excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
            String url = ApplicationConstants.getScriptUrl("rma.do");

            JsonObject jsonDataObject = new JsonObject();
            // The list becomes a JSON array under pendingNvramRmaNumbers, for example ["R1","R2"],
            // before JsonUtil.packageJson wraps it.
            jsonDataObject.add("pendingNvramRmaNumbers", gson.toJsonTree(pendingNvramRmaNumbers));

            JsonObject packageJsonObject = JsonUtil.packageJson(this, jsonDataObject);

            // Uri.encode keeps characters such as & and = inside the JSON from splitting the form
            // fields of the post body.
            String postBody = "method=checkNvramStatus&jsonData=" + Uri.encode(gson.toJson(packageJsonObject));
            CNetworkResponse httpResponse = httpConnection.post(url, null, postBody.getBytes());
            // The success path needs a response, no client error message and HTTP 200; anything
            // else falls through to the status-based error toasts below.
            if (httpResponse != null && httpConnection.errorMessage() == null && httpResponse.status == 200) {
                String responseStrContent = new String(httpResponse.body);
                Log.d("RIKI", responseStrContent);
                JsonObject jsonResponse = (JsonObject) new JsonParser().parse(responseStrContent);

                // This early return also skips sendCompletedBroadcast, and it shows its toast
                // through ToastUtil rather than a broadcast.
                if (!jsonResponse.has("success")) {
                    // the response carries no success flag
                    if (shouldShowFeedback) {
                        ToastUtil.showLongErrorToast(this, getString(R.string.msg_server_no_response));
                    }
                    return;
                }

                // Only a true success value passes the full response text to the controller; false
                // leads only to an error toast.
                boolean isSuccess = jsonResponse.get("success").getAsBoolean();
                if (isSuccess) {
                    rmaController.handleCheckNvramStatusServerResponseJsonString(responseStrContent);
                    if (shouldShowFeedback) {
                        BroadcastUtil.broadcastToastMessage(this, R.drawable.ic_sentiment_very_satisfied_white_24dp, R.string.msg_data_updated);
                    }

                } else {
                    if (shouldShowFeedback) {
                        BroadcastUtil.broadcastToastMessage(this, R.drawable.ic_sentiment_very_dissatisfied_white_24dp, getString(R.string.msg_an_internal_error_occurred_at_server), BroadcastUtil.TOAST_TYPE_DANGER);
                    }
                }
            } else {
                if (shouldShowFeedback) {
                    // 500 and 403 get their own messages; every other failure, including a null
                    // response or a client error alongside status 200, shows the no-response
                    // message.
                    if (httpResponse != null && httpResponse.status == 500) {
                        BroadcastUtil.broadcastToastMessage(this, R.drawable.ic_sentiment_very_dissatisfied_white_24dp, getString(R.string.msg_an_internal_error_occurred_at_server), BroadcastUtil.TOAST_TYPE_DANGER);
                    } else if (httpResponse != null && httpResponse.status == 403) {
                        BroadcastUtil.broadcastToastMessage(this, R.drawable.ic_sentiment_very_dissatisfied_white_24dp, getString(R.string.msg_device_not_authorized), BroadcastUtil.TOAST_TYPE_DANGER);
                    } else {
                        BroadcastUtil.broadcastToastMessage(this, R.drawable.ic_sentiment_very_dissatisfied_white_24dp, getString(R.string.msg_server_no_response), BroadcastUtil.TOAST_TYPE_DANGER);
                    }
                }
            }

            // Reached after every request that got past the success-flag check, whatever its
            // outcome, so listeners learn that the fetch ended.
            sendCompletedBroadcast();
        }
    }

    /**
     * Sends an implicit broadcast with a fixed action string and no extras.
     */
    private void sendCompletedBroadcast() {
        Intent intent = new Intent();
        intent.setAction("sg.com.meldetix.rms.ACTION_FETCH_NVRAM_STATUS_COMPLETED");
        sendBroadcast(intent);
    }
}
