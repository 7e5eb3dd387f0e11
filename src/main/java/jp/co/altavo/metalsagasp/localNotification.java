/*
 * Schedules and cancels one-shot alarms that fire NotificationReceiver, getting the application
 * context from Unity's current activity. Each alarm is identified by its request code, which also
 * becomes the notification id when it fires.
 */
package jp.co.altavo.metalsagasp;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class localNotification {

	public void sendNotification( String i_message,  int i_time, int i_requestCode ) {
		Activity activity = UnityPlayer.currentActivity;
		Context	context = activity.getApplicationContext();
		
		
		Intent intent = new Intent(context, NotificationReceiver.class);
		intent.putExtra("MESSAGE", i_message);
		// The request code is sent as PRIMARY_KEY so that the receiver can use it as the
		// notification id.
		intent.putExtra("PRIMARY_KEY", i_requestCode);

        // Set the Job Schedule
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis( System.currentTimeMillis() );
        // i_time is a delay in seconds from now, so 3600 fires about an hour later.
        calendar.add(Calendar.SECOND, i_time);

        // Set the Broadcast
        PendingIntent sender = PendingIntent.getBroadcast(context, i_requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Set the Alarm Manager
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at that wall-clock time. Because of FLAG_UPDATE_CURRENT,
        // scheduling the same request code again replaces the earlier alarm and its message.
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
	}
	
	public void cancelNotification( int i_requestCode ) {
		Activity activity = UnityPlayer.currentActivity;
		Context	context = activity.getApplicationContext();
		
		// Extras are ignored when pending intents are matched, so a bare intent with the same
		// request code finds the alarm to cancel.
		Intent intent = new Intent(context, NotificationReceiver.class);

        // Set the Broadcast
        PendingIntent sender = PendingIntent.getBroadcast(context, i_requestCode , intent, 0);

        // Cancel
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
	}
	
	public void cancelAllNotification() {
		Activity activity = UnityPlayer.currentActivity;
		Context	context = activity.getApplicationContext();
		
		Intent intent = new Intent(context, NotificationReceiver.class);
		
		// Cancels codes 100 through 104 inclusive and leaves alarms under other codes alone.
		for( int i=Constant.LOCAL_PUSH_ID_START; i<=Constant.LOCAL_PUSH_ID_END; ++i ) {
			// Set the Broadcast
	        PendingIntent sender = PendingIntent.getBroadcast(context, i , intent, 0);
	        // Cancel
	        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	        am.cancel(sender);
		}
	}
	
}
