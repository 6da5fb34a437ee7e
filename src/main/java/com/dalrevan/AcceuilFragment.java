/*
 * Shows a grid of radio stations held as a JSON array, and tracks the station being played through
 * static fields on AcceuilActivity. A tap on a cell reads that station's fields, records it as the
 * current station, restarts PlayerService with its stream, and updates the logo and favorite icon.
 * The favorite button adds or removes the current station in FavorisBDD, then rebuilds the list
 * from the database and refreshes the grid. setMenuVisibility keeps the highlighted cell and the
 * empty message in step with the page that is shown. Tab 2 is the only tab that can show the empty
 * message.
 */
package com.dalrevan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.example.adapters.GridAdapter;
import com.example.object.AppController;
import com.example.object.Const;
import com.example.object.Favoris;
import com.example.object.FavorisBDD;
import com.example.service.PlayerService;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcceuilFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Each entry holds the keys titre, logo, streamings and radio_nid, and grid positions index
	 * straight into it.
	 */
	private JSONArray listResult;

	GridView grid;

	private GridAdapter adapter;

	/**
	 * These are static, so every instance shares them, and each tap overwrites them with the
	 * chosen station.
	 */
	public static String name, url, id, imageAct;

	public ImageLoader imageLoader;

	/**
	 * A value of 1 or 2 picks which AcceuilActivity pager callback runs.
	 */
	private int numTab;

	public AcceuilFragment() {
	}

	public AcceuilFragment(JSONArray result, int numTab) {
		this.numTab = numTab;
		this.listResult = result;
		// Kept in the arguments too, as the empty constructor recreates the fragment without them.
		Bundle args = new Bundle();
		args.putString("listResult", result.toString());
		args.putInt("numTab", numTab);
		setArguments(args);
		// url is static, so the defaults from AcceuilActivity are copied only until some instance
		// has set a url.
		if (url == null) {
			id = AcceuilActivity.idD;
			url = AcceuilActivity.urlD;
			name = AcceuilActivity.nameD;
			imageAct = AcceuilActivity.imgD;
		}
	}

	@Override
	public void setMenuVisibility(boolean visible) {
		super.setMenuVisibility(visible);

		if (visible) {// on selectionne l'onglet ou est le fragment
			// A null adapter means onCreateView has not run yet, so myFragmentView is not inflated
			// and must not be touched.
			if (adapter != null) {
				if (numTab == 1) {
					((AcceuilActivity) getActivity()).pagerSelected1();
				}
				else if (numTab == 2) {
					((AcceuilActivity) getActivity()).pagerSelected2();
					if (listResult.length() == 0) {
						myFragmentView.findViewById(R.id.txtRien).setVisibility(
								View.VISIBLE);
					}
					else {
						myFragmentView.findViewById(R.id.txtRien).setVisibility(
								View.GONE);
					}
				}
				// The cell whose station id matches the activity's current id is highlighted.
				adapter.selected = AcceuilActivity.ActId;
				adapter.notifyDataSetChanged();
			}
		}

		if (!visible) {
			if (adapter != null) {
				// A hidden page drops its highlight by replacing the selected id with "-1".
				adapter.selected = "-1";
				adapter.notifyDataSetChanged();
			}
		}
	}

	View myFragmentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// listResult is null when the fragment was rebuilt through the empty constructor, so the
		// list is parsed back from the arguments. If parsing fails, it stays null.
		if (listResult == null) {
			numTab = getArguments().getInt("numTab");
			try {
				listResult = new JSONArray(getArguments().getString("listResult"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		myFragmentView = inflater.inflate(R.layout.fragment_acceuil, container, false);

		// The button belongs to the activity layout, so each fragment that creates its view
		// replaces the listener, and the last one created receives the clicks.
		getActivity().findViewById(R.id.btnFav).setOnClickListener(this);

		// The header shows the activity's current station rather than the defaults copied in the
		// constructor.
		name = AcceuilActivity.ActTitre;
		((TextView) getActivity().findViewById(R.id.TxtNom1)).setText(name);

		imageAct = AcceuilActivity.ActLogo;
		imageLoader = AppController.getInstance().getImageLoader();
		imageLoader.get(imageAct, new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// Volley can call onResponse at once with a null bitmap when the image is not
				// cached, so only a real bitmap is applied, and only while the fragment is attached.
				if (response.getBitmap() != null && getActivity() != null) {
					getActivity().findViewById(R.id.imgAct).setBackgroundDrawable(
							new BitmapDrawable(response.getBitmap()));
				}
			}
		});

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// The screen width in pixels is passed to GridAdapter along with the station list.
		int width = size.x;

		grid = (GridView) myFragmentView.findViewById(R.id.grid);
		adapter = new GridAdapter(getActivity().getApplicationContext(), listResult, width);
		adapter.selected = AcceuilActivity.ActId;
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);

		// Only tab 2 shows the empty message, and only when its list has no entries.
		if (numTab == 2) {
			if (listResult.length() == 0) {
				myFragmentView.findViewById(R.id.txtRien).setVisibility(View.VISIBLE);
			}
			else {
				myFragmentView.findViewById(R.id.txtRien).setVisibility(View.GONE);
			}
		}
		else {
			myFragmentView.findViewById(R.id.txtRien).setVisibility(View.GONE);
		}

		return myFragmentView;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
		// Each tap clears the activity's resume flag, even one that is ignored below.
		AcceuilActivity.resume = false;
		// Taps are ignored while the shared loading flag is set. This method sets it before it
		// starts playback.
		if (!AcceuilActivity.chargement) {
			if (testConnexionInternet()) {
				AcceuilActivity.chargement = true;

				try {

					// The grid's adapter wraps this same array, so the tapped position is also the
					// station's index.
					JSONObject jo = listResult.getJSONObject(pos);

					name = jo.getString("titre");
					imageAct = jo.getString("logo");
					url = jo.getString("streamings");
					id = jo.getString("radio_nid");

					AcceuilActivity.ActId = id;
					AcceuilActivity.ActTitre = name;
					AcceuilActivity.ActLogo = imageAct;
					AcceuilActivity.ActStreaming = url;
					
					adapter.selected = AcceuilActivity.ActId;
					adapter.notifyDataSetChanged();

					imageLoader.get(imageAct, new ImageLoader.ImageListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
						}

						@Override
						public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
							if (response.getBitmap() != null && getActivity() != null) {
								getActivity().findViewById(R.id.imgAct).setBackgroundDrawable(
										new BitmapDrawable(response.getBitmap()));
							}
						}
					});

					// The same intent is sent twice. It first asks the service to close the
					// current stream.
					Intent i = new Intent(getActivity(), PlayerService.class);
					Bundle b = new Bundle();
					b.putString("url", url);
					b.putString("action", "fermer");
					i.putExtras(b);
					getActivity().startService(i);

					Bundle b1 = new Bundle();
					b1.putString("url", url);
					b1.putString("action", "play");
					// putExtras merges into the existing extras, so the second call overwrites
					// "action" with "play" for the same url.
					i.putExtras(b1);
					getActivity().startService(i);
					
					// The favorite icon is set to show whether the new station is already saved.
					if (Const.isFavori(AcceuilActivity.ActId, getActivity().getApplicationContext())) {
						((ImageView) getActivity().findViewById(R.id.btnFav)).setImageResource(R.drawable.fav_on);
					}
					else {
						((ImageView) getActivity().findViewById(R.id.btnFav)).setImageResource(R.drawable.fav_off);
					}

				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else {
				Toast.makeText(getActivity(), "Loading error, please check your Internet connection.",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnFav:
					// When the station is already a favorite it is removed, otherwise it is
					// inserted. Both branches then reload every row so the list matches the
					// database.
					FavorisBDD favoris_bdd = new FavorisBDD(getActivity().getApplicationContext());
					if (Const.isFavori(AcceuilActivity.ActId, getActivity().getApplicationContext())) {

						favoris_bdd.removeFavorisWithID(AcceuilActivity.ActId);
						((ImageView) getActivity().findViewById(R.id.btnFav)).setImageResource(R.drawable.fav_off);

						favoris_bdd = new FavorisBDD(getActivity().getApplicationContext());
						Vector<Favoris> favoris = favoris_bdd.getAllFavoris();

						if (favoris.size() > 0) {
							JSONArray ja = new JSONArray();

							for (int i = 0; i < favoris.size(); i++) {
								try {

									JSONObject jo = new JSONObject();
									Favoris fav = favoris.get(i);

									// These keys match the ones onItemClick reads, so a rebuilt
									// list can still be tapped.
									jo.put("radio_nid", fav.getId());
									jo.put("titre", fav.getTitre());
									jo.put("logo", fav.getLogo());
									jo.put("streamings", fav.getStreaming());

									ja.put(i, jo);

									listResult = ja;

								}
								catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						else {
							listResult = new JSONArray();
						}
					}
					else {

						Favoris favori = new Favoris(AcceuilActivity.ActId, AcceuilActivity.ActTitre, AcceuilActivity.ActLogo, AcceuilActivity.ActStreaming);

						favoris_bdd.insertFavoris(favori);

						((ImageView) getActivity().findViewById(R.id.btnFav)).setImageResource(R.drawable.fav_on);

						FavorisBDD favoris_bdd1 = new FavorisBDD(getActivity().getApplicationContext());
						Vector<Favoris> favoris = favoris_bdd1.getAllFavoris();
						
						if (favoris.size() > 0) {
							JSONArray ja = new JSONArray();

							for (int i = 0; i < favoris.size(); i++) {
								try {

									JSONObject jo = new JSONObject();
									Favoris fav = favoris.get(i);

									jo.put("radio_nid", fav.getId());
									jo.put("titre", fav.getTitre());
									jo.put("logo", fav.getLogo());
									jo.put("streamings", fav.getStreaming());

									ja.put(i, jo);

									listResult = ja;

								}
								catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						else {
							listResult = new JSONArray();
						}
					}
					// The adapter receives the rebuilt array directly, and the arguments are
					// updated too, so a rebuilt fragment restores the new list.
					adapter.data = listResult;
					getArguments().putString("listResult", listResult.toString());
					adapter.notifyDataSetChanged();

					if (listResult.length() == 0) {
						myFragmentView.findViewById(R.id.txtRien).setVisibility(View.VISIBLE);
					}
					else {
						myFragmentView.findViewById(R.id.txtRien).setVisibility(View.GONE);
					}
				break;
			default:
				break;
		}

	}

	/**
	 * Returns true only when there is an active network and its state is CONNECTED. A null
	 * NetworkInfo or any other state gives false.
	 */
	public boolean testConnexionInternet() {
		boolean status = true;
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			NetworkInfo.State ne = ni.getState();
			if (ne.compareTo(NetworkInfo.State.CONNECTED) == 0) {
				status = true;
			}
			else
				status = false;
		}
		else {
			status = false;
		}

		return status;
	}
}
