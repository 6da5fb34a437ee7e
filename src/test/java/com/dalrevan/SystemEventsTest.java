/*
 * Checks how the home screen reacts to events other than its own buttons: notification buttons,
 * volume, audio focus, connectivity broadcasts, back and home keys, and the task being removed.
 * The setup starts the loaded app, so every test begins on Radio Alpha, and play() brings it to
 * the playing state. Service intents are drained with runServices and compared as a space-joined
 * list of actions, so "" means that none were sent.
 */
package com.dalrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.example.service.ApplicationKilled;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Notification controls, volume, audio focus, network, keys, task removed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ParcelingContextImpl.class)
public class SystemEventsTest {

	AcceuilActivity home;

	@Before
	public void start() throws Exception {
		AppHost.serveStations();
		home = AppHost.startLoaded();
	}

	/** Plays the current station and waits until the service reports it playing. */
	void play() throws Exception {
		home.findViewById(R.id.btnPlay).performClick();
		AppHost.runServices();
		AppHost.waitFor(() -> AcceuilActivity.isPlaying && !AcceuilActivity.chargement);
	}

	/**
	 * Joins each intent's action with a space and trims the result; an empty list gives "".
	 */
	static String actions(List<Intent> sent) {
		StringBuilder actions = new StringBuilder();
		for (Intent intent : sent) {
			actions.append(intent.getStringExtra("action")).append(' ');
		}
		return actions.toString().trim();
	}

	/** Clicks a button of the posted notification, as the system does. */
	void clickNotification(int id) throws Exception {
		// Inflates the posted layout again on each call, so the click acts on the notification as
		// it is currently posted.
		AppHost.notification(home).findViewById(id).performClick();
		AppHost.waitFor(() -> true);
	}

	@Test
	public void notificationPlaysPausesAndCloses() throws Exception {
		clickNotification(R.id.btn);
		List<Intent> sent = AppHost.runServices();
		assertEquals("play", actions(sent));
		// The notification's play uses the current station's stream, the one held in ActStreaming.
		assertEquals(AcceuilActivity.ActStreaming, sent.get(0).getStringExtra("url"));
		AppHost.waitFor(() -> AcceuilActivity.isPlaying && !AcceuilActivity.chargement);
		clickNotification(R.id.btn);
		assertEquals("pause", actions(AppHost.runServices()));
		assertFalse(AcceuilActivity.isPlaying);
		clickNotification(R.id.btn_close);
		assertEquals("quitter", actions(AppHost.runServices()));
		// "quitter" removes the notification and starts ExitActivity with the clear-task flag, and
		// creating that activity finishes it at once.
		assertNull(shadowOf(AcceuilActivity.mNotificationManager).getNotification(AcceuilActivity.NOTIFICATION_ID));
		Intent exit = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
		assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(Robolectric.buildActivity(ExitActivity.class, exit).create().get().isFinishing());
	}

	@Test
	public void volumeBarAndSystemVolumeFollowEachOther() throws Exception {
		AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
		SeekBar bar = (SeekBar) home.findViewById(R.id.volumeBar);
		// Moving the bar sets the music stream's volume directly.
		bar.setProgress(3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// A content change on this volume setting is what moves the bar back in step with the
		// system volume.
		home.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music_speaker"), null);
		AppHost.waitFor(() -> true);
		assertEquals(5, bar.getProgress());
	}

	@Test
	public void focusLossPausesAndGainResumes() throws Exception {
		// Losing focus while nothing plays sends nothing.
		home.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertEquals("", actions(AppHost.runServices()));
		int[] losses = { AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
				AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK };
		for (int loss : losses) {
			play();
			home.onAudioFocusChange(loss);
			assertEquals("pause", actions(AppHost.runServices()));
			assertTrue(AcceuilActivity.resume);
			assertEquals(R.drawable.btn_play, AppHost.drawableOf(home.findViewById(R.id.btnPlay)));
			// Two gains in a row must give a single play; the second gain finds nothing left to
			// resume.
			home.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
			home.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
			assertEquals("play", actions(AppHost.runServices()));
			AppHost.waitFor(() -> AcceuilActivity.isPlaying && !AcceuilActivity.chargement);
			// Pauses again so that the next loss type starts from a paused state before play()
			// runs.
			home.findViewById(R.id.btnPlay).performClick();
			AppHost.runServices();
		}
	}

	@Test
	public void networkLossPausesAndReconnectResumes() throws Exception {
		play();
		Intent lost = new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
		// Only the second of two identical loss broadcasts pauses playback and drops the
		// notification; the first sends nothing.
		home.sendBroadcast(lost);
		AppHost.waitFor(() -> true);
		assertEquals("", actions(AppHost.runServices()));
		home.sendBroadcast(lost);
		AppHost.waitFor(() -> true);
		assertNull(shadowOf(AcceuilActivity.mNotificationManager).getNotification(AcceuilActivity.NOTIFICATION_ID));
		assertEquals("pause", actions(AppHost.runServices()));
		assertEquals("Loading error, please check your Internet connection.", ShadowToast.getTextOfLatestToast());
		assertTrue(AcceuilActivity.resume);
		// A broadcast carrying a connected Wi-Fi network resumes playback, because the loss above
		// set resume.
		home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(
				ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
		AppHost.waitFor(() -> true);
		assertEquals("play", actions(AppHost.runServices()));
	}

	@Test
	public void backAndHomeMoveTheTaskBackAndPlaybackGoesOn() throws Exception {
		play();
		// Both keys are consumed: the task moves to the back, and the activity stays alive with no
		// service intent sent and playback still on.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
		assertTrue(shadowOf(home).isTaskMovedToBack());
		assertFalse(home.isFinishing());
		assertEquals("", actions(AppHost.runServices()));
		assertTrue(AcceuilActivity.isPlaying);
	}

	@Test
	public void taskRemovedQuits() {
		// The first service that the app started is ApplicationKilled, and the test builds it from
		// that intent.
		Intent killed = shadowOf(AppHost.app()).getNextStartedService();
		assertEquals(ApplicationKilled.class.getName(), killed.getComponent().getClassName());
		ApplicationKilled service = Robolectric.buildService(ApplicationKilled.class, killed).create().get();
		// Removing the task clears every notification, sends "quitter" to PlayerService and stops
		// ApplicationKilled itself.
		service.onTaskRemoved(null);
		assertEquals(0, shadowOf(AcceuilActivity.mNotificationManager).size());
		assertEquals("quitter", actions(AppHost.runServices()));
		assertEquals(ApplicationKilled.class.getName(),
				shadowOf(AppHost.app()).getNextStoppedService().getComponent().getClassName());
	}
}
