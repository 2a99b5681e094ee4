/*
 * Pairs display text and an Android Bitmap image with the password text.
 */
package com.taobao.taopassword.data;

import android.graphics.Bitmap;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class TaoPasswordItem {

    public String text;
    public Bitmap image;
    public String passwordText;

    static {
        ReportUtil.by(-684360368);
    }

}
