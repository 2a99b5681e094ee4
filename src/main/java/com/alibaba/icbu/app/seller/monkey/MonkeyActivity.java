/*
 * Opens a plugin page from a launch link, used as a monkey-test entry. It reads the appkey and url
 * query parameters from the intent data and wraps them in an openPlugin protocol URI. The URI is
 * run for the foreground account. Any failure along the way is printed and closes the activity.
 */
package com.alibaba.icbu.app.seller.monkey;

import android.alibaba.support.playback.StartupPointHost;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.taobao.daldafen.core.account.manager.AccountManager;

/**
 * Monkey测试入口：从Intent的data中读取appkey和url，通过openPlugin协议打开对应插件页面。
 */
public class MonkeyActivity extends Activity implements StartupPointHost {

    /**
     * Nothing is read from savedInstanceState, so a recreated activity runs the same launch again.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android 8.0 以外的系统
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // 锁定屏幕方向为竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        try {
            // With no data, getData() returns null and the next line throws, which lands in the
            // catch and finishes the activity.
            Uri uri = getIntent().getData();
            String appKey = uri.getQueryParameter("appkey");
            String url = uri.getQueryParameter("url");
            // For appkey=A and url=U the payload becomes
            // {"appkey":"A","page":{"url":"U","default":true}}. A missing parameter is stored as
            // null.
            JSONObject params = new JSONObject();
            params.put("appkey", appKey);
            JSONObject page = new JSONObject();
            page.put("url", url);
            page.put("default", true);
            params.put("page", page);
            Uri openPlugin = UniformUri.buildProtocolUri("openPlugin", params.toString(), "qn.mobileCommon.0.0");
            // The activity is not finished on success; it only closes when building or executing
            // the URI throws.
            UniformUriExecutor.create()
                .execute(
                    openPlugin,
                    UniformCallerOrigin.QN,
                    AccountManager.getInstance().getForeAccountUserId(),
                    null
                );
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public String getLauncherSysType() {
        return "launchSysTypeDefault";
    }
}
