/*
 * Logs a user in against the server's user script: the worker thread posts the trimmed username
 * and password with the login method, lets the user controller judge the reply and, unless the
 * account is locked, stores the username as the last one logged in. Every failure, from no network
 * to a refused login, is reported only as a broadcast toast. The task returns true in all cases,
 * so the listener, if any, then gets the shouldSyncRMA flag given at construction.
 */
package sg.com.meldetix.rikki.asyncTask;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import sg.com.meldetix.framework.network.CNetworkClient;
import sg.com.meldetix.framework.network.CNetworkResponse;
import sg.com.meldetix.framework.util.JsonUtil;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.ControllerHelper;
import sg.com.meldetix.rikki.controller.UserController;
import sg.com.meldetix.rikki.util.BroadcastUtil;

public class FetchAssignedRMAAsyncTask extends AsyncTask<Void, Void, Boolean>{

	private Context context;
	private MaterialDialog progressDialog;
	private OnFetchRMAListener listener;
	private boolean shouldSyncRMA;
	private final String mUsername;
	private final String mPassword;
	
	/**
	 * The credentials are kept as given and are trimmed only on the worker thread.
	 */
	public FetchAssignedRMAAsyncTask(String username, String password, Context context, OnFetchRMAListener listener, boolean shouldSyncRma) {
		super();
		
		this.mUsername = username;
		this.mPassword = password;
		
		this.context = context;
		this.listener = listener;
		this.shouldSyncRMA = shouldSyncRma;
		
		MaterialDialog.Builder dialogBuilder =  new MaterialDialog.Builder(context)
		 .title(context.getString(R.string.msg_loading_data))
		 .content(context.getString(R.string.msg_please_wait))
		 .progress(true, 0);
		 
		 progressDialog =  dialogBuilder.build();
		 // Touches outside cannot close the dialog, so it stays up until the task ends.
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
		UserController userController = controllerHelper.getUserController();
		
		// Surrounding spaces are dropped, so " bob " is sent as "bob"; both values must be
		// non-null or trimming throws here.
		String username = mUsername.trim();
		String password = mPassword.trim();
		
		CNetworkClient httpClient = new CNetworkClient(context);
		
    	Gson gson = new GsonBuilder()
                .setDateFormat("dd/MM/yyyy HH:mm")
                .excludeFieldsWithoutExposeAnnotation()
                .serializeNulls()
                .create();
    	
    	String url = ApplicationConstants.getScriptUrl("user.do");
    	
    	JsonObject o = new JsonObject();
    	
    	o.addProperty("username", username);
    	o.addProperty("password", password);

		// Without a connection no request is made and only the no-network toast is sent.
		if (ApplicationConstants.haveInternet(context)) {

			// is_login=0 goes out as a separate form field beside method=login.
			String method = "method=" + "login&is_login=0";
			
			// the request carries the password, so it is not logged
			String jsonString = method + "&" + "jsonData=" + Uri.encode(gson.toJson(JsonUtil.packageJson(context, gson.toJsonTree(o))));

			CNetworkResponse response = httpClient.post(url, null, jsonString.getBytes());

			// A 200 with no client error goes to the controller, a 500 gives the server-error
			// toast, and anything else, including no response or a 200 with a client error, gives
			// the no-response toast.
			if (response != null && httpClient.errorMessage() == null && response.status == 200) {

                String jsonStr = new String(response.body);
				Log.d("RIKI", jsonStr);

                // The controller also gets the trimmed password; a false return is reported as an
                // invalid username or password.
                if (userController.handleServerResponseJsonString(jsonStr, password)) {
                	// A locked account still counts as handled, but its username is not saved as
                	// the last one logged in.
                	if(!userController.checkAccountLocked(jsonStr)){
                		PreferenceUtil.getInstance(context).setLastLoggedInUsername(username);
                	}else {
                		BroadcastUtil.broadcastToastMessage(context, R.drawable.ic_sentiment_very_dissatisfied_white_24dp, context.getString(R.string.msg_account_is_locked), BroadcastUtil.TOAST_TYPE_DANGER);
                	}

                } else {
                	BroadcastUtil.broadcastToastMessage(context, R.drawable.ic_sentiment_very_dissatisfied_white_24dp, context.getString(R.string.msg_invalid_username_password), BroadcastUtil.TOAST_TYPE_DANGER);

                }

            } else if (response != null && response.status == 500){

            	BroadcastUtil.broadcastToastMessage(context, R.drawable.ic_sentiment_very_dissatisfied_white_24dp, context.getString(R.string.msg_an_internal_error_occurred_at_server), BroadcastUtil.TOAST_TYPE_DANGER);

            } else {

	        	BroadcastUtil.broadcastToastMessage(context, R.drawable.ic_sentiment_very_dissatisfied_white_24dp, context.getString(R.string.msg_server_no_response), BroadcastUtil.TOAST_TYPE_DANGER);
	        }
		} else {
			BroadcastUtil.broadcastToastMessage(context, R.drawable.ic_sentiment_very_dissatisfied_white_24dp, context.getString(R.string.msg_no_network), BroadcastUtil.TOAST_TYPE_DANGER);
		}
		
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		progressDialog.hide();
		progressDialog.dismiss();
		progressDialog = null;
		
		if (result) {
			if (listener != null) {
				listener.onFetchRMA(shouldSyncRMA);
			}
		}
		
	}

	/**
	 * Replaces the listener given to the constructor; it must be set before the task finishes to
	 * be called.
	 */
	public void setListener(OnFetchRMAListener listener) {
		this.listener = listener;
	}
	
	public interface OnFetchRMAListener {
		void onFetchRMA(boolean shouldSyncRMA);
	}
	
}
