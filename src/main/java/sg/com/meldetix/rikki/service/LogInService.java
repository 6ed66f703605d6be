/*
 * Performs a login against the server as a background job. The username and password from the
 * intent are trimmed, wrapped in a User serialised to JSON, and posted form-encoded to user.do
 * with method login. A 200 reply goes to UserController together with the password, and its
 * boolean result decides between opening the RMA list and broadcasting an invalid-credentials
 * toast. Transport and server failures produce toasts only when the showFeedback extra is true.
 */
package sg.com.meldetix.rikki.service;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.JobIntentService;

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
import sg.com.meldetix.rikki.controller.UserController;
import sg.com.meldetix.rikki.database.model.User;
import sg.com.meldetix.rikki.util.BroadcastUtil;

public class LogInService extends JobIntentService {

    public static final int JOB_ID = 248293823;

    @Override
    protected void onHandleWork(Intent intent) {

        Session session = Session.getInstance();
        UserController userController = session.getControllerHelper(this).getUserController();

        // Defaults to false, which silences the failure toasts in the outer else branch; it does
        // not gate the invalid-credentials toast.
        boolean shouldShowFeedback = intent.getBooleanExtra("showFeedback", false);

        String username = intent.getStringExtra("username");
        username = username.trim();

        // Both values are trimmed, so leading or trailing spaces are dropped before sending and
        // before the password reaches the controller.
        String password = intent.getStringExtra("password");
        password = password.trim();
        CNetworkClient httpConnection = new CNetworkClient(this);
        // Only User fields marked @Expose are serialised, so which properties reach the server
        // depends on those annotations.
        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm").excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
        String url = ApplicationConstants.getScriptUrl("user.do");

        User user = new User();
        user.setUsername(username);
        user.setPassword(password);

        JsonObject packageJsonObject = JsonUtil.packageJson(this, gson.toJsonTree(user));

        // The packaged JSON is URL-encoded so that characters like & or = cannot break the form
        // fields.
        String postBody = "method=login&jsonData=" + Uri.encode(gson.toJson(packageJsonObject));
        CNetworkResponse response = httpConnection.post(url, null, postBody.getBytes());

        if (response != null && httpConnection.errorMessage() == null && response.status == 200) {

            String responseStrContent = new String(response.body);
            Log.d("RIKI", responseStrContent);
            // The trimmed password is passed along with the response text; the returned boolean is
            // the only signal used for success.
            boolean logInSuccess = userController.handleServerResponseJsonString(responseStrContent, password);

            if (logInSuccess) {
                // The username is remembered only after a successful login.
                PreferenceUtil.getInstance(this).setLastLoggedInUsername(username);
                Intent i = new Intent(this, RMAListActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
                // context rather than an Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);

            } else {
                // Broadcast whether or not feedback was requested.
                BroadcastUtil.broadcastToastMessage(this, R.drawable.ic_sentiment_very_dissatisfied_white_24dp, getString(R.string.msg_invalid_username_password), BroadcastUtil.TOAST_TYPE_DANGER);
            }

        } else {
            if (shouldShowFeedback) {
                // Only 500 has its own message; 403 and every other failure share the no-response
                // text.
                if (response != null && response.status == 500) {
                    BroadcastUtil.broadcastToastMessage(this, R.drawable.ic_sentiment_very_dissatisfied_white_24dp, getString(R.string.msg_an_internal_error_occurred_at_server), BroadcastUtil.TOAST_TYPE_DANGER);
                } else {
                    BroadcastUtil.broadcastToastMessage(this, R.drawable.ic_sentiment_very_dissatisfied_white_24dp, getString(R.string.msg_server_no_response), BroadcastUtil.TOAST_TYPE_DANGER);
                }
            }
        }
    }
}
