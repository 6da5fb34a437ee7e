/*
 * Stand-in for ExoPlayer r1's MediaCodecVideoTrackRenderer (not served here): it decodes nothing.
 */
package com.google.android.exoplayer;

import android.content.Context;

public class MediaCodecVideoTrackRenderer extends TrackRenderer {

    public MediaCodecVideoTrackRenderer(Context context, SampleSource source,
            MediaCodecSelector mediaCodecSelector, int videoScalingMode) {
        super(source);
    }
}
