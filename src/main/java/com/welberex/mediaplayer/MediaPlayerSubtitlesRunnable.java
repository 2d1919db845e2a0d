/*
 * Polls the video's playback position every 100 ms on the main thread and shows the subtitle whose
 * time window contains it, clearing the text when none does. The constructor schedules the first
 * run, and each run schedules the next until stop() sets the flag. The position is read only while
 * the video is playing, so a paused video keeps its last subtitle.
 */
package com.welberex.mediaplayer;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;

public class MediaPlayerSubtitlesRunnable implements Runnable
{
	/**
	 * Checked at the start of each run; once set, the run returns without posting itself again,
	 * which ends the polling loop.
	 */
	private volatile boolean killMe = false;
	
    String current_subtitle = "";
	private Handler mUpdateSubtitleHandler = null;
	private VideoViewPatched mVideoView = null;
	private ArrayList<MoviesSubtitleItem> mSubtitles = null;
	/**
	 * Last playback position in milliseconds; it stays at 0 until playback starts.
	 */
	private int mCurrentPosition = 0;
	private TextView mSubtitleTextView = null;
	
	public MediaPlayerSubtitlesRunnable(VideoViewPatched videoView, ArrayList<MoviesSubtitleItem> subtitles, TextView subtitleTextView)
	{
		mVideoView = videoView;
		mSubtitles = subtitles;
		mSubtitleTextView = subtitleTextView;
		
		mUpdateSubtitleHandler = new Handler(Looper.getMainLooper());
		mUpdateSubtitleHandler.postDelayed(this, 100);
	}
	
	public int getCurrentPosition()
	{
		return mCurrentPosition;
	}
	
	@Override
	public void run() 
	{
		if(killMe)
		{
			return;
		}
		
		
		if(mVideoView.isPlaying())
		{
			mCurrentPosition = mVideoView.getCurrentPosition();
		}
		
		int i = 0;
		boolean found_ssa = false;
		for(i = 0; i < mSubtitles.size(); i++)
		{
			MoviesSubtitleItem subtitleItem = mSubtitles.get(i);
			// Subtitle times are in seconds and are scaled to milliseconds, with both bounds
			// exclusive: an item from 1.5 to 3.0 shows only for positions 1501 to 2999 ms. The
			// first matching item in list order wins.
			if(mCurrentPosition > (subtitleItem.start * 1000.0f) && mCurrentPosition < (subtitleItem.end * 1000.0f))
			{
				found_ssa = true;
				if(current_subtitle != subtitleItem.text)
				{
					current_subtitle = subtitleItem.text;
					mSubtitleTextView.setText(current_subtitle);
				}
				break;
			}
		}
		
		if(!found_ssa)
		{
			current_subtitle = "";
			mSubtitleTextView.setText(current_subtitle);
		}
		
		mUpdateSubtitleHandler.postDelayed(this, 100);
	}	

	public void stop()
	{
		// Sets the flag for the next run, then blocks the calling thread for at most 300 ms.
		killMe = true;
		
		try {
			synchronized (this)
			{
				this.wait(300);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
