/*
 * Exercises the home screen's loading of the station list from the local HTTP server: success, an
 * empty list, a server error, no network and retry. It also covers tabs, page recreation and grid
 * cell logos. Each test starts the app through AppHost, which first resets the shared statics,
 * then checks views and AcceuilActivity's static fields. The temporary folder gives tests a root
 * to serve in place of the default station files.
 */
package com.dalrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The station list, retry, tabs, the grid, the ads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ParcelingContextImpl.class)
public class StationListTest {

	/**
	 * Served empty, this root makes every request fail; a test can first write files into it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void serve() throws Exception {
		AppHost.serveStations();
	}

	static int shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void listLoadsAndFirstStationIsCurrent() throws Exception {
		AcceuilActivity home = AppHost.startLoaded();
		assertEquals("Radio Alpha", ((TextView) home.findViewById(R.id.TxtNom1)).getText().toString());
		// ActId holds the current station's id; the first station in the served list has id "11".
		assertEquals("11", AcceuilActivity.ActId);
		assertEquals(R.drawable.fav_off, AppHost.drawableOf(home.findViewById(R.id.btnFav)));
		// The served list has four stations, so the grid has four cells.
		assertEquals(4, ((GridView) AppHost.page(home, 0).findViewById(R.id.grid)).getCount());
		assertEquals(View.VISIBLE, shown(home, R.id.pager1));
		assertEquals(View.VISIBLE, shown(home, R.id.footer));
		assertEquals(View.GONE, shown(home, R.id.btnRe));
		assertEquals("Radio Alpha", AppHost.notificationText(home, R.id.text));
		// The ad stand-in serves no ad, so the banner's frame stays hidden.
		assertEquals(View.GONE, shown(home, R.id.pub));
	}

	@Test
	public void recreatedPagesKeepTheirStations() throws Exception {
		// Marks the current station a favourite so that page 1 has one cell to carry through the
		// recreate.
		AppHost.startLoaded().findViewById(R.id.btnFav).performClick();
		// recreate destroys and rebuilds the activity, and the counts below check that both pager
		// pages come back with their grids filled.
		AppHost.controller.recreate();
		AcceuilActivity again = AppHost.controller.get();
		assertEquals(4, ((GridView) AppHost.page(again, 0).findViewById(R.id.grid)).getCount());
		assertEquals(1, ((GridView) AppHost.page(again, 1).findViewById(R.id.grid)).getCount());
	}

	@Test
	public void serverErrorShowsRetry() throws Exception {
		// The empty folder has no station list, so the load fails and the retry button takes the
		// pager's place.
		AppHost.serve(folder.getRoot());
		AcceuilActivity home = AppHost.startLoaded();
		assertEquals(View.VISIBLE, shown(home, R.id.btnRe));
		assertEquals(View.GONE, shown(home, R.id.pager1));
		assertEquals("Connection Server Error!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyListKeepsDefaultsAndShowsPager() throws Exception {
		File list = new File(folder.getRoot(), "rest/views/radios_web_services");
		list.getParentFile().mkdirs();
		// An empty JSON array at the station list's path is a valid list with no stations.
		Files.write(list.toPath(), "[]".getBytes("UTF-8"));
		AppHost.serve(folder.getRoot());
		AcceuilActivity home = AppHost.startLoaded();
		assertEquals(View.VISIBLE, shown(home, R.id.pager1));
		// With no station to pick, ActId keeps its default "0".
		assertEquals("0", AcceuilActivity.ActId);
		assertEquals(0, ((GridView) AppHost.page(home, 0).findViewById(R.id.grid)).getCount());
		// With no stream url yet, btnPlay shows the error and starts nothing.
		home.findViewById(R.id.btnPlay).performClick();
		assertEquals("Error... Try another station", ((TextView) home.findViewById(R.id.TxtNom1)).getText().toString());
		assertEquals(0, AppHost.runServices().size());
	}

	@Test
	public void noNetworkShowsRetryAndRetryLoadsOnceBack() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the failure is already shown once start returns, so no waiting
		// is needed before the asserts.
		shadowOf(cm).setActiveNetworkInfo(null);
		final AcceuilActivity home = AppHost.start();
		assertEquals(View.VISIBLE, shown(home, R.id.btnRe));
		assertEquals(View.GONE, shown(home, R.id.progress));
		assertEquals("No internet connection!", ShadowToast.getTextOfLatestToast());

		// Restores a connected Wi-Fi network so that the retry click can fetch the list.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.CONNECTED));
		home.findViewById(R.id.btnRe).performClick();
		AppHost.waitFor(() -> home.findViewById(R.id.pager1).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, shown(home, R.id.btnRe));
		assertEquals("Radio Alpha", AcceuilActivity.ActTitre);
	}

	@Test
	public void tabsSwitchPagesAndColours() throws Exception {
		AcceuilActivity home = AppHost.startLoaded();
		TextView tab1 = (TextView) home.findViewById(R.id.tab1);
		TextView tab2 = (TextView) home.findViewById(R.id.tab2);
		tab2.performClick();
		// The always-true condition runs the looper one step so that the page change and the tab
		// colours take effect.
		AppHost.waitFor(() -> true);
		assertEquals(1, home.pager.getCurrentItem());
		assertEquals(Color.WHITE, tab2.getCurrentTextColor());
		// The unselected tab's text takes this purple, and the selected tab's text turns white.
		assertEquals(Color.parseColor("#9C27B0"), tab1.getCurrentTextColor());
		assertEquals(View.VISIBLE, AppHost.page(home, 1).findViewById(R.id.txtRien).getVisibility());
		tab1.performClick();
		AppHost.waitFor(() -> true);
		assertEquals(0, home.pager.getCurrentItem());
		assertEquals(Color.WHITE, tab1.getCurrentTextColor());
	}

	@Test
	public void gridCellsGetLogosAndCurrentCellIsHighlighted() throws Exception {
		AcceuilActivity home = AppHost.startLoaded();
		final GridView grid = (GridView) AppHost.page(home, 0).findViewById(R.id.grid);
		// Waits until each of the four cells' image views has a background, which appears once the
		// image loader delivers the logo.
		AppHost.waitFor(() -> {
			for (int i = 0; i < 4; i++) {
				if (grid.getChildAt(i).findViewById(R.id.img).getBackground() == null) {
					return false;
				}
			}
			return true;
		});
		int enCours = home.getResources().getColor(R.color.enCours);
		// Only the current station's cell, position 0, has the enCours colour; the other cells
		// have no background.
		assertEquals(enCours, ((ColorDrawable) grid.getChildAt(0).getBackground()).getColor());
		assertEquals(null, grid.getChildAt(1).getBackground());
		assertNotNull(grid.getChildAt(3).findViewById(R.id.img).getBackground());
	}
}
