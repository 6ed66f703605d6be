/*
 * Checks whether the installed app version differs from a target version and, if it does, offers
 * to download and install a new package. show builds the dialog and, when there is internet, runs
 * a check task. Given a version string, the task compares against it; otherwise it posts the
 * build's version name to the server's getLatestVersion script and compares the reply body. A
 * difference reveals the download button, which starts a second task that streams the package to
 * the documents directory, shows percent progress and then launches the system installer. Both
 * tasks use the views cached by build, so build must run first.
 */
package sg.com.meldetix.rikki.dialog;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonPrimitive;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import sg.com.meldetix.framework.network.CNetworkClient;
import sg.com.meldetix.framework.network.CNetworkResponse;
import sg.com.meldetix.framework.util.CFileUtil;
import sg.com.meldetix.framework.util.JsonUtil;
import sg.com.meldetix.rikki.BuildConfig;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.base.BaseActivity;
import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.util.ToastUtil;
import sg.com.meldetix.rikki.view.CSpinnerImageView;

public class UpdateAPKCheckerDialog {

    /**
     * Version to compare against; null means the server is asked instead.
     */
    private String versionString;
    private BaseActivity activity;
    private CSpinnerImageView loader;
    private TextView tvDialogTitle;
    private TextView tvDialogMessage;
    private LinearLayout llBtnStartDownload;

    private MaterialDialog dialog;

    public UpdateAPKCheckerDialog(BaseActivity activity) {
        this.activity = activity;
        this.versionString = null;
    }

    public UpdateAPKCheckerDialog(BaseActivity activity, String versionString) {
        this.activity = activity;
        this.versionString = versionString;
    }

    /**
     * Shows the dialog at once and caches its views for both tasks; the spinner is found by tag
     * rather than by id.
     */
    protected void build() {
        this.dialog = new MaterialDialog.Builder(activity)
                .customView(R.layout.dialog_check_update_apk, false)
                .show();
        View customView = dialog.getCustomView();

        this.loader = (CSpinnerImageView) customView.findViewWithTag("CSpinnerImageView");
        this.tvDialogTitle = (TextView) customView.findViewById(R.id.tvDialogTitle);
        this.tvDialogMessage = (TextView) customView.findViewById(R.id.tvDialogMessage);
        this.llBtnStartDownload = (LinearLayout) customView.findViewById(R.id.llBtnStartDownload);
    }

    public void show() {
        this.build();
        // Without internet no task runs, and the dialog stays open showing its initial layout.
        if (ApplicationConstants.haveInternet(activity)) {
            if (versionString != null)
                new StartUpdateApkCheckTask().execute(versionString);
            else
                new StartUpdateApkCheckTask().execute();
        }
    }

    /**
     * Yields true when the versions differ, false when they are equal, and null when the server
     * could not be read.
     */
    public class StartUpdateApkCheckTask extends AsyncTask<String, Void, Boolean> {

        private String responseString;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(String... strings) {

            PackageInfo pInfo = null;
            // Fallback used only if the package info lookup fails.
            String version = "1.0.0";

            try {
                pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                version = pInfo.versionName;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (strings.length > 0) {
                versionString = strings[0];
                // Any textual difference counts as an update, including an older target. For
                // example, a target of 2.0.0 against installed 2.0.0 gives false, while 1.9.0
                // gives true.
                return !versionString.trim().equals(version);
            }
            // The request body wraps the build's version name through JsonUtil.packageJson, while
            // the comparison below uses the version read from the package manager.
            JsonPrimitive primitive = new JsonPrimitive(BuildConfig.VERSION_NAME);

            String json = JsonUtil.packageJson(activity, primitive).toString();

            try {
                CNetworkClient client = new CNetworkClient(activity);
                CNetworkResponse response = client.post(ApplicationConstants.getScriptUrl("data.do?method=getLatestVersion"), null, json.getBytes());
                if (response != null && response.status == HttpURLConnection.HTTP_OK) {
                    responseString = new String(response.body);
                    // The whole trimmed response body is taken as the latest version string.
                    return !responseString.trim().equals(version);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached on a null response, a non-200 status or any exception; onPostExecute treats
            // null as a network failure.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean updateAvailable) {
            super.onPostExecute(updateAvailable);

            // A null result closes the dialog with a no-network toast; true or false goes on to
            // handleApkVersioning.
            if (updateAvailable != null)
                handleApkVersioning(updateAvailable);
            else {
                ToastUtil.showLongErrorToast(activity, activity.getString(R.string.msg_no_network));
                dialog.dismiss();
            }
        }


        /**
         * Hides the spinner and either shows the already-latest message or reveals the download
         * button. Clicking that button switches the dialog to download mode and starts
         * DownloadApkFileTask.
         */
        private void handleApkVersioning(Boolean updateAvailable) {
            if (updateAvailable == null) {
                loader.setVisibility(View.GONE);
                tvDialogMessage.setText(activity.getString(R.string.msg_already_latest_version));
            } else if (updateAvailable) {
                //Case Update available
                loader.setVisibility(View.GONE);
                tvDialogTitle.setText(activity.getString(R.string.lbl_update_found));
                llBtnStartDownload.setVisibility(View.VISIBLE);
                llBtnStartDownload.findViewById(R.id.btnYes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loader.setVisibility(View.VISIBLE);
                        tvDialogTitle.setText(activity.getString(R.string.lbl_download));
                        tvDialogMessage.setText("");
                        new DownloadApkFileTask()
                                .execute(ApplicationConstants.getScriptUrl("data.do?method=downloadApk"));
                    }
                });
            } else {
                loader.setVisibility(View.GONE);
                tvDialogMessage.setText(activity.getString(R.string.msg_already_latest_version));
            }

        }
    }

    /**
     * Yields the path of the written file, or null on any failure.
     */
    private class DownloadApkFileTask extends AsyncTask<String, Integer, String> {
        private File dir = null;
        /**
         * Fixed name inside the documents directory, so each download overwrites the previous
         * file.
         */
        private final static String fileName = "25l2y5fay22phj51oyo23603";

        /**
         * Runs on the UI thread from the button click, so it can switch the dialog to download
         * mode: centred black text, no button, and no way to dismiss until onPostExecute.
         */
        public DownloadApkFileTask() {
            this.dir = CFileUtil.getDocumentsDir(activity);

            tvDialogMessage.setGravity(Gravity.CENTER);
            tvDialogMessage.setTextColor(activity.getResources().getColor(android.R.color.black));

            llBtnStartDownload.setVisibility(View.GONE);

            /* disable user from dismissing dialog */
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            int count;
            try {
                URL url = new URL(urls[0]);
                URLConnection connection = url.openConnection();
                connection.setRequestProperty("Accept-Encoding", "gzip");
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();

                String outPutFilePath = dir + File.separator + fileName;

                // The body is read through a second stream opened from the URL, while the first
                // connection supplies only the content length.
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(outPutFilePath);
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    // The percentage is computed as total times 100 divided by the length, in long
                    // arithmetic before the int cast. For example, 51200 of 102400 bytes gives 50.
                    total += count;
                    // publishing the progress....
                    //After this onProgressUpdate will be called
                    publishProgress((int) ((total * 100) / lengthOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

                return outPutFilePath;

            } catch (Exception e) {
                // Any URL or I/O error yields null, which skips the install and just closes the
                // dialog.
                return null;
            }


        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // Negative values become 0 and values over 100 are capped, so the text always stays
            // within 0 to 100.
            Integer progressValue = values[0] > 0 ? values[0] : 0;

            if (progressValue < 0) {
                progressValue = 0;
            } else if (progressValue > 100) {
                progressValue = 100;
            }

            String tvText = " Downloaded " + progressValue + " / 100 %";
            tvDialogMessage.setText(tvText);
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);

            //Dismiss dialog once the download task has finished
            if (filePath != null) {
                File file = new File(filePath);
                // Installs only if the file is really present at the returned path.
                if (file.exists()) {
                    Intent install;

                    //New android install method
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // From Android N a plain file URI cannot be handed to another app, so the
                        // file is shared through the app's FileProvider with a read grant.
                        Uri apkUri = FileProvider.getUriForFile(activity, BuildConfig.PROVIDER, file);
                        install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    //Old android install method
                    else {
                        // Older versions accept a plain file URI with a view intent started in a
                        // new task.
                        Uri apkUri = Uri.fromFile(file);
                        install = new Intent(Intent.ACTION_VIEW);
                        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    activity.startActivityForResult(install, 12345);
                }
            }
            // Runs in every case, so the dialog closes after an install launch, a missing file or
            // a failed download.
            dialog.dismiss();
        }
    }
}
