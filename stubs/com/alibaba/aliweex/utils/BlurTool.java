/*
 * Stand-in for the AliWeex container's blur helper (com.alibaba.aliweex.utils): blurs a bitmap off
 * the main thread with a plain box blur and reports the result on the main thread.
 */
package com.alibaba.aliweex.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BlurTool {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface OnBlurCompleteListener {
        void onBlurComplete(Bitmap bitmap);
    }

    /**
     * Blurs a copy of the bitmap with the given radius (pixels, at most 25) and hands it to the
     * listener on the main thread; a radius of zero or less hands on the bitmap itself.
     */
    public static void asyncBlur(final Bitmap original, final int radius, final OnBlurCompleteListener listener) {
        if (original == null || listener == null) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = radius <= 0 ? original : blur(original, Math.min(radius, 25));
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBlurComplete(result);
                    }
                });
            }
        });
    }

    static Bitmap blur(Bitmap source, int radius) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        boxPass(pixels, out, w, h, radius, true);
        boxPass(out, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                out[index] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
