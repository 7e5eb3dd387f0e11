/*
 * Checks that an int saved through Common under a key on the running activity reads back
 * unchanged, and that reading a key that was never saved gives 0 instead of failing.
 */
package jp.co.altavo.metalsagasp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.prime31.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {
	@Test
	public void savedIntIsReadBackAndUnsavedKeyGivesZero() {
		Activity activity = Robolectric.setupActivity(UnityPlayerNativeActivity.class);
		Common.SaveSharedPref(activity, "stage", 7);
		assertEquals(7, Common.GetSharedPref(activity, "stage"));
		assertEquals(0, Common.GetSharedPref(activity, "never_saved"));
	}
}
