/*
 * Two OS kinds; values() goes through EnumEntriesKt.enumEntries once and the result is kept in entries.
 */
package jp.obvanex.sdk.android.v2.device;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum OsType {
    android,
    ios;

    private static final EnumEntries<OsType> entries;

    static {
        entries = EnumEntriesKt.enumEntries(values());
    }
}
