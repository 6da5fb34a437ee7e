/*
 * Stand-in for ExoPlayer r1's ExoPlaybackException (not served here): the error that the player
 * stand-in hands to onPlayerError.
 */
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
