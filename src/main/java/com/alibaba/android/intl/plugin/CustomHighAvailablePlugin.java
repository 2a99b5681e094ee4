/*
 * Binds the "high_available" method channel, hands incoming calls to a separate
 * HighAvailablePlugin instance, and lets native code notify Flutter of page pushes and pops
 * through static methods. The channel field is shared statically, so push and pop do nothing
 * before attach or after detach.
 */
package com.alibaba.android.intl.plugin;

import androidx.annotation.NonNull;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.highavailable.HighAvailablePlugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class CustomHighAvailablePlugin extends HighAvailablePlugin implements FlutterPlugin {

    static {
        ReportUtil.by(1863250046);
        ReportUtil.by(590374695);
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // Calls are handled by this new instance rather than by the plugin object being attached.
        HighAvailablePlugin plugin = new HighAvailablePlugin();
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), "high_available");
        methodChannel.setMethodCallHandler(plugin);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        if (methodChannel != null) {
            // The handler is cleared and the field nulled, which turns later push and pop calls
            // into no-ops.
            methodChannel.setMethodCallHandler(null);
            methodChannel = null;
        }
    }

    public static void push(String pageName) {
        if (methodChannel != null) {
            Map map = new HashMap();
            map.put("name", pageName);
            methodChannel.invokeMethod("flutterPush", map);
        }
    }

    public static void pop() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("flutterPop", null);
        }
    }
}
