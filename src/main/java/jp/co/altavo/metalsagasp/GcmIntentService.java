/*
 * Handles an incoming cloud message delivered through GcmBroadcastReceiver and, for ordinary data
 * messages, posts the "message" text as a status-bar notification. onHandleIntent classifies the
 * intent with GoogleCloudMessaging, passes the text to sendNotification, and then releases the
 * receiver's wake lock. sendNotification builds a tap intent that reopens the Unity player
 * activity and takes its icons from the app's resources. It posts under an id taken from a
 * rotating counter kept in its own preferences file, so several remote notifications stack instead
 * of replacing each other.
 */
package jp.co.altavo.metalsagasp;

import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Iterator;

public class GcmIntentService extends IntentService {
	private static final String TAG = "GcmIntentService";
	public static final int REMOTE_NOTIFICATION_ID = 100;	
	
	private NotificationManager mNotificationManager;
    public GcmIntentService() {
        super("GcmIntentService");
    }

    /**
     * IntentService runs this on a worker thread, one intent at a time.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type. Since it is likely that GCM
             * will be extended in the future with new message types, just ignore
             * any message types you're not interested in, or that you don't
             * recognize.
             **/
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                // Send errors and deleted-message notices are only logged, and no notification is
                // posted for them.
                Log.d(TAG, "messageType: " + messageType + ",body:"+ extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                Log.d(TAG, "messageType: " + messageType + ",body:"+ extras.toString());
            // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                Log.d(TAG, "messageType: " + messageType + ",body:"+ extras.toString());
                Iterator<String> keys = extras.keySet().iterator();
                String key = "";
                String value = "";
                while(keys.hasNext()) {
                	key = keys.next();
                	value = extras.getString(key);
                }
                // Post notification of received message.
                String alert = extras.getString("message");
                // Only the "message" extra becomes notification text; the other payload keys are
                // just logged.
                sendNotification(alert);
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg) {

        // When Unity has a current activity, the target class is loaded by name through that
        // activity's class loader and reopened with REORDER_TO_FRONT; otherwise the class is
        // referenced directly. If the class cannot be loaded, the method returns without posting
        // anything.
        mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // Unity起動Activityをコール    
        PendingIntent contentIntent;
        Activity current_activity = com.unity3d.player.UnityPlayer.currentActivity;
        if ( current_activity != null )
        {	// UnityPlayerから呼ばれた
        	// 起動インテント設定
            Context context = this.getApplicationContext();
            Class activity_class = null;
            try { 
            	activity_class = current_activity.getClassLoader().loadClass( "com.prime31.UnityPlayerNativeActivity" ); 
            } catch( ClassNotFoundException e ) { 
            	e.printStackTrace(); 
            	return;
            }
            Intent gameIntent = new Intent(context, activity_class); 
            // Brings an existing instance of the activity to the front instead of stacking a new
            // copy.
            gameIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            
            // 起動インテント設定
            contentIntent = PendingIntent.getActivity(this, 0,
            		gameIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else
        {
	        // CANCEL_CURRENT discards any earlier matching pending intent with request code 0
	        // before creating this one.
	        contentIntent = PendingIntent.getActivity(this, 0,
	                new Intent(this, com.prime31.UnityPlayerNativeActivity.class),
	                PendingIntent.FLAG_CANCEL_CURRENT);
        }

        // ステータスバーアイコン取得
        ApplicationInfo info = null;
        PackageManager manager = this.getPackageManager();
        // ドローアブルIDの取得
        try {
        	manager.getApplicationIcon(Constant.PACKAGE_NAME);
        	// The app's metadata supplies info.icon, the launcher icon resource used below as the
        	// large icon.
        	info = manager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}  
        int resourceID = info.icon;
        
        // ラージアイコン
        Bitmap bm = BitmapFactory.decodeResource(getResources(), resourceID);
        
        // 通知バー設定
	    String pkg_name = this.getPackageName(); 
	    // The small icon is the drawable named "app_icon"; getIdentifier yields 0 when no such
	    // resource exists.
	    int iconId = getResources().getIdentifier("app_icon", "drawable", pkg_name);
	    // BigTextStyle lets a long message expand in full, while setContentText gives the one-line
	    // collapsed view.
	    NotificationCompat.Builder mBuilder = 
	    		new NotificationCompat.Builder(this)
	    		.setSmallIcon(iconId)
	    		.setLargeIcon(bm)
	    		.setContentTitle(Constant.APPLICATION_NAME)
	    		.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
	    		.setContentText(msg)
	    		.setWhen(System.currentTimeMillis());

	    // 設定したインテントを登録
        mBuilder.setContentIntent(contentIntent);
        
        // 音、バイブレーション、LEDをON
        mBuilder.setDefaults(Notification.DEFAULT_ALL); 
        // 通知を表示後にタップすると消す
        mBuilder.setAutoCancel(true);
        
		// ステータスバーのクリックを監視
		mBuilder.setContentIntent(contentIntent);
		// 通知ID(105~109)マルチのためにIDを進める
		SharedPreferences prefs;
		int notification_id = 0;
		// 通知ID取得
		prefs = getSharedPreferences( Constant.REMOTE_PUSH_COUNT_KEY, Context.MODE_PRIVATE );
		// The next id comes from a preferences file of its own. The first use yields 105, and a
		// stored value below the range is raised to 105.
		notification_id = prefs.getInt( Constant.REMOTE_PUSH_COUNT_KEY, Constant.REMOTE_PUSH_ID_START );
		if( notification_id < Constant.REMOTE_PUSH_ID_START )
			notification_id = Constant.REMOTE_PUSH_ID_START;
		// 通知
        mNotificationManager.notify(notification_id, mBuilder.build() );	
		// Advance and wrap for the next push. After posting with 109 the counter becomes 110 and
		// wraps to 105, so the sixth notification replaces the first.
		notification_id++;
		if( notification_id > Constant.REMOTE_PUSH_ID_END ) 
			notification_id = Constant.REMOTE_PUSH_ID_START;
		// ID保存
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(Constant.REMOTE_PUSH_COUNT_KEY, notification_id);
		// commit writes synchronously, so the advanced counter is stored before the next intent is
		// handled.
		editor.commit();
    }
}
