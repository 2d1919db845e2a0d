/*
 * A launcher activity that fixes itself to sensor-driven landscape and ties audio focus to window
 * focus. Gaining window focus requests it through AudioFocusHelper, and losing it abandons it.
 */
package com.welberex;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.pelrovia.zge.AudioFocusHelper;

public class Test extends Activity
{
	AudioFocusHelper mAudioFocusHelper = null;

	public static void setupOrientationForActivity(Activity activity)
	{
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setupOrientationForActivity(this);
		// Made in onCreate, so it exists before the first onWindowFocusChanged call uses it.
		mAudioFocusHelper = new AudioFocusHelper(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus) mAudioFocusHelper.requestFocus();
		else mAudioFocusHelper.abandonFocus();
	}
}
