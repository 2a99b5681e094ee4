/*
 * Stand-in for the PowerImage Flutter image bridge: the outcome of one image request, a bitmap
 * (with optional extra data) or a failure reason.
 */
package com.taobao.power_image.loader;

import android.graphics.Bitmap;

import java.util.Map;

public class PowerImageResult {
    public final boolean success;
    public final Bitmap bitmap;
    public final ExtData extData;
    public final String errMsg;

    private PowerImageResult(boolean success, Bitmap bitmap, ExtData extData, String errMsg) {
        this.success = success;
        this.bitmap = bitmap;
        this.extData = extData;
        this.errMsg = errMsg;
    }

    public static PowerImageResult genFailRet(String reason) {
        return new PowerImageResult(false, null, null, reason);
    }

    public static PowerImageResult genSucRet(Bitmap bitmap) {
        return new PowerImageResult(true, bitmap, null, null);
    }

    public static PowerImageResult genSucRet(Bitmap bitmap, ExtData extData) {
        return new PowerImageResult(true, bitmap, extData, null);
    }

    /** Extra facts of a load, as the map that goes to the Dart side. */
    public interface ExtData {
        Map<String, Object> encode();
    }
}
