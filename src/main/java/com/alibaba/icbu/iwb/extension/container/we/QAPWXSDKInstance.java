package com.alibaba.icbu.iwb.extension.container.we;

import android.content.Context;

import com.alibaba.icbu.iwb.extension.container.IPageContext;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.taobao.weex.WXSDKInstance;

/**
 * A Weex instance that renders one plugin page: it knows the page context (the plugin's space,
 * bridge and events) and the page record it shows.
 */
public class QAPWXSDKInstance extends WXSDKInstance {
    private final IPageContext mPageContext;
    private final QAPAppPageRecord mPageRecord;

    public QAPWXSDKInstance(Context context, IPageContext pageContext, QAPAppPageRecord pageRecord) {
        super(context);
        this.mPageContext = pageContext;
        this.mPageRecord = pageRecord;
    }

    public IPageContext getPageContext() {
        return mPageContext;
    }

    public QAPAppPageRecord getPageRecord() {
        return mPageRecord;
    }
}
