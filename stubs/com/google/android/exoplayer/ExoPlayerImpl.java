/*
 * Stand-in for ExoPlayer r1's player (not served here). prepare() opens the renderers' sample
 * sources over http on a background thread; then, on the main looper, the listeners get
 * STATE_READY, or onPlayerError when a source fails. release() closes the sources and silences the
 * listeners. No sound is decoded or played.
 */
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExoPlayerImpl implements ExoPlayer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private final Set<SampleSource> sources = new LinkedHashSet<SampleSource>();
    private volatile boolean released;
    private boolean playWhenReady;
    private int state = STATE_IDLE;

    @Override
    public void prepare(TrackRenderer... renderers) {
        for (TrackRenderer renderer : renderers) {
            sources.add(renderer.source);
        }
        state = STATE_PREPARING;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception failure = null;
                try {
                    for (SampleSource source : sources) {
                        source.prepare();
                    }
                } catch (Exception e) {
                    // An IOException, or what a release during the open throws.
                    failure = e;
                }
                final Exception error = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released) {
                            return;
                        }
                        if (error != null) {
                            state = STATE_IDLE;
                            for (Listener listener : listeners) {
                                listener.onPlayerError(new ExoPlaybackException(error));
                            }
                        } else {
                            state = STATE_READY;
                            for (Listener listener : listeners) {
                                listener.onPlayerStateChanged(playWhenReady, STATE_READY);
                            }
                        }
                    }
                });
            }
        }, "ExoPlayerImpl").start();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void release() {
        released = true;
        state = STATE_IDLE;
        for (SampleSource source : sources) {
            source.release();
        }
    }
}
