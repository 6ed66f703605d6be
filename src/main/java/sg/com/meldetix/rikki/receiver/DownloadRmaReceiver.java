/*
 * Defers an RMA download: downloadRma stores the feedback flag and the RMA list in an alarm
 * broadcast. When the alarm fires, this receiver forwards both to DownloadRmaService if the device
 * is online. Unlike the update checks it never reschedules itself, so each call leads to at most
 * one download attempt.
 */
package sg.com.meldetix.rikki.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import java.util.ArrayList;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.service.DownloadRmaService;

public class DownloadRmaReceiver extends BroadcastReceiver
{
	public static void downloadRma(Context context, int delayInSec, boolean showFeedback, ArrayList<String> rmaList)
	{
        Intent intent = new Intent(context, DownloadRmaReceiver.class);
        intent.putExtra("showFeedback", showFeedback);
        // ArrayList is Serializable, so the list travels as a serializable extra and is read back
        // in onReceive with getSerializableExtra.
        intent.putExtra("RMA_LIST", rmaList);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // RTC_WAKEUP wakes the device at the due time, unlike the RTC alarms of the update checks;
        // the cancel before it, together with FLAG_UPDATE_CURRENT, lets a newer call replace the
        // list of one still pending.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayInSec * 1000, pendingIntent);
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
    {
        boolean showFeedback = intent.getBooleanExtra("showFeedback", false);
        ArrayList<String> rmaList = (ArrayList<String>) intent.getSerializableExtra("RMA_LIST");
        
        if (ApplicationConstants.haveInternet(context))
        {
            Intent service = new Intent(context, DownloadRmaService.class);
            service.putExtra("showFeedback", showFeedback);
            service.putExtra("RMA_LIST", rmaList);
			JobIntentService.enqueueWork(context, DownloadRmaService.class, DownloadRmaService.JOB_ID, service);
        }
        else
        {
            if (showFeedback)
            {
                // Offline feedback goes out as a plain broadcast carrying the message text in
                // feedback_message, not through BroadcastUtil.
                Intent feedbackIntent = new Intent("sg.com.meldetix.rms.ACTION_SHOW_TOAST");
                feedbackIntent.putExtra("feedback_message", context.getString(R.string.msg_no_network));
                context.sendBroadcast(feedbackIntent);
            }
        }
	}
}
