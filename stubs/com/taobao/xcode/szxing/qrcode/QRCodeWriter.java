// Stand-in for the outside library com.taobao.xcode.szxing.qrcode (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.xcode.szxing.qrcode;

import android.graphics.Bitmap;

public class QRCodeWriter {
    public static Bitmap d(String arg0, int arg1) {
        return null;
    }
    public static Bitmap encode2Bitmap(String arg0, int arg1, int arg2, Option arg3) {
        return null;
    }
    public static Bitmap generateQRCodeWithLogo(String arg0, int arg1, int arg2, Option arg3) {
        return null;
    }
}
