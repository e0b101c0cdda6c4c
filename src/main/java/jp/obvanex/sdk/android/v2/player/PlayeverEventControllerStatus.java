/*
 * Controller states run from None through Loading, Loaded and Playing to Completed; the static
 * block stores EnumEntriesKt.enumEntries of values() in entries.
 */
package jp.obvanex.sdk.android.v2.player;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PlayeverEventControllerStatus {
    None,
    Loading,
    Loaded,
    Playing,
    Completed;

    private static final EnumEntries<PlayeverEventControllerStatus> entries;

    static {
        entries = EnumEntriesKt.enumEntries(values());
    }
}
