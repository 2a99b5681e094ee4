// Stand-in for the outside library com.taobao.xcode.szxing.qrcode (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.xcode.szxing.qrcode;

import android.graphics.Bitmap;

public class Option {
    private int backgroundColor;
    private int foregroundColor;
    private Bitmap logo;

    public void setBackgroundColor(int arg0) { this.backgroundColor = arg0; }
    public void setForegroundColor(int arg0) { this.foregroundColor = arg0; }
    public void setLogo(Bitmap arg0) { this.logo = arg0; }
}
