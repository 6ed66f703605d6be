/*
 * Submits a list of part-receive records to the submit script in one request behind a spinner
 * dialog, and tells a listener when the server confirms. The list is wrapped under partReceiveDTOS
 * in a JSON object. That object is serialized with Gson limited to @Expose fields, then packaged
 * and URL-encoded into the form body. The reply must be a JSON object with a boolean success. When
 * it is true, PartReceiveController gets the same list to record the submission. Outcomes appear
 * as broadcast toasts, and only a true result reaches the listener.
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
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.List;

import sg.com.meldetix.framework.network.CNetworkClient;
import sg.com.meldetix.framework.network.CNetworkResponse;
import sg.com.meldetix.framework.util.JsonUtil;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.ControllerHelper;
import sg.com.meldetix.rikki.controller.PartReceiveController;
import sg.com.meldetix.rikki.model.PartReceiveDTO;
import sg.com.meldetix.rikki.util.BroadcastUtil;
import sg.com.meldetix.rikki.util.ToastUtil;

/**
 * Asynchronous server request submit part Receive confirmation dialog
 */
public class SubmitPartReceiveAsyncTask extends AsyncTask<Void, Void, Boolean> {

  private List<String> errors = null;

  /**
   * The same list is serialized for the request and, after a confirmed reply, handed to
   * PartReceiveController.
   */
  private List<PartReceiveDTO> partReceiveDTOs;
  private Context context;
  private MaterialDialog progressDialog;
  /**
   * Given in the constructor and replaceable through setListener before the task runs; it may be
   * null.
   */
  private OnPartReceiveSubmittedListener listener;

  /**
   * Constructor
   *
   * @param partReceiveDTOs
   * @param context
   * @param listener
   */
  public SubmitPartReceiveAsyncTask(List<PartReceiveDTO> partReceiveDTOs, Context context, OnPartReceiveSubmittedListener listener) {
    this.partReceiveDTOs = partReceiveDTOs;
    this.context = context;
    this.listener = listener;
    progressDialog = new MaterialDialog.Builder(context)
      .title(context.getString(R.string.msg_submitting_part_receive_confirmation_to_server))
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
    // Stays false unless the server reply carries success true.
    boolean isSubmitted = false;
    ControllerHelper controllerHelper = Session.getInstance().getControllerHelper(context);
    PartReceiveController partReceiveController = controllerHelper.getPartReceiveController();
    CNetworkClient client = new CNetworkClient(context);
    // Serializes only @Expose fields, writes nulls explicitly, and formats Date fields day first
    // to the minute.
    Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm")
      .excludeFieldsWithoutExposeAnnotation()
      .serializeNulls().create();
    String url = ApplicationConstants.getScriptUrl("submit.do");

    JsonObject jsonObject = new JsonObject();
    // The server receives the list under this exact key, including the capital S.
    jsonObject.add("partReceiveDTOS", gson.toJsonTree(partReceiveDTOs));

    String formData = "method=receiveParts";
    formData += "&jsonData=" + Uri.encode(gson.toJson(JsonUtil.packageJson(context, gson.toJsonTree(jsonObject))));
    // Logs the whole form body, including the encoded records.
    Log.d("RIKI", formData);

    CNetworkResponse response = client.post(url, null, formData.getBytes());
    // A 200 reply still fails here if the client reported an error message; that case falls to the
    // final branch.
    if (response != null && client.errorMessage() == null && response.status == 200) {
      String jsonString = new String(response.body);
      Log.d("RIKI", jsonString);
      JsonParser parser = new JsonParser();
      // A reply that is not a JSON object, such as an error page, is refused like a reply
      // without "success".
      JsonObject jsonObj;
      try {
        // A non-object reply, such as an HTML error page or a JSON array, is caught and treated as
        // no response.
        jsonObj = (JsonObject) parser.parse(jsonString);
      } catch (JsonParseException | ClassCastException e) {
        BroadcastUtil.broadcastToastMessage(context, R.drawable.ic_sentiment_very_dissatisfied_white_24dp, context.getString(R.string.msg_server_no_response), BroadcastUtil.TOAST_TYPE_DANGER);
        return false;
      }
      // A reply object without success shows the no-response message instead of a failure toast.
      if (!jsonObj.has("success")) {
        ToastUtil.showLongErrorToast(context, context.getString(R.string.msg_server_no_response));
        return false;
      }
      // The server's boolean decides the result; success false gives the failure toast and no
      // controller call.
      isSubmitted = jsonObj.get("success").getAsBoolean();
      if (isSubmitted) {
        // Records the submission from the local list, not from the reply body, and only after the
        // server confirms.
        partReceiveController.handleSubmitResponseJsonString(partReceiveDTOs);
        BroadcastUtil.broadcastToastMessage(this.context,
          R.drawable.ic_sentiment_satisfied_white_24dp,
          this.context.getString(R.string.msg_part_receive_submitted_to_server_successfully),
          BroadcastUtil.TOAST_TYPE_SUCCESS);
      } else {
        BroadcastUtil.broadcastToastMessage(this.context,
          R.drawable.ic_sentiment_very_dissatisfied_white_24dp,
          this.context.getString(R.string.msg_part_receive_fail_submission),
          BroadcastUtil.TOAST_TYPE_DANGER);
      }
    } else if (response != null && response.status == 500) {
      // A 500 reply is reported without reading its body.
      BroadcastUtil.broadcastToastMessage(this.context,
        R.drawable.ic_sentiment_very_dissatisfied_white_24dp,
        this.context.getString(R.string.msg_an_internal_error_occurred_at_server),
        BroadcastUtil.TOAST_TYPE_DANGER);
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
    // Unlike the login task, this dismisses without first checking isShowing.
    progressDialog.hide();
    progressDialog.dismiss();
    progressDialog = null;
    // The listener runs only on confirmed success; failures have already been reported by toast.
    if (isSubmitted && listener != null) {
      listener.onPartReceiveSubmitted();
    }
  }

  /**
   * Replaces any listener passed to the constructor.
   */
  public void setListener(OnPartReceiveSubmittedListener listener) {
    this.listener = listener;
  }

  /**
   * Success-only callback, run on the UI thread from onPostExecute.
   */
  public interface OnPartReceiveSubmittedListener {
    public void onPartReceiveSubmitted();
  }
}
