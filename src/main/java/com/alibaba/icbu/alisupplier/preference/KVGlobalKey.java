/*
 * Holds the preference key names for the previous and current version values.
 */
package com.alibaba.icbu.alisupplier.preference;

public class KVGlobalKey {
    public final static String KEY_PREVIOUS_VERSION = "previous_version";
    public final static String KEY_CURRENT_VERSION = "current_version";
}
