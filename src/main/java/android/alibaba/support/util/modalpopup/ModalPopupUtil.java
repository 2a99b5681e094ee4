package android.alibaba.support.util.modalpopup;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alibaba.icbu.app.seller.R;

import java.util.HashMap;

/**
 * Shared pieces of the bottom popups: the dimmed background, the slide animations and the popup
 * parameters carried by the intent.
 */
public class ModalPopupUtil {

    /** Alpha of the background behind a fully shown popup. */
    private static final int MAX_BACKGROUND_ALPHA = 0x99;

    public static final class Constants {
        /** Full screen without the status bar. */
        public static final String POPUP_H1 = "1";
        /** 85% of the screen height. */
        public static final String POPUP_H2 = "2";
        /** 60% of the screen height. */
        public static final String POPUP_H3 = "3";
        /** The height given by the "height" parameter. */
        public static final String POPUP_H4 = "4";

        public static final String ENABLE_POPUP_SWIPE_CLOSE = "true";
    }

    /**
     * @param percent 0 for a clear background, 1 for the full dim
     */
    public static int computeBackgroundColor(float percent) {
        float p = Math.max(0f, Math.min(1f, percent));
        return Color.argb((int) (MAX_BACKGROUND_ALPHA * p), 0, 0, 0);
    }

    public static void startBackgroundColorGradientAnim(float from, float to, long duration, final View view) {
        if (view == null) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(animation ->
                view.setBackgroundColor(computeBackgroundColor((Float) animation.getAnimatedValue())));
        animator.start();
    }

    public static Animation getShowAnimation(Context context) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_popup_modal_slide_bottom_in);
        animation.setFillAfter(true);
        return animation;
    }

    public static Animation getHideAnimation(Context context) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_popup_modal_slide_bottom_out);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * The query parameters of the intent's data URI, or null when it has none.
     */
    public static HashMap<String, String> parseIntentParamsFromScheme(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || uri.isOpaque() || uri.getQueryParameterNames().isEmpty()) {
            return null;
        }
        HashMap<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    /**
     * The intent's extras as strings, or null when it has none.
     */
    public static HashMap<String, String> parseIntentParamsFromExtras(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || extras.isEmpty()) {
            return null;
        }
        HashMap<String, String> params = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value != null) {
                params.put(key, String.valueOf(value));
            }
        }
        return params;
    }
}
