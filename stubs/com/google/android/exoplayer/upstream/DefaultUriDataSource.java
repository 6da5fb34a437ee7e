/*
 * Stand-in for ExoPlayer r1's DefaultUriDataSource (not served here): it opens http urls with
 * HttpURLConnection, so the JVM's http proxy settings apply. An http error status fails the open.
 */
package com.google.android.exoplayer.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultUriDataSource implements DataSource {

    private final String userAgent;
    private volatile HttpURLConnection connection;

    public DefaultUriDataSource(Context context, TransferListener listener, String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public InputStream open(Uri uri) throws IOException {
        HttpURLConnection opened = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection = opened;
        opened.setRequestProperty("User-Agent", userAgent);
        return opened.getInputStream();
    }

    @Override
    public void close() {
        HttpURLConnection current = connection;
        connection = null;
        if (current != null) {
            current.disconnect();
        }
    }
}
