/*
 * Checks MainActivity's timing. Left alone, the splash finishes after at least 3000 ms and opens
 * AcceuilActivity; destroyed right after create, it opens nothing. waitFor advances the looper in
 * 25 ms steps, and the time is read from that clock.
 */
package com.dalrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The splash. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void opensAcceuilAfterAboutThreeSecondsAndFinishes() throws Exception {
		long start = SystemClock.uptimeMillis();
		final MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.waitFor(() -> splash.isFinishing());
		// Under Robolectric, uptimeMillis follows the idled looper clock, so this measures how far
		// waitFor advanced it.
		assertTrue(SystemClock.uptimeMillis() - start >= 3000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(AcceuilActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void destroyedEarlierOpensNothing() throws Exception {
		ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).create();
		splash.destroy();
		// The sleep and one looper step give any delayed start a chance to run; a null next
		// activity shows that destroy cancelled it.
		Thread.sleep(300);
		AppHost.waitFor(() -> true);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}
}
