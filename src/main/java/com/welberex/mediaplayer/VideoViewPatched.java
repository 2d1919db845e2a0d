/*
 * A view that owns one MediaPlayer for its whole life and forwards the playback calls to it. The
 * SurfaceHolder callbacks give the player the surface when it appears and take it away when it
 * goes. setDataSource must come first: it sets the byte range and prepares synchronously, so
 * start, seekTo and the rest are used on a prepared player.
 */
package com.welberex.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileDescriptor;
import java.io.IOException;

/** A SurfaceView that plays through its own MediaPlayer, so that a movie can be read from part of a file. */
public class VideoViewPatched extends SurfaceView implements SurfaceHolder.Callback
{
	private MediaPlayer mMediaPlayer = new MediaPlayer();

	public VideoViewPatched(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Registering itself is what makes surfaceCreated and surfaceDestroyed run; without it the
		// player would never get a display.
		getHolder().addCallback(this);
	}

	public void setDataSource(FileDescriptor fd, long offset, long length)
	{
		try {
			// offset and length pick the movie out of a larger file, such as a slice of a packed
			// asset.
			mMediaPlayer.setDataSource(fd, offset, length);
			mMediaPlayer.prepare();
		} catch (IOException e) {
			// An IOException is only logged, and the method returns normally either way.
			Log.w("VideoViewPatched", "setDataSource failed", e);
		}
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener)
	{
		mMediaPlayer.setOnCompletionListener(listener);
	}

	public void setVolume(float volume)
	{
		// Applies the same gain to the left and right channels.
		mMediaPlayer.setVolume(volume, volume);
	}

	public boolean isPlaying()
	{
		return mMediaPlayer.isPlaying();
	}

	public int getCurrentPosition()
	{
		return mMediaPlayer.getCurrentPosition();
	}

	public void pause()
	{
		mMediaPlayer.pause();
	}

	public void seekTo(int msec)
	{
		mMediaPlayer.seekTo(msec);
	}

	public void start()
	{
		mMediaPlayer.start();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		mMediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Detaches the player before the surface is released, so it no longer draws into it.
		mMediaPlayer.setDisplay(null);
	}
}
