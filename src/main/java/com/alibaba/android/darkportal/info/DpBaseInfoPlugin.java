/*
 * Answers Flutter queries for basic runtime and device facts. It returns the platform with the
 * version code and name, the debug and monkey flags from the runtime context, whether the device
 * is low level, and the current typeface path. All of these reply synchronously except the
 * typeface path, which is fetched through Async and answered from its callback.
 */
package com.alibaba.android.darkportal.info;

import android.content.Intent;
import android.nirvana.core.async.Async;

import com.alibaba.android.darkportal.DarkPortalPlugin;
import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.font.FontCompat;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * 基础信息获取
 */
public class DpBaseInfoPlugin extends DarkPortalPlugin.IDarkPortalPlugin {

    public DpBaseInfoPlugin(DarkPortalPlugin darkPortalPlugin) {
        super(darkPortalPlugin);
    }

    @Override
    public boolean onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("platform", "android");
            // The version code is sent as a string, so Dart receives a map whose values are all
            // strings.
            map.put("versionCode", String.valueOf(SourcingBase.getInstance().getRuntimeContext().getVersionCode()));
            map.put("versionName", SourcingBase.getInstance().getRuntimeContext().getVersionName());
            result.success(map);
            return true;
        }
        if (call.method.equals("isAppDebug")) {
            // Boxed Booleans go straight to the channel and arrive in Dart as bool values.
            Boolean isDebug = SourcingBase.getInstance().getRuntimeContext().isDebug();
            result.success(isDebug);
            return true;
        }
        // is_monkey_enable
        if (call.method.equals("isMonkeyEnable")) {
            Boolean is_monkey_enable = SourcingBase.getInstance().getRuntimeContext().isMonkeyEnable();
            result.success(is_monkey_enable);
            return true;
        }
        // 获取设备等级
        if (call.method.equals("lowLevelDevice")) {
            Boolean isLowLevelDevice = NirvanaDevice.isLowLevelDevice();
            result.success(isLowLevelDevice);
            return true;
        }

        // 获取常用字体
        if ("getCurrentTypefacePath".equals(call.method)) {
            // Returns before the result exists; getCurrentTypefacePath answers the call later.
            getCurrentTypefacePath(result);
            return true;
        }
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    //getTypefacePath
    private void getCurrentTypefacePath(final MethodChannel.Result result) {
        // The font lookup runs through Async's fireDbAsync rather than on the calling thread. A
        // failure answers with an empty string instead of a channel error, so Dart always gets a
        // String.
        Async.<String>on(() -> FontCompat.getCurrentTypefacePath())
                .success(typefacePath -> result.success(typefacePath))
                .error(e -> result.success(""))
                .fireDbAsync();
    }
}
