// Stand-in for the identity-verification / security SDK: nothing is verified; checks answer "not passed". Only the members the program calls, written from its callers.
package com.alibaba.security.realidentity.build;

import android.util.Log;

/**
 * Prepares an image of the face check for upload. The images come already encoded (JPEG), so the
 * bytes go out as they are; a missing image gives an empty array.
 */
public class ImageEncoder {
    private static final String TAG = "ImageEncoder";

    public byte[] encode(byte[] image, String name) {
        if (image == null) {
            Log.w(TAG, "no image for " + name);
            return new byte[0];
        }
        return image;
    }

    public static class Holder {
        private static final ImageEncoder INSTANCE = new ImageEncoder();

        public static ImageEncoder getInstance() {
            return INSTANCE;
        }
    }
}
