package sg.com.meldetix.rikki.asyncTask;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Locale;

import sg.com.meldetix.framework.network.CNetworkClient;
import sg.com.meldetix.framework.network.CNetworkResponse;
import sg.com.meldetix.framework.util.JsonUtil;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.base.BaseActivity;
import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.ControllerHelper;
import sg.com.meldetix.rikki.controller.RmaController;
import sg.com.meldetix.rikki.listener.OnPartSyncedListener;
import sg.com.meldetix.rikki.model.MobileRMARecordDTO;
import sg.com.meldetix.rikki.util.BroadcastUtil;

/**
 * Sends one RMA's device-made parts and repair activities (RmaController.prepareRmaDTOForSync) to
 * the server and stores what it sends back, the same way a submitted RMA's reply is stored. The
 * dialog title shows the RMA's place in a batch, e.g. current 2 of total 5, when both are given.
 * It always ends in exactly one listener call: success, outdated (the server no longer knows the
 * RMA as open) or failed.
 */
public class SyncRMAPartAsyncTask extends AsyncTask<Void, Void, SyncRMAPartAsyncTask.SyncResult> {

	enum SyncResult {
		SUCCESS, OUTDATED, FAILED
	}

	private MobileRMARecordDTO dto;
	private BaseActivity activity;
	private MaterialDialog progressDialog;
	private OnPartSyncedListener listener;

	/**
	 * @param dto     the RMA to sync, as built by RmaController.prepareRmaDTOForSync
	 * @param activity the screen that shows the progress dialog
	 * @param current place of this RMA in the batch, or null for a single sync
	 * @param total   size of the batch, or null for a single sync
	 */
	public SyncRMAPartAsyncTask(MobileRMARecordDTO dto, BaseActivity activity, Integer current, Integer total) {
		this.dto = dto;
		this.activity = activity;
		String rmaNumber = dto.getRmaInformationDto().getRmaNumber();
		String title;
		if (current != null && total != null) {
			title = activity.getString(R.string.msg_syncing_parts_for_rma_x_of_y, rmaNumber, current, total);
		} else {
			title = activity.getString(R.string.msg_syncing_parts_for_rma_x, rmaNumber);
		}
		progressDialog = new MaterialDialog.Builder(activity)
				.title(title)
				.content(activity.getString(R.string.msg_please_wait))
				.progress(true, 0)
				.build();
		progressDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}

	@Override
	protected SyncResult doInBackground(Void... params) {
		SyncResult result = SyncResult.FAILED;
		ControllerHelper controllerHelper = Session.getInstance().getControllerHelper(activity);
		RmaController rmaController = controllerHelper.getRmaController();
		CNetworkClient client = new CNetworkClient(activity);
		Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm")
				.excludeFieldsWithoutExposeAnnotation()
				.serializeNulls().create();
		String url = ApplicationConstants.getScriptUrl("submit.do");
		String language = Locale.getDefault().getLanguage().toUpperCase();
		dto.setLanguage(language);
		dto.setUsername(PreferenceUtil.getInstance(activity).getLastLoggedInUsername());
		dto.setUserId(PreferenceUtil.getInstance(activity).getLoggedInUserId());

		String formData = "method=syncRMA";
		formData += "&jsonData=" + Uri.encode(gson.toJson(JsonUtil.packageJson(activity, gson.toJsonTree(dto))));
		Log.d("RIKI", formData);

		CNetworkResponse response = client.post(url, null, formData.getBytes());
		if (response != null && client.errorMessage() == null && response.status == 200) {
			String jsonString = new String(response.body);
			Log.d("RIKI", jsonString);
			// A successful reply is stored like a submit reply: the RMA, customers, appointment
			// and part lines the server returns replace the local ones.
			if (rmaController.handleSubmitResponseJsonString(jsonString)) {
				result = SyncResult.SUCCESS;
			} else if ("outdated".equals(rmaController.getMessage(jsonString).toLowerCase())) {
				BroadcastUtil.broadcastToastMessage(activity,
						R.drawable.ic_sentiment_very_dissatisfied_white_24dp,
						activity.getString(R.string.msg_rma_outdated),
						BroadcastUtil.TOAST_TYPE_DANGER);
				result = SyncResult.OUTDATED;
			}
		} else if (response != null && response.status == 500) {
			// As with a submit, a 500 that says "outdated" shows the outdated message but counts
			// as a failure.
			String jsonString = new String(response.body);
			if ("outdated".equals(rmaController.getMessage(jsonString).toLowerCase())) {
				BroadcastUtil.broadcastToastMessage(activity,
						R.drawable.ic_sentiment_very_dissatisfied_white_24dp,
						activity.getString(R.string.msg_rma_outdated),
						BroadcastUtil.TOAST_TYPE_DANGER);
			} else {
				BroadcastUtil.broadcastToastMessage(activity,
						R.drawable.ic_sentiment_very_dissatisfied_white_24dp,
						activity.getString(R.string.msg_an_internal_error_occurred_at_server),
						BroadcastUtil.TOAST_TYPE_DANGER);
			}
		} else {
			BroadcastUtil.broadcastToastMessage(activity,
					R.drawable.ic_sentiment_very_dissatisfied_white_24dp,
					activity.getString(R.string.msg_server_no_response),
					BroadcastUtil.TOAST_TYPE_DANGER);
		}
		return result;
	}

	@Override
	protected void onPostExecute(SyncResult result) {
		progressDialog.hide();
		progressDialog.dismiss();
		progressDialog = null;

		if (listener != null) {
			switch (result) {
				case SUCCESS:
					listener.onPartSyncedSuccess();
					break;
				case OUTDATED:
					listener.onPartSyncedOutdated();
					break;
				default:
					listener.onPartSyncedFailed();
					break;
			}
		}
	}

	public void setListener(OnPartSyncedListener listener) {
		this.listener = listener;
	}
}
