/*
 * Holds one log tag constant, whose value is "PLUGINS_BUYER".
 */
package com.alibaba.icbu.app.seller.constants;

public class LogConstants {

    public static final String PLUGIN_LOG = "PLUGINS_BUYER";
}
