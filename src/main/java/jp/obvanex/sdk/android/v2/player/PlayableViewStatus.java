/*
 * Load and play states of a playable view, with separate failure values; values() passes through
 * EnumEntriesKt.enumEntries into entries.
 */
package jp.obvanex.sdk.android.v2.player;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PlayableViewStatus {
    NONE,
    LOADING,
    LOADED,
    PLAYING,
    FAILED_TO_LOAD,
    FAILED_TO_PLAY;

    private static final EnumEntries<PlayableViewStatus> entries;

    static {
        entries = EnumEntriesKt.enumEntries(values());
    }
}
