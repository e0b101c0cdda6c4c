/*
 * Controller states run from None through Loading, Loaded and Playing to Completed; the static
 * block stores b_2.a of values() in entries.
 */
package jp.obvanex.sdk.android.v2.player;

import d8.a_2;
import d8.b_2;

public enum PlayeverEventControllerStatus {
    None,
    Loading,
    Loaded,
    Playing,
    Completed;

    private static final a_2 entries;

    static {
        PlayeverEventControllerStatus[] arr_playeverEventControllerStatus = PlayeverEventControllerStatus.values();
        entries = b_2.a(arr_playeverEventControllerStatus);
    }
}
