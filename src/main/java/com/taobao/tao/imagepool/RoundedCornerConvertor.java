/*
 * Implements BitmapConvertor by returning a new copy of the source with its corners rounded at a
 * 6-pixel radius; a null source gives null.
 */
package com.taobao.tao.imagepool;

import android.graphics.Bitmap;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.imagepool.utility.BitmapHelper;

public class RoundedCornerConvertor implements BitmapConvertor {

    static {
        ReportUtil.by(-562839476);
        ReportUtil.by(-382281041);
    }

    @Override
    public Bitmap convertTo(Bitmap source) {
        return BitmapHelper.toRoundedCorner(source);
    }
}
