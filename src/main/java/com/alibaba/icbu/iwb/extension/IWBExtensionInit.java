package com.alibaba.icbu.iwb.extension;

/**
 * Start of the container's engine extensions. The engine is not part of this program, so there is
 * nothing to start.
 */
public final class IWBExtensionInit {

    private IWBExtensionInit() {
    }

    public static void initialize() {
    }
}
