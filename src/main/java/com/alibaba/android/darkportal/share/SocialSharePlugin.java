/*
 * Answers the Flutter "share" call by building a SocialShareContent from the map arguments and
 * showing a share chooser over the current FragmentActivity. If there is no FragmentActivity or
 * the arguments are not a map, it replies with an error code instead. Once the chooser is shown it
 * replies success right away, without waiting for the user's choice. It handles no activity
 * results.
 */
package com.alibaba.android.darkportal.share;

import android.alibaba.share.SocialShareChooser;
import android.alibaba.share.model.SocialShareContent;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.darkportal.DarkPortalPlugin;
import com.taobao.codetrack.sdk.util.ReportUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class SocialSharePlugin extends DarkPortalPlugin.IDarkPortalPlugin {

    static {
        ReportUtil.by(-1662157879);
    }

    public SocialSharePlugin(DarkPortalPlugin plugin) {
        super(plugin);
    }

    @Override
    public boolean onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("share")) {
            doShare(call, result);
            return true;
        }

        return false;
    }

    /**
     * onMethodCall ignores the boolean returned here; "share" counts as handled even when an error
     * reply is sent.
     */
    private boolean doShare(MethodCall call, MethodChannel.Result result) {
        // The chooser is shown through the support FragmentManager, so a plain Activity cannot
        // host it.
        if (!(activity instanceof FragmentActivity)) {
            result.error("share_unavailable", "No FragmentActivity to show the share chooser", null);
            return false;
        }

        if (!(call.arguments instanceof Map)) {
            result.error("invalid_arguments", "Share arguments must be a map", null);
            return false;
        }
        String text = (String) ((Map) call.arguments).get("text");
        String title = (String) ((Map) call.arguments).get("title");
        // Keys are matched exactly, including the upper-case "URL"; any missing key gives null for
        // that field.
        String URL = (String) ((Map) call.arguments).get("URL");
        String imageUrl = (String) ((Map) call.arguments).get("imageUrl");
        SocialShareContent shareContent = new SocialShareContent.Builder()
                .setContentTitle(title)
                .setContentDescription(text)
                .setContentUrl(URL)
                .setImageUrl(imageUrl)
                .build();


        SocialShareChooser chooser = SocialShareChooser.newInstance(shareContent);
        chooser.setShareContent(shareContent);
        chooser.show(((FragmentActivity) activity).getSupportFragmentManager(), "flutterShare");
        // Success only means the chooser was shown, not that anything was shared.
        result.success(null);
        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Holds the same four values that doShare reads from the argument map.
     */
    public static class ShareContent {
        public String text;
        public String title;
        public String URL;
        public String imageUrl;

        static {
            ReportUtil.by(657958069);
        }
    }
}
