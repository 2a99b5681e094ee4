// Stand-in for the code-encoding service of the scan SDK: BitmapHolder, written from what the program's callers use.
package com.taobao.taobao.scancode.encode.aidlservice;

public class BitmapHolder {
    public android.graphics.Bitmap encodeResult;
}
