/*
 * Splash screen: a background task counts from 1 to 100, sleeping 30 ms at each step, then opens
 * AcceuilActivity and finishes. Destroying the activity cancels the task, so no launch follows.
 */
package com.dalrevan;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;

public class MainActivity extends Activity {

	// Constructeur
	public MainActivity() {
	}

	AsyncTask<Void, Void, Void> mRegisterTask;

	public static String name;
	public static String email;

	Chargement chargement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		chargement = new Chargement();
		chargement.execute();

	}

	@Override
	public void onDestroy() {
		// Cancelling stops onPostExecute from starting AcceuilActivity after the splash is gone.
		this.chargement.cancel(true);
		super.onDestroy();
		finish();
	}

	public class Chargement extends AsyncTask<Void, Integer, Object> {
		int myProgress = 0;

		@Override
		protected Object doInBackground(Void... params) {
			// 100 steps of 30 ms give a delay of about 3 seconds.
			while (myProgress < 100) {
				myProgress++;
				publishProgress(myProgress);
				SystemClock.sleep(30);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPreExecute() {
			myProgress = 0;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Even a task that finished its loop can be cancelled late, and then AcceuilActivity
			// is not opened.
			if (!isCancelled()) {
				Intent i = new Intent(getApplicationContext(), AcceuilActivity.class);
				startActivity(i);

				// supprimer cette activité à partir de la pile
				MainActivity.this.chargement.cancel(true);

				finish();
			}
		}
	}

}
