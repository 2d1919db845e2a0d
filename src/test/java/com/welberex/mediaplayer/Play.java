/*
 * Gives the launcher window focus and takes it away, then builds the movie intent from system
 * properties and plays it. The defaults are a length of 8000 ms, two cues, movies.pak bytes 4 to
 * 14 and full volume. Playback runs in 500 ms steps and prints the position and subtitle at each
 * step until the activity finishes. ShadowLog goes to standard output, so the AudioSystem events
 * and the activity's logs appear among the steps.
 */
package com.welberex.mediaplayer;

import android.content.Intent;
import android.widget.TextView;

import com.welberex.R;
import com.welberex.Test;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;

/** The README's start: launches the app, then plays the movie that the system properties name, as the engine would. */
@RunWith(RobolectricTestRunner.class)
public class Play
{
	@org.junit.Test
	public void play()
	{
		ShadowLog.stream = System.out;
		ActivityController<Test> launcher = Robolectric.buildActivity(Test.class).setup();
		launcher.windowFocusChanged(true);
		launcher.windowFocusChanged(false);

		// The movie length in ms that every shadow player reports.
		int length = Integer.getInteger("length", 8000);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(length, 0));
		ArrayList<MoviesSubtitleItem> subtitles = new ArrayList<>();
		// Cues are separated by "|", which is escaped because split takes a regex. Each cue is
		// start:end:text, and the limit of 3 keeps colons in the text, so 1:3:a:b gives the text
		// a:b. An item with fewer than two colons throws.
		for (String item : System.getProperty("subtitles", "1:3:Hello|4:6:Goodbye").split("\\|"))
		{
			String[] part = item.split(":", 3);
			subtitles.add(new MoviesSubtitleItem(Float.parseFloat(part[0]), Float.parseFloat(part[1]), part[2]));
		}
		Intent intent = new Intent(launcher.get(), MoviePlayerActivity.class)
				.putExtra("packName", System.getProperty("packName", "movies.pak"))
				.putExtra("offset", Integer.getInteger("offset", 4)).putExtra("size", Integer.getInteger("size", 10))
				.putExtra("volume", Float.parseFloat(System.getProperty("volume", "1")))
				.putParcelableArrayListExtra("subtitles", subtitles);
		MoviePlayerActivity player = MoviePlayerActivityTest.launch(intent).get();

		VideoViewPatched video = player.findViewById(R.id.video_view);
		TextView subtitle = player.findViewById(R.id.subtitle_text_view);
		// The default of -1 falls in no step's window, so no touch is sent.
		int touchAt = Integer.getInteger("touchAt", -1);
		// Set before the loop: if launch has already finished the activity, the loop never runs
		// and this reason is printed.
		String why = player.isFinishing() ? "the pack can't be opened" : "end of video";
		for (int time = 0; !player.isFinishing(); time += 500)
		{
			System.out.println(time + " ms: position " + video.getCurrentPosition() + " ms, subtitle \"" + subtitle.getText() + "\"");
			// A touch goes out at the step whose 500 ms window holds touchAt; for example, touchAt
			// 5100 is sent at step 5000, before the clock moves on.
			if (touchAt >= time && touchAt < time + 500)
			{
				MoviePlayerActivityTest.touch(player);
				// Breaks at once so that the loop condition cannot let the end-of-video reason
				// stand.
				if (player.isFinishing()) { why = "touch at " + time + " ms"; break; }
				System.out.println("touch at " + time + " ms: consumed, the player stays");
			}
			MoviePlayerActivityTest.play(500);
		}
		System.out.println("closed: " + why);
	}
}
