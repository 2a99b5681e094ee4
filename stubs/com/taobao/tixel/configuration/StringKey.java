/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.configuration): a named configuration entry
 * with its default, read through the program's SessionConfiguration.
 */
package com.taobao.tixel.configuration;

public class StringKey {
    public final String name;
    public final String defaultValue;

    public StringKey(String name, String defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
