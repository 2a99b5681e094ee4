/*
 * Holds string identifiers for event tracking in the coupon component: control names for its
 * buttons, including separate unclaimed and claimed receive buttons, plus the page's spm value and
 * page name. All of them sit in the nested Youhuiquan class as compile-time constants.
 */
package com.taobao.daldafen.common.track;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 优惠券组件
 */
public class QNTrackCouponComponentModule {
    static {
        ReportUtil.by(-655539856);
    }

    public static class Youhuiquan {
        /**
         * buttonSure, buttonTouch and button_back carry the same values as the identically named
         * constants in the other track modules.
         */
        public static final String buttonSure="button-sure";//确定
        public static final String buttonTouch="button-touch";//触屏打开
        public static final String button_back="button-back"; //返回按钮
        public static final String buttonReceive="button-weilingqu";//领取 -未领取
        public static final String buttonReceived="button-yilingqu";//领取 -已领取
        public static final String buttonCreateCoupon="button-chuangjianyouhuiquan";//创建优惠券
        public static final String pageSpm="a21ah.9222426";//优惠券组件页面参数事件
        public static final String pageName="Page_Youhuiquan";//优惠券组件页面参数名称

        static {
            ReportUtil.by(-1508152542);
        }
    }
}
