/*
 * Handles the notification's play button. It clears AcceuilActivity.resume and restarts the stream
 * at AcceuilActivity.ActStreaming, which PlayerService saves as its url before choosing HLS or
 * plain playback from the "m3u8" suffix.
 */
package com.example.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.example.service.PlayerService;
import com.dalrevan.AcceuilActivity;

/**
 * Cliquer sur bouton Play dans la notificaiton
 */
public class PlayNotif extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AcceuilActivity.resume = false;
        Bundle bundle = new Bundle();
        bundle.putString("action","play");
        bundle.putString("url",AcceuilActivity.ActStreaming);
         Intent i = new Intent(context, PlayerService.class);
        i.putExtras(bundle);
        context.startService(i);
    }
}
