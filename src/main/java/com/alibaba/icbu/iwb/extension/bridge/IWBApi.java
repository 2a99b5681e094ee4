package com.alibaba.icbu.iwb.extension.bridge;

/**
 * Set-up of the container's own bridge APIs in the script engine. The engine is not part of this
 * program, so there is nothing to set up; the program's plugins are registered with
 * {@link ApiPluginManager}.
 */
public final class IWBApi {

    private IWBApi() {
    }

    public static void setup() {
    }
}
