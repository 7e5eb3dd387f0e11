/*
 * Turns an alarm broadcast scheduled by localNotification into a status-bar notification. The
 * intent carries the message text and a key that doubles as the notification id, and tapping the
 * notification reopens the Unity player activity.
 */
package jp.co.altavo.metalsagasp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

public class NotificationReceiver extends android.content.BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("MESSAGE");
        // The alarm's request code arrives as PRIMARY_KEY and becomes the notification id, so a
        // later alarm with the same key replaces the earlier notification. A missing key gives 0.
        int primary_key = intent.getIntExtra("PRIMARY_KEY",0);
        
        // Unity起動Activityをコール
        Intent receiver_intent = new Intent(context, com.prime31.UnityPlayerNativeActivity.class);
        // Each notification uses request code 0, so CANCEL_CURRENT replaces any matching tap
        // intent left by an earlier one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, 
        		receiver_intent, PendingIntent.FLAG_CANCEL_CURRENT);
        
        // ステータスバーアイコン取得
        ApplicationInfo info = null;
        PackageManager manager = context.getPackageManager();
        try {
        	info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        	e.printStackTrace();
            // Without application info there is no icon to show, so nothing is posted.
            return;
        }
        int resourceID = info.icon;
        // ラージアイコン
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resourceID);
        
        // Build, set the content Intent of the notification.
        NotificationCompat.Builder  builder = new NotificationCompat.Builder(context);
        builder.setContentIntent(contentIntent);
        builder.setTicker(Constant.NOTICE_MESSAGE);
        // The launcher icon serves as both the small and the large icon.
        builder.setSmallIcon(resourceID);
        builder.setContentTitle(Constant.APPLICATION_NAME);
        builder.setContentText(message);
        builder.setLargeIcon(bm);
        builder.setWhen(System.currentTimeMillis());
        
        // Set Vibration, Sound and Light
        builder.setDefaults(Notification.DEFAULT_ALL); 
        // Set Auto Cancel
        builder.setAutoCancel(true);

        // Get the notification manager service.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(primary_key, builder.build());     
    }
    
}
