package com.alibaba.icbu.iwb.extension;

/**
 * Configuration of the plugin container. The settings themselves are made with
 * {@link IWBConfigExt#newBuilder}; this is the type IWB is initialized with.
 */
public abstract class IWBConfig {
}
