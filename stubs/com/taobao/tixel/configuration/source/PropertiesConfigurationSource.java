/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.configuration.source): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.configuration.source;

public class PropertiesConfigurationSource {
    public PropertiesConfigurationSource(Object p0) {
    }
}
