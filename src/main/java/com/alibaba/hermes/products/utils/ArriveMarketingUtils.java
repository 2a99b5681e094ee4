package com.alibaba.hermes.products.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Helpers of the marketing guide shown when a visitor arrives from a product or shop page.
 */
public class ArriveMarketingUtils {

    /**
     * Whether the activity behind context is finishing or gone; a context without an activity
     * counts as finished.
     */
    public static boolean isActivityContextFinished(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (!(c instanceof Activity)) {
            return true;
        }
        Activity activity = (Activity) c;
        return activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Clips a view to a circle that fills its smaller side.
     */
    public static class OutlineProviderHolder {

        public static final ViewOutlineProvider INSTANCE = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int size = Math.min(view.getWidth(), view.getHeight());
                int left = (view.getWidth() - size) / 2;
                int top = (view.getHeight() - size) / 2;
                outline.setOval(left, top, left + size, top + size);
            }
        };
    }
}
