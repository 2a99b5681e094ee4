/*
 * Decodes the file once for its bounds only, then doubles the sample size until the sampled width
 * times height fits within maxNumOfPixels. It then decodes the file for real and posts the result
 * to the activity's handler with what 0. The message is sent in every case, including a missing
 * file or a failed decode, so the screen always learns that loading has ended.
 */
package com.alibaba.icbu.app.seller.atm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;

import java.io.File;

/**
 * Decodes the image file of ImagePreViewerActivity off the main thread, sampled down until it has
 * at most maxNumOfPixels pixels, and hands the bitmap (null when decoding fails) to the screen's
 * handler.
 */
class ImageLoadThread extends Thread {
    private final ImagePreViewerActivity activity;
    private final File file;
    private final int maxNumOfPixels;

    ImageLoadThread(ImagePreViewerActivity activity, File file, int maxNumOfPixels) {
        super("atm-image-preview");
        this.activity = activity;
        this.file = file;
        this.maxNumOfPixels = maxNumOfPixels;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            if (file != null && file.exists()) {
                String path = file.getAbsolutePath();
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, bounds);
                int sample = 1;
                // For example, a 4000 by 3000 image with a limit of 1,000,000 gives 12,000,000
                // pixels at sample 1, 3,000,000 at 2 and 750,000 at 4, so the sample ends at 4.
                // Unknown bounds of zero or less skip the loop and keep a sample of 1. The long
                // cast keeps the product from overflowing an int.
                while (bounds.outWidth > 0 && bounds.outHeight > 0
                        && (long) (bounds.outWidth / sample) * (bounds.outHeight / sample) > maxNumOfPixels) {
                    sample *= 2;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                bitmap = BitmapFactory.decodeFile(path, options);
            }
        } catch (OutOfMemoryError | RuntimeException e) {
            Log.w("ImagePreViewerActivity", "decode failed: " + e);
        }
        Message.obtain(activity.handler, 0, bitmap).sendToTarget();
    }
}
