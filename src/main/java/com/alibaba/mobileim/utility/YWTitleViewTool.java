/*
 * Shifts title or content views below the status bar by adding its height to their top padding. On
 * request it also makes an Activity's status bar translucent and tinted with a resource chosen by
 * the kit customizer.
 */
package com.alibaba.mobileim.utility;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.intl.android.kpswitch.util.StatusBarHeightUtil;
import com.alibaba.mobileim.aop.custom.YWKitCustomizer;

/**
 * 标题栏设置工具类
 */
public class YWTitleViewTool {

	public static final int setStatusBarPaddingTag = 2130837505;

	/**
	 * 在View顶部加上状态栏高度的padding，每个View只加一次
	 */
	public static void useStatusBarPaddingOnKitkatAbove(View titleView) {
		// The tag marks a view already padded, so repeated calls do not stack: with top padding 10
		// and a 24 px status bar, the first call gives 34 and later calls leave 34.
		if (titleView.getTag(setStatusBarPaddingTag) == null) {
			int statusBarHeight = StatusBarHeightUtil.getStatusBarHeight(titleView.getContext());
			titleView
					.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop() + statusBarHeight, titleView.getPaddingRight(),
							titleView.getPaddingBottom());
			titleView.setTag(setStatusBarPaddingTag, new Boolean(true));
		}

	}

	/**
	 * 为Activity设置状态栏着色
	 * 
	 * @param tintResource 状态栏着色资源，小于0时不设置
	 */
	public static void setSystemBarForActivity(View view, Activity activity, int tintResource) {
			SystemBarTintManager tintManager = new SystemBarTintManager(activity);
			tintManager.setStatusBarTintEnabled(true);
			// Tinting is enabled even when no resource is given; only setting the resource is
			// skipped for -1 or lower.
			if (tintResource > -1) {
				tintManager.setStatusBarTintResource(tintResource);
			}
			if (activity.findViewById(android.R.id.content) != null) {
				// The content root gets the status bar padding at most once, by the tag rule in
				// useStatusBarPaddingOnKitkatAbove.
				YWTitleViewTool.useStatusBarPaddingOnKitkatAbove(activity.findViewById(android.R.id.content));
			}
	}

	/**
	 * 按自定义的状态栏着色资源为Activity设置透明状态栏
	 */
	public static void initSystemBarForActivity(View view, Activity activity, UserContext userContext) {
		int tintRes = -1;
		YWKitCustomizer.GetStatusBarTintResourceParams getStatusBarTintResourceParams = new YWKitCustomizer.GetStatusBarTintResourceParams();
		getStatusBarTintResourceParams.setFragment(null).setActivity(activity).setUserContext(userContext);
		tintRes = YWKitCustomizeManager.getInstance().getKitCustomizer().getStatusBarTintResource(getStatusBarTintResourceParams);
		// A customizer result of -1 or lower leaves the window untouched: no translucent flag, no
		// tint and no padding.
		if (tintRes > -1) {
			Window window = activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			YWTitleViewTool.setSystemBarForActivity(view, activity, tintRes);
		}
	}

}
