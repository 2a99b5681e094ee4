/*
 * Config for a URL card, with a size string of the form "WIDTHxHEIGHT". Each getter parses the
 * size string again on every call and caches the result in mWidth or mHeight.
 */
package android.alibaba.im.common.model.card;

import android.text.TextUtils;

public class UrlCardConfig {

    private int mWidth;
    private int mHeight;
    public String scheme;
    public String pattern;
    public String isCard;
    // 格式为 "宽x高"
    public String size;

    public int getWidth() {
        if(TextUtils.isEmpty(size)){
            mWidth = 0;
            return mWidth;
        }
        // For example, "300x200" and "300" both give 300, since only the first part is read. A
        // first part that cannot be parsed keeps the width from an earlier call, which starts at
        // 0.
        String[] strings= size.split("x");
        if(strings.length < 2){
            mWidth = 0;
        }
        try {
            mWidth= Integer.valueOf(strings[0]);
        }catch (Exception e){
            // 解析失败时保留原值
        }
        return mWidth;
    }

    public int getHeight() {
        if(TextUtils.isEmpty(size)){
            mHeight = 0;
            return mHeight;
        }
        // For example, "300x200" gives 200. For "300", the height is set to 0 and reading the
        // missing second part throws, which the catch swallows, so 0 is returned.
        String[] strings= size.split("x");
        if(strings.length < 2){
            mHeight = 0;
        }
        try {
            mHeight= Integer.valueOf(strings[1]);
        }catch (Exception e){
            // 解析失败时保留原值
        }
        return mHeight;
    }
}
