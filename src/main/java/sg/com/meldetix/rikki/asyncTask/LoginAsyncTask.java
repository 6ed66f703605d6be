/*
 * Runs a login off the UI thread behind a spinner dialog and opens the RMA list screen when it
 * succeeds. With internet, it posts the trimmed credentials as packaged, URL-encoded JSON to the
 * user script, and UserController both validates the reply and checks whether the account is
 * locked. Without internet, it clears the RMA temp list and checks the credentials locally through
 * UserController.login. Either successful path stores the username as the last logged-in one, and
 * every failure is reported as a broadcast danger toast.
 */
package sg.com.meldetix.rikki.asyncTask;

import android.app.Activity;
import android.content.Intent;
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
import sg.com.meldetix.rikki.activity.RMAListActivity;
import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.ControllerHelper;
import sg.com.meldetix.rikki.controller.UserController;
import sg.com.meldetix.rikki.model.GlobalVariable;
import sg.com.meldetix.rikki.util.BroadcastUtil;

/**
 * Asynchronous server request dialog
 */
public class LoginAsyncTask extends AsyncTask<Void, Void, Boolean> {
	
	/**
	 * Kept as typed; doInBackground trims it before any use.
	 */
	private final String mUsername;
	private final String mPassword;
	private Activity activity;
	/**
	 * Built in the constructor so it exists when onPreExecute shows it, and set to null in
	 * onPostExecute.
	 */
	private MaterialDialog progressDialog;
	
	/**
	 * Constructor
	 * @param username
	 * @param password
	 * @param activity
	 */
	public LoginAsyncTask(String username, String password, Activity activity) {
		mUsername = username;
		mPassword = password;
		this.activity = activity;
		// Built from the activity, so the task must be constructed while that activity can host
		// dialogs; progress(true, 0) gives an indeterminate spinner.
		progressDialog = new MaterialDialog.Builder(activity)
				.title(activity.getString(R.string.msg_loading_data))
				.content(activity.getString(R.string.msg_please_wait))
				.progress(true, 0)
				.build();
		// Touches outside the dialog do not close it, so it stays up until onPostExecute.
		progressDialog.setCanceledOnTouchOutside(false);
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Boolean doInBackground(Void... params) {
		// Only the two success branches below set this to true.
		boolean loginSucceed = false;
		
		ControllerHelper controllerHelper = Session.getInstance().getControllerHelper(activity);
		UserController userController = controllerHelper.getUserController();
		// Surrounding spaces are dropped, so " alice " is sent and stored as "alice"; the trimmed
		// password also goes to handleServerResponseJsonString.
		String username = mUsername.trim();
		String password = mPassword.trim();
		CNetworkClient client = new CNetworkClient(activity);
		Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm")
				.excludeFieldsWithoutExposeAnnotation()
				.serializeNulls().create();
		String url = ApplicationConstants.getScriptUrl("user.do");
		
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("username", username);
		jsonObject.addProperty("password", password);
		
		// Connectivity picks the path: server check when online, local credential check when
		// offline.
		if (ApplicationConstants.haveInternet(activity)) {
			String formData = "method=login";
			formData += "&is_login=1";
			// The JSON is URL-encoded so that characters such as & or = inside a password cannot
			// split the form fields.
			formData += "&jsonData=" + Uri.encode(gson.toJson(JsonUtil.packageJson(this.activity, gson.toJsonTree(jsonObject))));
			
			CNetworkResponse response = client.post(url, null, formData.getBytes());
			// All three must hold; a 200 reply paired with a client error message matches neither
			// the 403 nor the 500 branch and ends in the no-response toast.
			if (response != null && client.errorMessage() == null && response.status == 200) {
				String jsonString = new String(response.body);
				Log.d("RIKI", jsonString);
				
				// The lock check runs only after the reply is accepted for these credentials, so a
				// locked account with a wrong password gets the invalid-credentials toast.
				if (userController.handleServerResponseJsonString(jsonString, password)) {
					if (!userController.checkAccountLocked(jsonString)) {
						// SubmitRMAAsyncTask later reads this stored name and puts it on each
						// submitted record.
						PreferenceUtil.getInstance(activity).setLastLoggedInUsername(username.trim());
						loginSucceed = true;
					} else {
						BroadcastUtil.broadcastToastMessage(this.activity,
								R.drawable.ic_sentiment_very_dissatisfied_white_24dp,
								this.activity.getString(R.string.msg_account_is_locked),
								BroadcastUtil.TOAST_TYPE_DANGER);
					}
				} else {
					BroadcastUtil.broadcastToastMessage(this.activity,
							R.drawable.ic_sentiment_very_dissatisfied_white_24dp,
							this.activity.getString(R.string.msg_invalid_username_password),
							BroadcastUtil.TOAST_TYPE_DANGER);
				}
			} else if (response != null && response.status == 403) {
				// A 403 reply means the server refused this device, not the credentials.
				BroadcastUtil.broadcastToastMessage(this.activity,
						R.drawable.ic_sentiment_very_dissatisfied_white_24dp,
						this.activity.getString(R.string.msg_device_not_authorized),
						BroadcastUtil.TOAST_TYPE_DANGER);
			} else if (response != null && response.status == 500) {
				BroadcastUtil.broadcastToastMessage(this.activity,
						R.drawable.ic_sentiment_very_dissatisfied_white_24dp,
						this.activity.getString(R.string.msg_an_internal_error_occurred_at_server),
						BroadcastUtil.TOAST_TYPE_DANGER);
			} else {
				// Covers a null response, a client error message and any other status code.
				BroadcastUtil.broadcastToastMessage(this.activity,
						R.drawable.ic_sentiment_very_dissatisfied_white_24dp,
						this.activity.getString(R.string.msg_server_no_response),
						BroadcastUtil.TOAST_TYPE_DANGER);
			}
		} else {
			/* Reset the temp storage */
			GlobalVariable.getInstance().clearRmaList();
			// The lookup lowercases the name but the preference below keeps its case, so "Alice"
			// is checked as "alice" and stored as "Alice".
			if (controllerHelper.getUserController().login(username.toLowerCase(), password) != null) {
				PreferenceUtil.getInstance(activity).setLastLoggedInUsername(username.trim());
				loginSucceed = true;
			} else {
				BroadcastUtil.broadcastToastMessage(this.activity,
						R.drawable.ic_sentiment_very_dissatisfied_white_24dp,
						this.activity.getString(R.string.msg_invalid_username_password),
						BroadcastUtil.TOAST_TYPE_DANGER);
			}
		}
		return loginSucceed;
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Boolean isLoggedIn) {
		// Hides the dialog and dismisses it if it still reports showing; the reference is then
		// dropped.
		progressDialog.hide();
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		
		/* Open the RMA list if the login succeeded. */
		if (isLoggedIn) {
			// The calling activity is not finished, so it stays under the RMA list.
			Intent intent = new Intent(activity, RMAListActivity.class);
			activity.startActivity(intent);
		}
	}
}
