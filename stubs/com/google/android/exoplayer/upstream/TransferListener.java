/*
 * Stand-in for ExoPlayer r1's TransferListener (not served here): the data source stand-in
 * reports no transfer.
 */
package com.google.android.exoplayer.upstream;

public interface TransferListener {
}
