/*
 * Robolectric tests for MoviePlayerActivity. The intent, with its subtitle list, pack name and
 * byte range, goes through a real parcel round trip. setUp fakes every media player: a file
 * descriptor source becomes a text key that carries its offset, every movie lasts 8000 ms, and the
 * newest player's shadow is kept in player. The play helper advances the main looper's clock, so
 * the shadow player's position and posted main-thread work move together.
 */
package com.welberex.mediaplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.welberex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MoviePlayerActivityTest
{
	/**
	 * The shadow of the most recently created MediaPlayer, set by the create listener; each launch
	 * replaces it.
	 */
	ShadowMediaPlayer player;

	@Before
	public void setUp()
	{
		// A descriptor source then compares equal to "movie@" plus its offset, so a test can check
		// which offset reached the player.
		DataSource.setFileDescriptorTransform((fd, offset) -> "movie@" + offset);
		// Each source reports a length of 8000 ms and prepares with no delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
			player = shadow;
			// Calls in a state that a phone's player refuses fail the test.
			player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		});
	}

	/**
	 * Launches the player for packName with fixed extras: 10 bytes from offset 4 in the pack, half
	 * volume, and one cue from 1.0 to 2.0 reading Hello.
	 */
	static ActivityController<MoviePlayerActivity> start(String packName)
	{
		ArrayList<MoviesSubtitleItem> subtitles = new ArrayList<>();
		subtitles.add(new MoviesSubtitleItem(1.0f, 2.0f, "Hello"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoviePlayerActivity.class)
				.putExtra("packName", packName).putExtra("offset", 4).putExtra("size", 10)
				.putExtra("volume", 0.5f).putParcelableArrayListExtra("subtitles", subtitles);
		return launch(intent);
	}

	static ActivityController<MoviePlayerActivity> launch(Intent intent)
	{
		// Writing the intent and reading it back sends the subtitles through writeToParcel and
		// createFromParcel, as a real activity start would.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// Rewinds the parcel so that createFromParcel reads from the first byte written.
		parcel.setDataPosition(0);
		ActivityController<MoviePlayerActivity> controller = Robolectric.buildActivity(MoviePlayerActivity.class, Intent.CREATOR.createFromParcel(parcel)).create();
		// As on a phone, an activity that finishes in onCreate is not started.
		if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
		return controller;
	}

	static void play(long ms)
	{
		// idleFor moves the looper clock forward by ms and runs every task that falls due in that
		// span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void playsPartOfThePackWithSubtitles() throws Exception
	{
		ActivityController<MoviePlayerActivity> controller = start("movies.pak");
		MoviePlayerActivity activity = controller.get();
		// The pack's own start inside the APK, so the expected source is that offset plus the
		// extra 4, for example 1000 + 4 gives "movie@1004".
		long assetStart = activity.getAssets().openFd("movies.pak").getStartOffset();
		assertEquals(DataSource.toDataSource("movie@" + (assetStart + 4)), player.getDataSource());
		assertEquals(0.5f, player.getLeftVolume(), 0f);
		assertTrue(MoviePlayerActivity.screenWidth > 0);

		TextView subtitle = activity.findViewById(R.id.subtitle_text_view);
		// At 1500 ms the cue from 1.0 to 2.0 is showing.
		play(1500);
		assertEquals("Hello", subtitle.getText().toString());
		// While the activity is paused for 1000 ms, the last subtitle must stay on screen rather
		// than clear.
		controller.pause();
		play(1000);
		assertEquals("Hello", subtitle.getText().toString());
		controller.resume();
		play(300);
		assertEquals("", subtitle.getText().toString());
		play(1200);
		assertEquals("Hello", subtitle.getText().toString());
		play(1000);
		assertEquals("", subtitle.getText().toString());
	}

	static void touch(MoviePlayerActivity activity)
	{
		long now = SystemClock.uptimeMillis();
		// Sends a single ACTION_DOWN at (1, 1) on the video view, the only event the
		// close-on-touch checks need.
		activity.findViewById(R.id.video_view).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	@Test
	public void closesOnLateTouchOrEndOfVideo()
	{
		MoviePlayerActivity activity = start("movies.pak").get();
		play(4900);
		// A touch at 4900 ms is ignored, but one at 5200 ms closes the player, so touches count
		// only from some point in between onward.
		touch(activity);
		assertFalse(activity.isFinishing());
		play(300);
		touch(activity);
		assertTrue(activity.isFinishing());

		ActivityController<MoviePlayerActivity> controller = start("movies.pak");
		// 8100 ms passes the 8000 ms length set in setUp, so completion finishes the activity.
		play(8100);
		assertTrue(controller.get().isFinishing());
		controller.destroy();
		TextView subtitle = controller.get().findViewById(R.id.subtitle_text_view);
		// A marker text that only a subtitle update after destroy could overwrite; it must survive
		// 200 ms more of looper time.
		subtitle.setText("polling stopped");
		play(200);
		assertEquals("polling stopped", subtitle.getText().toString());
	}

	@Test
	public void packThatCantBeOpenedClosesThePlayer()
	{
		// missing.pak is not among the assets, so opening its descriptor fails, and launch skips
		// start because the activity is already finishing.
		MoviePlayerActivity activity = start("missing.pak").get();
		assertEquals("startVideo failed. Cant open file descriptor.", ShadowLog.getLogsForTag("MoviePlayerActivity").get(0).msg);
		assertTrue(activity.isFinishing());
	}
}
