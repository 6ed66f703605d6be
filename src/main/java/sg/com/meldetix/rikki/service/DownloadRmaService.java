/*
 * Posts the RMA list from the intent, the device's display language and the logged-in user id to
 * the server's getRMA method. A successful reply body is handed to RmaController to process.
 * Failures are only reported, as a danger toast that tells a server error (500) apart from no
 * usable response, and only when showFeedback is set.
 */
package sg.com.meldetix.rikki.service;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Locale;

import sg.com.meldetix.framework.network.CNetworkClient;
import sg.com.meldetix.framework.network.CNetworkResponse;
import sg.com.meldetix.framework.util.JsonUtil;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.RmaController;
import sg.com.meldetix.rikki.model.RmaRequest;
import sg.com.meldetix.rikki.util.BroadcastUtil;

public class DownloadRmaService extends JobIntentService
{
    public static final int JOB_ID = 23420383;

    @Override
    protected void onHandleWork(Intent intent)
    {
        RmaController rmaController = Session.getInstance().getControllerHelper(this).getRmaController();
        boolean showFeedback = intent.getBooleanExtra("showFeedback", false);

        CNetworkClient nwClient = new CNetworkClient(this);
        
        // Dates are written as dd/MM/yyyy HH:mm, fields without @Expose are left out, and null
        // fields still appear as JSON null.
        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm").excludeFieldsWithoutExposeAnnotation().serializeNulls().create();

        String url = ApplicationConstants.getScriptUrl("rma.do");

        ArrayList<String> rmaList = (ArrayList<String>) intent.getSerializableExtra("RMA_LIST");
        // getDisplayLanguage gives a language name in the default locale, such as English, not a
        // code such as en.
        String currentLocale = Locale.getDefault().getDisplayLanguage();

        // The request is turned into a JSON tree, wrapped by JsonUtil.packageJson, serialised to
        // text and URI-encoded into the jsonData form field.
        String param = "method=getRMA&jsonData=" + Uri.encode(gson.toJson(JsonUtil.packageJson(this, gson.toJsonTree(new RmaRequest(rmaList, currentLocale, PreferenceUtil.getInstance(this).getLoggedInUserId() + "")))));
        Log.d("RIKI",param);
        CNetworkResponse response = nwClient.post(url, null, param.getBytes());

        // A reply counts only when a response exists, the client recorded no error message and the
        // status is 200; anything else falls to the feedback branch.
        if (response != null && nwClient.errorMessage() == null && response.status == 200)
        {
            String responseText = new String(response.body);
            Log.d("RIKI",responseText);
            rmaController.handleServerResponseJsonString(responseText);
        }
        else
        {
            if (showFeedback)
            {
                if (response != null && response.status == 500)
                {
                    BroadcastUtil.broadcastToastMessage(this, R.drawable.ic_sentiment_very_dissatisfied_white_24dp, getString(R.string.msg_an_internal_error_occurred_at_server), BroadcastUtil.TOAST_TYPE_DANGER);
                }
                else
                {
                    BroadcastUtil.broadcastToastMessage(this, R.drawable.ic_sentiment_very_dissatisfied_white_24dp, getString(R.string.msg_server_no_response), BroadcastUtil.TOAST_TYPE_DANGER);
                }
            }
        }
    }

}
