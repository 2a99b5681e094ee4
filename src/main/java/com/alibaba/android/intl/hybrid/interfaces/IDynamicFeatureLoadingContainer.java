package com.alibaba.android.intl.hybrid.interfaces;

/**
 * A page that can install a dynamic feature: it forwards its activity results to the callback
 * set here.
 */
public interface IDynamicFeatureLoadingContainer {

    void setDynamicFeatureLoadingCallback(IDynamicFeatureLoadingCallback callback);
}
