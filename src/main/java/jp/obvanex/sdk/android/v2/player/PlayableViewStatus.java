/*
 * Load and play states of a playable view, with separate failure values; values() passes through
 * b_2.a into entries.
 */
package jp.obvanex.sdk.android.v2.player;

import d8.a_2;
import d8.b_2;

public enum PlayableViewStatus {
    NONE,
    LOADING,
    LOADED,
    PLAYING,
    FAILED_TO_LOAD,
    FAILED_TO_PLAY;

    private static final a_2 entries;

    static {
        PlayableViewStatus[] arr_playableViewStatus = PlayableViewStatus.values();
        entries = b_2.a(arr_playableViewStatus);
    }
}
