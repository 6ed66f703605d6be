/*
 * Runs one data sync. It builds the list of tables to update and seeds the table controller on the
 * first run. It then posts the update times for those tables to the server's fetchUpdate method
 * and applies each returned table through UpdateTableController. Broadcasts mark progress:
 * ACTION_FETCH_DATA_STARTED goes out before the request and ACTION_FETCH_DATA_COMPLTED on both
 * return paths, with an extra initial-data broadcast on the first run. Toasts report success,
 * up-to-date data or failures when showFeedback is set, while a 403 reply is reported as device
 * not authorized even without it.
 */
package sg.com.meldetix.rikki.service;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.List;

import sg.com.meldetix.framework.network.CNetworkClient;
import sg.com.meldetix.framework.network.CNetworkResponse;
import sg.com.meldetix.framework.util.CLog;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.UpdateTableController;
import sg.com.meldetix.rikki.model.GlobalVariable;
import sg.com.meldetix.rikki.util.BroadcastUtil;
import sg.com.meldetix.rikki.util.FetchUpdateUtil;

public class FetchDataService extends JobIntentService
{
    public static final int JOB_ID = 843292483;

    public static final String EXTRA_KEY_SHOULD_SHOW_FEEDBACK = "showFeedback";

    private static final int MAX_UPDATE_ROWS = 100000;

    @Override
    protected void onHandleWork(Intent intent)
    {
        Log.d("RIKI", "Fetching updates");
        // setUpdateTables fills GlobalVariable's table list, which is read on the next lines, so
        // this call must come first.
        FetchUpdateUtil.setUpdateTables();
        GlobalVariable globalVar = GlobalVariable.getInstance();
        List updateTables = globalVar.getUpdateTables();

        boolean notAuthorized = false;
        boolean updated = false;

        boolean showFeedback = intent.getBooleanExtra(EXTRA_KEY_SHOULD_SHOW_FEEDBACK, false);

        UpdateTableController utController = null;

        // First run only: listeners are told initial data is loading, and the table list is saved
        // before update times are read from it.
        if(!Session.getInstance().getControllerHelper(getApplicationContext()).getUpdateTableController().hasInitialized())
        {

            Intent startIntent = new Intent();
            startIntent.setAction("sg.com.meldetix.rms.ACTION_FETCH_INITIAL_DATA_STARTED");
            sendBroadcast(startIntent);

            utController = Session.getInstance().getControllerHelper(getApplicationContext()).getUpdateTableController();
            utController.saveUpdateTables(updateTables);
        }

        Intent startIntent = new Intent();
        startIntent.setAction("sg.com.meldetix.rms.ACTION_FETCH_DATA_STARTED");
        sendBroadcast(startIntent);

        utController = Session.getInstance().getControllerHelper(getApplicationContext()).getUpdateTableController();

        // The returned string becomes the jsonData form field, unchanged apart from URI encoding.
        String datetimeText = utController.getUpdateDateTimeList(updateTables);

        String paramText = datetimeText;
        String param = "method=fetchUpdate&jsonData=" + Uri.encode(paramText);

        CNetworkClient nwClient = new CNetworkClient(this);

        String url = ApplicationConstants.getScriptUrl("data.do");

        CLog.write(url);
        CNetworkResponse response = nwClient.post(ApplicationConstants.getScriptUrl("data.do"), null, param.getBytes());
        if (response != null && response.status == 200)
        {
            paramText = new String(response.body);

            // Apply the update data returned by the server
            Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm").excludeFieldsWithoutExposeAnnotation().serializeNulls().create();

            JsonParser parser = new JsonParser();
            JsonObject jsonObject;
            try {
                jsonObject = (JsonObject) parser.parse(paramText);
            } catch (JsonParseException | ClassCastException e) {
                // A reply that is not a JSON object, such as an error page, holds no tables.
                jsonObject = new JsonObject();
            }
            // get returns null when the updateTables key is absent, and the checks below treat
            // null as a failed update.
            JsonArray tables = (JsonArray) jsonObject.get("updateTables");

            // An empty array means nothing changed: toast if asked, send the completed broadcast
            // and return early, so the shared ending and its second completed broadcast are
            // skipped.
            if (tables != null && tables.size() == 0) {
                Log.d("RIKI", "Data up to date");
                if (showFeedback) {
                    BroadcastUtil.broadcastToastMessage(this, R.drawable.ic_sentiment_satisfied_white_24dp, getString(R.string.msg_data_up_to_date), BroadcastUtil.TOAST_TYPE_SUCCESS);
                }
                sendCompletedBroadcast();
                return;
            }

            // A reply without the tables is a failed update, not an empty one.
            boolean hasError = tables == null;
            if (tables != null) {
                // Each element is one table's data, re-serialised with the Expose-only Gson and
                // applied by the controller. A false from any table marks the whole sync failed,
                // yet later tables are still applied; e.g. with three tables and the second
                // failing, all three run and updated ends false.
                for (int index = 0; index < tables.size(); index++) {
                    JsonElement rowElement = tables.get(index);
                    if (!utController.handleServerDataJson(gson.toJson(rowElement.getAsJsonObject()), false)) {
                        hasError = true;
                    }
                }
            }
            System.gc();
            // updated is true only when tables was a non-empty array and every table applied.
            updated = !hasError;
        }
        else
        {
            // A 403 sets notAuthorized, which is reported below whatever showFeedback says; a 500
            // body is only written to the log.
            if ((response != null) && (response.status == 403))
            {
                notAuthorized = true;
            }
            else if ((response != null) && (response.status == 500))
            {
                CLog.write(new String(response.body));
            }
        }

        if (updated)
        {
            if (showFeedback)
            {
                BroadcastUtil.broadcastToastMessage(this, R.drawable.ic_sentiment_very_satisfied_white_24dp, R.string.msg_data_updated);
            }
        }
        else
        {
            if (notAuthorized)
            {
                BroadcastUtil.broadcastToastMessage(this, R.drawable.ic_important_devices_white_24dp, getString(R.string.msg_device_not_authorized), BroadcastUtil.TOAST_TYPE_DANGER);
            }
            else
            {
                // A null response means no reply at all; a non-null one here is a non-200 status
                // other than 403, or a 200 whose tables were missing or failed.
                if (showFeedback)
                {
                    if (response == null)
                    {
                        BroadcastUtil.broadcastToastMessage(this, R.drawable.ic_sentiment_very_dissatisfied_white_24dp, getString(R.string.msg_server_no_response), BroadcastUtil.TOAST_TYPE_DANGER);
                    }
                    else
                    {
                        BroadcastUtil.broadcastToastMessage(this, R.drawable.ic_sentiment_very_dissatisfied_white_24dp, getString(R.string.msg_an_error_occurred_while_trying_to_connect_to_server), BroadcastUtil.TOAST_TYPE_DANGER);
                    }
                }
            }
        }

        sendCompletedBroadcast();
    }

    /**
     * Called on both return paths of onHandleWork, after success or failure, so listeners that saw
     * the started broadcast also get an end.
     */
    private void sendCompletedBroadcast()
    {
        Intent endIntent = new Intent();
        endIntent.setAction("sg.com.meldetix.rms.ACTION_FETCH_DATA_COMPLTED");
        sendBroadcast(endIntent);
    }
}
