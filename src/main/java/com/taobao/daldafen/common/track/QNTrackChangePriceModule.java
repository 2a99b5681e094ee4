/*
 * Holds string identifiers for event tracking on the quick price-change page: one control name per
 * button, plus the page's spm value and page name, all inside the nested ChangePrice class. They
 * are compile-time constants, so code that reads them gets the values inlined and must be
 * recompiled if a value changes.
 */
package com.taobao.daldafen.common.track;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 快捷改价 改价页面控件
 */
public class QNTrackChangePriceModule {
    static {
        ReportUtil.by(1871602290);
    }

    public static class ChangePrice {
        public static final String buttonFree="button-free";//自由定价
        public static final String buttonSure="button-sure";//确定
        public static final String buttonQuickChangePrice="button-kuaijiegaijia";//快捷改价
        public static final String buttonTouch="button-touch";//触屏
        public static final String button_back="button-back"; //返回
        public static final String button_more="button-more"; //更多
        public static final String pageSpm="a21ah.9221570";//快捷改价页面参数事件
        public static final String pageName="Page_Changeprice";//快捷改价页面参数名称

        static {
            ReportUtil.by(-27808729);
        }
    }
}
