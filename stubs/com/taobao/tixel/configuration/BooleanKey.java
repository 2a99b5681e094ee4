/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.configuration): a named configuration entry
 * with its default, read through the program's SessionConfiguration.
 */
package com.taobao.tixel.configuration;

public class BooleanKey {
    public final String name;
    public final boolean defaultValue;

    public BooleanKey(String name, boolean defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
