package com.taobao.taopai.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.TextView;
import com.taobao.taopai.business.ICheckParamsAvailable;

public class TPViewUtil {
    public static Object getPortraitScreenHeight(ICheckParamsAvailable p0) {
        return null;
    }

    public static Object getStatusBarHeight(ICheckParamsAvailable p0) {
        return null;
    }

    public static int dip2px(Context p0, int p1) {
        return 0;
    }

    public static Object getScreenWidth(Context p0) {
        return null;
    }

    public static Object getTextViewWidth(TextView p0) {
        return null;
    }

    public static int getResId(Context p0, String p1) {
        return 0;
    }

    public static Bitmap getAssetsImage(Context p0, String p1) {
        return null;
    }

    public static void setConstraintRatio(Object p0, Object p1, Object p2) {
    }
}
