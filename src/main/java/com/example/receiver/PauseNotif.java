/*
 * Handles the notification's pause button. It clears AcceuilActivity.resume and sends
 * PlayerService the "pause" action, which stops whichever stream is active and broadcasts 3, and
 * does nothing when none is.
 */
package com.example.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.example.service.PlayerService;
import com.dalrevan.AcceuilActivity;

/**
 * Cliquer sur bouton Pause dans la notificaiton
 */
public class PauseNotif extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AcceuilActivity.resume = false;
        Bundle bundle = new Bundle();
        bundle.putString("action","pause");
         Intent i = new Intent(context, PlayerService.class);
        i.putExtras(bundle);
        context.startService(i);
    }
}
