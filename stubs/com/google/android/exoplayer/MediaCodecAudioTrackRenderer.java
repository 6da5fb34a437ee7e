/*
 * Stand-in for ExoPlayer r1's MediaCodecAudioTrackRenderer (not served here): it decodes nothing.
 */
package com.google.android.exoplayer;

public class MediaCodecAudioTrackRenderer extends TrackRenderer {

    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector) {
        super(source);
    }
}
