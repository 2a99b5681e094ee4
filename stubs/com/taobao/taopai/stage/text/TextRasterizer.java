/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.stage.text): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.stage.text;

import android.graphics.Bitmap;

public class TextRasterizer {
    public Bitmap getTextLine(Object p0, Object p1, Object p2, Object p3) {
        return null;
    }
}
