/*
 * Screen, text and resource helpers that read sizes from a Context's display metrics and look
 * resources up by name. A missing resource gives 0 and an unreadable asset gives null instead of
 * throwing.
 */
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
        // Taking the larger side makes the answer independent of orientation: a 1080x2340 display
        // gives 2340 either way.
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier answers 0 when there is no such system dimension, so 0 is returned instead
        // of asking for resource 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dip2px(Context context, int dp) {
        // Rounds to nearest: 10 dp at density 2.75 is 27.5, giving 28.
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
        // measureText returns a float, and ceil keeps the width from falling short, so 41.2
        // becomes 42.
        return text == null ? 0 : (int) Math.ceil(textView.getPaint().measureText(text.toString()));
    }

    /** The id of a resource named like "@drawable/icon"; 0 when there is none. */
    public static int getResId(Context context, String name) {
        if (context == null || name == null || !name.startsWith("@") || name.indexOf('/') < 0) {
            return 0;
        }
        // For "@drawable/icon" the type is "drawable" and the entry is "icon", which are looked up
        // in the app's own package.
        String type = name.substring(1, name.indexOf('/'));
        String entry = name.substring(name.indexOf('/') + 1);
        return context.getResources().getIdentifier(entry, type, context.getPackageName());
    }

    /** A picture of the app's assets, given as "assets/name.png" or "name.png"; null if unreadable. */
    public static Bitmap getAssetsImage(Context context, String path) {
        if (context == null || path == null) {
            return null;
        }
        // Both "assets/a.png" and "a.png" open "a.png", because AssetManager paths are relative to
        // the assets folder.
        String assetPath = path.startsWith("assets/") ? path.substring("assets/".length()) : path;
        // try-with-resources closes the stream after decoding, also when decoding fails.
        try (java.io.InputStream in = context.getAssets().open(assetPath)) {
            return android.graphics.BitmapFactory.decodeStream(in);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    public static void setConstraintRatio(Object p0, Object p1, Object p2) {
    }
}
