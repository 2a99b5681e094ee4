/*
 * Customises the WindVane UI model so that loading the error page creates a default WebErrorView
 * on first use, then brings it to the front and makes it visible.
 */
package com.alibaba.icbu.iwb.extension.container;

import android.content.Context;
import android.taobao.windvane.view.WebErrorView;
import android.taobao.windvane.webview.WVUIModel;
import android.view.View;

public class QAPWVUIModel extends WVUIModel {

    private Context context;

    public QAPWVUIModel(Context context, View webView) {
        super(context, webView);
        this.context = context;
    }

    @Override
    public View getErrorView() {
        return super.getErrorView();
    }

    @Override
    public void loadErrorPage() {
        // With no error view yet, a default one is built from the stored context.
        if (getErrorView() == null) {
            setErrorView(new WebErrorView(context));
        } else {
            setErrorView(getErrorView());
        }
        getErrorView().bringToFront();
        if (getErrorView().getVisibility() != View.VISIBLE) {
            getErrorView().setVisibility(View.VISIBLE);
        }
    }
}
