/*
 * Adds nothing to CustomH5PluginActivity; its start method picks this class for ICBU accounts.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.h5;

public class CustomH5PluginActivity4Main extends CustomH5PluginActivity {
}
