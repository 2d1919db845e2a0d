/*
 * Full-screen activity that plays one video slice out of a pack file, with subtitles, and closes
 * when playback ends or on a touch after the first 5 s. onCreate sets the window flags, stores the
 * display metrics in static fields, initialises PackFilesManager and then calls startVideo.
 * startVideo reads the intent extras (packName, offset, size, volume, subtitles), points the video
 * view at a byte range of the pack's file descriptor and starts the subtitle runnable. onResume
 * restarts playback from position 0, onPause pauses it, and onDestroy stops the subtitle polling.
 */
package com.welberex.mediaplayer;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welberex.PackFilesManager;
import com.welberex.R;
import com.welberex.Test;

import java.util.ArrayList;

public class MoviePlayerActivity extends Activity implements android.view.View.OnTouchListener, MediaPlayer.OnCompletionListener 
{
	/**
	 * Real screen size and refresh rate, set in onCreate and set again each time the window
	 * regains focus on KitKat and later.
	 */
	public static int screenWidth;
    public static int screenHeight;
    public static float screenRefreshRate;	
	
	private VideoViewPatched mVideoView = null;
	private MediaPlayerSubtitlesRunnable mUpdateSubtitlesRunnable = null; 	
	private PackFilesManager mPackFilesManager = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
    	// The same bits go into both the flags and the mask, so only hardware acceleration and
    	// fullscreen are switched on and other window flags are left unchanged.
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN,
    			WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
		    getWindow().getAttributes().layoutInDisplayCutoutMode =
		            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
        
		DisplayMetrics dm1 = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getRealMetrics(dm1);
		screenRefreshRate = getWindowManager().getDefaultDisplay().getRefreshRate();
		screenWidth = dm1.widthPixels;
		screenHeight = dm1.heightPixels;		

		Test.setupOrientationForActivity(this);

        mPackFilesManager = new PackFilesManager();
		mPackFilesManager.Init(this);
		// finish() does not return from onCreate, so the layout is still set and startVideo still
		// runs even when the resolution check fails.
		if( !mPackFilesManager.SetUpAndCheckResolutions(this)) finish();
		
		setContentView(R.layout.video);
		mVideoView = findViewById(R.id.video_view);
		
		mVideoView.setFocusable(true);
		mVideoView.setFocusableInTouchMode(true);
		mVideoView.setOnTouchListener(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.requestFocus();
		mVideoView.requestLayout();
		mVideoView.invalidate();
		
		if(!startVideo()) finish();
    }
	
	private boolean startVideo()
	{
		Bundle connector = getIntent().getExtras();
		String pack_name = connector.getString("packName");
        // The offset is relative to the start of the pack asset, not the start of the file; the
        // two are added together when the data source is set.
        int offset = connector.getInt("offset");		
        int size = connector.getInt("size");
        float volume = connector.getFloat("volume");
        
		AssetFileDescriptor afd = mPackFilesManager.GetAssetFileDescriptorByName(pack_name, false);
        if (afd == null) 
		{
        	Log.w("MoviePlayerActivity", "startVideo failed. Cant open file descriptor.");
            return false;
        }		
        
        // The absolute start is offset plus the asset's start offset: for an asset starting at
        // 4096 with offset 1000, reading begins at byte 5096 and runs for size bytes.
        mVideoView.setDataSource(afd.getFileDescriptor(), offset + afd.getStartOffset(), size);
        mVideoView.setVolume(volume);

		// subtitle
		TextView subtitleTextView = findViewById(R.id.subtitle_text_view);
		// Creating the runnable starts subtitle polling at once, with its first run posted 100 ms
		// later.
		ArrayList<MoviesSubtitleItem> subtitles = getIntent().getParcelableArrayListExtra("subtitles");
		mUpdateSubtitlesRunnable = new MediaPlayerSubtitlesRunnable(mVideoView, subtitles, subtitleTextView);
		
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		
		Test.setupOrientationForActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the case where startVideo returned false before the runnable was
		// created.
		if(mUpdateSubtitlesRunnable != null) mUpdateSubtitlesRunnable.stop();
	}

	@Override
	protected void onPause() {
		super.onPause();		
		mVideoView.pause();
	}
	 
	 @Override
	 protected void onResume()
	 {
		 super.onResume();
		 
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | 
																View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | 
																View.SYSTEM_UI_FLAG_IMMERSIVE | 
																View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | 
																View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | 
																View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | 
																View.SYSTEM_UI_FLAG_LAYOUT_STABLE | 
																View.SYSTEM_UI_FLAG_FULLSCREEN);
		} 
	    	
	    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
			    getWindow().getAttributes().layoutInDisplayCutoutMode =
			            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			}

		 // Each resume restarts the video from its beginning rather than from where onPause left
		 // it.
		 mVideoView.seekTo(0);
		 mVideoView.start();
	 }

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// Touches are ignored until the position last read by the runnable passes 5000 ms. Because
		// that value changes only while playing, a touch right after a resume can still close the
		// activity if the position was past 5 s before the pause.
		if(mUpdateSubtitlesRunnable.getCurrentPosition() > 5000)
		{
			finish();
			// Passing 0 for both animations closes the activity with no transition.
			overridePendingTransition(0, 0);
		}
		return true;
	}
	
	 @Override
	 public void onCompletion(MediaPlayer mp)
	 {
		Log.w("MoviePlayerActivity", "onCompletion");
		 // The end of playback closes the activity the same way a late touch does.
		 finish();
		 overridePendingTransition(0, 0);
	 }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        if (hasFocus) {
	            // The immersive flags are applied again on each focus gain, and the metrics are
	            // refreshed here because the window size can differ from what onCreate measured.
	            getWindow().getDecorView().setSystemUiVisibility(
	                  View.SYSTEM_UI_FLAG_LOW_PROFILE | 
	                  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | 
	                  View.SYSTEM_UI_FLAG_IMMERSIVE | 
	                  View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | 
	                  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | 
	                  View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | 
	                  View.SYSTEM_UI_FLAG_LAYOUT_STABLE | 
	                  View.SYSTEM_UI_FLAG_FULLSCREEN);
		    DisplayMetrics dm = new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		    screenRefreshRate = getWindowManager().getDefaultDisplay().getRefreshRate();
		    screenWidth = dm.widthPixels;
		    screenHeight = dm.heightPixels;		     	
	        } 
	    }
	    
	    // Short-edges cutout mode is set again on focus gain, as it is in onCreate and onResume,
	    // so the video can draw into the display cutout area.
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
	        if (hasFocus) {
			    getWindow().getAttributes().layoutInDisplayCutoutMode =
			            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
	        } 
	    }  
	} 
}
