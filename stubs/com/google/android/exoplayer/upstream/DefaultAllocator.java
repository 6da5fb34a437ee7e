/*
 * Stand-in for ExoPlayer r1's DefaultAllocator (not served here): each buffer it hands out has the
 * size it was made with.
 */
package com.google.android.exoplayer.upstream;

public class DefaultAllocator implements Allocator {

    private final int individualAllocationSize;

    public DefaultAllocator(int individualAllocationSize) {
        this.individualAllocationSize = individualAllocationSize;
    }

    @Override
    public byte[] allocate() {
        return new byte[individualAllocationSize];
    }
}
