/*
 * Three connection kinds; the static block passes values() to EnumEntriesKt.enumEntries and keeps the result in
 * entries.
 */
package jp.obvanex.sdk.android.v2.device;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NetworkConnectionType {
    None,
    Wifi,
    Cellular;

    private static final EnumEntries<NetworkConnectionType> entries;

    static {
        entries = EnumEntriesKt.enumEntries(values());
    }
}
