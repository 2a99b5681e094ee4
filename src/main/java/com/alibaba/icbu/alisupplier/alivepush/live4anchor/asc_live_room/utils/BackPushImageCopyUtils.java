/*
 * Copies the drawable named by IMAGE_NAME into a "live" folder under the app's private files
 * directory as a PNG, and reports that file's absolute path. copyImage writes the file once, and
 * later calls return early because the file already exists. getImagePath only checks the same
 * path, so it returns null until a copy has succeeded.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.io.File;
import java.io.FileOutputStream;

public class BackPushImageCopyUtils {

    private static final String IMAGE_NAME = "live_push_back";

    public static void copyImage() {
        Context applicationContext = SourcingBase.getInstance().getApplicationContext();
        Resources resources = applicationContext.getResources();
        // getIdentifier returns 0 when no drawable with this name exists in the app package, so
        // nothing is written and getImagePath keeps returning null.
        int drawableId = resources.getIdentifier(IMAGE_NAME, "drawable", applicationContext.getPackageName());
        if (drawableId == 0) {
            return;
        }
        File filesDir = applicationContext.getFilesDir();

        File liveDir = new File(filesDir, "live");
        File file = new File(liveDir, IMAGE_NAME + ".png");
        // An existing file is never rewritten, even if the drawable has changed since it was
        // copied.
        if (file.exists()) {
            return;
        }

        Bitmap bitmap = BitmapFactory.decodeResource(resources, drawableId);
        FileOutputStream fileOutputStream = null;
        boolean written = false;
        try {
            // The "live" folder must exist before FileOutputStream can create the file in it.
            liveDir.mkdirs();
            fileOutputStream = new FileOutputStream(file);
            // If decodeResource returned null, this line throws; the catch below handles it and
            // written stays false.
            written = bitmap.compress(Bitmap.CompressFormat.PNG, 50, fileOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A failed or partial write is deleted, so the exists check above does not treat it as
            // done and the next call tries again.
            if (!written) {
                file.delete();
            }
        }
    }

    public static String getImagePath() {
        Context applicationContext = SourcingBase.getInstance().getApplicationContext();
        File filesDir = applicationContext.getFilesDir();

        File liveDir = new File(filesDir, "live");
        File file = new File(liveDir, IMAGE_NAME + ".png");
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        return null;
    }

}
