/*
 * Holds the shared key string "force_load_plugins".
 */
package com.alibaba.icbu.alisupplier.coreplugin.constants;

public class PluginConstants {
    public final static String KEY_FORCE_LOAD_PLUGINS = "force_load_plugins";
}
