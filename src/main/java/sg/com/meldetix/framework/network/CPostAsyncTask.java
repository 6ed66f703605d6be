/*
 * Posts a string body to a URI in the background while an indeterminate progress dialog is shown,
 * then turns the outcome into one of four response codes. doInBackground sends the data through
 * CNetworkClient and classifies the reply. A 401 or 403 counts as unauthorized. A 200 with no
 * client error counts as success unless the optional ServerResponseListener rejects it, and
 * anything else counts as a network error. onPostExecute dismisses the dialog, then either passes
 * success or failure to the optional PostCompleteListener or shows an error dialog for the other
 * two codes. The Activity is held weakly, so each step checks that it still exists.
 */
package sg.com.meldetix.framework.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import sg.com.meldetix.framework.activity.CActivity;
import sg.com.meldetix.framework.util.CDialogUtil;
import sg.com.meldetix.rms.R;

public class CPostAsyncTask extends AsyncTask <Void, Integer, Integer> {
    private String uri;
    private String data;
    /**
     * Held weakly, so a running post does not keep the Activity from being garbage collected.
     */
    private WeakReference<Activity> weakActivity;
    private ProgressDialog progressDialog;

    private ServerResponseListener serverResponseListener;
    private PostCompleteListener postCompleteListener;

    public static interface ServerResponseListener {
        /**
         * Handle the server response and return true if the response is processed successfully.
         * @param response the server response
         * @return true if the server response is processed successfully
         */
        boolean handleServerResponse(CNetworkResponse response);
    }

    public static interface PostCompleteListener {
        void onPostComplete(int responseCode);
    }

    /**
     * Returned by doInBackground and routed in onPostExecute; only SUCCEED and FAILED reach the
     * PostCompleteListener.
     */
    public static final int RESPONSE_CODE_SUCCEED = 0;
    public static final int RESPONSE_CODE_FAILED = 1;
    public static final int RESPONSE_CODE_NETWORK_ERROR = 2;
    public static final int RESPONSE_CODE_UNAUTHORIZED = 3;

    public CPostAsyncTask(Activity activity, String uri, String data) {
        this(activity, uri, data, null, null);
    }


    public CPostAsyncTask(Activity activity, String uri, String data,
            ServerResponseListener serverResponseListener,
            PostCompleteListener postCompleteListener) {
        this.uri = uri;
        this.data = data;
        this.weakActivity = new WeakReference<Activity>(activity);
        this.serverResponseListener = serverResponseListener;
        this.postCompleteListener = postCompleteListener;
    }

    public void setServerResponseListener(ServerResponseListener serverResponseListener) {
        this.serverResponseListener = serverResponseListener;
    }

    public void setOnPostCompleteListener(PostCompleteListener postCompleteListener) {
        this.postCompleteListener = postCompleteListener;
    }

    @Override
    protected void onPreExecute() {
        Activity activity = weakActivity.get();

        // With the Activity gone no dialog is created, and progressDialog stays null for
        // onPostExecute.
        if(activity == null) { return; }

        progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        // Cancelling the dialog only closes it; the post keeps running and onPostExecute still
        // follows.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        progressDialog.show();
    }

    @Override
    protected final Integer doInBackground(Void... p) {
        Activity activity = weakActivity.get();

        if(activity == null) {
            return CPostAsyncTask.RESPONSE_CODE_FAILED;
        }

        CNetworkClient networkClient =
                new CNetworkClient(activity.getApplicationContext());

        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        CNetworkResponse serverResponse =
                networkClient.post(uri, null, data.getBytes());

        // Authorization status is checked before errorMessage, so a 401 or 403 is reported as
        // unauthorized even if the client also recorded an error.
        if(serverResponse != null && (serverResponse.status == 403 || serverResponse.status == 401)) {
            return CPostAsyncTask.RESPONSE_CODE_UNAUTHORIZED;
        } else if(serverResponse != null
                && networkClient.errorMessage() == null
                && serverResponse.status == 200) {
            // Without a listener any 200 counts as success; with one, its return value decides
            // between SUCCEED and FAILED, and it runs on the background thread.
            if(this.serverResponseListener == null) {
                return CPostAsyncTask.RESPONSE_CODE_SUCCEED;
            }

            if(serverResponseListener.handleServerResponse(serverResponse)) {
                return CPostAsyncTask.RESPONSE_CODE_SUCCEED;
            } else {
                return CPostAsyncTask.RESPONSE_CODE_FAILED;
            }
        } else {
            // Covers a null response, a recorded client error, and every other status, for example
            // 404 or 500.
            return CPostAsyncTask.RESPONSE_CODE_NETWORK_ERROR;
        }
    }

    protected void onPostExecute(Integer responseCode) {
        // A destroyed Activity has already taken its dialog's window away.
        Activity activity = weakActivity.get();
        if(progressDialog != null && activity != null && !activity.isDestroyed()) {
            progressDialog.dismiss();
        }
        switch(responseCode) {
            case RESPONSE_CODE_SUCCEED:
            case RESPONSE_CODE_FAILED:
                if(this.postCompleteListener != null) {
                    postCompleteListener.onPostComplete(responseCode);
                }
                break;
            case RESPONSE_CODE_NETWORK_ERROR:
                // Network and authorization errors are shown to the user instead, and the
                // PostCompleteListener is not called for them.
                if(getDialogUtil() != null) {
                    getDialogUtil().showErrorDialog(R.string.cfw__msg_network_error);
                }
                break;
            case RESPONSE_CODE_UNAUTHORIZED:
                if(getDialogUtil() != null) {
                    getDialogUtil().showErrorDialog(R.string.cfw__msg_unauthorized);
                }
                break;
        }
    }

    /**
     * Reuses a CActivity's own dialog helper; for any other Activity a new CDialogUtil is built on
     * each call, so the two calls in one onPostExecute branch create two instances.
     */
    private CDialogUtil getDialogUtil() {
        Activity activity = weakActivity.get();

        if(activity != null) {
            if(activity instanceof CActivity) {
                return ((CActivity) activity).getDialogUtil();
            }

            return new CDialogUtil(activity);
        } else {
            return null;
        }
    }
}
