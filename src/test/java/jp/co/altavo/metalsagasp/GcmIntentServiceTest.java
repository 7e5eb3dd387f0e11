/*
 * Drives each pushed message along the same path as on a device. An ordered broadcast reaches
 * GcmBroadcastReceiver, which starts GcmIntentService under a wake lock. The test then runs that
 * service by hand and reads what the shadow notification manager holds. The tests check a
 * notification's title, text and tap target, the reuse of ids 105 to 109, and that error and
 * deletion messages post nothing.
 */
package jp.co.altavo.metalsagasp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.PowerManager;

import com.prime31.UnityPlayerNativeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {
	private Application app;
	private ShadowNotificationManager notifications;

	@Before
	public void startGame() {
		app = RuntimeEnvironment.getApplication();
		// Gives the app's package an icon in the shadow package manager, so lookups of it succeed
		// while notifications are built.
		shadowOf(app.getPackageManager()).setApplicationIcon(Constant.PACKAGE_NAME, new ColorDrawable());
		Robolectric.setupActivity(UnityPlayerNativeActivity.class);
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** GCM's broadcast reaches GcmBroadcastReceiver, and the service it starts runs. */
	private void deliver(String messageType, String message) {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.setPackage(Constant.PACKAGE_NAME).addCategory(Constant.PACKAGE_NAME)
				.putExtra("message", message);
		// With no message_type extra, GoogleCloudMessaging.getMessageType reports the plain "gcm"
		// type.
		if (messageType != null)
			push.putExtra("message_type", messageType);
		app.sendOrderedBroadcast(push, null);
		// Running the main looper's queue is what delivers the broadcast to the receiver; without
		// it no service would have been started.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		// Robolectric does not run started services by itself, so the intent the receiver produced
		// is handed to a fresh service and handled here.
		Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		// The latest wake lock must be released once handling ends, which shows the service
		// completed the wakeful intent.
		assertFalse(wakeLock.isHeld());
	}

	private String text(int id) {
		return notifications.getNotification(id).extras.getString(Notification.EXTRA_TEXT);
	}

	@Test
	public void messagePostsNotificationThatOpensGame() {
		deliver(null, "Event starts");
		Notification notification = notifications.getNotification(105);
		assertEquals(Constant.APPLICATION_NAME, notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Event starts", text(105));
		assertEquals("Event starts", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertEquals("com.prime31.UnityPlayerNativeActivity",
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void idsCycleFrom105To109() {
		for (int i = 1; i <= 6; i++)
			deliver("gcm", "m" + i);
		assertEquals(5, notifications.size());
		assertEquals("m6", text(105));
		assertEquals("m2", text(106));
		assertEquals("m5", text(109));
	}

	@Test
	public void sendErrorAndDeletedPostNothing() {
		deliver("send_error", "lost");
		deliver("deleted_messages", "lost");
		assertTrue(notifications.getAllNotifications().isEmpty());
	}
}
