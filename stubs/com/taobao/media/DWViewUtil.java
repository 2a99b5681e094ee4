/*
 * Stand-in for the media SDK (com.taobao.media): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.media;

import android.app.Activity;
import android.content.Context;

public class DWViewUtil {
    public static int getVideoWidthInLandscape(Activity p0) {
        return 0;
    }

    public static int getPortraitScreenWidth() {
        return 0;
    }

    public static int getRealWithInPx(Context p0) {
        return 0;
    }
}
