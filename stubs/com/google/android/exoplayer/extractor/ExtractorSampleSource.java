/*
 * Stand-in for ExoPlayer r1's ExtractorSampleSource (not served here): it opens the stream's url
 * through its data source and reads a first buffer from it; it extracts no samples.
 */
package com.google.android.exoplayer.extractor;

import android.net.Uri;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;

import java.io.EOFException;
import java.io.IOException;

public class ExtractorSampleSource implements SampleSource {

    private final Uri uri;
    private final DataSource dataSource;
    private final Allocator allocator;

    public ExtractorSampleSource(Uri uri, DataSource dataSource, Allocator allocator,
            int requestedBufferSize) {
        this.uri = uri;
        this.dataSource = dataSource;
        this.allocator = allocator;
    }

    @Override
    public void prepare() throws IOException {
        if (dataSource.open(uri).read(allocator.allocate()) < 0) {
            throw new EOFException("Empty stream: " + uri);
        }
    }

    @Override
    public void release() {
        dataSource.close();
    }
}
