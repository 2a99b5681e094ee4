package com.alibaba.icbu.supplier.sns.plugin.token;

import android.app.Activity;
import android.content.Intent;

import io.flutter.plugin.common.MethodChannel;

/**
 * Each instance serves one token request. Returning true from onActivityResult tells
 * SNSTokenManager that the request is done and the helper can be dropped.
 */
public interface ISNSTokenHelper {
    /**
     * 开始请求TOKEN
     *
     * @param activity
     * @param callback
     */
    void requestToken(Activity activity, MethodChannel.Result callback);

    /**
     * 处理Activity结果（webview关闭）
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return true表示处理过，{@link ISNSTokenHelper} 主动销毁自己
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
