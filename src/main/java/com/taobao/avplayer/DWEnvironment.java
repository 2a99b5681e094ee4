/*
 * Holds one public string constant, VERSION, and nothing else.
 */
package com.taobao.avplayer;

public class DWEnvironment {
    public static final String VERSION = "1";
}
