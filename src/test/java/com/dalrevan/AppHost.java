package com.dalrevan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.content.LocalBroadcastManager;

import com.example.service.PlayerService;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.StationServer;

/**
 * The host's part under Robolectric: the station server stand-in behind the JVM's http proxy, the
 * app started from MainActivity, and each PlayerService intent the app starts run by the real
 * service. It starts nothing the app itself would not.
 */
public class AppHost {

	static HttpServer stations;

	/** The AcceuilActivity that the last start() opened, to pause, recreate or destroy it. */
	static ActivityController<AcceuilActivity> controller;

	/** Serves stubs/server/www for every http request of the app. */
	static void serveStations() throws Exception {
		if (stations == null) {
			stations = StationServer.start(new File("stubs/server/www"), 0);
		}
		proxyTo(stations);
	}

	/** Serves another folder instead, for the server's failures. */
	static void serve(File folder) throws Exception {
		proxyTo(StationServer.start(folder, 0));
	}

	private static void proxyTo(HttpServer server) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Android parcels a started service's intent at once; Robolectric keeps the object. This copy
	 * lets an intent that the app changes after sending it arrive as it was sent.
	 */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class ParcelingContextImpl extends ShadowContextImpl {
		@Implementation
		@Override
		protected ComponentName startService(Intent service) {
			return super.startService(new Intent(service));
		}
	}

	/** Runs the main looper until the condition holds, its clock kept close to the real one. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out");
	}

	/** Runs the splash to its end and starts the AcceuilActivity that it opens, as in a new process. */
	static AcceuilActivity start() throws Exception {
		Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
		broadcasts.setAccessible(true);
		broadcasts.set(null, null);
		AcceuilFragment.url = null;
		PlayerService.url = null;
		final MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		controller = Robolectric.buildActivity(AcceuilActivity.class, next).setup();
		return controller.get();
	}

	/** Starts the app and waits until the station list is shown or has failed. */
	static AcceuilActivity startLoaded() throws Exception {
		final AcceuilActivity home = start();
		waitFor(() -> home.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
		return home;
	}

	/** The view of the pager's page 0 (stations) or 1 (favourites). */
	static View page(AcceuilActivity home, int position) {
		return home.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager1 + ":" + position).getView();
	}

	/** The posted notification's layout, as the system shows it. */
	static View notification(Context context) {
		return shadowOf(AcceuilActivity.mNotificationManager).getNotification(AcceuilActivity.NOTIFICATION_ID)
				.contentView.apply(context, null);
	}

	/** The text of the notification's view with this id. */
	static String notificationText(Context context, int id) {
		return ((TextView) notification(context).findViewById(id)).getText().toString();
	}

	/** The drawable resource that an ImageView shows. */
	static int drawableOf(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	/** Hands each PlayerService intent started so far to the real service, in order. */
	static List<Intent> runServices() {
		List<Intent> sent = new ArrayList<Intent>();
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(PlayerService.class.getName())) {
				sent.add(intent);
				Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return sent;
	}
}
