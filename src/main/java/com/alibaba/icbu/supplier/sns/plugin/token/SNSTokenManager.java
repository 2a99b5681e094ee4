package com.alibaba.icbu.supplier.sns.plugin.token;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.supplier.sns.plugin.token.impl.FacebookTokenHelper;
import com.alibaba.icbu.supplier.sns.plugin.token.impl.LinkedinTokenHelper;

import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SNSTokenManager {
    /**
     * facebook SNS机能
     */
    public static final String PLATFORM_FACEBOOK = "FACEBOOK";
    /**
     * linkedIn SNS机能
     */
    public static final String PLATFORM_LINKEDIN = "LINKED_IN";


    /**
     * Helpers waiting for an activity result. The list is synchronized because requests and
     * results can come from different call paths.
     */
    private final List<ISNSTokenHelper> mTokenHelperList = Collections.synchronizedList(new LinkedList<ISNSTokenHelper>());

    /**
     * 获取SNS单例对象
     *
     * @return {@link SNSTokenManager}
     */
    public static SNSTokenManager getInstance() {
        return Holder.sInstance;
    }

    /**
     * Holder idiom: the JVM creates the instance lazily and only once, on first use of
     * getInstance.
     */
    public static class Holder {
        private static final SNSTokenManager sInstance = new SNSTokenManager();

        private Holder() {
        }
    }

    private SNSTokenManager() {
    }

    /**
     * 获取SNS的TOKEN
     *
     * @param platform 哪个SNS机能 {@link #PLATFORM_FACEBOOK} / {@link #PLATFORM_LINKEDIN}
     * @param activity {@link Activity}
     * @param callback {@link io.flutter.plugin.common.MethodChannel.Result}
     */
    public void getSNSToken(String platform, Activity activity, MethodChannel.Result callback) {
        ISNSTokenHelper tokenHelper = null;
        // Names must match exactly, case included. A null or unknown platform leaves tokenHelper
        // null.
        if (PLATFORM_FACEBOOK.equals(platform)) {
            tokenHelper = new FacebookTokenHelper();
        }
        if (PLATFORM_LINKEDIN.equals(platform)) {
            tokenHelper = new LinkedinTokenHelper();
        }
        if (tokenHelper == null) {
            // An unsupported platform is reported as a CODE_ERROR result through success, the same
            // way as every other outcome.
            callback.success(SNSTokenResult.createFailed(SNSTokenResult.CODE_ERROR, "platform " + platform + " not support yet.")
                                           .toData());
        } else {
            // Registered before the request starts, so the helper is already in the list when the
            // result comes back.
            mTokenHelperList.add(tokenHelper);
            tokenHelper.requestToken(activity, callback);
        }
    }

    /**
     * 转发{@link Activity#onActivityResult(int, int, Intent)}的回调
     *
     * @param requestCode 参照 {@link Activity#onActivityResult(int, int, Intent)}
     * @param resultCode  参照 {@link Activity#onActivityResult(int, int, Intent)}
     * @param data        参照 {@link Activity#onActivityResult(int, int, Intent)}
     * @return 是否转发成功
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first helper that takes the result wins. It is removed and the method returns at
        // once, so the loop never continues over the changed list.
        for (ISNSTokenHelper tokenHelper : mTokenHelperList) {
            if (tokenHelper.onActivityResult(requestCode, resultCode, data)) {
                mTokenHelperList.remove(tokenHelper);
                return true;
            }
        }
        return false;
    }
}
