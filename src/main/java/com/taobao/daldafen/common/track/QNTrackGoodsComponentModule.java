/*
 * Holds string identifiers for event tracking in the goods guide component: three button control
 * names, plus the page's spm value and page name, all in the nested goodscomponent class.
 */
package com.taobao.daldafen.common.track;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 商品导购组件
 */
public class QNTrackGoodsComponentModule {
    static {
        ReportUtil.by(1727531334);
    }

    public static class goodscomponent {
        public static final String buttonSure="button-sure";//确定
        public static final String buttonTouch="button-touch";//触屏打开
        public static final String button_back="button-back"; //返回按钮

        public static final String pageSpm="a21ah.9222230";//商品导购组件页面参数事件
        public static final String pageName="Page_Shangpintuijian";//商品导购组件页面参数名称

        static {
            ReportUtil.by(1871174021);
        }
    }
}
