/*
 * Checks how SubstituteActivity gets and keeps a GCM registration ID, which is stored with the app
 * version code in the "SubstituteActivity" preferences. Each test starts the game activity and may
 * install the Play services package, which GooglePlayServicesUtil takes as their being available.
 * It then points the class's static activity at the game activity before calling onCreate. The
 * background registration thread is joined, so the stored values can be read afterwards.
 */
package jp.co.altavo.metalsagasp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.prime31.UnityPlayerNativeActivity;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubstituteActivityTest {
	private SharedPreferences prefs;

	/** The game starts, then Unity loads SubstituteActivity, a new process each test. */
	private void startGame(boolean playServices) throws Exception {
		Robolectric.setupActivity(UnityPlayerNativeActivity.class);
		if (playServices) {
			PackageInfo gms = new PackageInfo();
			gms.packageName = "com.google.android.gms";
			gms.applicationInfo = new ApplicationInfo();
			gms.applicationInfo.packageName = gms.packageName;
			shadowOf(UnityPlayer.currentActivity.getPackageManager()).installPackage(gms);
		}
		// The field is private and static, so it is set by reflection with a null target.
		Field activity = SubstituteActivity.class.getDeclaredField("m_Activity");
		activity.setAccessible(true);
		activity.set(null, UnityPlayer.currentActivity);
		prefs = UnityPlayer.currentActivity.getSharedPreferences("SubstituteActivity", Context.MODE_PRIVATE);
	}

	private void store(String regid, int versionCode) {
		prefs.edit().putString(Constant.REG_ID_KEY, regid).putInt(Constant.APP_VERSION_KEY, versionCode).commit();
	}

	private static void onCreateAndWaitForRegistration() throws InterruptedException {
		SubstituteActivity.onCreate(null);
		// Each SubThread is waited on for up to ten seconds, so registration has finished or timed
		// out before the assertions; if no thread was started, nothing is waited for.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof SubstituteActivity.SubThread)
				thread.join(10000);
	}

	@Test
	public void registersInBackgroundAndHandsIdToGame() throws Exception {
		startGame(true);
		onCreateAndWaitForRegistration();
		String regid = SubstituteActivity.GetRegistrationIdFromUnity();
		assertNotEquals("", regid);
		assertEquals(regid, prefs.getString(Constant.REG_ID_KEY, null));
		assertEquals(1, prefs.getInt(Constant.APP_VERSION_KEY, 0));
	}

	@Test
	public void keepsIdStoredForThisVersion() throws Exception {
		startGame(true);
		store("stored-id", 1);
		onCreateAndWaitForRegistration();
		assertEquals("stored-id", SubstituteActivity.GetRegistrationIdFromUnity());
	}

	@Test
	public void idOfAnotherVersionGivesEmptyAndNothingRegistersWithoutPlayServices() throws Exception {
		startGame(false);
		store("old-id", 0);
		onCreateAndWaitForRegistration();
		assertEquals("", SubstituteActivity.GetRegistrationIdFromUnity());
		assertEquals("old-id", prefs.getString(Constant.REG_ID_KEY, null));
	}
}
