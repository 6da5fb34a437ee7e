/*
 * Stand-in for ExoPlayer r1's demo HlsRendererBuilder (not served here): one audio renderer over
 * an HLS source that reads the playlist at the given url.
 */
package com.google.android.exoplayer.demo.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

public class HlsRendererBuilder implements DemoPlayer.RendererBuilder {

    private final Context context;
    private final String userAgent;
    private final String url;

    public HlsRendererBuilder(Context context, String userAgent, String url) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
    }

    @Override
    public TrackRenderer[] buildRenderers() {
        HlsSampleSource source = new HlsSampleSource(
                new DefaultUriDataSource(context, null, userAgent), Uri.parse(url));
        return new TrackRenderer[] {
                new MediaCodecAudioTrackRenderer(source, MediaCodecSelector.DEFAULT) };
    }
}
