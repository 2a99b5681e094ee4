/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.session): a source of configuration values
 * by key, such as a remote switch service.
 */
package com.taobao.tixel.session;

public interface SessionConfigurationSource {
    /** The value of the key, or null when the source has none. */
    String getString(String key);
}
