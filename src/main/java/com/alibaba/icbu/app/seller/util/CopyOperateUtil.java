package com.alibaba.icbu.app.seller.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public class CopyOperateUtil {


    /**
     * 替换字符串里的某部分内容
     *
     * @param oldResource   源;
     * @param oldMark       替换前标识;
     * @param newResource   替换后的内容;
     * @return 生成后的字符串;
     */
    public static String replaceValueByMark(String oldResource, String oldMark, String newResource) {
        String buf = oldResource;
        // Every occurrence is replaced. Null arguments throw.
        buf = buf.replace(oldMark, newResource);
        return buf;
    }

    /**
     * 替换字符串里的某部分内容并改变其显示样式
     *
     * @param oldResource   源;
     * @param oldMark       替换前标识;
     * @param newResource   替换后的内容;
     * @param mainCl        替换后内容的颜色;
     * @return 生成后的字符串;
     */
    public static SpannableStringBuilder replaceValueByMarkAndSetStyle(String oldResource, String oldMark, String newResource, int mainCl) {
        String buf = oldResource;
        // Only the first occurrence is coloured, although all are replaced. Example: "Hi {n}, {n}"
        // with "Bob" colours only positions 3 to 6.
        int start = buf.indexOf(oldMark);
        buf = buf.replace(oldMark, newResource);
        // start is taken before replacing, which still holds because the text ahead of the first
        // mark is unchanged.
        int end = start + newResource.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(buf);
        if (start < 0) {
            // 标识不存在时不设置样式
            return builder;
        }
        builder.setSpan(new ForegroundColorSpan(mainCl), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
