/*
 * Reacts to a finished download by checking whether the APK download whose id was saved in
 * preferences succeeded. If it did and its file exists, it asks the system package installer to
 * open that file. The saved id is cleared before the lookup, so each stored download is acted on
 * at most once.
 */
package sg.com.meldetix.rikki.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import sg.com.meldetix.rikki.base.PreferenceUtil;

public class ApkDownloadCompleteReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		PreferenceUtil pref = PreferenceUtil.getInstance(context);
		long downloadId = pref.getApkDownloadId();
		// -1 marks that no APK download is pending, so there is nothing to look up.
		if (downloadId == -1) return;
		
		// Cleared before querying, so a later broadcast cannot start the installer a second time
		// for the same download.
		pref.setApkDownloadId(-1);
		
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        // The query is filtered to the stored id, so the cursor holds at most one row; an empty
        // cursor, such as for a removed download, ends the method without action.
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst())
        {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			if (status == DownloadManager.STATUS_SUCCESSFUL)
			{
				String downloadFilePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				
				File toInstall = null;
				try
				{
					// COLUMN_LOCAL_URI holds a file: URI string; a malformed one is only logged,
					// leaves toInstall null and the install is skipped.
					toInstall = new File(new URI(downloadFilePath));
				} catch (URISyntaxException e)
				{
					e.printStackTrace();
				}
				if ((toInstall != null) && (toInstall.exists()))
				{
					Intent requestInstall = new Intent(Intent.ACTION_VIEW);
					// NEW_TASK is needed because a receiver's context has no activity task to
					// start into; the read grant lets the installer open the content URI.
					requestInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

					// From Android 7 on a file URI may not leave the app, so the installer reads the
					// download through the download manager's content URI; older installers take
					// only file URIs.
					Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
							? downloadManager.getUriForDownloadedFile(downloadId) : Uri.fromFile(toInstall);
					requestInstall.setDataAndType(uri, "application/vnd.android.package-archive");

					context.startActivity(requestInstall);
				}
			}
        }
	}
}
