/*
 * Opens the feedback screen for a named scene when Flutter calls "openFeedback". The scene comes
 * from the argument map's "scene" key, and the screen opens on the plugin's current activity. The
 * call always answers null, whether or not anything opened.
 */
package com.alibaba.android.darkportal.feedback;

import android.content.Intent;

import com.alibaba.android.darkportal.DarkPortalPlugin;
import com.alibaba.feedback.Feedback;
import com.alibaba.feedback.bean.SceneParam;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class DpFeedbackPlugin extends DarkPortalPlugin.IDarkPortalPlugin {
    private static final String TAG = "DpABPlugin";

    public DpFeedbackPlugin(DarkPortalPlugin darkPortalPlugin) {
        super(darkPortalPlugin);
    }

    @Override
    public boolean onMethodCall(MethodCall call, MethodChannel.Result result) {

        if (call.method.equals("openFeedback")) {
            openFeedback(call, result);
            return true;
        }

        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void openFeedback(MethodCall call, MethodChannel.Result result) {
        Object obj = call.arguments;
        if (obj instanceof Map) {
            Map map = (Map) obj;
            // A missing "scene" key passes null as the scene.
            String scene = (String) map.get("scene");
            // With no attached activity nothing is opened, but the call is still answered below.
            if (getActivity() != null) {
                Feedback.getInstance().open(new SceneParam(getActivity(), scene));
            }
        }
        result.success(null);
    }
}
