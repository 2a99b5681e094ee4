/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.stage.compat): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.stage.compat;

import android.content.Context;

public class Compositors {
    public Object createCompositor(Context p0, int p1) {
        return null;
    }

    public void onCompositorReleased(ConfiguredCompositor p0) {
    }

    public static ConfiguredCompositor a() {
        return null;
    }
}
