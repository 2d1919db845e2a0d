/*
 * Requests and releases music-stream audio focus for an activity, posting AudioSystem command
 * event 6 on each gain and 5 on each release. Focus is gained only while the activity has window
 * focus.
 */
package com.pelrovia.zge;

import android.content.Context;
import android.media.AudioManager;

import com.welberex.Test;

public class AudioFocusHelper  {
	Test m_activity;
	AudioManager mAudioManager = null;
	final boolean bEnableManipulationsOnExternal = false;
	AudioFocusHelperListener m_focusListener = null;

	public AudioFocusHelper(Test activity)
	{
		m_activity = activity;
        mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
	}

	public boolean requestFocus()
	{
		mAudioManager.isMusicActive();
		boolean gainedFocus = false;

		if(m_activity.hasWindowFocus())
		{
			// Without a listener, having window focus counts as holding audio focus
			if(m_focusListener == null || AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.requestAudioFocus(m_focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN ))
			{
				gainedFocus = true;
			}
		}
		if(gainedFocus) AudioSystem.postCommandEvent(6, -1);
		return gainedFocus;
	}
	
	public boolean abandonFocus() {
		boolean result = true;
		// With no listener set, release always succeeds; otherwise it fails, posting nothing,
		// unless the manager returns AUDIOFOCUS_REQUEST_GRANTED.
		if(m_focusListener != null && AudioManager.AUDIOFOCUS_REQUEST_GRANTED != mAudioManager.abandonAudioFocus(m_focusListener))
			result = false;
		if(result) AudioSystem.postCommandEvent(5, -1);
		return result;
	}

}
