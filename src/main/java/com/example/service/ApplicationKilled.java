package com.example.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.dalrevan.AcceuilActivity;

/**
 * Service detecte si l'application etait fermer comme il faut (Bouton Home Pressed) ou si elle etait killée de la RAM du tlm
 */
public class ApplicationKilled extends Service {
    /**
     * START_STICKY lets the system recreate this service after a kill, so onTaskRemoved can still
     * run when the task is swiped away.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
       return null;
    }


    /**
     * Runs when the app's task is removed from recents. It cancels all of this app's notifications
     * and sends "quitter" so playback stops.
     */
    @Override
    public void onTaskRemoved(final Intent rootIntent) {
        NotificationManager mNotificationManager =
            (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();

        AcceuilActivity.resume = false;
        Bundle bundle = new Bundle();
        bundle.putString("action", "quitter");
        Intent i = new Intent(getApplicationContext(), PlayerService.class);
        i.putExtras(bundle);
        startService(i);

        try {
            stopService(new Intent(this, this.getClass()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onTaskRemoved exists only from Ice Cream Sandwich (API 14).
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            super.onTaskRemoved(rootIntent);
        }
    }

}
