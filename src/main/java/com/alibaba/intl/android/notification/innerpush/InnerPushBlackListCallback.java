/*
 * Reports whether in-app push popups are blocked on an Activity, plus a page name for tracking.
 */
package com.alibaba.intl.android.notification.innerpush;

import android.app.Activity;

import androidx.core.util.Pair;

/**
 * 获取是否命中Black List
 */
public interface InnerPushBlackListCallback {
    Pair<Boolean,String> onInnerPushBlackList(Activity currentActivity);
}
