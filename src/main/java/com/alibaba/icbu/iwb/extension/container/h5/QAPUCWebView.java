package com.alibaba.icbu.iwb.extension.container.h5;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.view.View;

import com.alibaba.icbu.iwb.extension.container.PageContextImpl;

/**
 * The QAP page web view on the UC core: a WVUCWebView that knows the page context it serves, as
 * QAPWebView does on the system core.
 */
public class QAPUCWebView extends WVUCWebView implements IQAPWebView {

    private PageContextImpl mPageContext;

    public QAPUCWebView(Context context) {
        super(context);
    }

    public void setPageContext(PageContextImpl pageContext) {
        mPageContext = pageContext;
    }

    @Override
    public PageContextImpl getPageContext() {
        return mPageContext;
    }

    @Override
    public View getRealView() {
        return this;
    }

    @Override
    public Context getRealContext() {
        return getContext();
    }
}
