/*
 * Plays one radio stream in the background, driven entirely by start intents carrying an "action"
 * extra and an optional "url" extra. The url is kept in a static field, so later play or pause
 * commands without one reuse the last address. Addresses ending in "m3u8" go to the HLS DemoPlayer
 * and others to a plain ExoPlayer pipeline. Each start broadcasts 2, then 1 once ready, or 0 on
 * failure or after an 8 second timeout. Stops broadcast 3 and "quitter" broadcasts 4, while
 * AcceuilActivity.isPlaying and chargement are updated alongside.
 */
package com.example.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.demo.player.DemoPlayer;
import com.google.android.exoplayer.demo.player.HlsRendererBuilder;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.Util;
import com.dalrevan.AcceuilActivity;

/**
 * Service qui lirer et Stoper les Streamings
 */
public class PlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Passed unchanged to ExoPlayer.Factory.newInstance, and minBufferMs to the DefaultAllocator
     * constructor, in PlayCurrentMp3.
     */
    private  int RENDERER_COUNT = 300000;
    private  int minBufferMs = 250000;
    /**
     * Together these request a buffer of 64 KiB × 256 = 16,777,216 bytes (16 MiB) from
     * ExtractorSampleSource.
     */
    private  final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private  final int BUFFER_SEGMENT_COUNT = 256;
    public static int code_radio;
    public static final String MESSAGE = "com.example.service.PlayerService.COPA_MSG";
    public static final String RESULT = "com.example.service.PlayerService.REQUEST_PROCESSED";//Code de status de la lecture de streaming
    LocalBroadcastManager broadcaster;
    public static String url;
    public static DemoPlayer player ;
    private static ExoPlayer exoPlayer;
    Handler handler;
    Animation animation;
    private WindowManager mWindowManager;
    private View mFloatingView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        broadcaster = LocalBroadcastManager.getInstance(this);
        super.onCreate();
    }

    /**
     * Receivers registered for RESULT read the status string from MESSAGE. A null message sends
     * the broadcast without that extra.
     */
    public void sendResult(String message) {
        Intent intent = new Intent(RESULT);
        if(message != null)
            intent.putExtra(MESSAGE, message);
        broadcaster.sendBroadcast(intent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Every start intent must carry extras with an "action" string, or the equals calls below
        // throw.
        Bundle extras = intent.getExtras();
        if (extras.containsKey("url")) {
            // Kept across commands in the static field, so a "pause" or a later play without "url"
            // acts on the last stream.
            url = extras.getString("url");
        }
        // The "fermer" and "quitter" branches differ only in the code broadcast: 3 here, 4 for
        // quitter.
        if(extras.getString("action").equals("fermer")){
            if (player != null) {
                player.release();
                player = null;
            }
            if (exoPlayer != null) {
                exoPlayer.release();
                exoPlayer = null;
            }

            AcceuilActivity.isPlaying=false;
            sendResult(3+"");
            stopForeground(true);
            stopSelf();
        }
        else if(extras.getString("action").equals("quitter")){


            if (player != null) {
                player.release();
                player = null;
            }
            if (exoPlayer != null) {
                exoPlayer.release();
                exoPlayer = null;
            }

            AcceuilActivity.isPlaying=false;
            sendResult(4+"");

            stopForeground(true);
            stopSelf();
        }

        else
        if (url != null) {
            // Reached only once some url is known; before that, pause and play commands do
            // nothing. Pause calls both stop methods, and only the one holding a player broadcasts
            // 3.
            if(extras.getString("action").equals("pause")){
                stopCurrentm3u8(false);
                StopCurrentMp3(false);
            }
            else {
                // The last four characters pick the player. ".../live.m3u8" goes to HLS and
                // ".../stream.mp3" to PlayCurrentMp3, while an address of four characters or fewer
                // is rejected with result 0.
                if (url.length() > 4) {
                    if (url.substring(url.length() - 4).equals("m3u8"))
                        PlayCurrentm3u8();
                    else
                        PlayCurrentMp3();
                } else {
                    sendResult(0+"");
                    AcceuilActivity.chargement = false;
                }
            }
        }
        // The system does not recreate the service after killing it unless new start intents are
        // pending.
        return START_NOT_STICKY;
    }
    // Stops with an error if the stream is not ready after the delay
    Runnable timeoutMp3 = new Runnable() {
        @Override
        public void run() {
            // Runs 8000 ms after PlayCurrentMp3 posts it, unless removed first. State -1 is
            // skipped because the listener handles that state itself.
            if (exoPlayer != null && exoPlayer.getPlaybackState() != ExoPlayer.STATE_READY && exoPlayer.getPlaybackState() != -1) {
                StopCurrentMp3(true);
                AcceuilActivity.chargement = false;
            }
        }
    };

    Runnable timeoutM3u8 = new Runnable() {
        @Override
        public void run() {
            // Same check for the HLS player started by PlayCurrentm3u8.
            if (player != null && player.getPlaybackState() != ExoPlayer.STATE_READY && player.getPlaybackState() != -1) {
                stopCurrentm3u8(true);
                AcceuilActivity.chargement = false;
            }
        }
    };

    public void PlayCurrentMp3() {
        sendResult(2+"");
        // Sent as the User-Agent of the stream request.
        String userAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10.11; rv:40.0) Gecko/20100101 Firefox/40.0";
        Allocator allocator = new DefaultAllocator(minBufferMs);
        DataSource dataSource = new DefaultUriDataSource(getApplicationContext(), null, userAgent);
        ExtractorSampleSource sampleSource = new ExtractorSampleSource(Uri.parse(url), dataSource, allocator, BUFFER_SEGMENT_SIZE * BUFFER_SEGMENT_COUNT);
        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(getApplicationContext(), sampleSource, MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource, MediaCodecSelector.DEFAULT);
        exoPlayer = ExoPlayer.Factory.newInstance(RENDERER_COUNT);
        // isPlaying is set as soon as playback is requested, before the stream is ready. Readiness
        // is reported separately through result 1.
        exoPlayer.prepare(videoRenderer, audioRenderer);
        exoPlayer.setPlayWhenReady(true);
        AcceuilActivity.isPlaying=true;
        handler = new Handler();
        // A fresh Handler is made per start. The listener cancels the pending timeout with
        // removeCallbacksAndMessages(null) once the player is ready or fails.
        handler.postDelayed(timeoutMp3, 8000);
        exoPlayer.addListener(new ExoPlayer.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == ExoPlayer.STATE_READY ) {
                    sendResult(1+"");
                    handler.removeCallbacksAndMessages(null);
                    AcceuilActivity.chargement = false;
                }
                else if (playbackState == -1) {
                    StopCurrentMp3(true);
                    handler.removeCallbacksAndMessages(null);
                    AcceuilActivity.chargement = false;
                }
            }

            @Override
            public void onPlayWhenReadyCommitted() {
            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {
                StopCurrentMp3(true);
                handler.removeCallbacksAndMessages(null);
                AcceuilActivity.chargement = false;
            }
        });
    }

    /**
     * Sends a result only when a player existed, so calling it with nothing playing broadcasts
     * nothing. error picks 0 over 3.
     */
    public void StopCurrentMp3(Boolean error) {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
            AcceuilActivity.isPlaying=false;
            if(error)
                sendResult(0+"");
            else
                sendResult(3+"");
        }
    }
    
    public void PlayCurrentm3u8() {
        sendResult(2+"");
        player = new DemoPlayer(new HlsRendererBuilder(getApplicationContext(), Util.getUserAgent(getApplicationContext(), "ExoPlayerDemo"), url));
        // Always true when called from onStartCommand, which requires more than four characters.
        if (url.length() > 0) {
            player.prepare();
            player.setPlayWhenReady(true);
            AcceuilActivity.isPlaying=true;
            handler = new Handler();
            handler.postDelayed(timeoutM3u8, 8000);
        }
        player.addListener(new DemoPlayer.Listener() {
            @Override
            public void onStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == ExoPlayer.STATE_READY) {
                    sendResult(1+"");
                    handler.removeCallbacksAndMessages(null);
                    AcceuilActivity.chargement = false;
                }
                else if (playbackState == -1) {
                    stopCurrentm3u8(true);
                    handler.removeCallbacksAndMessages(null);
                    AcceuilActivity.chargement = false;
                }
            }

            @Override
            public void onError(Exception e) {
                stopCurrentm3u8(true);
                handler.removeCallbacksAndMessages(null);
                AcceuilActivity.chargement = false;
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

            }
        });

    }

    /**
     * Mirrors StopCurrentMp3 for the HLS player: result 0 on error, 3 otherwise, and nothing when
     * no player is held.
     */
    public void stopCurrentm3u8(Boolean error) {
        if (player != null) {
            player.release();
            player = null;
            AcceuilActivity.isPlaying=false;

            if(error)
                sendResult(0+"");
            else
                sendResult(3+"");

        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }
}
