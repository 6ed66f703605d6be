/*
 * Sends an installation code to the data script and, if the server accepts it, stores the returned
 * country code and moves on to the login screen. doInBackground reads result and countryCode from
 * the reply and fills either countryCode or errorMessage; onPostExecute reads those fields on the
 * UI thread. Every failure, including network and parse failures, lowers the stored
 * installation-code chance count by one. Only a rejected code shows errorMessage and notifies the
 * listener.
 */
package sg.com.meldetix.rikki.asyncTask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import sg.com.meldetix.framework.network.CNetworkClient;
import sg.com.meldetix.framework.network.CNetworkResponse;
import sg.com.meldetix.framework.util.JsonUtil;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.LoginActivity;
import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.util.BroadcastUtil;
import sg.com.meldetix.rikki.util.ToastUtil;

public class MatchInitializationCodeAsyncTask extends AsyncTask<Void, Void, Boolean> {

	private final String initializationCode;
	private Activity activity;
	private MaterialDialog progressDialog;
	/**
	 * Optional and set through setListener; it is called only when the server rejects the code.
	 */
	private OnInstallationCodeSubmittedListener listener;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask makes the background write
	 * visible there.
	 */
	String countryCode;
	/**
	 * Stays null for network and parse failures, which lets onPostExecute tell a rejected code
	 * apart from other failures.
	 */
	String errorMessage;

	/**
	 * Constructor
	 *
	 * @param initializationCode
	 * @param activity
	 */
	public MatchInitializationCodeAsyncTask(String initializationCode, Activity activity) {
		this.initializationCode = initializationCode;
		this.activity = activity;
		progressDialog = new MaterialDialog.Builder(activity)
				.title(activity.getString(R.string.msg_submitting_installation_code))
				.content(activity.getString(R.string.msg_please_wait))
				.progress(true, 0)
				.build();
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
		// The activity serves as the Context for the client and the toasts.
		Context context = this.activity;
		CNetworkClient client = new CNetworkClient(context);
		Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm")
				.excludeFieldsWithoutExposeAnnotation()
				.serializeNulls().create();
		String url = ApplicationConstants.getScriptUrl("data.do");

		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("initialization_code", initializationCode);

		// Unlike the login form, this request has no is_login field.
		String formData = "method=matchInitializationCode";
		formData += "&jsonData=" + Uri.encode(gson.toJson(JsonUtil.packageJson(this.activity, gson.toJsonTree(jsonObject))));
		CNetworkResponse response = client.post(url, null, formData.getBytes());
		if (response != null && client.errorMessage() == null && response.status == 200) {
			String jsonString = new String(response.body);
			JsonParser parser = new JsonParser();
			// A reply that is not a JSON object, such as an error page, is refused like a reply
			// without a result.
			JsonObject installCodeResponseObj;
			try {
				// A reply that parses but is not an object, such as an array or a bare true, fails
				// the cast and is caught below.
				installCodeResponseObj = (JsonObject) parser.parse(jsonString);
			} catch (JsonParseException | ClassCastException e) {
				BroadcastUtil.broadcastToastMessage(this.activity,
						R.drawable.ic_sentiment_very_dissatisfied_white_24dp,
						this.activity.getString(R.string.msg_server_no_response),
						2);
				return false;
			}

			//response without a result field
			if (!installCodeResponseObj.has("result")) {
				// A JSON object without result gets the generic no-response message and leaves
				// errorMessage null.
				ToastUtil.showLongErrorToast(context,
						context.getString(R.string.msg_server_no_response));
				return false;
			}

			//check if valid initialization code
			if (!installCodeResponseObj.get("result").getAsBoolean()) {
				// This is the only path that sets errorMessage, so only it triggers the listener.
				errorMessage = activity.getString(R.string.error_incorrect_installation_code);
				return false;
			}

			// Read only after result is true.
			countryCode = installCodeResponseObj.get("countryCode").getAsString();
			return true;
		} else if (response != null && response.status == 500) {
			BroadcastUtil.broadcastToastMessage(this.activity,
					R.drawable.ic_sentiment_very_dissatisfied_white_24dp,
					this.activity.getString(R.string.msg_an_internal_error_occurred_at_server),
					2);
		} else {
			BroadcastUtil.broadcastToastMessage(this.activity,
					R.drawable.ic_sentiment_very_dissatisfied_white_24dp,
					this.activity.getString(R.string.msg_server_no_response),
					2);
		}

		// Reached after the 500 and no-response toasts.
		return false;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Boolean isSubmitted) {
		progressDialog.hide();
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;

		if (isSubmitted) {
			// The country code is saved as the country abbreviation preference before the login
			// screen opens.
			PreferenceUtil.getInstance(activity).setCountryAbbr(countryCode);
			ToastUtil.showLongSuccessToast(activity, activity.getString(R.string.msg_installation_code_matched));
			activity.startActivity(new Intent(activity, LoginActivity.class));
			// Finishing removes this screen from the back stack, so Back from login does not
			// return to code entry.
			activity.finish();
		} else {
			// Counts down on every failure; for example, 3 becomes 2 after a timeout as well as
			// after a wrong code.
			int chance = PreferenceUtil.getInstance(activity).getInstallationCodeChance();
			chance--;
			PreferenceUtil.getInstance(activity).setInstallationCodeChance(chance);
			if (errorMessage != null) {
				ToastUtil.showLongErrorToast(activity, errorMessage);
				if (listener != null) {
					listener.onInvalidInstallationCodeSubmitted();
				}
			}
		}
	}

	/**
	 * Must be called before execute for onPostExecute to see it.
	 */
	public void setListener(OnInstallationCodeSubmittedListener listener) {
		this.listener = listener;
	}

	/**
	 * Callback fired only for a rejected code, after its error toast.
	 */
	public interface OnInstallationCodeSubmittedListener {
		public void onInvalidInstallationCodeSubmitted();
	}
}
