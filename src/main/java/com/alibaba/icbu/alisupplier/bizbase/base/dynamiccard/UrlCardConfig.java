/*
 * Holds URL card fields, and each getter call parses the size string of the form width x height.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.dynamiccard;

import android.text.TextUtils;

public class UrlCardConfig {

    public String scheme;
    public String pattern;
    public String isCard;
    public String size;

    private int mHeight = 0;
    private int mWidth = 0;

    public int getHeight() {
        if (TextUtils.isEmpty(size)) {
            mHeight = 0;
            return mHeight;
        }
        // A size of "300x200" splits into "300" and "200", so the height is 200; text with no x
        // falls back to 0.
        String[] strings = size.split("x");
        if (strings.length < 2) {
            mHeight = 0;
            return mHeight;
        }
        // A non-numeric part keeps the previously cached value instead of resetting it, e.g.
        // "300xabc" returns the last parsed height, initially 0.
        try {
            mHeight = Integer.valueOf(strings[1]);
        } catch (Exception e) {
        }

        return mHeight;
    }

    public int getWidth() {
        if (TextUtils.isEmpty(size)) {
            mWidth = 0;
            return mWidth;
        }
        String[] strings = size.split("x");
        if (strings.length < 2) {
            mWidth = 0;
            return mWidth;
        }
        try {
            mWidth = Integer.valueOf(strings[0]);
        } catch (Exception e) {
        }

        return mWidth;
    }
}
