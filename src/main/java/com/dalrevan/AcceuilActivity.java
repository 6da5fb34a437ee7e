/*
 * Runs a radio player screen. It fetches a JSON list of stations with Volley and shows those
 * stations and the stored favorites in two pager tabs. It controls playback by sending "play" or
 * "pause" actions to PlayerService through startService intents. PlayerService reports its state
 * back as a numeric string in a local broadcast, and the receiver built in onCreate maps that code
 * to setErreur, setPause, setLoading, setPlay or exit. Each of those methods updates the play
 * button and reposts one ongoing notification under NOTIFICATION_ID. Audio-focus loss and lost
 * connectivity pause playback and set resume, and a later focus gain or reconnection sends play
 * again while resume is set.
 */
package com.dalrevan;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.example.object.AppController;
import com.example.object.Const;
import com.example.object.Favoris;
import com.example.object.FavorisBDD;
import com.example.service.ApplicationKilled;
import com.example.service.PlayerService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the play, retry and tab views, and for the audio focus that onResume
 * requests.
 */
public class AcceuilActivity extends FragmentActivity implements
		View.OnClickListener, AudioManager.OnAudioFocusChangeListener {
	/**
	 * All four createNotification methods post under this id, so each notify replaces the
	 * notification already showing, and cancel(NOTIFICATION_ID) removes whichever form is up.
	 */
	public static int NOTIFICATION_ID = 111222;
	public static NotificationManager mNotificationManager;
	/**
	 * Set true in onClick when a play or pause request is sent, and btnPlay taps are ignored while
	 * it stays true. In this class it is cleared only in onCreate, after a pause request and on
	 * the too-short-URL error path.
	 */
	public static Boolean chargement;
	public static Notification notification;
	/**
	 * The currently selected station's id, title, logo and stream URL, public static so code
	 * outside this class can reach them. onCreate blanks them, the first entry of a loaded list
	 * fills them, and the notifications show ActTitre.
	 */
	public static String ActId;
	public static String ActTitre;
	public static String ActLogo;
	public static String ActStreaming;
	/**
	 * The default station read from the first element of the server response, then copied into the
	 * Act* fields.
	 */
	public static String idD;
	public static String nameD;
	public static String imgD;
	public static String urlD;
	/**
	 * True when playback was paused by focus loss or by losing all connectivity. A later
	 * AUDIOFOCUS_GAIN or CONNECTED broadcast sends play and clears it, and a btnPlay tap also
	 * clears it.
	 */
	public static Boolean resume;
	public static int pos;
	/**
	 * Read to choose between pause and play in onClick, and to decide whether focus or network
	 * loss should pause. This class only initialises it to false.
	 */
	public static Boolean isPlaying;
	/**
	 * True from onResume until onPause.
	 */
	public static Boolean activityVisible;
	private ImageView btn;
	private Boolean firstReceive;
	/**
	 * The raw station array from the last successful response. TabAdapter copies it for the first
	 * tab.
	 */
	private JSONArray listResult;
	private TextView progress;
	private TextView tab1;
	private TextView tab2;
	/**
	 * The number of stations in the last non-empty response, or 0 until one arrives.
	 */
	int nbrRadios;
	FragmentPagerAdapter adapter;
	ViewPager pager;
	UnderlinePageIndicator mIndicator;
	Animation rotateAnimation;
	AdView mAdView;
	InterstitialAd mInterstitialAd;

	AudioManager audioManager;
	SeekBar volumeSeekbar;
	public PlayerService playerservice;
	NetworkStateReceiver NetworkReceiver;

	BroadcastReceiver receiver;
	private IntentFilter mNetworkStateChangedFilter;
	/**
	 * Makes onStart register both receivers only once for the life of the activity.
	 */
	private boolean receiversRegistered;
	private SettingsContentObserver mSettingsContentObserver;

	/**
	 * Builds everything the later callbacks rely on: ads, the spinner animation, the notification
	 * manager, the volume bar, the blank default station, the settings observer, the pager, and
	 * the two receivers that onStart registers. The station list is requested only when a network
	 * is up. Otherwise the spinner is hidden and the retry button is shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acceuil);
		MobileAds.initialize(getApplicationContext(),
				"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
		mAdView = (AdView) findViewById(R.id.adVieww);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		// The banner container R.id.pub is revealed only after an ad has actually loaded.
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				findViewById(R.id.pub).setVisibility(View.VISIBLE);
			}
		});

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Load the next interstitial.
				requestNewInterstitial();
			}
		});
		// Loads the first interstitial now. The onAdClosed listener loads the next one after each
		// display, so setLoading can show an ad whenever isLoaded is true.
		requestNewInterstitial();

		// initialise progress dialog
		rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setDuration(1000);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		startService(new Intent(this, ApplicationKilled.class));
		findViewById(R.id.progressImage).startAnimation(rotateAnimation);
		// Modifier le bouton lecture
		btn = (ImageView) findViewById(R.id.btnPlay);
		btn.setOnClickListener(this);
		progress = (TextView) findViewById(R.id.ProgressBtn);
		tab1 = (TextView) findViewById(R.id.tab1);
		tab2 = (TextView) findViewById(R.id.tab2);
		// Initialise la manette de volume
		initControls();

		// The station stays blank until LoadRadios succeeds. With ActStreaming equal to "" (length
		// 0, not above 4), a play tap before the list loads goes straight to setErreur.
		nbrRadios = 0;
		idD = "0";
		nameD = "";
		imgD = "";
		urlD = "";
		pos = 0;

		ActId = idD;
		ActTitre = nameD;
		ActLogo = imgD;
		ActStreaming = urlD;

		chargement = false;
		isPlaying = false;
		resume = false;
		// calcul volma wtvolme
		mSettingsContentObserver = new SettingsContentObserver(
				new Handler());
		this.getApplicationContext()
				.getContentResolver()
				.registerContentObserver(
						Settings.System.CONTENT_URI, true,
						mSettingsContentObserver);

		// The pager holds the station tab at index 0 and the favorites tab at index 1. The
		// indicator underlines the current page without fading.
		adapter = new TabAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.pager1);
		pager.setAdapter(adapter);

		mIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
		mIndicator.setFades(false);
		mIndicator.setViewPager(pager);

		if (getConnexionInternet()) {
			LoadRadios();
		} else {
			findViewById(R.id.progress).setVisibility(View.GONE);
			findViewById(R.id.btnRe).setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(), "No internet connection!",
					Toast.LENGTH_LONG).show();
		}
		findViewById(R.id.btnRe).setOnClickListener(this);
		findViewById(R.id.tab1).setOnClickListener(this);
		findViewById(R.id.tab2).setOnClickListener(this);

		mNetworkStateChangedFilter = new IntentFilter();
		mNetworkStateChangedFilter
				.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		NetworkReceiver = new NetworkStateReceiver();

		 // Translates PlayerService's state code. 0 calls setErreur; 1 calls setPause, which shows
		 // the pause button and the playing notification; 2 calls setLoading; 3 calls setPlay,
		 // which shows the play button; 4 removes the notification and exits the app. The code
		 // arrives as a string and is parsed again for each comparison, so it must be numeric. Any
		 // other number is ignored.
		 receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String state = intent.getStringExtra(PlayerService.MESSAGE);

				if (Integer.parseInt(state) == 0) {
					setErreur();
				} else {
					if (Integer.parseInt(state) == 1) {
						setPause();
					} else {
						if (Integer.parseInt(state) == 2) {
							setLoading();
						} else {
							if (Integer.parseInt(state) == 3) {
								setPlay();
							} else {
								if (Integer.parseInt(state) == 4) {
									mNotificationManager
											.cancel(NOTIFICATION_ID);
									ExitActivity.exitApplication(context);
								}
							}
						}
					}
				}

			}
		};

	}
	 /**
	  * Builds a request flagged with a test device id and starts loading the interstitial. It can
	  * be shown only once isLoaded turns true.
	  */
	 private void requestNewInterstitial() {
		    AdRequest adRequest = new AdRequest.Builder()
		        .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
		        .build();

		    mInterstitialAd.loadAd(adRequest);
		  }

	protected void onStart() {
		super.onStart();

		// Registered once, at the first start, and kept while the activity is in the background so
		// the notification and playback follow; onDestroy unregisters them.
		if (!receiversRegistered) {
			receiversRegistered = true;

			LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
					new IntentFilter(PlayerService.RESULT));

			firstReceive = true;

			registerReceiver(NetworkReceiver, mNetworkStateChangedFilter);
		}

	}

	protected void onStop() {
		super.onStop();
	}

	/**
	 * Undoes the registrations from onCreate and onStart: the local state receiver, the network
	 * receiver and the settings observer. It also gives up audio focus for the same listener that
	 * onResume registered.
	 */
	protected void onDestroy() {

		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

		unregisterReceiver(NetworkReceiver);

		getApplicationContext().getContentResolver().unregisterContentObserver(mSettingsContentObserver);

		audioManager.abandonAudioFocus(this);

		super.onDestroy();

	}

	/**
	 * Requests lasting focus on the music stream each time the activity comes to the front. Focus
	 * changes then arrive in onAudioFocusChange.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		am.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
		activityVisible = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityVisible = false;
	}

	/**
	 * Handles state 2. It hides the button behind the progress label, switches the notification to
	 * its loading form without buttons, and shows the interstitial if one is ready.
	 */
	private void setLoading() {
		((TextView) findViewById(R.id.TxtNom1)).setText("Loading ...");
		progress.setVisibility(View.VISIBLE);
		btn.startAnimation(rotateAnimation);
		btn.setImageResource(R.drawable.progress_btn);
		btn.setVisibility(View.GONE);

		createNotificationLoading();
		
		if (mInterstitialAd.isLoaded()) {
		    mInterstitialAd.show();
		  }
	}

	/**
	 * Handles state 0. It stops the spinner, offers play again and shows the error text both on
	 * screen and in the notification.
	 */
	private void setErreur() {
		progress.setVisibility(View.GONE);
		btn.clearAnimation();
		btn.setImageResource(R.drawable.btn_play);
		btn.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.TxtNom1))
				.setText("Error... Try another station");

		createNotificationError();
	}

	/**
	 * Handles state 1. Playback is running, so the button offers pause, and the title comes from
	 * AcceuilFragment.name.
	 */
	private void setPause() {
		btn.setImageResource(R.drawable.btn_pause);
		progress.setVisibility(View.GONE);
		btn.clearAnimation();
		btn.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.TxtNom1)).setText(AcceuilFragment.name);
		createNotificationPlaying();

	}

	/**
	 * Handles state 3. Playback is stopped, so the button offers play, and the notification
	 * switches to its play-button form.
	 */
	private void setPlay() {
		progress.setVisibility(View.GONE);
		btn.clearAnimation();
		btn.setImageResource(R.drawable.btn_play);
		btn.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.TxtNom1)).setText(AcceuilFragment.name);
		createNotificationNotPlaying();

	}

	/**
	 * Binds the seek bar to the music stream. Its maximum and starting position are the stream's
	 * maximum and current volume. Every progress change, whether from touch or from setProgress,
	 * is written back with flags 0, so no system volume panel appears. Any exception during setup
	 * is printed and the bar is left as it is.
	 */
	private void initControls() {
		try {
			volumeSeekbar = (SeekBar) findViewById(R.id.volumeBar);

			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			volumeSeekbar.setMax(audioManager

					.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeSeekbar.setProgress(audioManager

					.getStreamVolume(AudioManager.STREAM_MUSIC));

			volumeSeekbar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar arg0) {

						}

						@Override
						public void onStartTrackingTouch(SeekBar arg0) {

						}

						@Override
						public void onProgressChanged(SeekBar arg0,
								int progress, boolean arg2) {
							audioManager.setStreamVolume(
									AudioManager.STREAM_MUSIC, progress,
									0);

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fetches the station array asynchronously. On success the first entry becomes the current
	 * station, the favorite icon shows whether that station is stored, and the pager, footer and
	 * shadow are revealed. On failure the spinner hides, the retry button returns and a toast
	 * reports the server error.
	 */
	private void LoadRadios() {

		// Creating volley request obj
		String url = "http://www.stations-host.example/rest/views/radios_web_services?display_id=services_1";
		JsonArrayRequest jreq = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						listResult = response;
						// An empty array skips the station setup, yet the pager and footer are
						// still revealed.
						if (response.length() > 0) {
							nbrRadios = listResult.length();

							try {
								// Each station object is read by the keys radio_nid, titre, logo
								// and streamings. If, say, logo is missing, idD and nameD are
								// already assigned when the JSONException is thrown, but the Act*
								// fields and the notification keep their previous values.
								JSONObject jo = response.getJSONObject(0);
								idD = jo.getString("radio_nid");
								nameD = jo.getString("titre");
								imgD = jo.getString("logo");
								urlD = jo.getString("streamings");

								ActId = idD;
								ActTitre = nameD;
								ActLogo = imgD;
								ActStreaming = urlD;
								// Posts the ready-to-play notification for the default station as
								// soon as it is known.
								createNotificationNotPlaying();
								if (Const.isFavori(ActId,
										getApplicationContext()))
									((ImageView) findViewById(R.id.btnFav))
											.setImageResource(R.drawable.fav_on);
								else
									((ImageView) findViewById(R.id.btnFav))
											.setImageResource(R.drawable.fav_off);

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						adapter.notifyDataSetChanged();
						findViewById(R.id.progress).setVisibility(View.GONE);
						findViewById(R.id.btnRe).setVisibility(View.GONE);
						findViewById(R.id.pager1).setVisibility(View.VISIBLE);
						findViewById(R.id.footer).setVisibility(View.VISIBLE);
						findViewById(R.id.footerShadow).setVisibility(
								View.VISIBLE);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						findViewById(R.id.progress).setVisibility(View.GONE);
						findViewById(R.id.btnRe).setVisibility(View.VISIBLE);
						Toast.makeText(getApplicationContext(),
								"Connection Server Error!", Toast.LENGTH_LONG)
								.show();
					}
				});

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jreq, Const.tag_json_arry);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home both move the task to the background instead of finishing the activity, so
		// the player keeps running; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			moveTaskToBack(true);
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Every kind of loss (permanent, transient or duckable) pauses the same way, but only while
	 * isPlaying is true: it sets resume, sends pause to PlayerService and shows the play icon.
	 * Only GAIN with resume set sends play. For example, a call causes LOSS_TRANSIENT during
	 * playback and resume becomes true; when focus returns, GAIN sends play and clears resume.
	 */
	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {

		case AudioManager.AUDIOFOCUS_GAIN:
			if (resume) {
				Toast.makeText(getApplicationContext(),
						"Tunisie Radio (resume)", Toast.LENGTH_LONG).show();
				Intent i = new Intent(getApplicationContext(),
						PlayerService.class);
				Bundle b = new Bundle();
				b.putString("action", "play");
				i.putExtras(b);
				startService(i);
				resume = false;
			}
			break;
		case AudioManager.AUDIOFOCUS_LOSS:
			if (isPlaying) {
				Toast.makeText(getApplicationContext(), "Tunisie Radio (pause)",
						Toast.LENGTH_LONG).show();
				resume = true;
				Intent i2 = new Intent(getApplicationContext(),
						PlayerService.class);
				Bundle b2 = new Bundle();
				b2.putString("action", "pause");
				i2.putExtras(b2);
				startService(i2);
				btn.setImageResource(R.drawable.btn_play);
			}
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			if (isPlaying) {
				Toast.makeText(getApplicationContext(), "Tunisie Radio (pause)",
						Toast.LENGTH_LONG).show();
				resume = true;

				Intent i2 = new Intent(getApplicationContext(),
						PlayerService.class);
				Bundle b2 = new Bundle();
				b2.putString("action", "pause");
				i2.putExtras(b2);
				startService(i2);
				btn.setImageResource(R.drawable.btn_play);
			}
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			if (isPlaying) {
				Toast.makeText(getApplicationContext(), "Tunisie Radio (pause)",
						Toast.LENGTH_LONG).show();
				resume = true;
				Intent i2 = new Intent(getApplicationContext(),
						PlayerService.class);
				Bundle b2 = new Bundle();
				b2.putString("action", "pause");
				i2.putExtras(b2);
				startService(i2);
				btn.setImageResource(R.drawable.btn_play);
			}
			break;
		}

	}

	/**
	 * Returns true only when an active network exists and is CONNECTED. Any exception is caught
	 * and reported as false, so a failed lookup reads as offline.
	 */
	public boolean getConnexionInternet() {
		boolean trouve = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null
					&& netInfo.getState().compareTo(NetworkInfo.State.CONNECTED) == 0) {
				trouve = true;
			}
		} catch (Exception e) {
		}

		return trouve;

	}

	/**
	 * Acts on connectivity broadcasts after the first delivery. A CONNECTED network sends play
	 * when resume is set. A broadcast marking no connectivity at all, arriving while playing,
	 * shows a toast, sets resume, cancels the notification and sends pause, so that reconnecting
	 * restarts the stream.
	 */
	public class NetworkStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The connectivity broadcast is sticky, so one is delivered as soon as onStart
			// registers this receiver; firstReceive (set to true there) makes that first
			// delivery a no-op so the current state does not resume or pause playback.
			if (firstReceive) {
				firstReceive = false;
			} else {
				try {
					if (intent.getExtras() != null) {
						NetworkInfo ni = (NetworkInfo) intent.getExtras().get(
								ConnectivityManager.EXTRA_NETWORK_INFO);
						if (ni != null
								&& ni.getState() == NetworkInfo.State.CONNECTED) {
							if (resume) {
								Bundle b = new Bundle();
								b.putString("action", "play");
								Intent playerService = new Intent(context,
										PlayerService.class);
								playerService.putExtras(b);
								context.startService(playerService);
								resume = false;
							}
						}

					}
					// Only the no-connectivity extra pauses playback. Switching from one network
					// to another does not set it, so a handover leaves playback alone.
					if (intent.getExtras().getBoolean(
							ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
						if (isPlaying) {

							Toast.makeText(
									context,
									"Loading error, please check your Internet connection.",
									Toast.LENGTH_LONG).show();
							resume = true;
							mNotificationManager.cancel(NOTIFICATION_ID);
							Bundle b = new Bundle();
							b.putString("action", "pause");
							Intent playerService = new Intent(context,
									PlayerService.class);
							playerService.putExtras(b);
							context.startService(playerService);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Posts the ongoing notification for a playing stream. It shows the station title, a pause
	 * button that broadcasts "pauseReceiver", a close button that broadcasts "closeReceiver", and
	 * a tap that opens this activity. FLAG_NO_CLEAR keeps clear-all from dismissing it.
	 */
	public void createNotificationPlaying() {

		// PendingIntent
		Intent iClose = new Intent("closeReceiver");
		// Request code 0 and flags 0 mean a PendingIntent already existing for an equal intent is
		// returned as it is instead of being created again.
		PendingIntent pClose = PendingIntent.getBroadcast(this, 0, iClose, 0);

		Intent iPause = new Intent("pauseReceiver");
		PendingIntent pPause = PendingIntent.getBroadcast(this, 0, iPause, 0);

		int icon = R.drawable.icon_small;
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, "Tunisie Radio",
				when);

		// ----------------------------- Layout Custom

		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.custom_notification);
		contentView.setImageViewResource(R.id.image, R.drawable.icone_carre);
		contentView.setTextViewText(R.id.title, "Tunisie Radio");
		contentView.setTextViewText(R.id.text, ActTitre);
		contentView.setViewVisibility(R.id.btn_close, View.VISIBLE);
		contentView.setViewVisibility(R.id.btn, View.VISIBLE);
		contentView.setImageViewResource(R.id.btn, R.drawable.btn_pause);
		contentView.setOnClickPendingIntent(R.id.btn_close, pClose);
		contentView.setOnClickPendingIntent(R.id.btn, pPause);

		notification.contentView = contentView;

		// ------------------------------

		// PendingIntent
		Intent notificationIntent = new Intent(this, AcceuilActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		notification.contentIntent = contentIntent;
		notification.flags |= Notification.FLAG_NO_CLEAR;

		// Send notification
		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}

	/**
	 * Uses the same layout as the playing form, but the button shows the play icon and broadcasts
	 * "playReceiver".
	 */
	public void createNotificationNotPlaying() {

		// PendingIntent
		Intent iClose = new Intent("closeReceiver");
		PendingIntent pClose = PendingIntent.getBroadcast(this, 0, iClose, 0);

		Intent iPause = new Intent("playReceiver");
		PendingIntent pPause = PendingIntent.getBroadcast(this, 0, iPause, 0);

		int icon = R.drawable.icon_small;
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, "Tunisie Radio",
				when);

		// ----------------------------- Layout Custom

		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.custom_notification);
		contentView.setImageViewResource(R.id.image, R.drawable.icone_carre);
		contentView.setTextViewText(R.id.title, "Tunisie Radio");
		contentView.setTextViewText(R.id.text, ActTitre);
		contentView.setViewVisibility(R.id.btn_close, View.VISIBLE);
		contentView.setViewVisibility(R.id.btn, View.VISIBLE);
		contentView.setImageViewResource(R.id.btn, R.drawable.btn_play);
		contentView.setOnClickPendingIntent(R.id.btn_close, pClose);
		contentView.setOnClickPendingIntent(R.id.btn, pPause);

		notification.contentView = contentView;

		// ------------------------------

		// PendingIntent
		Intent notificationIntent = new Intent(this, AcceuilActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		notification.contentIntent = contentIntent;
		notification.flags |= Notification.FLAG_NO_CLEAR;

		// Send notification
		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}

	/**
	 * Same as the stopped form, except that a fixed error message replaces the station title. The
	 * button still broadcasts "playReceiver".
	 */
	public void createNotificationError() {

		// PendingIntent
		Intent iClose = new Intent("closeReceiver");
		PendingIntent pClose = PendingIntent.getBroadcast(this, 0, iClose, 0);

		Intent iPause = new Intent("playReceiver");
		PendingIntent pPause = PendingIntent.getBroadcast(this, 0, iPause, 0);

		int icon = R.drawable.icon_small;
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, "Tunisie Radio",
				when);

		// ----------------------------- Layout Custom

		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.custom_notification);
		contentView.setImageViewResource(R.id.image, R.drawable.icone_carre);
		contentView.setTextViewText(R.id.title, "Tunisie Radio");
		contentView.setTextViewText(R.id.text, "Error... Try another station");
		contentView.setViewVisibility(R.id.btn_close, View.VISIBLE);
		contentView.setViewVisibility(R.id.btn, View.VISIBLE);
		contentView.setImageViewResource(R.id.btn, R.drawable.btn_play);
		contentView.setOnClickPendingIntent(R.id.btn_close, pClose);
		contentView.setOnClickPendingIntent(R.id.btn, pPause);

		notification.contentView = contentView;

		// ------------------------------

		// PendingIntent
		Intent notificationIntent = new Intent(this, AcceuilActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		notification.contentIntent = contentIntent;
		notification.flags |= Notification.FLAG_NO_CLEAR;

		// Send notification
		mNotificationManager.notify(NOTIFICATION_ID, notification);

	}

	/**
	 * Hides both buttons, so while loading the notification offers only the tap that opens the
	 * activity.
	 */
	public void createNotificationLoading() {

		int icon = R.drawable.icon_small;
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, "Tunisie Radio",
				when);

		// ----------------------------- Layout Custom

		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.custom_notification);
		contentView.setImageViewResource(R.id.image, R.drawable.icone_carre);
		contentView.setTextViewText(R.id.title, "Tunisie Radio");
		contentView.setTextViewText(R.id.text, "Loading...");
		contentView.setViewVisibility(R.id.btn_close, View.GONE);
		contentView.setViewVisibility(R.id.btn, View.GONE);

		notification.contentView = contentView;

		// ------------------------------

		// PendingIntent
		Intent notificationIntent = new Intent(this, AcceuilActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		notification.contentIntent = contentIntent;
		notification.flags |= Notification.FLAG_NO_CLEAR;

		// Send notification
		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Toggles playback. With a stream URL longer than 4 characters it sends pause when
		// isPlaying is true, and play otherwise. After a play request chargement is left true, so
		// further taps are ignored while it stays set. A shorter URL shows the error state
		// instead.
		case R.id.btnPlay:
			resume = false;
			if (!chargement) {
				if (testConnexionInternet()) {
					chargement = true;

					if (ActStreaming.length() > 4) {
						if (isPlaying) {
							Intent i = new Intent(this, PlayerService.class);
							Bundle b = new Bundle();
							b.putString("url", ActStreaming);
							b.putString("action", "pause");
							i.putExtras(b);
							startService(i);
							// Pausing also removes the notification immediately, without waiting
							// for a state broadcast.
							mNotificationManager.cancel(NOTIFICATION_ID);
							chargement = false;
						} else {

							Intent i = new Intent(this, PlayerService.class);
							Bundle b = new Bundle();
							b.putString("url", ActStreaming);
							b.putString("action", "play");
							i.putExtras(b);
							startService(i);

						}

					} else {
						setErreur();
						chargement = false;
					}
				} else {
					Toast.makeText(
							getApplicationContext(),
							"Loading error, please check your Internet connection.",
							Toast.LENGTH_LONG).show();

					return;
				}

			}

			break;
		case R.id.tab1:
			pager.setCurrentItem(0);
			break;
		case R.id.tab2:
			pager.setCurrentItem(1);
			break;
		// Retry shows the spinner again and refetches only when a network is up; otherwise it
		// keeps the retry button and repeats the toast.
		case R.id.btnRe:
			if (getConnexionInternet()) {
				findViewById(R.id.progress).setVisibility(View.VISIBLE);
				findViewById(R.id.btnRe).setVisibility(View.GONE);
				LoadRadios();
			} else {
				findViewById(R.id.progress).setVisibility(View.GONE);
				findViewById(R.id.btnRe).setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(),
						"No internet connection!", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	/**
	 * Runs the same CONNECTED test as getConnexionInternet, but on the activity's own context and
	 * without catching exceptions.
	 */
	public boolean testConnexionInternet() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		if (netInfo != null) {
			if (netInfo.getState().compareTo(NetworkInfo.State.CONNECTED) == 0) {

				return true;
			}
		}
		return false;
	}

	/**
	 * Colors the first tab white as selected and the second in 9C27B0. pagerSelected2 does the
	 * reverse.
	 */
	public void pagerSelected1() {
		tab1.setTextColor(Color.parseColor("#ffffff"));
		tab2.setTextColor(Color.parseColor("#9C27B0"));
	}

	public void pagerSelected2() {
		tab1.setTextColor(Color.parseColor("#9C27B0"));
		tab2.setTextColor(Color.parseColor("#ffffff"));
	}

	/**
	 * Always has two pages. Page 0 hands AcceuilFragment a copy of listResult with 1 as the second
	 * argument. Page 1 turns every stored favorite into an object with the same four keys the
	 * server uses and passes 2, so the fragment can read both lists the same way.
	 */
	class TabAdapter extends FragmentPagerAdapter {

		public TabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				JSONArray ja = new JSONArray();
				// Copies element by element into a new array, so the fragment gets its own array
				// object while the station objects themselves are shared.
				for (int i = 0; i < listResult.length(); i++) {
					try {
						ja.put(i, listResult.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return new AcceuilFragment(ja, 1);
			} else {
				// Favorites are read from the database each time this page is built, so the tab
				// shows the store as it is at that moment.
				FavorisBDD FavorisBdd = new FavorisBDD(getApplicationContext());

				Vector<Favoris> favoris = FavorisBdd.getAllFavoris();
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
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				return new AcceuilFragment(ja, 2);
			}
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// Titles are empty because the tabs are separate TextViews and the indicator only
			// draws the underline.
			return "";
		}

	}

	/**
	 * Resyncs the seek bar to the music stream volume on any Settings.System change. The
	 * onProgressChanged call that follows writes the same value back to the stream.
	 */
	public class SettingsContentObserver extends ContentObserver {
		public SettingsContentObserver(Handler handler) {
			super(handler);
		}

		@Override
		public boolean deliverSelfNotifications() {
			return super.deliverSelfNotifications();
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			volumeSeekbar.setProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
	}

}
