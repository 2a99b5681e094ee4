/*
 * Contract for configuration objects that can answer whether they count as default.
 */
package com.alibaba.sa.base.config;

public interface IConfig {

    boolean isDefault();
}
