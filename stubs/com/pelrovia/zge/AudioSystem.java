// Stand-in for the game engine's AudioSystem, which is not part of this project: it only logs the events.
package com.pelrovia.zge;

import android.util.Log;

public class AudioSystem {
	public static void postCommandEvent(int command, int param) {
		Log.i("AudioSystem", "postCommandEvent " + command + " " + param);
	}
}
