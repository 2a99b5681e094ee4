package com.alibaba.icbu.cloudmeeting.base;

/**
 * Progress of a dynamic feature or native library download and install.
 */
public interface OnLoadListener {

    void onLoading(int progress);

    void onLoadSuccess();

    void onLoadFailed(String cause);
}
