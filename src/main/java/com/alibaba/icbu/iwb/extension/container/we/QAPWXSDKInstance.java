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
    private QAPWXSDKInstance mParentInstance;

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

    /**
     * A Weex instance for a bundle shown inside this page (a dialog, for one): it belongs to the
     * same page context and record, and knows this instance as its parent.
     */
    public QAPWXSDKInstance createChildInstance(String bundleUrl) {
        QAPWXSDKInstance child = new QAPWXSDKInstance(getContext(), mPageContext, mPageRecord);
        child.mParentInstance = this;
        return child;
    }

    /**
     * The instance that created this one with createChildInstance, or null for a page's own
     * instance.
     */
    public QAPWXSDKInstance getParentInstance() {
        return mParentInstance;
    }
}
