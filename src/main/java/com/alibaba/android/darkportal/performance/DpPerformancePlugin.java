package com.alibaba.android.darkportal.performance;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.alibaba.android.darkportal.DarkPortalPlugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The dark portal's slot for performance calls from Flutter. It handles no method yet, so every
 * call goes on to the next plugin or the fallback.
 */
public class DpPerformancePlugin extends DarkPortalPlugin.IDarkPortalPlugin {

    public DpPerformancePlugin(DarkPortalPlugin darkPortalPlugin) {
        super(darkPortalPlugin);
    }

    @Override
    public boolean onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
