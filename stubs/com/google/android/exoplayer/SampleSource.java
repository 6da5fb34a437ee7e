/*
 * Stand-in for ExoPlayer r1's SampleSource (not served here): a stream that the player stand-in
 * opens on its background thread and closes on release.
 */
package com.google.android.exoplayer;

import java.io.IOException;

public interface SampleSource {

    /** Opens the stream and reads its first bytes; throws when it can't be had. */
    void prepare() throws IOException;

    void release();
}
