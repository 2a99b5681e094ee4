package com.alibaba.sa.base;

/**
 * What a business module registers with the smart assistant through
 * {@link SAInterface#registerConfig(String, SAContainerConfig)}. Callers set nothing on it yet.
 */
public class SAContainerConfig {
}
