/*
 * Display data for a horizontal card, with an optional drawable resource id for its tag.
 */
package com.taobao.msg.common.customize.model;

import androidx.annotation.DrawableRes;

public class HorizontalCardVO {
    public String title;
    public String bkImg;
    public String headImg;
    public String content;
    @DrawableRes
    public int tagRes;
}
