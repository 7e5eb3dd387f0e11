// Stand-in for Unity's player (the engine is not served): only the field the plug-in reads.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	/** The game's running activity, set by the activity itself as Unity's player does. */
	public static Activity currentActivity;
}
