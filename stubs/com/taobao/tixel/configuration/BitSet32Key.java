/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.configuration): a named set of flags, written
 * as a comma-separated list of flag names, with the value of each name and a default bit set.
 */
package com.taobao.tixel.configuration;

public class BitSet32Key {
    public final String name;
    public final int defaultValue;
    public final String[] bitNames;
    public final int[] bitValues;

    public BitSet32Key(String name, int defaultValue, String[] bitNames, int[] bitValues) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.bitNames = bitNames;
        this.bitValues = bitValues;
    }
}
