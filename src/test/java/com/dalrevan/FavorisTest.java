/*
 * Checks favourites both through the screen and through FavorisBDD directly. The first test
 * toggles the heart button on the current station and reads the favourites page. It then restarts
 * the app to check that the favourite persisted, and plays it from the favourites grid. The second
 * test fills the store with twelve rows and traces lookups, updates, paging at ten rows a page and
 * removals.
 */
package com.dalrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.example.object.Const;
import com.example.object.Favoris;
import com.example.object.FavorisBDD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.List;

/** Favourites on screen and in their store. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ParcelingContextImpl.class)
public class FavorisTest {

	/**
	 * Page 1 of the pager is the favourites page; its grid uses the same view id as the stations
	 * grid on page 0.
	 */
	static GridView favourites(AcceuilActivity home) {
		return (GridView) AppHost.page(home, 1).findViewById(R.id.grid);
	}

	@Test
	public void favButtonTogglesAndFavouritesSurviveARestart() throws Exception {
		AppHost.serveStations();
		AcceuilActivity home = AppHost.startLoaded();
		View fav = home.findViewById(R.id.btnFav);
		fav.performClick();
		assertEquals(R.drawable.fav_on, AppHost.drawableOf(fav));
		assertEquals(1, favourites(home).getCount());
		assertEquals(View.GONE, AppHost.page(home, 1).findViewById(R.id.txtRien).getVisibility());
		fav.performClick();
		assertEquals(R.drawable.fav_off, AppHost.drawableOf(fav));
		assertEquals(0, favourites(home).getCount());
		assertEquals(View.VISIBLE, AppHost.page(home, 1).findViewById(R.id.txtRien).getVisibility());
		// The third click makes the station a favourite again, so the restart below has one stored
		// row to show.
		fav.performClick();

		// startLoaded resets the shared statics and builds a fresh splash and home screen, while
		// the database rows written above are kept within this test.
		AcceuilActivity again = AppHost.startLoaded();
		assertEquals(R.drawable.fav_on, AppHost.drawableOf(again.findViewById(R.id.btnFav)));
		again.findViewById(R.id.tab2).performClick();
		// The always-true condition just runs the looper one 25 ms step so that the tab switch
		// takes effect.
		AppHost.waitFor(() -> true);
		GridView grid = favourites(again);
		assertEquals(1, grid.getCount());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		List<Intent> sent = AppHost.runServices();
		// Only the second intent sent after the favourite is picked is checked; it must play the
		// favourite's stream.
		assertEquals("play", sent.get(1).getStringExtra("action"));
		assertEquals("http://stream.stations-host.example/live/radio.mp3?station=alpha",
				sent.get(1).getStringExtra("url"));
	}

	@Test
	public void storeInsertsFindsUpdatesPagesAndRemoves() {
		FavorisBDD store = new FavorisBDD(AppHost.app());
		assertTrue(store.getAllFavoris().isEmpty());
		// With no rows, paging returns null rather than an empty list, unlike getAllFavoris.
		assertNull(store.getProduitsPagination(0));
		for (int i = 0; i < 12; i++) {
			store.insertFavoris(new Favoris("" + i, "Radio " + i, "logo" + i, "url" + i));
		}
		// Counts close-guard errors before the lookups, so that only a cursor or database that the
		// lookups leave open would change the count.
		int open = ShadowCloseGuard.getErrors().size();
		Favoris found = store.getFavorisWithID("3");
		assertEquals("3", found.getId());
		assertEquals("Radio 3", found.getTitre());
		assertEquals("logo3", found.getLogo());
		assertEquals("url3", found.getStreaming());
		assertNull(store.getFavorisWithID("99"));
		// Both lookups close their cursor and database.
		assertEquals(open, ShadowCloseGuard.getErrors().size());
		assertFalse(Const.isFavori("99", AppHost.app()));
		assertTrue(Const.isFavori("3", AppHost.app()));

		assertEquals(1, store.updateFavoris(new Favoris("3", "Renamed", "logo", "url")));
		assertEquals("Renamed", store.getFavorisWithID("3").getTitre());
		assertEquals(0, store.updateFavoris(new Favoris("99", "None", "logo", "url")));

		// Twelve rows at ten per page: page 0 holds ten rows, page 1 starts at id "10" and holds
		// the last two, and page 2 is null.
		assertEquals(10, store.getProduitsPagination(0).size());
		assertEquals("10", store.getProduitsPagination(1).get(0).getId());
		assertNull(store.getProduitsPagination(2));

		assertEquals(1, store.removeFavorisWithID("3"));
		assertEquals(0, store.removeFavorisWithID("3"));
		// After "3" is removed, eleven of the twelve rows remain, and removeAllFavoris returns how
		// many rows it deleted.
		assertEquals(11, store.removeAllFavoris());
		assertEquals(0, store.getAllFavoris().size());
	}
}
