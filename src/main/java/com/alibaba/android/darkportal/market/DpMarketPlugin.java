package com.alibaba.android.darkportal.market;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.alibaba.android.darkportal.DarkPortalPlugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The dark portal's slot for app-market calls from Flutter. It handles no method yet, so every
 * call goes on to the next plugin or the fallback.
 */
public class DpMarketPlugin extends DarkPortalPlugin.IDarkPortalPlugin {

    public DpMarketPlugin(DarkPortalPlugin darkPortalPlugin) {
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
