/*
 * Opens the app's bundled assets as file descriptors and checks that the activity's display
 * reports a real size. Init must run before GetAssetFileDescriptorByName, because mAssetManager
 * stays null until then. A descriptor that cannot be opened gives null rather than an exception.
 */
package com.welberex;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;

public class PackFilesManager
{
	private AssetManager mAssetManager = null;

	public void Init(Context context)
	{
		mAssetManager = context.getAssets();
	}

	public boolean SetUpAndCheckResolutions(Activity activity)
	{
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		// The real metrics include system bars, and a zero in either dimension means the check
		// fails.
		return dm.widthPixels > 0 && dm.heightPixels > 0;
	}

	public AssetFileDescriptor GetAssetFileDescriptorByName(String name, boolean logErrors)
	{
		try {
			// openFd throws an IOException for assets stored compressed in the APK, which ends in
			// the catch below like a missing name.
			return mAssetManager.openFd(name);
		} catch (IOException e) {
			if(logErrors) Log.w("PackFilesManager", "Cant open " + name, e);
			return null;
		}
	}
}
