/*
 * Decodes a bitmap from an asset path relative to the app's assets folder. It returns null when
 * the asset cannot be opened or cannot be decoded, and the stream is closed in finally either way.
 */
package com.taobao.ugcvision.element;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taobao.ugcvision.Utils;

import java.io.IOException;
import java.io.InputStream;

public class ImageLoader {

    public static Bitmap loadImageFromAssets(String filename) {
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            // Assets中是项目应用program里面的“/assets/xxx.jpg”
            is = Utils.getApplicationContext().getAssets().open(filename);
            // decodeStream gives null for data that is not a decodable image.
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
