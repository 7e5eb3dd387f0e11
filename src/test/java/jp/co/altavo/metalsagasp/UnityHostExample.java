/*
 * Runs the whole plug-in once, as the game would. It registers for GCM, schedules two local
 * notifications and cancels one, and saves a setting. It then lets the remaining alarm fire and a
 * GCM message arrive. Finally it prints the registration ID, every active notification and the
 * saved setting. It asserts nothing; the printed lines are its result.
 */
package jp.co.altavo.metalsagasp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.prime31.UnityPlayerNativeActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the game's part, which Unity's scripts take on a device, and Android's part under
 * Robolectric: mvn -q test -Dtest=UnityHostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() throws Exception {
		// Android: the device has Play services and knows the app's icon.
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		gms.applicationInfo = new ApplicationInfo();
		gms.applicationInfo.packageName = gms.packageName;
		// Installing com.google.android.gms makes GooglePlayServicesUtil report Play services as
		// available, so registration can run.
		shadowOf(app.getPackageManager()).installPackage(gms);
		shadowOf(app.getPackageManager()).setApplicationIcon(Constant.PACKAGE_NAME, new ColorDrawable());

		// The game starts, then its scripts call the plug-in.
		Robolectric.setupActivity(UnityPlayerNativeActivity.class);
		SubstituteActivity.onCreate(null);
		// Joins the registration thread, so the ID is printed only after registration has finished
		// or timed out.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof SubstituteActivity.SubThread)
				thread.join(10000);
		System.out.println("registration ID: " + SubstituteActivity.GetRegistrationIdFromUnity());

		localNotification local = new localNotification();
		// Delays are in seconds: one second for request code 100 and an hour for 101.
		local.sendNotification("Stamina is full", 1, 100);
		local.sendNotification("Daily bonus is ready", 3600, 101);
		// After 101 is cancelled, only the alarm for 100 remains, so that is the one fired below.
		local.cancelNotification(101);
		Common.SaveSharedPref(UnityPlayer.currentActivity, "volume", 3);

		// Android: the alarm that is due fires, and GCM delivers a message.
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Sending the alarm's PendingIntent queues its broadcast, which the looper run below
		// delivers together with the GCM broadcast.
		shadowOf(am).getNextScheduledAlarm().operation.send();
		app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.setPackage(Constant.PACKAGE_NAME).putExtra("message", "A new event has started"), null);
		// One pass of the main looper delivers both queued broadcasts; the GCM one leaves a
		// started service behind.
		shadowOf(Looper.getMainLooper()).idle();
		// The started service must be created and run by hand before its notification is posted.
		Robolectric.buildIntentService(GcmIntentService.class, shadowOf(app).getNextStartedService())
				.create().handleIntent();

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (StatusBarNotification posted : nm.getActiveNotifications()) {
			Notification notification = posted.getNotification();
			System.out.println("notification " + posted.getId() + ": "
					+ notification.extras.getString(Notification.EXTRA_TITLE) + " / "
					+ notification.extras.getString(Notification.EXTRA_TEXT));
		}
		System.out.println("setting volume: " + Common.GetSharedPref(UnityPlayer.currentActivity, "volume"));
	}
}
