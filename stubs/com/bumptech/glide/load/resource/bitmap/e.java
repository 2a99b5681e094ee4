// Stand-in for a helper of the image loader's bitmap decoding that the registry's Glide doesn't
// have under this name: puts the colour space a decode should target into the decode options.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.os.Build;

public final class e {
    private e() {
    }

    /** Asks for the colour space where the platform can decode into one (Android 8 and later). */
    public static void a(BitmapFactory.Options options, ColorSpace colorSpace) {
        if (options != null && colorSpace != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            options.inPreferredColorSpace = colorSpace;
        }
    }
}
