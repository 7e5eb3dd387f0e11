/*
 * Checks localNotification's alarm handling through Robolectric's shadow alarm manager. The tests
 * cover scheduling by request code, replacing an alarm that has the same code, the firing that
 * posts a notification, and cancelling either one code or the whole local range. scheduledCodes
 * reads the request code back out of each pending alarm's PendingIntent.
 */
package jp.co.altavo.metalsagasp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.prime31.UnityPlayerNativeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class localNotificationTest {
	private final localNotification local = new localNotification();
	private ShadowAlarmManager alarms;

	@Before
	public void startGame() {
		Robolectric.setupActivity(UnityPlayerNativeActivity.class);
		Context app = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private List<Integer> scheduledCodes() {
		List<Integer> codes = new ArrayList<>();
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms())
			codes.add(shadowOf(alarm.operation).getRequestCode());
		return codes;
	}

	@Test
	public void alarmFiresNotificationAndSameCodeReplaces() throws Exception {
		long before = System.currentTimeMillis();
		local.sendNotification("first", 60, 101);
		local.sendNotification("Stamina is full", 3600, 101);
		// The trigger time must lie between the two clock readings plus 3600 seconds in
		// milliseconds, so a delay of 3600 means one hour after the call.
		long after = System.currentTimeMillis();
		// Scheduling code 101 a second time replaces the first alarm, leaving just one.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertTrue(alarm.getTriggerAtMs() >= before + 3600000 && alarm.getTriggerAtMs() <= after + 3600000);

		alarm.operation.send();
		// Sending the PendingIntent only queues a broadcast. Idling the main looper delivers it,
		// which posts notification 101 with the message as its text and the notice message as its
		// ticker.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getNotification(101);
		assertEquals("Stamina is full", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(Constant.NOTICE_MESSAGE, notification.tickerText.toString());
	}

	@Test
	public void cancelRemovesOnlyItsOwnAlarm() {
		local.sendNotification("a", 60, 100);
		local.sendNotification("b", 60, 102);
		local.cancelNotification(100);
		assertEquals(List.of(102), scheduledCodes());
	}

	@Test
	public void cancelAllRemovesWholeLocalRange() {
		// The loop includes both ends, so every code in the local range has an alarm before
		// cancelAllNotification is expected to remove them all.
		for (int code = Constant.LOCAL_PUSH_ID_START; code <= Constant.LOCAL_PUSH_ID_END; code++)
			local.sendNotification("m", 60, code);
		local.cancelAllNotification();
		assertEquals(List.of(), scheduledCodes());
	}
}
