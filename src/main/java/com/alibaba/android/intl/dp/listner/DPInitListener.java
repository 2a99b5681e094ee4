package com.alibaba.android.intl.dp.listner;

/**
 * Told when the experiment data is ready: first from the local copy, then in full.
 */
public interface DPInitListener {

    void onInitialized();

    void onLocalInitialized();
}
