package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.alibaba.mobileim.aop.Advice;

/**
 * Extends Advice, so it can be passed to Pointcut.registerAdvice like the other advice types.
 */
public interface CustomOpenH5PageAdvice extends Advice {
	/**
	 * 打开H5页面
	 * @param listFragment
	 * @param url url
	 * @param clearTop 清空顶部
	 */
	void openH5Page(Fragment listFragment, String url, boolean clearTop);
	
	/**
	 * 是否需要登录
	 * @param listFragment
	 * @param webView
	 * @return true intercept, false else
	 */
	boolean needLogin(Fragment listFragment, WebView webView);
}
