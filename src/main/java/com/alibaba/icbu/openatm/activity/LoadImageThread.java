/*
 * Runs on its own named thread. It reads the image bounds first, then decodes with a power-of-two
 * inSampleSize, and always posts one message, what 0, to activity.handler with the bitmap or null
 * as obj.
 */
package com.alibaba.icbu.openatm.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.alibaba.icbu.openatm.AtmLog;

import java.io.File;

/**
 * Decodes the image file of ImageConfirmActivity off the main thread, sampled down until it has at
 * most maxPixelCount pixels, and hands the bitmap (null when decoding fails) to the screen's
 * handler.
 */
class LoadImageThread extends Thread {
    private final ImageConfirmActivity activity;
    private final File imageFile;
    private final int maxPixelCount;

    LoadImageThread(ImageConfirmActivity activity, File imageFile, int maxPixelCount) {
        super("atm-image-confirm");
        this.activity = activity;
        this.imageFile = imageFile;
        this.maxPixelCount = maxPixelCount;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            // A null or missing file leaves bitmap null, and the message is still posted.
            if (imageFile != null && imageFile.exists()) {
                String path = imageFile.getAbsolutePath();
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, only outWidth and outHeight are filled; no pixels
                // are loaded.
                BitmapFactory.decodeFile(path, bounds);
                int sample = 1;
                // With 4000x3000 and maxPixelCount 2,000,000: sample 1 gives 12,000,000, sample 2
                // gives 3,000,000, and sample 4 gives 750,000, so the loop stops at 4. The long
                // cast keeps the product from overflowing int, and unread bounds (0 or less) leave
                // sample at 1.
                while (bounds.outWidth > 0 && bounds.outHeight > 0
                        && (long) (bounds.outWidth / sample) * (bounds.outHeight / sample) > maxPixelCount) {
                    sample *= 2;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                bitmap = BitmapFactory.decodeFile(path, options);
            }
        } catch (OutOfMemoryError | RuntimeException e) {
            AtmLog.error("ImageConfirmActivity", "decode failed: " + e);
        }
        // Sits outside the try, so the handler gets exactly one message whatever happened above.
        Message.obtain(activity.handler, 0, bitmap).sendToTarget();
    }
}
