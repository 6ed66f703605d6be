/*
 * Runs a repeating NVRAM check: an alarm fires this receiver, which queues FetchNvramService when
 * the device is online and then re-arms itself 15 minutes later. The showFeedback extra decides
 * whether toast broadcasts report the start of a check and a network failure. Re-armed checks pass
 * false, so only a check scheduled directly with feedback can show toasts.
 */
package sg.com.meldetix.rikki.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.service.FetchNvramService;
import sg.com.meldetix.rikki.util.BroadcastUtil;

public class CheckNvramReceiver extends BroadcastReceiver
{
	public static void scheduleUpdateCheck(Context context, int delayInSec, boolean showFeedback)
	{
		Intent intent = new Intent(context, CheckNvramReceiver.class);
		intent.putExtra("showFeedback", showFeedback);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Cancelling the matching PendingIntent first makes a new call replace any pending alarm
		// rather than add a second one.
		alarmManager.cancel(pendingIntent);
		// RTC does not wake the device, so a check that falls due while it sleeps runs when it
		// next wakes; the delay is multiplied as an int, e.g. 900 s gives 900000 ms.
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayInSec * 1000, pendingIntent);
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		boolean showFeedback = intent.getBooleanExtra("showFeedback", false);

		if (showFeedback)
		{
			BroadcastUtil.broadcastToastMessage(context, R.drawable.ic_sync_white_24dp, R.string.msg_checking_for_updates);
		}
		if (ApplicationConstants.haveInternet(context))
		{
			Intent service = new Intent(context, FetchNvramService.class);
			service.putExtra("showFeedback", showFeedback);
			JobIntentService.enqueueWork(context, FetchNvramService.class, FetchNvramService.JOB_ID, service);
		}
		else
		{
			if (showFeedback)
			{
				BroadcastUtil.broadcastToastMessage(context, R.drawable.ic_report_problem_white_24dp, R.string.cfw__msg_network_error);
			}
		}
		
		scheduleUpdateCheck(context, 15 * 60, false);
	}
}
