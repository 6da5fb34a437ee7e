/*
 * Stand-in for ExoPlayer r1's DataSource (not served here): opens a uri for reading; close() ends
 * the transfer, from any thread.
 */
package com.google.android.exoplayer.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource {

    InputStream open(Uri uri) throws IOException;

    void close();
}
