package com.alibaba.android.intl.hybrid.interfaces;

import android.content.Intent;

/**
 * Receives the activity results a container forwards while a dynamic feature is being
 * installed; true when the result was the install's and is consumed.
 */
public interface IDynamicFeatureLoadingCallback {

    boolean callback(int requestCode, int resultCode, Intent data);
}
