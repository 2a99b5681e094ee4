/*
 * Captures screen content to PNG files and tells the media scanner about each one. One path draws
 * a given view into a bitmap of the view's own size. The other briefly adds an invisible overlay
 * window to read the status-bar height. It then draws the activity's decor view, or else the
 * overlay's root, into a full-display bitmap clipped below that height, and removes the overlay
 * afterwards. Both paths pass the bitmap and the caller's limit to
 * CameraImageHelper.saveBitmapWithLimit and broadcast the returned path.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.screenshot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.CameraImageHelper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.io.File;

public class ScreenShotHelper {

    public static final String SHARE_TEXT = "text";
    public static final String KEY_PATH = "path";
    /**
     * Equals 4 MiB; the capture methods here take their limit from the caller and do not read this
     * constant.
     */
    public static final int LIMIT_SIZE = 4194304; // 4096 * 1024
    public static final String sTAG = "ScreenShotHelper";

    /**
     * Renders the view, saves it as a PNG under "/daldafen" within limit, then asks the media
     * scanner to index the file. Returns null if the view could not be drawn.
     */
    public static String doScreenCapture(View view, Context context, int limit) {
        Bitmap bm = generateByView(view);
        if (bm == null) {
            LogUtil.e(sTAG, "generateByView bitmap null");
            return null;
        }
        // notifyMediaScanner skips a blank path, so no broadcast is sent if saving yields no path.
        final String path = CameraImageHelper.saveBitmapWithLimit(bm, "/daldafen", ".png", limit);
        notifyMediaScanner(context, path);
        return path;
    }

    public static Bitmap generateByView(View view) {
        // A zero width means the view has not been laid out. A zero height passes this check, but
        // createBitmap then throws IllegalArgumentException, which the catch below turns into
        // null.
        if (view != null && view.getWidth() > 0) {
            try {
                int w = view.getWidth();
                int h = view.getHeight();

                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bitmap);
                view.draw(c);
                return bitmap;
            } catch (Exception e) {
                LogUtil.e(sTAG, e.getMessage());
                return null;
            }
        }
        return null;
    }

    public static void notifyMediaScanner(Context context, String path) {
        if (StringUtils.isBlank(path))
            return;
        // The broadcast only asks the media scanner to index the file; it does not wait for the
        // scan.
        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        i.setData(uri);
        context.sendBroadcast(i);

    }

    /**
     * Suppresses the warning for the deprecated FILL_PARENT constants used in the layout params.
     */
    @SuppressWarnings("deprecation")
    public static String doScreenCapture(Context context, int limit) {
        String path = "";
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // This invisible ImageView exists only so a window is attached from which the visible
        // display frame can be read; it is never drawn into the capture itself unless there is no
        // activity.
        ImageView view = new ImageView(AppContext.getInstance().getContext()); //对顶层容器截图
        view.setVisibility(View.GONE);

        ImageView decoreView = view;
        // The flag guards removeView in finally, so a failure inside addView does not also try to
        // remove a view that was never added.
        boolean added = false;
        try {
            DisplayMetrics display = context.getResources().getDisplayMetrics();

            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            wm.addView(decoreView, params);
            added = true;

            Rect rect = new Rect();
            decoreView.getWindowVisibleDisplayFrame(rect);
            // The top of the visible frame is taken as the status-bar height; for example, a frame
            // starting at 72 px clips the first 72 rows.
            int stautsHeight = rect.top;

            // The bitmap covers the whole display, not just the drawn view, so a decor view
            // smaller than the display leaves the rest transparent.
            Bitmap bm = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bm);
            // Everything above the status-bar line stays transparent in the saved PNG, because
            // drawing outside the clip is discarded.
            c.clipRect(0, stautsHeight, display.widthPixels, display.heightPixels);

            // The overlay is a window of its own, so the activity's window is drawn when there is one.
            View root = context instanceof Activity
                    ? ((Activity) context).getWindow().getDecorView() : decoreView.getRootView();
            root.draw(c);
            path = CameraImageHelper.saveBitmapWithLimit(bm, "/daldafen", ".png", limit);

            notifyMediaScanner(context, path);
        } finally {
            if (added) {
                // Runs whether drawing or saving succeeded or threw, so the overlay window is
                // never left on screen; an exception still reaches the caller after removal.
                wm.removeView(decoreView);
            }
        }

        return path;
    }


}
