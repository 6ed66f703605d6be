/*
 * Lets the logged-in user change their password. The submit menu item copies the three fields into
 * a ChangePassword model, the model validates itself and supplies per-field errors, and a
 * Yes/Cancel dialog then starts a background POST. The inner AsyncTask serialises the model with
 * Gson and posts it as form data to change_password.do. Outcome toasts are broadcast from the
 * background thread. Back on the UI thread, success closes the screen, while field errors from the
 * server are shown on the matching EditTexts and listed in an ErrorDialog.
 */
package sg.com.meldetix.rikki.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import sg.com.meldetix.framework.network.CNetworkClient;
import sg.com.meldetix.framework.network.CNetworkResponse;
import sg.com.meldetix.framework.util.CDialogUtil;
import sg.com.meldetix.framework.util.JsonUtil;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.base.BaseNavigationActivity;
import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.dialog.ErrorDialog;
import sg.com.meldetix.rikki.model.ChangePassword;
import sg.com.meldetix.rikki.util.BroadcastUtil;
import sg.com.meldetix.rikki.util.UIUtil;

public class ChangePasswordActivity extends BaseNavigationActivity {

    /**
     * Created once in onCreate and reused: each submit overwrites its fields through
     * setModelFromView, and this same instance is handed to the async task.
     */
    private ChangePassword changePassword;

    private EditText etCurrentPassword;
    private EditText etNewPassword;
    private EditText etConfirmPassword;

    // Menu items
    private MenuItem miBack;
    private MenuItem miSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        changePassword = new ChangePassword();
        initViews();
    }

    private void initViews() {
        etCurrentPassword = (EditText) findViewById(R.id.etCurrentPassword);
        etNewPassword = (EditText) findViewById(R.id.etNewPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_form, menu);

        miSubmit = menu.findItem(R.id.miSubmit);
        miBack = menu.findItem(R.id.miBack);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Listeners are attached each time the menu is prepared, which relies on
        // onCreateOptionsMenu having already filled miBack and miSubmit; if it has not, these
        // fields are still null.
        miBack.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ChangePasswordActivity.this.finish();
                return true;
            }
        });
        miSubmit.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                setModelFromView();
                validateFormAndSubmit();
                return true;
            }
        });
        return true;
    }

    private void setModelFromView() {
        // The organization id sent to the server is the logged-in user id held in PreferenceUtil.
        changePassword.setOrganizationId(PreferenceUtil.getInstance(ChangePasswordActivity.this).getLoggedInUserId());
        changePassword.setCurrentPassword(UIUtil.getStringFromEditText(etCurrentPassword));
        changePassword.setNewPassword(UIUtil.getStringFromEditText(etNewPassword));
        changePassword.setConfirmPassword(UIUtil.getStringFromEditText(etConfirmPassword));
    }

    private List<String> validateForm() {
        return changePassword.validate(ChangePasswordActivity.this);
    }

    private void submitForm() {
        // Connectivity is checked only after the user confirms; when offline an error dialog is
        // shown and no task is created.
        if (!ApplicationConstants.haveInternet(ChangePasswordActivity.this)) {
            getDialogUtil().showErrorDialog(R.string.msg_no_network);
            return;
        }

        ChangePasswordAsyncTask changePasswordAsyncTask = new ChangePasswordAsyncTask(changePassword, ChangePasswordActivity.this);
        changePasswordAsyncTask.execute();
    }

    protected void validateFormAndSubmit() {
        // The per-field error getters are read only after validate has run; passing a null to
        // setError clears any earlier marker on that EditText.
        List<String> errorMessages = validateForm();

        etCurrentPassword.setError(changePassword.getErrorCurrentPassword());
        etNewPassword.setError(changePassword.getErrorNewPassword());
        etConfirmPassword.setError(changePassword.getErrorConfirmPassword());

        if (errorMessages.size() > 0) {
            // Messages are joined with <br> separators, e.g. two messages A and B become "A<br>B"
            // in one dialog.
            String errorMsg = TextUtils.join("<br>", errorMessages.toArray());
            getDialogUtil().showErrorDialog(errorMsg);
        } else {
            CDialogUtil.RDialogOnClickListener positiveButtonClicked = new CDialogUtil.RDialogOnClickListener() {

                @Override
                public void onClick(DialogInterface dialog) {
                    submitForm();
                }
            };
            // Cancel has no listener, so choosing it submits nothing.
            CDialogUtil.RDialogOnClickListener negativeButtonClicked = null;
            getDialogUtil().showYesNoDialog(null,
                    getString(R.string.msg_are_you_sure_you_want_to_submit_this), getString(R.string.lb_yes), positiveButtonClicked,
                    getString(R.string.lb_cancel), negativeButtonClicked).show();
        }
    }

    /**
     * Non-static inner class, so onPostExecute can reach the activity's EditTexts, getString and
     * finish().
     */
    public class ChangePasswordAsyncTask extends AsyncTask<Void, Void, Boolean> {

        private ChangePassword form;
        private MaterialDialog progressDialog;
        private Context context;
        /**
         * Filled in onPostExecute with one "label: message" line per matched server error, then
         * passed to ErrorDialog.
         */
        private List<String> errors = new ArrayList<>();
        /**
         * Written in doInBackground only when the server answers 200 with success false; read
         * afterwards in onPostExecute.
         */
        private JsonObject errorObj;

        public ChangePasswordAsyncTask(ChangePassword form, Context context) {
            this.form = form;
            this.context = context;
            // progress(true, 0) gives an indeterminate spinner, and outside touches cannot close
            // it, so it stays up until onPostExecute.
            progressDialog =
                    new MaterialDialog.Builder(context).title(context.getString(R.string.msg_submitting_form_to_server))
                            .content(context.getString(R.string.msg_please_wait)).progress(true, 0).build();
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            String scriptName = "change_password.do";
            String URL = ApplicationConstants.getScriptUrl(scriptName);
            CNetworkResponse cNetworkResponse = null;

            CNetworkClient cNetworkClient = new CNetworkClient(context);

            // Only @Expose fields of the model are written, and null values are kept as JSON nulls
            // rather than dropped.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
            JsonElement jsonElement = gson.toJsonTree(form);
            JsonObject finalObj = JsonUtil.packageJson(context, jsonElement);
            String json = gson.toJson(finalObj);
            boolean hasSuccess = false;
            // The body is "method=changePassword&jsonData=" followed by the URL-encoded JSON,
            // converted to bytes with the platform default charset; no extra headers are passed.
            cNetworkResponse =
                    cNetworkClient.post(URL, null, ("method=changePassword&jsonData=" + Uri.encode(json)).getBytes());
            // Success needs a non-null response, no client error and HTTP 200. A 500 gets its own
            // message; any other outcome, including a null response or a client error, is reported
            // as no server response.
            if (cNetworkResponse != null && cNetworkClient.errorMessage() == null && cNetworkResponse.status == 200) {
                String jsonResponse = new String(cNetworkResponse.body);
                Log.d("RIKI", jsonResponse);
                JsonObject jsonObject = (JsonObject) new JsonParser().parse(jsonResponse);
                // The reply must be a JSON object with a boolean "success"; if it is missing or
                // not an object, the parse or get call throws on the background thread.
                hasSuccess = jsonObject.get("success").getAsBoolean();
                if (hasSuccess) {
                    BroadcastUtil.broadcastToastMessage(context, R.drawable.ic_sentiment_satisfied_white_24dp, context.getString(R.string.msg_password_updated_successfully),
                            BroadcastUtil.TOAST_TYPE_SUCCESS);
                } else {
                    // On a refusal the server is expected to send an "error" object keyed by field
                    // label; onPostExecute maps it back onto the fields.
                    errorObj = jsonObject.get("error").getAsJsonObject();
                    BroadcastUtil.broadcastToastMessage(context, R.drawable.ic_sentiment_very_dissatisfied_white_24dp, getString(R.string.msg_failed_change_password),
                            BroadcastUtil.TOAST_TYPE_DANGER);
                }
            } else if (cNetworkResponse != null && cNetworkResponse.status == 500) {
                BroadcastUtil.broadcastToastMessage(context, R.drawable.ic_sentiment_very_dissatisfied_white_24dp, context.getString(R.string.msg_an_internal_error_occurred_at_server),
                        BroadcastUtil.TOAST_TYPE_DANGER);
            } else {
                BroadcastUtil.broadcastToastMessage(context, R.drawable.ic_sentiment_very_dissatisfied_white_24dp, context.getString(R.string.msg_server_no_response),
                        BroadcastUtil.TOAST_TYPE_DANGER);
            }
            // Stays false on every path except a 200 reply with success true.
            return hasSuccess;
        }

        @Override
        protected void onPostExecute(Boolean hasSuccess) {
            // The dialog is dismissed and the reference dropped, so this task cannot show it
            // again.
            progressDialog.hide();
            progressDialog.dismiss();
            progressDialog = null;
            // On failure with no errorObj (network failure, 500 or no reply), the toast already
            // broadcast is the only feedback.
            if (!hasSuccess) {
                // errorObj is only set when the server answered with field errors
                if (errorObj != null) {
                    // Keys are the localised label strings. A match sets that field's error and
                    // adds a line, e.g. the message "too short" under the current-password label
                    // becomes "<label>: too short".
                    if (errorObj.has(getString(R.string.lbl_current_password))) {
                        String key = getString(R.string.lbl_current_password);
                        String value = errorObj.get(key).getAsString();
                        etCurrentPassword.setError(value);
                        errors.add(key + ": " + value);
                    }
                    if (errorObj.has(getString(R.string.lbl_new_password))) {
                        String key = getString(R.string.lbl_new_password);
                        String value = errorObj.get(key).getAsString();
                        etNewPassword.setError(value);
                        errors.add(key + ": " + value);
                    }
                    if (errorObj.has(getString(R.string.lbl_confirm_password))) {
                        String key = getString(R.string.lbl_confirm_password);
                        String value = errorObj.get(key).getAsString();
                        etConfirmPassword.setError(value);
                        errors.add(key + ": " + value);
                    }
                    // Shown whenever errorObj exists, even if none of the three labels matched and
                    // the list is empty.
                    final ErrorDialog dialog = new ErrorDialog(context, errors);
                    dialog.show();
                }
            } else {
                // Calls the enclosing activity's finish(), closing the screen after a successful
                // change.
                finish();
            }
        }
    }
}
