// Stand-in for the share SDK's code checker (com.taobao.share.aidl): the scan engine is not here, so no picture is
// taken as a code.
package com.taobao.share.aidl;

import android.content.Context;
import android.graphics.Bitmap;

public class QRCodeChecker {
    /** Hears whether the picture holds a code. */
    public interface QRCodeParseListener {
        void setResult(boolean result);
    }

    /** Tells the listener whether the bitmap holds a code: with no scan engine, it does not. */
    public static void checkQRCode(Context context, Bitmap bitmap, QRCodeParseListener listener) {
        if (listener != null) {
            listener.setResult(false);
        }
    }
}
