/*
 * Starts UC remote debugging from scanned text. It returns true only when the text starts with the
 * prefix and a non-empty address follows. An empty suffix shows a toast, and any exception is
 * logged and yields false.
 */
package com.taobao.daldafen.launcher.container.h5;

import android.alibaba.support.util.LogUtil;
import android.alibaba.support.util.ToastUtil;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.uc.webview.export.extension.Sdk2CoreHost;

public class UcRemoteDebugUtil {

    public static final String REMOTE_DEBUG_PREFIX = "compass://";

    public static boolean enable(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            if (url.startsWith(REMOTE_DEBUG_PREFIX)) {
                // The address is everything after the prefix. For example, a text made of only the
                // prefix leaves an empty string, which takes the toast branch.
                String remoteDebuggingUrl = url.substring(REMOTE_DEBUG_PREFIX.length());
                if (!TextUtils.isEmpty(remoteDebuggingUrl)) {
                    // start remote debug url：extension new api
                    Sdk2CoreHost.impl().startRemoteDebugging(remoteDebuggingUrl);
                    return true;
                } else {
                    ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(), "remoteDebuggingUrl is empty", Toast.LENGTH_SHORT);
                }
            }
        } catch (Exception e) {
            LogUtil.d("UcRemoteDebugUtil", e.toString());
        }
        return false;
    }

}
