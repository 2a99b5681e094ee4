/*
 * Collects everything a single share needs as public fields: target id and type, short URL, image,
 * text, title and source. targetType takes one of the three single-letter constants defined here.
 */
package com.alibaba.icbu.app.seller.activity.sns.sdk.pojo;

import java.io.Serializable;

public class SNSOneStepShareData implements Serializable{

    /**
     * Each code is a single letter stored in targetType.
     */
    public static final String POPULARIZE_TARGET_TYPE_PRODUCT = "p";
    public static final String POPULARIZE_TARGET_TYPE_ACTICITY = "s";
    public static final String POPULARIZE_TARGET_TYPE_COMPANY = "c";

    /**
     * 分享的 targetId
     */
    public String targetId;
    /**
     * 分享的 type
     */
    public String targetType;
    /**
     * 短url
     */
    public String url;
    /**
     * 分享的图片地址
     */
    public String imageUrl;
    /**
     * 分享的内容文案
     */
    public String content;
    /**
     * 分享的 title
     */
    public String title;
    /**
     * 分享的 来源
     */
    public String from;
}
