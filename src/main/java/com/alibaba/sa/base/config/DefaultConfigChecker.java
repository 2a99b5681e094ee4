/*
 * Decides whether a config counts as default; returns false for every input.
 */
package com.alibaba.sa.base.config;

public final class DefaultConfigChecker {

    public static boolean isDefault(IConfig config) {
        return false;
    }
}
