/*
 * Three connection kinds; the static block passes values() to b_2.a and keeps the result in
 * entries.
 */
package jp.obvanex.sdk.android.v2.device;

import d8.a_2;
import d8.b_2;

public enum NetworkConnectionType {
    None,
    Wifi,
    Cellular;

    private static final a_2 entries;

    static {
        NetworkConnectionType[] arr_networkConnectionType = NetworkConnectionType.values();
        entries = b_2.a(arr_networkConnectionType);
    }
}
