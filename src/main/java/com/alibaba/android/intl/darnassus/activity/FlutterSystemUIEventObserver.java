package com.alibaba.android.intl.darnassus.activity;

import android.app.Activity;

/**
 * Told when a Flutter page asked its activity to update the system bars, with the page's route.
 */
public interface FlutterSystemUIEventObserver {
    void onSystemUIUpdated(Activity activity, String url);
}
