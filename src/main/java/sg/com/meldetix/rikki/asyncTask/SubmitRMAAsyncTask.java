/*
 * Validates one RMA record and submits it to the submit script behind a spinner dialog that shows
 * its RMA number. The result goes to an OnRMASubmittedListener. doInBackground stamps the record
 * with the device language and the stored user, runs the record's own validation, and stops if any
 * errors come back. Otherwise it marks the record submitted and saves it locally through
 * RmaController before posting. RmaController then interprets the reply, and an "outdated" message
 * gets its own toast on both 200 and 500 replies. onPostExecute shows validation errors in an
 * ErrorDialog, or else passes the result to the listener.
 */
package sg.com.meldetix.rikki.asyncTask;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Calendar;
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
import sg.com.meldetix.rikki.dialog.ErrorDialog;
import sg.com.meldetix.rikki.listener.OnRMASubmittedListener;
import sg.com.meldetix.rikki.model.MobileRMARecordDTO;
import sg.com.meldetix.rikki.util.BroadcastUtil;

/**
 * Asynchronous server request submit RMA confirmation dialog
 */
public class SubmitRMAAsyncTask extends AsyncTask<Void, Void, Boolean> {

  /**
   * Set from dto.validate in doInBackground; onPostExecute uses its size to choose between the
   * error dialog and the listener.
   */
  private List<String> errors = null;
  /**
   * Set to true only when a 200 reply that was not accepted carries the "outdated" message.
   */
  private boolean outdated = false;

  private MobileRMARecordDTO dto;
  private Context context;
  private MaterialDialog progressDialog;
  private OnRMASubmittedListener listener;

  /**
   * Constructor
   *
   * @param dto
   * @param context
   */
  public SubmitRMAAsyncTask(MobileRMARecordDTO dto, Context context) {
    this.dto = dto;
    this.context = context;
    // The title includes the RMA number, so the record and its RMA information must be present
    // when the task is built.
    progressDialog = new MaterialDialog.Builder(context)
      .title(context.getString(R.string.msg_submitting_rma_to_server) + " " + dto.getRmaInformationDto().getRmaNumber())
      .content(context.getString(R.string.msg_please_wait))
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
    boolean isSubmitted = false;
    ControllerHelper controllerHelper = Session.getInstance().getControllerHelper(context);
    RmaController rmaController = controllerHelper.getRmaController();
    CNetworkClient client = new CNetworkClient(context);
    Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm")
      .excludeFieldsWithoutExposeAnnotation()
      .serializeNulls().create();
    String url = ApplicationConstants.getScriptUrl("submit.do");
    // The default locale's language code in upper case, so English becomes "EN".
    String language = Locale.getDefault().getLanguage().toUpperCase();
    dto.setLanguage(language);
    // Reads the name stored by LoginAsyncTask on a successful login.
    dto.setUsername(PreferenceUtil.getInstance(context).getLastLoggedInUsername());
    dto.setUserId(PreferenceUtil.getInstance(context).getLoggedInUserId());
    // Validation runs before anything is saved or sent; any error returns false with the record
    // unchanged and no network call.
    errors = dto.validate(controllerHelper);
    if (errors.size() > 0)
      return false;
    // mark the form as submitted to the server
    dto.getRmaInformationDto().setFormStatus(3);
    // Stamps the submit time from the device clock together with the status.
    dto.getRmaInformationDto().setSubmitDatetime(Calendar.getInstance());
    // Saved before the post, so the local record keeps status 3 and its submit time even when the
    // request below fails.
    rmaController.saveRmaTransaction(dto.getRmaInformationDto());

    String formData = "method=submitRMA";
    // The whole record is serialized, limited to its @Expose fields, then packaged and
    // URL-encoded.
    formData += "&jsonData=" + Uri.encode(gson.toJson(JsonUtil.packageJson(context, gson.toJsonTree(dto))));
    Log.d("RIKI", formData);

    CNetworkResponse response = client.post(url, null, formData.getBytes());
    if (response != null && client.errorMessage() == null && response.status == 200) {
      String jsonString = new String(response.body);
      Log.d("RIKI", jsonString);
      // RmaController decides success from the reply body; a true result shows the success toast.
      isSubmitted = rmaController.handleSubmitResponseJsonString(jsonString);
      if (isSubmitted)

        BroadcastUtil.broadcastToastMessage(this.context,
          R.drawable.ic_sentiment_satisfied_white_24dp,
          this.context.getString(R.string.msg_form_submitted_to_server_successfully),
          BroadcastUtil.TOAST_TYPE_SUCCESS);
      else {
        // The comparison ignores case, so "Outdated" or "OUTDATED" also selects the outdated
        // toast.
        if ("outdated".equals(rmaController.getMessage(jsonString).toLowerCase())) {
          BroadcastUtil.broadcastToastMessage(this.context,
            R.drawable.ic_sentiment_very_dissatisfied_white_24dp,
            this.context.getString(R.string.msg_rma_outdated),
            BroadcastUtil.TOAST_TYPE_DANGER);
          // Set only in this 200 branch; the 500 branch below shows the same toast without setting
          // it.
          this.outdated = true;
        } else
          BroadcastUtil.broadcastToastMessage(this.context,
            R.drawable.ic_sentiment_very_dissatisfied_white_24dp,
            this.context.getString(R.string.msg_form_fail_submission),
            BroadcastUtil.TOAST_TYPE_DANGER);
      }
    } else if (response != null && response.status == 500) {
      // The 500 body is also read for a message, so the server can report an outdated record with
      // an error status.
      String jsonString = new String(response.body);
      if ("outdated".equals(rmaController.getMessage(jsonString).toLowerCase())) {
        BroadcastUtil.broadcastToastMessage(this.context,
          R.drawable.ic_sentiment_very_dissatisfied_white_24dp,
          this.context.getString(R.string.msg_rma_outdated),
          BroadcastUtil.TOAST_TYPE_DANGER);
      } else {
        BroadcastUtil.broadcastToastMessage(this.context,
          R.drawable.ic_sentiment_very_dissatisfied_white_24dp,
          this.context.getString(R.string.msg_an_internal_error_occurred_at_server),
          BroadcastUtil.TOAST_TYPE_DANGER);
      }
    } else {
      // Covers a null response, a client error message and any other status.
      BroadcastUtil.broadcastToastMessage(this.context,
        R.drawable.ic_sentiment_very_dissatisfied_white_24dp,
        this.context.getString(R.string.msg_server_no_response),
        BroadcastUtil.TOAST_TYPE_DANGER);
    }
    return isSubmitted;
  }

  /* (non-Javadoc)
   * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
   */
  @Override
  protected void onPostExecute(Boolean isSubmitted) {
    progressDialog.hide();
    progressDialog.dismiss();
    progressDialog = null;
    // Non-empty errors means validation stopped the task, so no request was made and the listener
    // is not called.
    if (errors.size() > 0) {
      new ErrorDialog(context, errors).show();
    } else {
      // Receives both true and false results once validation has passed.
      if (listener != null)
        listener.onRMASubmittedListener(isSubmitted);
    }
  }

  /**
   * Must be set before execute; without it a validated submission gives only its toasts.
   */
  public void setListener(OnRMASubmittedListener listener) {
    this.listener = listener;
  }
}
