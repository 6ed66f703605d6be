/*
 * Defers a login: logIn packs the feedback flag, username and password into an alarm broadcast
 * that fires after delayInSec seconds. When it fires, the receiver hands the same three values to
 * LogInService if the device has a connection. Without a connection the request is dropped, with
 * only a toast broadcast when feedback was asked for, and nothing retries it.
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
import sg.com.meldetix.rikki.service.LogInService;

public class LogInReceiver extends BroadcastReceiver
{
	public static void logIn(Context context, int delayInSec, boolean showFeedback, String username, String password)
	{
		Intent intent = new Intent(context, LogInReceiver.class);
		intent.putExtra("showFeedback", showFeedback);
		intent.putExtra("username", username);
        intent.putExtra("password", password);

		// Request code 0 and the same component make every call match one PendingIntent;
		// FLAG_UPDATE_CURRENT swaps in the newest credentials and cancel removes the earlier
		// alarm, so only the latest login request fires.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayInSec * 1000, pendingIntent);
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
    {
        boolean showFeedback = intent.getBooleanExtra("showFeedback", false);
        // Extras missing from the intent come back null and are passed on to the service as null.
        String username = intent.getStringExtra("username");
		String password = intent.getStringExtra("password");
        
        if (ApplicationConstants.haveInternet(context))
        {
            Intent service = new Intent(context, LogInService.class);
            service.putExtra("showFeedback", showFeedback);
            service.putExtra("username", username);
			service.putExtra("password", password);
        	JobIntentService.enqueueWork(context, LogInService.class, LogInService.JOB_ID, service);
        }
        else
        {
            if (showFeedback)
            {
                Intent feedbackIntent = new Intent("sg.com.meldetix.rms.ACTION_SHOW_TOAST");
                feedbackIntent.putExtra("feedback_message", context.getString(R.string.msg_no_network));
                context.sendBroadcast(feedbackIntent);
            }
        }
	}
}
