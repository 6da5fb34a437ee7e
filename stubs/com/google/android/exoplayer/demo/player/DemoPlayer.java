/*
 * Stand-in for ExoPlayer r1's demo player (not served here): it builds its renderers with its
 * RendererBuilder, hands them to the ExoPlayer stand-in and passes that player's state and errors
 * on to its own listeners. It plays no sound.
 */
package com.google.android.exoplayer.demo.player;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.TrackRenderer;

import java.util.concurrent.CopyOnWriteArrayList;

public class DemoPlayer implements ExoPlayer.Listener {

    public interface RendererBuilder {
        TrackRenderer[] buildRenderers();
    }

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        /**
         * Never called in this stub, because no renderer here reports a video size.
         */
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                float pixelWidthHeightRatio);
    }

    private final RendererBuilder rendererBuilder;
    private final ExoPlayer player;
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    public DemoPlayer(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
        player = ExoPlayer.Factory.newInstance(1);
        player.addListener(this);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Builds the renderers at once on the calling thread, whereas ExoPlayer r1's demo player hands
     * itself to its builder, which delivers the renderers later.
     */
    public void prepare() {
        player.prepare(rendererBuilder.buildRenderers());
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public int getPlaybackState() {
        return player.getPlaybackState();
    }

    public void release() {
        player.release();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        for (Listener listener : listeners) {
            listener.onStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void onPlayWhenReadyCommitted() {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        for (Listener listener : listeners) {
            listener.onError(error);
        }
    }
}
