/*
 * Reads and writes integer values in the private preferences file named after SubstituteActivity,
 * which is the same file that class uses for the registration id and app version.
 */
package jp.co.altavo.metalsagasp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Common
{
	public static void SaveSharedPref(Activity i_activity, String i_key, int i_value)
	{
        final SharedPreferences prefs;
        prefs = i_activity.getSharedPreferences( SubstituteActivity.class.getSimpleName(), Context.MODE_PRIVATE );
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(i_key, i_value);
		edit.commit();
	}

	public static int GetSharedPref(Activity i_activity, String i_key)
	{
        final SharedPreferences prefs;
        prefs = i_activity.getSharedPreferences( SubstituteActivity.class.getSimpleName(), Context.MODE_PRIVATE );
		// Returns 0 when the key has never been saved.
		return prefs.getInt(i_key, 0);
	}
}
