package com.alibaba.intl.android.network.extras;

/**
 * Marks a class that feeds the default request parameters (DefaultParamsUtil.addParam,
 * changeLanguage).
 */
public interface InterfaceRequestExtras {
}
