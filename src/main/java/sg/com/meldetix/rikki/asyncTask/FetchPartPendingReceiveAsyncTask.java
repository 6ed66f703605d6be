/*
 * Downloads the list of parts waiting to be received: the worker thread posts a receiveParts
 * request to the rma script and hands the reply's parts array to the part-receive controller. The
 * boolean result decides whether the listener is called: it is false for a reply that cannot be
 * read, reports no success or has no success field, and true otherwise, even after a network or
 * HTTP failure. The showFeedback flag silences the toasts for most outcomes, but not for an
 * unreadable reply or one missing the success field.
 */
package sg.com.meldetix.rikki.asyncTask;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import sg.com.meldetix.framework.network.CNetworkClient;
import sg.com.meldetix.framework.network.CNetworkResponse;
import sg.com.meldetix.framework.util.JsonUtil;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.ControllerHelper;
import sg.com.meldetix.rikki.controller.PartReceiveController;
import sg.com.meldetix.rikki.util.BroadcastUtil;
import sg.com.meldetix.rikki.util.ToastUtil;

public class FetchPartPendingReceiveAsyncTask extends AsyncTask<Void, Void, Boolean>{

	private Context context;
	private MaterialDialog progressDialog;
	private OnFetchPartPendingReceiveListener listener;
	private boolean showFeedback;
	
	/**
	 * The listener given here is called without a null check, so it must not be null whenever the
	 * task can return true.
	 */
	public FetchPartPendingReceiveAsyncTask(Context context, OnFetchPartPendingReceiveListener listener, boolean showFeedback) {
		super();
		
		this.context = context;
		this.listener = listener;
		this.showFeedback = showFeedback;
		
		MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context)
		 .title(context.getString(R.string.msg_loading_data))
		 .content(context.getString(R.string.msg_please_wait))
		 .progress(true, 0);
		 
		 progressDialog = dialogBuilder.build();
		 progressDialog.setCanceledOnTouchOutside(false);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		
		ControllerHelper controllerHelper = Session.getInstance().getControllerHelper(context);
		PartReceiveController partReceiveController = controllerHelper.getPartReceiveController();
		
		CNetworkClient httpClient = new CNetworkClient(context);
		
    	Gson gson = new GsonBuilder()
                .setDateFormat("dd/MM/yyyy HH:mm")
                .excludeFieldsWithoutExposeAnnotation()
                .serializeNulls()
                .create();
    	
    	String url = ApplicationConstants.getScriptUrl("rma.do");
    	
    	// The request data is an empty object, passed through JsonUtil.packageJson like the other
    	// requests.
    	JsonObject o = new JsonObject();

		if (ApplicationConstants.haveInternet(context)) {

			String method = "method=" + "receiveParts";
			
			// The body has the form method=receiveParts&jsonData= followed by the URI-encoded
			// JSON.
			String jsonString = method + "&" + "jsonData=" + Uri.encode(gson.toJson(JsonUtil.packageJson(context, gson.toJsonTree(o))));
			Log.d("RIKI", jsonString);

			CNetworkResponse response = httpClient.post(url, null, jsonString.getBytes());

			if (response != null && httpClient.errorMessage() == null && response.status == 200) {

                String jsonStr = new String(response.body);
				Log.d("RIKI", jsonStr);
				// A reply that is not a JSON object, such as an error page, is refused like a reply
				// without "success".
				JsonObject jsonObject;
				try {
					jsonObject = (JsonObject)new JsonParser().parse(jsonStr);
				} catch (JsonParseException | ClassCastException e) {
					BroadcastUtil.broadcastToastMessage(context, R.drawable.ic_sentiment_very_dissatisfied_white_24dp, context.getString(R.string.msg_server_no_response), BroadcastUtil.TOAST_TYPE_DANGER);
					return false;
				}
				if(jsonObject.has("success")){
					if(jsonObject.get("success").getAsBoolean()){
						
						// Parts are read only when success is true, and the reply must then carry
						// a parts array.
						JsonArray jsonArray = (JsonArray) jsonObject.get("parts");
						boolean status = partReceiveController.handleServerResponsePartsArray(jsonArray);
						
						if (showFeedback) {
							if (status) {
								// An empty array counts as up to date, while, say, three parts
								// count as an update; both give a success toast.
								Integer messageId = jsonArray.size() == 0 ? R.string.msg_data_up_to_date : R.string.msg_data_updated;
								BroadcastUtil.broadcastToastMessage(context, R.drawable.ic_sentiment_satisfied_white_24dp, context.getString(messageId), BroadcastUtil.TOAST_TYPE_SUCCESS);
							} else {
								BroadcastUtil.broadcastToastMessage(context, R.drawable.ic_sentiment_very_dissatisfied_white_24dp, context.getString(R.string.msg_part_pending_receive_list_fail_to_download), BroadcastUtil.TOAST_TYPE_DANGER);
							}
						}
					}else {
						if ( showFeedback ) {
							BroadcastUtil.broadcastToastMessage(context, R.drawable.ic_sentiment_very_dissatisfied_white_24dp, context.getString(R.string.msg_part_pending_receive_list_fail_to_download), BroadcastUtil.TOAST_TYPE_DANGER);
						}
						
						// A false success returns false, so the listener is skipped.
						return false;
					}
				}else {
					ToastUtil.showLongErrorToast(context, context.getString(R.string.msg_server_no_response));
					return false;
				}

            } else if (showFeedback) {
            	// HTTP and network failures are reported only when showFeedback is set, yet still
            	// return true, so the listener runs.
            	if (response != null && response.status == 500){

                	BroadcastUtil.broadcastToastMessage(context, R.drawable.ic_sentiment_very_dissatisfied_white_24dp, context.getString(R.string.msg_an_internal_error_occurred_at_server), BroadcastUtil.TOAST_TYPE_DANGER);

                } else {
                	BroadcastUtil.broadcastToastMessage(context, R.drawable.ic_sentiment_very_dissatisfied_white_24dp, context.getString(R.string.msg_server_no_response), BroadcastUtil.TOAST_TYPE_DANGER);

                }
            }
		} else {
			if ( showFeedback ) {
				BroadcastUtil.broadcastToastMessage(context, R.drawable.ic_sentiment_very_dissatisfied_white_24dp, context.getString(R.string.msg_no_network), BroadcastUtil.TOAST_TYPE_DANGER);
			}
		}
		
		// True here covers a processed list, including one the controller reported as failed, as
		// well as every network or HTTP failure.
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		progressDialog.hide();
		progressDialog.dismiss();
		progressDialog = null;
		
		// Only a true result calls the listener, while the dialog is dismissed in every case.
		if (result) {
			listener.onFetchPartPendingReceive();
		}
		
	}

	public interface OnFetchPartPendingReceiveListener {
		void onFetchPartPendingReceive();
	}
	
}
