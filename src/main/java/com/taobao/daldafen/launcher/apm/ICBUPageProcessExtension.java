/*
 * Decides which pages APM tracks and how they are named in reports. An activity is excluded when a
 * ParentBaseActivity opts out of APM lifecycle callbacks, or when its class name starts with an
 * ignored prefix. A fragment is excluded when its arguments carry the ignore flag or when it is a
 * zzd. A report name comes, in order of preference, from a MetaPageFragment's tracking name, the
 * page's own name, a Flutter container URL or a class simple name. The create, interactive and
 * stop callbacks delegate to the base class.
 */
package com.taobao.daldafen.launcher.apm;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.intl.android.metapage.ui.MetaPageFragment;
import com.google.android.gms.common.api.internal.zzd;
import com.idlefish.flutterboost.containers.FlutterViewContainer;
import com.taobao.monitor.impl.extension.PageProcessExtension;
import com.taobao.monitor.impl.processor.custom.Page;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ICBUPageProcessExtension extends PageProcessExtension {

	private static final boolean DEBUG = false;

	/**
	 * Fallback create times keyed by page hash code. getPageCreateTime reads this when the page
	 * has no time of its own.
	 */
	private SparseArrayCompat<Long> pageCreateTimeMap = new SparseArrayCompat<>();

	/**
	 * Matched with startsWith against the full activity class name. A package entry excludes every
	 * class under it; for example "com.facebook" excludes com.facebook.FacebookActivity. A full
	 * class name excludes that class and any name that begins with it.
	 */
	private static final List<String> apmIgnoreRules = new ArrayList<String>();

	static {
		apmIgnoreRules.add("com.vk.sdk");
		apmIgnoreRules.add("com.huawei");
		apmIgnoreRules.add("com.facebook");
		apmIgnoreRules.add("com.twitter");
		apmIgnoreRules.add("com.linecorp.linesdk");
		apmIgnoreRules.add("com.google.android");
		apmIgnoreRules.add("com.alibaba.wireless.security.open");
		apmIgnoreRules.add("com.taobao.android.jarviswe");
		apmIgnoreRules.add("com.uc.sdk.safemode.component.SafeModeActivity");
		apmIgnoreRules.add("com.ali.user.mobile.icbu.webview.WebViewActivity");
	}

	/**
	 * Returns the page's own created time when it is non-zero, then the recorded time for its hash
	 * code, and otherwise -1. A null page also gives -1.
	 */
	private long getPageCreateTime(Page page) {
		if (page == null) {
			return -1;
		}
		if (page.getPageCreatedTime() != 0) {
			return page.getPageCreatedTime();
		}
		Long pageCreateTime = pageCreateTimeMap.get(page.hashCode());

		return pageCreateTime != null ? pageCreateTime : -1;
	}

	/**
	 * Static so it can be called without an extension instance; the instance override below
	 * delegates to it.
	 */
	public static boolean isValidActivityPage(Activity activity) {
		if (null == activity) {
			return true;
		}
		// An exception in any check falls through to true, so a failing check keeps the page
		// tracked.
		try {
			// This check comes first: a ParentBaseActivity whose enableApmLifecycleCallback
			// returns false is excluded whatever its class name.
			if (activity instanceof ParentBaseActivity && !((ParentBaseActivity)
					activity).enableApmLifecycleCallback()) {
				return false;
			}

			List<String> list = apmIgnoreRules;
			if (list == null) {
				return true;
			}
			String className = activity.getClass().getName();
			for (String rule : list) {
				if (className.startsWith(rule)) {
					return false;
				}
			}
		} catch (Throwable e) {
		}
		return true;
	}

	@Override
	public String getReportPageName(@NonNull Page page) {
		String tag = "";
		Object target = page.getFragment();
		if (target instanceof MetaPageFragment) {
			PageTrackInfo pageInfo = ((MetaPageFragment) target).getPageInfo();
			if (pageInfo != null && !TextUtils.isEmpty(pageInfo.getPageName())) {
				tag = pageInfo.getPageName();
			} else {
				tag = target.getClass().getSimpleName();
			}
		} else {
			String pageName = page.getPageName();
			if (!TextUtils.isEmpty(pageName)) {
				tag = pageName;
			} else {
				// The fragment is preferred over the activity. A FlutterViewContainer is named by
				// its URL, not its class. With neither a fragment nor an activity, the base
				// class's name is used.
				Object object = page.getFragment() != null ? page.getFragment() : page
						.getActivity();
				if (object instanceof FlutterViewContainer) {
					FlutterViewContainer container = (FlutterViewContainer) object;
					tag = container.getUrl();
				} else if (null != object) {
					tag = object.getClass().getSimpleName();
				} else {
					tag = super.getReportPageName(page);
				}
			}
		}
		return tag;
	}

	@Override
	public boolean isValidFragmentPage(FragmentManager fm, Fragment f, Context activity) {
		if (f == null) {
			return false;
		}
		// Arguments with apm_view_ignore_boolean_tag set to true opt the fragment out. A missing
		// key defaults to false, so the fragment stays tracked.
		Bundle bundle = f.getArguments();
		if (bundle != null) {
			if (bundle.getBoolean("apm_view_ignore_boolean_tag", false)) {
				return false;
			}
		}
		if (f instanceof zzd) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isValidActivityPage(Activity activity, Bundle savedInstanceState) {
		return isValidActivityPage(activity);
	}

	private void recordePageCreateTime(Page page, long timeStamp) {
	}


	private void removePageCreateTime(Page page) {
	}

	@Override
	public Map<String, String> onProcessPageCreate(Page page, String activityName, Map<String,
			Object> map, long onlineDuration) {
		return super.onProcessPageCreate(page, activityName, map, onlineDuration);
	}

	@Override
	public Map<String, String> onProcessPageInteractive(Page page, long interTime) {
		return super.onProcessPageInteractive(page, interTime);
	}

	@Override
	public Map<String, String> onStopProcess(Page page) {
		return super.onStopProcess(page);
	}

}
