package com.mivorio.dev542273.app536834;

/**
 * Holder of the playback states.
 */
public final class PlaybackStates {

    /**
     * Declaration order fixes ordinal(), with Stopped at 0.
     */
    enum PlaybackState {
        Stopped,
        Preparing,
        Playing,
        Paused
    }
}
