// Stand-in for the identity-verification / security SDK: nothing is verified; checks answer "not passed". Only the members the program calls, written from its callers.
// The styler applies a configured skin to a view; no skin is configured in this build, so a view keeps its look.
package com.alibaba.security.biometrics.build;

import android.widget.Button;
import android.widget.ImageView;

public class ViewStyler {
    public static void styleButton(Button button, Object skin) {
    }

    /** With no skin, the image shows the default drawable. */
    public static void styleImage(ImageView image, Object skin, int defaultResId) {
        if (image != null && skin == null) {
            image.setImageResource(defaultResId);
        }
    }
}
