/*
 * An interface that adds no members to AudioManager.OnAudioFocusChangeListener, so implementers
 * supply only onAudioFocusChange.
 */
package com.pelrovia.zge;

import android.media.AudioManager;

public interface AudioFocusHelperListener extends AudioManager.OnAudioFocusChangeListener {
}
