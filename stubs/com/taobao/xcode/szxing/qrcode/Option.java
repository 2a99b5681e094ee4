// Stand-in for the outside library com.taobao.xcode.szxing.qrcode (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.xcode.szxing.qrcode;

import android.graphics.Bitmap;

public class Option {
    private int backgroundColor = 0xFFFFFFFF;
    private int foregroundColor = 0xFF000000;
    private Bitmap logo;

    int getBackgroundColor() { return backgroundColor; }
    int getForegroundColor() { return foregroundColor; }
    Bitmap getLogo() { return logo; }

    public void setBackgroundColor(int arg0) { this.backgroundColor = arg0; }
    public void setForegroundColor(int arg0) { this.foregroundColor = arg0; }
    public void setLogo(Bitmap arg0) { this.logo = arg0; }
}
