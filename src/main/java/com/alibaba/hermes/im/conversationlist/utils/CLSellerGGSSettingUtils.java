package com.alibaba.hermes.im.conversationlist.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.alibaba.hermes.im.conversationlist.biz.CLGGSSettingsCallback;
import com.alibaba.hermes.im.conversationlist.biz.CLSellerFollowSelfListCallback;

/**
 * Seller settings of the conversation list that only the server keeps: whether top conversations
 * are on, and the lists of conversations the seller follows up on. This build has no client for
 * those services, so each request answers, on the main thread, that the setting is unavailable;
 * the callers then treat the setting as off and the lists as empty.
 */
public final class CLSellerGGSSettingUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private CLSellerGGSSettingUtils() {
    }

    public static void requestGGSSettings(@Nullable CLGGSSettingsCallback callback) {
        if (callback == null) {
            return;
        }
        MAIN.post(() -> callback.onError(new IllegalStateException("seller conversation settings are not available")));
    }

    public static void fetchFollowSelfList(@Nullable CLSellerFollowSelfListCallback callback) {
        if (callback == null) {
            return;
        }
        MAIN.post(() -> callback.onError(new IllegalStateException("seller follow-up lists are not available")));
    }
}
