/*
 * Downloads one RMA from the server: the worker thread posts a getRMA request to the rma script,
 * passes a 200 reply to the RMA controller and reports each outcome as a broadcast toast, while a
 * progress dialog stays up. Afterwards the listener gets the shouldSyncRMA flag passed in at
 * construction, whatever the outcome.
 */
package sg.com.meldetix.rikki.asyncTask;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import sg.com.meldetix.framework.network.CNetworkClient;
import sg.com.meldetix.framework.network.CNetworkResponse;
import sg.com.meldetix.framework.util.JsonUtil;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.ControllerHelper;
import sg.com.meldetix.rikki.controller.RmaController;
import sg.com.meldetix.rikki.model.RmaRequest;
import sg.com.meldetix.rikki.util.BroadcastUtil;

public class DownloadRMAAsyncTask extends AsyncTask<Void, Void, Boolean>{

	private String rmaNo;
	private Activity activity;
	private MaterialDialog progressDialog;
	private OnRMADownloadedListener listener;
	private boolean shouldSyncRMA;
	
	/**
	 * rmaIndex and totalRmaToDownload only fill the dialog title, such as 2 and 5 for the second
	 * of five downloads; they take no part in the request.
	 */
	public DownloadRMAAsyncTask(String rmaNo, Activity activity, OnRMADownloadedListener listener, int rmaIndex, int totalRmaToDownload, boolean shouldSyncRma) {
		super();
		this.rmaNo = rmaNo;
		this.activity = activity;
		this.listener = listener;
		this.shouldSyncRMA = shouldSyncRma;
		
		MaterialDialog.Builder dialogBuilder =  new MaterialDialog.Builder(activity)
		 .title(activity.getString(R.string.msg_downloading_data_for_rma_x, rmaNo, rmaIndex, totalRmaToDownload))
		 .content(activity.getString(R.string.msg_please_wait))
		 .progress(true, 0);
		 
		 progressDialog =  dialogBuilder.build();
		 // Touches outside cannot close the dialog, so it stays up until onPostExecute.
		 progressDialog.setCanceledOnTouchOutside(false);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		
		ControllerHelper controllerHelper = Session.getInstance().getControllerHelper(activity);
		RmaController rmaController = controllerHelper.getRmaController();
		CNetworkClient httpClient = new CNetworkClient(activity);
		
    	// Dates are written as day/month/year with a 24-hour time, only fields marked with @Expose
    	// are written, and null fields are written as null instead of being dropped.
    	Gson gson = new GsonBuilder()
                .setDateFormat("dd/MM/yyyy HH:mm")
                .excludeFieldsWithoutExposeAnnotation()
                .serializeNulls()
                .create();
    	
    	String url = ApplicationConstants.getScriptUrl("rma.do");
    	
    	List<String> rmaNoList = Arrays.asList(rmaNo);
    	
    	// The language is the device default in upper case, such as EN for English; the user id is
    	// turned into text by concatenation.
    	String lang = Locale.getDefault().getLanguage().toUpperCase();
    	String userId = PreferenceUtil.getInstance(activity).getLoggedInUserId() + "";
    	RmaRequest model = new RmaRequest(rmaNoList, lang, userId);
    	String method = "method=" + "getRMA";
		
		// The body is a form with two fields: method=getRMA, and jsonData holding the URI-encoded
		// request after JsonUtil.packageJson has wrapped it.
		String jsonString = method + "&" + "jsonData=" + Uri.encode(gson.toJson(JsonUtil.packageJson(activity, gson.toJsonTree(model))));
		Log.d("RIKI", jsonString);
		
		CNetworkResponse response = httpClient.post(url, null, jsonString.getBytes());
		
		// Only a 200 with no client error reaches the controller; a 200 that comes with a client
		// error falls to the last branch and shows the no-response message.
		if (response != null && httpClient.errorMessage() == null && response.status == 200) {

            String jsonStr = new String(response.body);
			Log.d("RIKI", jsonStr);

            if (rmaController.handleServerResponseJsonString(jsonStr)) {
            	BroadcastUtil.broadcastToastMessage(activity, R.drawable.ic_sentiment_satisfied_white_24dp, activity.getString(R.string.msg_rma_downloaded_successfully), BroadcastUtil.TOAST_TYPE_SUCCESS);
            	
            } else {
            	BroadcastUtil.broadcastToastMessage(activity, R.drawable.ic_sentiment_very_dissatisfied_white_24dp, activity.getString(R.string.msg_rma_fail_to_download), BroadcastUtil.TOAST_TYPE_DANGER);
            	
            }

        } else if (response != null && response.status == 500){
			// A 500 is logged and reported even if the client also recorded an error.
			Log.d("RIKI", new String(response.body));
        	
        	BroadcastUtil.broadcastToastMessage(activity, R.drawable.ic_sentiment_very_dissatisfied_white_24dp, activity.getString(R.string.msg_an_internal_error_occurred_at_server), BroadcastUtil.TOAST_TYPE_DANGER);

        } else {

        	BroadcastUtil.broadcastToastMessage(activity, R.drawable.ic_sentiment_very_dissatisfied_white_24dp, activity.getString(R.string.msg_server_no_response), BroadcastUtil.TOAST_TYPE_DANGER);
        }
		
		// Failures are reported only as toasts; the task still returns true, so the listener is
		// called after every download attempt.
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		progressDialog.hide();
		progressDialog.dismiss();
		progressDialog = null;
		
		if (result) {
			listener.onRMADownloaded(shouldSyncRMA);
		}
	}
 
	public interface OnRMADownloadedListener {
		void onRMADownloaded(boolean shouldSyncRMA);
	}
	
}
