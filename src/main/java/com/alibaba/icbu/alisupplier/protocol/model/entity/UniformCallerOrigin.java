/*
 * Entry points a protocol URI call can come from, carried to executors in UriMetaData.origin.
 */
package com.alibaba.icbu.alisupplier.protocol.model.entity;

/**
 * URI入口来源
 */
public enum UniformCallerOrigin {
    H5_PLUGIN,      // H5语言层面消息派发
    NATIVE_PLUGIN,  // Native语言层面的派发
    QN,
    EXTERNAL
}
