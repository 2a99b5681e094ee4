/*
 * Answers web-view questions for the login UI by checking which of two WebViewActivity classes the
 * given context is, the icbu one or the default one.
 */
package com.ali.user.mobile.allinone.ui;

import android.content.Context;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.service.UIService;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.webview.WebViewActivity;

/**
 * UI相关接口
 *
 */
public class UIServiceImpl implements UIService {

    /**
     * 获取网页上的标准titlebar，用于定制
     * */ 
    public AUTitleBar getWebViewTitleBar(Context context) {
    	// For site 4 no title bar is returned even when the context is a default WebViewActivity,
    	// so callers must handle null.
    	int site  = DataProviderFactory.getDataProvider().getSite();
		if (site == 4) {
			return null;
		}
        if (context instanceof WebViewActivity) {
            return ((WebViewActivity) context).getAPTitleBar();
        }
        return null;
    }

    /**
     * 关闭webview
     * */ 
    public boolean finishWebViewActivity(Context context){
        // Both activity types are checked, so either kind of web page can be closed; true reports
        // that finish was called.
        if (context instanceof com.ali.user.mobile.icbu.webview.WebViewActivity) {
        	((com.ali.user.mobile.icbu.webview.WebViewActivity) context).finish();
        	 return true;
		}
        if (context instanceof WebViewActivity) {
            ((WebViewActivity) context).finish();
            return true;
        }
        return false;
    }

    public boolean isWebViewActivity(Context context){
        if (context instanceof com.ali.user.mobile.icbu.webview.WebViewActivity) {
            return true;
        }
        if (context instanceof WebViewActivity) {
            return true;
        }
        return false;
    }
}
