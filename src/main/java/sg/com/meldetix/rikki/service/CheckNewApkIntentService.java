/*
 * Asks the server for the latest app version and broadcasts ACTION_HAVE_NEW_APK with that version
 * string when it differs from the installed versionName. The installed version is sent as the
 * request's JSON payload, wrapped by JsonUtil.packageJson. A missing or non-200 reply, an empty
 * body or the literal reply Cannot get version ends the job without any broadcast.
 */
package sg.com.meldetix.rikki.service;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.JobIntentService;

import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.Expose;

import sg.com.meldetix.framework.network.CNetworkClient;
import sg.com.meldetix.framework.network.CNetworkResponse;
import sg.com.meldetix.framework.util.JsonUtil;
import sg.com.meldetix.rikki.base.ApplicationConstants;

public class CheckNewApkIntentService extends JobIntentService
{
    public static final int JOB_ID = 32482023;

    private static class ResponseObject
    {
        @Expose
        private Integer deviceApkId;
        @Expose
        private Boolean haveNewApk;
        @Expose
        private String version;
        @Expose
        private String changeLog;
        @Expose
        private String filename;

        public Integer getDeviceApkId()
        {
            return deviceApkId;
        }

        public Boolean getHaveNewApk()
        {
            return haveNewApk;
        }

        public String getVersion()
        {
            return version;
        }

        public String getChangeLog()
        {
            return changeLog;
        }

        public String getFilename()
        {
            return filename;
        }

    }

    @Override
    protected void onHandleWork(Intent intent)
    {
        if (!ApplicationConstants.haveInternet(this)) return;

        // Fallback for when the package lookup throws, so the request still carries a version.
        String currentVersion = "1.0.0";
        try
        {
            currentVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }

        String paramText = JsonUtil.packageJson(this, new JsonPrimitive(currentVersion)).toString();
        // The method name goes in both the URL query and the form body; the JSON is URI-encoded so
        // it survives as a single form value.
        String param = "method=getLatestVersion&jsonData=" + Uri.encode(paramText);

        CNetworkClient nwClient = new CNetworkClient(this);
        CNetworkResponse response = nwClient.post(ApplicationConstants.getScriptUrl("data.do?method=getLatestVersion"), null, param.getBytes());

        if (response != null && response.status == 200)
        {
            String returnedText = new String(response.body).trim();

            if (returnedText.length() > 0)
            {
                if (!returnedText.contentEquals("Cannot get version"))
                {
                    // Any difference counts as new, including an older server version; e.g.
                    // installed 1.2.0 against reply 1.3.0 broadcasts newApkVersion 1.3.0.
                    if (!returnedText.trim().equals(currentVersion))
                    {
                        Intent haveNewApk = new Intent("sg.com.meldetix.rms.ACTION_HAVE_NEW_APK");
                        haveNewApk.putExtra("newApkVersion", returnedText);
                        sendBroadcast(haveNewApk);
                    }
                }
            }
        }
    }

}
