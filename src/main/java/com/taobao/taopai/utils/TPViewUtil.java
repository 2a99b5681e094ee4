package com.taobao.taopai.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.TextView;

public class TPViewUtil {
    /**
     * The longer side of the screen, in pixels.
     */
    public static int getPortraitScreenHeight(Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dip2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Width the text view's text takes with its paint.
     */
    public static int getTextViewWidth(TextView textView) {
        CharSequence text = textView.getText();
        return text == null ? 0 : (int) Math.ceil(textView.getPaint().measureText(text.toString()));
    }

    public static int getResId(Context p0, String p1) {
        return 0;
    }

    public static Bitmap getAssetsImage(Context p0, String p1) {
        return null;
    }

    public static void setConstraintRatio(Object p0, Object p1, Object p2) {
    }
}
