/*
 * Drives playback through the home screen and the real PlayerService. Screen tests click grid
 * cells or the play button, runServices hands the queued intents to the service, and waitFor polls
 * until the button or the text changes. serviceReportsEachState records the codes that the service
 * broadcasts for each action. eachCodeGivesItsScreenState sends those codes itself and checks what
 * the screen and the notification show for each one. The codes list is shared between the receiver
 * and run, so run clears it before each action.
 */
package com.dalrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.object.AppController;
import com.example.service.PlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Picking, play and pause, the player service, its state on screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ParcelingContextImpl.class)
public class PlaybackTest {

	/**
	 * The stream expected when grid position 2 is picked; that station is named "Radio Beta".
	 */
	static final String MP3 = "http://stream.stations-host.example/live/radio.mp3?station=beta";

	@Before
	public void serve() throws Exception {
		AppHost.serveStations();
	}

	static String name(AcceuilActivity home) {
		return ((TextView) home.findViewById(R.id.TxtNom1)).getText().toString();
	}

	static int button(AcceuilActivity home) {
		return AppHost.drawableOf(home.findViewById(R.id.btnPlay));
	}

	@Test
	public void pickingAStationPlaysIt() throws Exception {
		final AcceuilActivity home = AppHost.startLoaded();
		GridView grid = (GridView) AppHost.page(home, 0).findViewById(R.id.grid);
		// Two quick picks reach the service as exactly two intents, a "fermer" followed by a
		// "play" for the second pick.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		List<Intent> sent = AppHost.runServices();
		assertEquals(2, sent.size());
		assertEquals("fermer", sent.get(0).getStringExtra("action"));
		assertEquals("play", sent.get(1).getStringExtra("action"));
		assertEquals(MP3, sent.get(1).getStringExtra("url"));
		// The button turns to pause only once the service reports playing, so this waits instead
		// of asserting at once.
		AppHost.waitFor(() -> button(home) == R.drawable.btn_pause);
		assertEquals("Radio Beta", name(home));
		assertEquals(R.drawable.fav_off, AppHost.drawableOf(home.findViewById(R.id.btnFav)));
		int enCours = home.getResources().getColor(R.color.enCours);
		assertEquals(enCours, ((ColorDrawable) grid.getChildAt(1).getBackground()).getColor());

		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, a pick starts no service and shows only the connection toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		assertEquals(0, AppHost.runServices().size());
		assertEquals("Loading error, please check your Internet connection.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingBeforeTheLogoArrivesIsSafe() throws Exception {
		AcceuilActivity home = AppHost.startLoaded();
		GridView grid = (GridView) AppHost.page(home, 0).findViewById(R.id.grid);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		// The screen is gone before the picked station's logo arrives; its callback must not crash.
		AppHost.controller.pause().stop().destroy();
		// Waits until the picked station's logo is in the image loader's cache, then idles one
		// more second so that pending callbacks run against the destroyed screen.
		AppHost.waitFor(() -> AppController.getInstance().getImageLoader().isCached(AcceuilFragment.imageAct, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void playButtonPlaysThenPauses() throws Exception {
		final AcceuilActivity home = AppHost.startLoaded();
		// The first click plays the current station, "Radio Alpha"; the second click below pauses
		// it.
		home.findViewById(R.id.btnPlay).performClick();
		List<Intent> sent = AppHost.runServices();
		assertEquals("play", sent.get(0).getStringExtra("action"));
		AppHost.waitFor(() -> button(home) == R.drawable.btn_pause);
		assertEquals("Radio Alpha", name(home));
		home.findViewById(R.id.btnPlay).performClick();
		assertEquals("pause", AppHost.runServices().get(0).getStringExtra("action"));
		assertEquals(R.drawable.btn_play, button(home));
		assertEquals(false, AcceuilActivity.isPlaying);
	}

	/** The codes that PlayerService reports for each action and stream. */
	List<String> codes = new ArrayList<String>();

	/**
	 * Starts one action on a new service, sleeps 300 ms so the service's background work can
	 * begin, then polls until the codes show more than a lone loading code. It returns a copy, so
	 * the next clear does not change the result.
	 */
	List<String> run(String action, String url) throws Exception {
		codes.clear();
		Intent intent = new Intent(AppHost.app(), PlayerService.class).putExtra("action", action);
		if (url != null) {
			intent.putExtra("url", url);
		}
		Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1);
		Thread.sleep(300);
		// Example: ["2"] keeps waiting, while ["3"] or ["2", "1"] ends the wait. An empty list
		// also ends it, which is why the sleep comes first.
		AppHost.waitFor(() -> codes.size() != 1 || !codes.get(0).equals("2"));
		return new ArrayList<String>(codes);
	}

	@Test
	public void serviceReportsEachState() throws Exception {
		LocalBroadcastManager.getInstance(AppHost.app()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				codes.add(intent.getStringExtra(PlayerService.MESSAGE));
			}
		}, new IntentFilter(PlayerService.RESULT));
		// Per the screen test below, "2" is loading, "1" playing, "3" paused and "0" error; here
		// "fermer" also reports "3" and "quitter" reports "4".
		assertEquals(Arrays.asList("2", "1"), run("play", MP3));
		assertEquals(Arrays.asList("3"), run("pause", null));
		assertEquals(Arrays.asList("2", "1"),
				run("play", "http://stream.stations-host.example/live/delta/playlist.m3u8"));
		assertEquals(Arrays.asList("3"), run("fermer", null));
		// A missing stream, a non-audio file whose name ends like a playlist, and a bare "http"
		// all end in "0"; the bare scheme fails before any loading code is sent.
		assertEquals(Arrays.asList("2", "0"), run("play", "http://stream.stations-host.example/live/none.mp3"));
		assertEquals(Arrays.asList("2", "0"),
				run("play", "http://www.stations-app.example/sites/default/files/logos/alpha.png?.m3u8"));
		assertEquals(Arrays.asList("0"), run("play", "http"));
		assertEquals(Arrays.asList("4"), run("quitter", null));

		// A listening socket that never answers: after 7900 ms of looper time only "2" has
		// arrived, and by 8100 ms "0" follows, so the service gives up between those two times.
		try (ServerSocket silent = new ServerSocket(0)) {
			codes.clear();
			Intent intent = new Intent(AppHost.app(), PlayerService.class).putExtra("action", "play")
					.putExtra("url", "http://127.0.0.1:" + silent.getLocalPort() + "/live.mp3");
			Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
			assertEquals(Arrays.asList("2"), codes);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			assertEquals(Arrays.asList("2", "0"), codes);
		}
	}

	/**
	 * Sends a code the way the service does, then idles so the activity's receiver handles it
	 * before the asserts.
	 */
	static void report(String code) {
		LocalBroadcastManager.getInstance(AppHost.app())
				.sendBroadcast(new Intent(PlayerService.RESULT).putExtra(PlayerService.MESSAGE, code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns 0 while the notification's button is hidden, as it is during loading, otherwise the
	 * drawable it shows.
	 */
	static int notificationButton(AcceuilActivity home) {
		ImageView btn = (ImageView) AppHost.notification(home).findViewById(R.id.btn);
		return btn.getVisibility() == View.VISIBLE ? AppHost.drawableOf(btn) : 0;
	}

	@Test
	public void eachCodeGivesItsScreenState() throws Exception {
		AcceuilActivity home = AppHost.startLoaded();
		// No service runs in this test, so each change on screen comes from the broadcast code
		// alone.
		report("2");
		assertEquals("Loading ...", name(home));
		assertEquals(View.VISIBLE, home.findViewById(R.id.ProgressBtn).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.btnPlay).getVisibility());
		assertEquals("Loading...", AppHost.notificationText(home, R.id.text));
		assertEquals(0, notificationButton(home));
		report("1");
		assertEquals("Radio Alpha", name(home));
		assertEquals(R.drawable.btn_pause, button(home));
		assertEquals(View.GONE, home.findViewById(R.id.ProgressBtn).getVisibility());
		assertEquals(R.drawable.btn_pause, notificationButton(home));
		report("3");
		assertEquals(R.drawable.btn_play, button(home));
		assertEquals(R.drawable.btn_play, notificationButton(home));
		report("0");
		assertEquals("Error... Try another station", name(home));
		assertEquals(R.drawable.btn_play, button(home));
		assertEquals("Error... Try another station", AppHost.notificationText(home, R.id.text));
		assertTrue(home.findViewById(R.id.btnPlay).getVisibility() == View.VISIBLE);
	}
}
