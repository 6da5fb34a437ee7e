/*
 * Stand-in for ExoPlayer r1's HlsSampleSource (not served here): it reads the playlist, which must
 * begin with #EXTM3U, then opens its first segment and reads from it; it extracts no samples.
 */
package com.google.android.exoplayer.hls;

import android.net.Uri;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.DataSource;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;

public class HlsSampleSource implements SampleSource {

    private final DataSource dataSource;
    private final Uri playlistUri;

    public HlsSampleSource(DataSource dataSource, Uri playlistUri) {
        this.dataSource = dataSource;
        this.playlistUri = playlistUri;
    }

    @Override
    public void prepare() throws IOException {
        // Unlike ExoPlayer's HlsSampleSource, it reads no master playlist; a variant playlist's
        // url is opened and read as if it were a media segment.
        BufferedReader playlist = new BufferedReader(
                new InputStreamReader(dataSource.open(playlistUri), "UTF-8"));
        String line = playlist.readLine();
        if (line == null || !line.trim().equals("#EXTM3U")) {
            throw new IOException("Not an HLS playlist: " + playlistUri);
        }
        String segment = null;
        while (segment == null && (line = playlist.readLine()) != null) {
            if (line.trim().length() > 0 && !line.startsWith("#")) {
                segment = line.trim();
            }
        }
        dataSource.close();
        if (segment == null) {
            throw new IOException("No segment in " + playlistUri);
        }
        Uri segmentUri = Uri.parse(URI.create(playlistUri.toString()).resolve(segment).toString());
        if (dataSource.open(segmentUri).read(new byte[4096]) < 0) {
            throw new EOFException("Empty segment: " + segmentUri);
        }
    }

    @Override
    public void release() {
        dataSource.close();
    }
}
