/*
 * Alarms do not survive a reboot, so this restarts the update check chain 30 seconds after boot.
 * It also removes any APK download still pending from before the restart and clears its saved id,
 * so ApkDownloadCompleteReceiver will not act on it.
 */
package sg.com.meldetix.rikki.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sg.com.meldetix.rikki.base.PreferenceUtil;

public class BootCompleteReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		CheckUpdateReceiver.scheduleUpdateCheck(context, 30, false);

        PreferenceUtil pref = PreferenceUtil.getInstance(context);
        long downloadId = pref.getApkDownloadId();
        if (downloadId != -1)
        {
            pref.setApkDownloadId(-1);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.remove(downloadId);
        }
	}
}
