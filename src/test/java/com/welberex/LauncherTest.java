/*
 * A Robolectric test of the launcher activity. After setup it checks the landscape orientation,
 * then drives window focus and reads the AudioSystem log lines that the focus changes produce.
 */
package com.welberex;

import static org.junit.Assert.*;

import android.content.pm.ActivityInfo;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest
{
	/**
	 * Gives, in order, the message text of everything logged under the AudioSystem tag so far in
	 * this test.
	 */
	static List<String> events()
	{
		List<String> events = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AudioSystem")) events.add(item.msg);
		return events;
	}

	@org.junit.Test
	public void launchSetsOrientationAndFocusPostsEngineEvents()
	{
		// setup runs create, start, resume and visible, but it does not give the window focus.
		ActivityController<Test> controller = Robolectric.buildActivity(Test.class).setup();
		Test activity = controller.get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

		// Before the window has focus, a direct request is refused and nothing reaches
		// AudioSystem.
		assertFalse(activity.mAudioFocusHelper.requestFocus());
		assertEquals(List.of(), events());

		controller.windowFocusChanged(true);
		assertEquals(List.of("postCommandEvent 6 -1"), events());
		assertTrue(activity.mAudioFocusHelper.requestFocus());

		controller.windowFocusChanged(false);
		// The event is checked by position, so a change in how many events the earlier calls log
		// shifts this index.
		assertEquals("postCommandEvent 5 -1", events().get(2));
	}
}
