/*
 * Plain holder that pairs a feature string with its rectangle and the wrapped source image, all as
 * public mutable fields.
 */
package com.cyrarex.kaka.decode;

import android.graphics.Rect;

import com.cyrarex.kakalib.business.KakaLibImageWrapper;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ScanFeatureResult {

    public String feature; //特征码
    public Rect rect;   //正切矩形框
    public KakaLibImageWrapper imageWrapper; //图像源数据包装类

    static {
        ReportUtil.by(530298516);
    }

}
