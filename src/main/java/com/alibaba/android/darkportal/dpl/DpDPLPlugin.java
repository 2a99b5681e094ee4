package com.alibaba.android.darkportal.dpl;

import android.content.Intent;
import android.widget.Toast;

import com.alibaba.android.darkportal.DarkPortalPlugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * A sample plugin class which contains demo functions.
 */
public class DpDPLPlugin extends DarkPortalPlugin.IDarkPortalPlugin {
    private static final String TAG = "DpDPLPlugin";

    public DpDPLPlugin(DarkPortalPlugin pluginProxy) {
        super(pluginProxy);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Shows the "text" argument as a short toast. Arguments are cast to a map without a check, and
     * result is answered with null once the toast is shown.
     */
    private void request(MethodCall methodCall, MethodChannel.Result result) {
        Map<String, String> paramsMap = (Map<String, String>) methodCall.arguments;
        final String text = paramsMap.get("text");
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        result.success(null);
    }

    @Override
    public boolean onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // Handles only showToast. Other names return false so another plugin can take them.
        if (methodCall.method.equals("showToast")) {
            request(methodCall, result);
            return true;
        }
        return false;
    }
}
