/*
 * Channel configuration whose three-argument constructor keeps none of its values.
 */
package com.taobao.message.launcher.init;

public class PaasConfig {
    public PaasConfig() {}
    public PaasConfig(String arg0, int arg1, String arg2) {}
}
