package com.alibaba.hermes.im.conversationlist.model;

import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;

/**
 * Tag type codes are Strings compared by exact text, not as numbers, so "01" does not match "1".
 */
public class CLTagConstants {

    // 公共标签
    /**
     * 旺旺星标
     */
    public static final String TagTypeStar = "1";

    /**
     * 卖家自定义标签
     */
    public static final String TagTypeSeller = "2";

    public static final String TAG_TYPE_PURCHASED = "19";

    // 小二标签
    /**
     * 供应商认证/自然订单等
     */
    public static final String TagTypeBuyerArchive = "6";

    /**
     * 小二关心的类目风险/优势
     */
    public static final String TagTypeBuyerCategory = "5";


    /**
     * 买家高级颜色标签（包含潜力买家/风险买家等系统标签）
     */
    public static final String TagTypeBuyerColor = "3";

    /**
     * 买家已支付订单标签
     */
    public static final String TagTypeBuyerOrder = "4";

    // AI营销场景标签
    /**
     * 暖场营销
     */
    public static final String TagTypeSellerArriveMarketing = "8";

    /**
     * AI优化回复
     */
    public static final String TagTypeSellerAIAutoReply = "9";

    /**
     * 买家意向建立
     */
    public static final String TagTypeSellerAIMarketing = "12";

    /**
     * 高质量买家 id
     */
    public static final String TagTypeSellerHighQualityOpp = "13";

    //低质量买家,15
    public static final String TagTypeSellerLowQuality = "15";

    /**
     * 疑似/低质量的tag type
     */
    public static final String TagTypeSellerSuspectedLowQuality = "18";
    /**
     * 回复品控类型
     */
    public static final String TagTypeSAAINegotiation = "10";
    /**
     * 线下买家
     * 取到wlw的标签信息
     */
    public static final String TagTypeLocalBuyerWlw = "1000001";
    /**
     * 线下买家
     * 取到europages的标签信息
     */
    public static final String TagTypeLocalBuyerEuroPages = "1000002";

    /**
     * 线下买家
     * 取到wlw高级标签的标签信息
     */
    public static final String TagTypeLocalBuyerAutoQuote = "1000003";


    /**
     * 低质量标签 id
     */
    public static final String TagIDLowQuality = "MJFEH6C14L7TC1P";

    public static final String TagIDSuspectedLowQuality = "UT9FKPE1033J519";

    /**
     * Returns a drawable only for TagTypeLocalBuyerWlw and TagTypeLocalBuyerEuroPages. Every other
     * type, including null or empty, returns 0, which is never a valid resource id.
     */
    public static int getResIdByTagType(String tagType) {
        if (TextUtils.isEmpty(tagType)) {
            return 0;
        }
        if (TextUtils.equals(tagType, TagTypeLocalBuyerWlw)) {
            return R.drawable.cl_tag_wlw_image;
        }

        if (TextUtils.equals(tagType, TagTypeLocalBuyerEuroPages)) {
            return R.drawable.cl_tag_europages_image;
        }
        return 0;
    }

    /**
     * 判断是否是买家自定义标签
     */
    public static boolean isBuyerCustomTag(String tagType) {
        // Only TagTypeBuyerColor counts. Null or empty returns false.
        if (TextUtils.isEmpty(tagType)) {
            return false;
        }
        return TextUtils.equals(tagType, TagTypeBuyerColor);
    }

    /**
     * 判断是否是自定义标签
     */
    public static boolean isSellerCustomTag(String tagType) {
        // Both the star type and the seller type count as seller custom tags.
        if (TextUtils.isEmpty(tagType)) {
            return false;
        }
        return TextUtils.equals(tagType, TagTypeStar)
                || TextUtils.equals(tagType, TagTypeSeller);
    }

    /**
     * 判断可展示的标签
     */
    public static boolean needShowTag(String tagType) {
        if (TextUtils.isEmpty(tagType)) {
            return false;
        }

        // Shows the buyer color type and the three local-buyer types. All others are hidden,
        // including star, seller and order. TagTypeLocalBuyerAutoQuote is shown but has no
        // drawable in getResIdByTagType.
        return isBuyerCustomTag(tagType)
                || TextUtils.equals(tagType, TagTypeLocalBuyerWlw)
                || TextUtils.equals(tagType, TagTypeLocalBuyerEuroPages)
                || TextUtils.equals(tagType, TagTypeLocalBuyerAutoQuote);
    }
}
