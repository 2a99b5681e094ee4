/*
 * Starts a plugin page through the container and turns a failed start into a call on the app's
 * push adapter. The adapter receives the context, the intent, the failure type and the message.
 */
package com.alibaba.icbu.iwb.extension.util;

import android.content.Context;

import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.adapter.IQAPAppPushAdapter;
import com.alibaba.icbu.iwb.extension.exceptions.StartAppException;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;

/**
 * Starts a plugin page; when the start fails, the app's push adapter is told why.
 */
public class QAPPageStartHelper {

    public static void start(Context context, QAPAppPageIntent intent) {
        try {
            IWB.getInstance().startPage(context, intent);
        } catch (StartAppException e) {
            IQAPAppPushAdapter adapter = QAPSDKManager.getInstance().getAppPushAdapter();
            // With no push adapter registered, the failure is dropped and the caller is not told.
            if (adapter != null) {
                adapter.onErrorWhenAppPush(context, intent, e.getType(), e.getMessage());
            }
        }
    }
}
