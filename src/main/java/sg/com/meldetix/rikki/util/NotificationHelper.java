/*
 * Keeps one lazily created instance that holds two reusable notification builders, one for photo
 * uploads and one for manual downloads. Each builder posts under its own fixed id, so repeated
 * calls update one notification instead of adding new ones. The upload-status and upload-failed
 * methods share the photo builder and its id, so a failure replaces the progress entry. Each
 * builder is created with the context of its first call; later calls change only its text, ticker,
 * ongoing flag, progress and, for downloads, its icon.
 */
package sg.com.meldetix.rikki.util;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import sg.com.meldetix.rikki.R;

public class NotificationHelper {
	private static NotificationHelper mMgr;
	/**
	 * Built on first use and kept for the life of the instance, so the title and icon set at
	 * creation carry over to every later update.
	 */
	private NotificationCompat.Builder mPhotoNotifyBuilder;
	private NotificationCompat.Builder mManualDownloadBuilder;

	private static final int PHOTO_NOTIFICATION_ID = 1;
	private static final int MANUAL_NOTIFICATION_ID = 2;

	private NotificationHelper() {
	}

	public static NotificationHelper getInstance() {
		if (mMgr == null) {
			mMgr = new NotificationHelper();
		}
		return mMgr;
	}

	public void addNotifyUploadPhotoStatus(Context theContext, int uploadedCount, int totalForUpload) {
		if (mPhotoNotifyBuilder == null) {
			mPhotoNotifyBuilder = new NotificationCompat.Builder(theContext)
			.setSmallIcon(android.R.drawable.ic_menu_gallery).setContentTitle(theContext.getString(R.string.app_name))
			.setOngoing(true);
		}
		NotificationManager mNotificationManager = (NotificationManager) theContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Example: 3 of 10 uploaded gives the uploading text followed by " 3/10".
		String statusMsg = theContext.getString(R.string.msg_uploading_photo) + " " + uploadedCount + "/" + totalForUpload;
		// Zero uploaded shows the preparing text instead, but the completion test below runs after
		// this. A count of 0 with a total of 0 therefore ends with the uploaded message.
		if (uploadedCount == 0) {
			statusMsg = theContext.getString(R.string.msg_preparing_photo_for_upload);
		}
		// Reaching or passing the total makes the entry dismissable and removes the bar via
		// setProgress(0, 0, false).
		if (uploadedCount >= totalForUpload) {
			statusMsg = theContext.getString(R.string.msg_photo_uploaded);
			mPhotoNotifyBuilder.setContentText(statusMsg).setTicker(statusMsg).setOngoing(false)
					.setProgress(0, 0, false);
		}
		else {
			// The indeterminate flag is true, so the bar animates without filling; the count
			// appears only in the text.
			mPhotoNotifyBuilder.setContentText(statusMsg).setTicker(statusMsg).setOngoing(true)
					.setProgress(totalForUpload, uploadedCount, true);
		}
		

		mNotificationManager.notify(PHOTO_NOTIFICATION_ID, mPhotoNotifyBuilder.build());
	}
	
	public void addManualDownloadProgressStatus(Context theContext, int downloadProgress) {
		if (mManualDownloadBuilder == null) {
			mManualDownloadBuilder = new NotificationCompat.Builder(theContext)
			.setSmallIcon(android.R.drawable.ic_popup_sync).setContentTitle(theContext.getString(R.string.app_name))
			.setOngoing(true);
		}
		NotificationManager mNotificationManager = (NotificationManager) theContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		String statusMsg = theContext.getString(R.string.msg_downloading_manual);
		// The percentage only decides completion. Below 100 the bar is indeterminate at 0 of 100;
		// at 100 or more the icon switches to the download icon and the entry becomes dismissable.
		if (downloadProgress >= 100) {
			statusMsg = theContext.getString(R.string.msg_manual_downloaded);
			mManualDownloadBuilder.setContentText(statusMsg).setSmallIcon(R.drawable.ic_file_download_white_18dp).setTicker(statusMsg).setOngoing(false)
				.setProgress(0, 0, false);
		}
		else {
			mManualDownloadBuilder.setContentText(statusMsg).setTicker(statusMsg).setOngoing(true)
				.setProgress(100, 0, true);
		}

		mNotificationManager.notify(MANUAL_NOTIFICATION_ID, mManualDownloadBuilder.build());
	}
	
	public void addFailedUploadPhoto(Context theContext) {
		if (mPhotoNotifyBuilder == null) {
			mPhotoNotifyBuilder = new NotificationCompat.Builder(theContext)
			.setSmallIcon(android.R.drawable.ic_menu_gallery).setContentTitle(theContext.getString(R.string.app_name))
			.setOngoing(true);
		}
		NotificationManager mNotificationManager = (NotificationManager) theContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		String statusMsg = theContext.getString(R.string.msg_upload_photo_failed);

		// Clears the ongoing flag and the bar so the failure can be swiped away; posting under the
		// photo id replaces any progress entry.
		mPhotoNotifyBuilder.setContentText(statusMsg).setTicker(statusMsg).setOngoing(false)
			.setProgress(0, 0, false);
		

		mNotificationManager.notify(PHOTO_NOTIFICATION_ID, mPhotoNotifyBuilder.build());
	}

}
