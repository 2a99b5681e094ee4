/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.configuration): a named configuration entry
 * with its default, read through the program's SessionConfiguration.
 */
package com.taobao.tixel.configuration;

public class IntegerKey {
    public final String name;
    public final int defaultValue;

    public IntegerKey(String name, int defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
