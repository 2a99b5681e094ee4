/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.configuration): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.configuration;

public class BooleanKey {
    public Object defaultValue;
    public Object name;
}
