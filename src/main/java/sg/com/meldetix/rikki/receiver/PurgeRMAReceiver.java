/*
 * Keeps an hourly purge running. schedulePurgeCheck arms an alarm unless the static FLAG_SCHEDULED
 * says one is already pending. onReceive queues PurgeRMAService when online, clears the flag and
 * arms the next run 60 minutes later.
 */
package sg.com.meldetix.rikki.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.service.PurgeRMAService;

public class PurgeRMAReceiver extends BroadcastReceiver
{
	/**
	 * Held in memory per process, so it starts as false after a process restart and the next
	 * schedulePurgeCheck call arms a fresh alarm.
	 */
	private static boolean FLAG_SCHEDULED = false;
	private static Object lock = new Object();
	
	public static void setFlagScheduled()
	{
		synchronized (lock)
		{
			FLAG_SCHEDULED = true;
		}
	}
	
	public static boolean isScheduled()
	{
		return FLAG_SCHEDULED;
	}

	public static void schedulePurgeCheck(Context context, int delayInSec, boolean showFeedback)
	{
		if (isScheduled()) return;
		
		Intent intent = new Intent(context, PurgeRMAReceiver.class);
		intent.putExtra("showFeedback", showFeedback);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayInSec * 1000, pendingIntent);
		setFlagScheduled();
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (ApplicationConstants.haveInternet(context))
		{
			Intent service = new Intent(context, PurgeRMAService.class);
            service.putExtra("showFeedback", false);
			JobIntentService.enqueueWork(context, PurgeRMAService.class, PurgeRMAService.JOB_ID, service);
		}
		
		synchronized (lock)
		{
			// The flag must be cleared before rescheduling, otherwise the isScheduled check would
			// turn the next call into a no-op and the hourly chain would stop.
			FLAG_SCHEDULED = false;
		}
		schedulePurgeCheck(context, 60 * 60, false);
	}
}
