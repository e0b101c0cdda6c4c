/*
 * Two OS kinds; values() goes through b_2.a once and the result is kept in entries.
 */
package jp.obvanex.sdk.android.v2.device;

import d8.a_2;
import d8.b_2;

public enum OsType {
    android,
    ios;

    private static final a_2 entries;

    static {
        OsType[] arr_osType = OsType.values();
        entries = b_2.a(arr_osType);
    }
}
