/*
 * Stand-in for ExoPlayer r1's MediaCodecSelector (not served here): the renderer stand-ins pick
 * no codec.
 */
package com.google.android.exoplayer;

public interface MediaCodecSelector {

    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}
