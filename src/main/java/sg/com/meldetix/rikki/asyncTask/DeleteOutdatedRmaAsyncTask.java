/*
 * Purges a given list of RMA records through the RMA controller on a worker thread while an
 * indeterminate progress dialog is shown, then tells an optional listener. The controller is
 * looked up in the constructor, on the thread that creates the task.
 */
package sg.com.meldetix.rikki.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.RmaController;

public class DeleteOutdatedRmaAsyncTask extends AsyncTask<Void, Void, Boolean>{

	private Context context;
	private MaterialDialog progressDialog;
	private OnRmaDeletedListener listener;
	private List<String> rmaNumberList;
	
	RmaController rmaController;
	
	public DeleteOutdatedRmaAsyncTask(Context context, List<String> rmaNumberList) {
		super();
		this.context = context;
		this.rmaNumberList = rmaNumberList;
		
		rmaController = Session.getInstance().getControllerHelper(context).getRmaController();
		
		MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context)
		 .title(context.getString(R.string.msg_deleting_outdated_rma))
		 .content(context.getString(R.string.msg_please_wait))
		 .progress(true, 0);
		 
		progressDialog = dialogBuilder.build();
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		
		// Numbers are purged in list order; an empty list purges nothing but still shows the
		// dialog and calls the listener.
		for (String rmaNo : rmaNumberList) {
			rmaController.purgeRmaRecord(rmaNo);
		}
		
		// The result is always true and onPostExecute does not read it.
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		progressDialog.hide();
		progressDialog.dismiss();
		progressDialog = null;
		
		// The listener is optional and may be set at any time before the task finishes.
		if (listener != null) {
			listener.onRmaDeleted();
		}
	}

	public void setListener(OnRmaDeletedListener listener) {
		this.listener = listener;
	}

	public interface OnRmaDeletedListener {
		void onRmaDeleted();
	}
	
}
