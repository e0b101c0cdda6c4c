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
        NetworkConnectionType[] arr_networkConnectionType = NetworkConnectionType.values();
        entries = EnumEntriesKt.enumEntries(arr_networkConnectionType);
    }
}
