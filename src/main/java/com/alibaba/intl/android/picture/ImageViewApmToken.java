/*
 * Tags an ImageView as valid or invalid for APM monitoring under the ViewToken.APM_VIEW_TOKEN key.
 * Tagging happens only when the ViewToken class could be loaded and the switch is on; otherwise
 * both mark methods return without touching the view.
 */
package com.alibaba.intl.android.picture;

import android.widget.ImageView;

import com.taobao.monitor.procedure.ViewToken;

/**
 * ImageView增加APM Token，默认开启。
 */
public class ImageViewApmToken {

    private static boolean isViewTokenValid;
    private static boolean enableImageApmToken;

    static {
        try {
            // Catching Throwable also covers the case where loading the monitor class fails with
            // an Error rather than an Exception.
            Class.forName(ViewToken.class.getName());
            isViewTokenValid = true;
        } catch (Throwable e) {
            isViewTokenValid = false;
        }

        enableImageApmToken = true;
    }

    public static void markImageApmInvalid(ImageView imageView) {
        if(!isEnableImageApmToken()){
            return;
        }
        if (imageView != null) {
            imageView.setTag(ViewToken.APM_VIEW_TOKEN, "invalid_view");
        }
    }

    public static void markImageApmValid(ImageView imageView) {
        if (!isEnableImageApmToken()) {
            return;
        }
        if (imageView != null) {
            imageView.setTag(ViewToken.APM_VIEW_TOKEN, "valid_view");
        }
    }

    private ImageViewApmToken() {
    }

    public static void enableImageApmToken(boolean enabled){
        enableImageApmToken = enabled;
    }

    public static boolean isEnableImageApmToken() {
        // Both conditions must hold, so turning the switch on cannot enable tagging when ViewToken
        // failed to load.
        return isViewTokenValid && enableImageApmToken;
    }
}
