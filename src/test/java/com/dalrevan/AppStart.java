/*
 * Runs the app end to end under Robolectric and prints what it shows rather than asserting it. It
 * prints the current station, every grid title and the notification's title and text, and stops
 * early when the retry button is visible.
 */
package com.dalrevan;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.adapters.GridAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app from MainActivity against the station server stand-in and prints what the
 * screen shows. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ParcelingContextImpl.class)
public class AppStart {

	@Test
	public void run() throws Exception {
		AppHost.serveStations();
		AcceuilActivity home = AppHost.startLoaded();
		System.out.println("Current station: " + ((TextView) home.findViewById(R.id.TxtNom1)).getText());
		// A visible retry button is how the home screen shows a failed list load, so the grid and
		// notification output is skipped.
		if (home.findViewById(R.id.btnRe).getVisibility() == View.VISIBLE) {
			System.out.println("Retry button shown: the station list did not load");
			return;
		}
		GridAdapter grid = (GridAdapter) ((GridView) AppHost.page(home, 0).findViewById(R.id.grid)).getAdapter();
		for (int i = 0; i < grid.getCount(); i++) {
			// Titles are read from the adapter's JSON data rather than from drawn cells, so every
			// item up to getCount is listed.
			System.out.println("Grid cell " + i + ": " + grid.data.getJSONObject(i).getString("titre"));
		}
		System.out.println("Notification: " + AppHost.notificationText(home, R.id.title) + " - "
				+ AppHost.notificationText(home, R.id.text));
	}
}
