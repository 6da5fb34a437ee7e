/*
 * Stand-in for ExoPlayer r1's TrackRenderer (not served here): it only holds the sample source
 * that the player stand-in opens.
 */
package com.google.android.exoplayer;

public abstract class TrackRenderer {

    final SampleSource source;

    protected TrackRenderer(SampleSource source) {
        this.source = source;
    }
}
