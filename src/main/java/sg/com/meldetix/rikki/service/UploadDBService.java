/*
 * Uploads a copy of the app's rikki.db database and its main_preference.xml shared-preferences
 * file to the server as a multipart POST through Retrofit. The database is first copied to a
 * temporary file, which is the one sent and which is deleted afterwards whatever the outcome. The
 * result is mapped to a message, an icon and a toast type, then broadcast as a show-toast intent,
 * but only when the showFeedback extra is true.
 */
package sg.com.meldetix.rikki.service;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import sg.com.meldetix.framework.util.CFileUtil;
import sg.com.meldetix.framework.util.CLog;
import sg.com.meldetix.framework.util.JsonUtil;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.util.BroadcastUtil;

public class UploadDBService extends JobIntentService {

    public static final int JOB_ID = 3284202;

    /**
     * Declares three multipart parts: a text part named package and two file parts whose form
     * names are set when each Part is built.
     */
    public interface IUploadDbService {
        @Multipart
        @POST("mobile/data.do?method=uploadDatabase")
        Call<ResponseBody> uploadDatabase(@Part("package") RequestBody packageJson, @Part MultipartBody.Part dbFile, @Part MultipartBody.Part preferenceFile);
    }


    @Override
    protected void onHandleWork(Intent intent) {

        // When set, a preparing-database toast is broadcast before any work starts, carrying only
        // the message extra with no icon or type.
        boolean shouldShowFeedback = intent.getBooleanExtra("showFeedback", false);
        if (shouldShowFeedback) {
            Intent i = new Intent("sg.com.meldetix.rms.ACTION_SHOW_TOAST");
            i.putExtra("feedback_message",  getString(R.string.msg_preparing_database_for_upload));
            sendBroadcast(i);
        }

        // The defaults describe failure; only a 200 reply switches them to success values, so the
        // 403 and error paths keep the danger icon and type.
        int toastType = BroadcastUtil.TOAST_TYPE_DANGER;
        int feedbackIcon = R.drawable.ic_sentiment_very_dissatisfied_white_24dp;
        // Stays null if rikki.db does not exist or the temp copy is missing, and then no result
        // toast is broadcast.
        String feedbackMessage = null;

        try {
            File rikkiDatabaseFile = getDatabasePath("rikki.db");
            File preferenceFile = new File(getApplicationInfo().dataDir + "/shared_prefs/main_preference.xml");

            if (rikkiDatabaseFile.exists()) {
                // The upload reads this copy rather than the live database file.
                File tmpDbFile = new File(getApplicationInfo().dataDir + "/dbtemp.db");
                CFileUtil.copyFile(rikkiDatabaseFile.getAbsolutePath(), tmpDbFile.getAbsolutePath());

                if (tmpDbFile.exists()) {

                    try {
                        // create Retrofit instance
                        OkHttpClient okHttpClient = new OkHttpClient.Builder().readTimeout(240, TimeUnit.SECONDS).build();
                        // The base URL is the server domain; the relative path and the method
                        // query come from the @POST annotation.
                        Retrofit retrofit = new Retrofit.Builder().client(okHttpClient).baseUrl(sg.com.meldetix.rikki.base.ApplicationConstants.getServerDomain()).build();
                        IUploadDbService service = retrofit.create(IUploadDbService.class);

                        // packageJson is called with no data object, so the package part carries
                        // only what that method builds itself.
                        JsonObject jsObj = JsonUtil.packageJson(this, null);
                        RequestBody postBodyPart = RequestBody.create(
                                okhttp3.MediaType.parse("text/plain"), jsObj.toString());

                        MultipartBody.Part fileBodyPart = MultipartBody.Part.createFormData("databaseFile",
                                tmpDbFile.getName(),
                                RequestBody.create(okhttp3.MediaType.parse("application/octet-stream"),
                                        tmpDbFile));


                        MultipartBody.Part prefFileBodyPart = MultipartBody.Part.createFormData("preferenceFile",
                                preferenceFile.getName(),
                                RequestBody.create(okhttp3.MediaType.parse("application/octet-stream"),
                                        preferenceFile));


                        // execute runs the call synchronously on the job's worker thread; network
                        // errors throw and are caught below as upload failures.
                        Response<ResponseBody> res = service.uploadDatabase(postBodyPart, fileBodyPart, prefFileBodyPart).execute();
                        String msg = res.message();
                        CLog.write(msg);

                        // For example, a 500 reply lands in the else branch with the
                        // failed-to-upload message and danger styling.
                        if (res.code() == 200) {
                            feedbackMessage = getString(R.string.cfw__msg_database_uploaded_succesfully);
                            feedbackIcon = R.drawable.ic_sentiment_satisfied_white_24dp;
                            toastType = BroadcastUtil.TOAST_TYPE_SUCCESS;

                        } else if (res.code() == 403) {
                            // device not authorized
                            feedbackMessage = getString(R.string.msg_device_not_authorized);

                        } else {
                            feedbackMessage = getString(R.string.cfw__msg_error_failed_to_upload_db);
                        }


                    } catch (Exception e1) {
                        e1.printStackTrace();
                        feedbackMessage = getString(R.string.cfw__msg_error_failed_to_upload_db);

                    } finally {
                        // Runs on success and failure alike, so the temporary copy does not
                        // outlive the attempt.
                        tmpDbFile.delete();
                    }
                }
            }


        } catch (Exception e) {
            // Also covers failures in the copy step, which runs outside the inner try.
            e.printStackTrace();
            feedbackMessage = getString(R.string.cfw__msg_error_failed_to_upload_db);
        }

        if (shouldShowFeedback && feedbackMessage != null) {
            Intent i = new Intent("sg.com.meldetix.rms.ACTION_SHOW_TOAST");
            i.putExtra("feedback_message",  feedbackMessage);
            i.putExtra("feedbackIcon",  feedbackIcon);
            i.putExtra("toastType",  toastType);
            sendBroadcast(i);
        }
    }
}
