/*
 * Stand-in for ExoPlayer r1's Allocator (not served here): it hands out read buffers.
 */
package com.google.android.exoplayer.upstream;

public interface Allocator {

    byte[] allocate();
}
