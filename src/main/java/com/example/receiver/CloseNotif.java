/*
 * Handles the notification's close button. It clears AcceuilActivity.resume and sends
 * PlayerService the "quitter" action, which releases any player, broadcasts result 4 and stops the
 * service.
 */
package com.example.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.example.service.PlayerService;
import com.dalrevan.AcceuilActivity;

/**
 * Cliquer sur bouton fermer dans la notificaiton
 */
public class CloseNotif extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {


        AcceuilActivity.resume = false;
        Bundle bundle = new Bundle();
        bundle.putString("action","quitter");
        Intent i = new Intent(context, PlayerService.class);
        i.putExtras(bundle);
        context.startService(i);

    }
}
