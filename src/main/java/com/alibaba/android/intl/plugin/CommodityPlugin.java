package com.alibaba.android.intl.plugin;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * The Flutter channel "commodity" of the product pages. Pages that a Flutter product page opened
 * for a result report back through the Flutter host activity, which passes every activity result
 * here; it goes on to Dart as "onActivityResult" with the request code, the result code and the
 * result's extras. Results are dropped while no engine is attached.
 */
public class CommodityPlugin implements FlutterPlugin {

    private static final String CHANNEL_NAME = "commodity";
    private static final CommodityPlugin sInstance = new CommodityPlugin();

    private MethodChannel mChannel;

    public static CommodityPlugin getInstance() {
        return sInstance;
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        mChannel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL_NAME);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        mChannel = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MethodChannel channel = mChannel;
        if (channel == null) {
            return;
        }
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("requestCode", requestCode);
        arguments.put("resultCode", resultCode);
        Map<String, Object> extras = new HashMap<>();
        Bundle bundle = data == null ? null : data.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                extras.put(key, value == null ? null : String.valueOf(value));
            }
        }
        arguments.put("data", extras);
        channel.invokeMethod("onActivityResult", arguments);
    }
}
