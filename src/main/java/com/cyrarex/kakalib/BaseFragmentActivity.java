/*
 * Base activity that reports the create, resume, pause and destroy events of a page to the
 * user-tracking wrapper, under a page name that subclasses supply. While no name is set, none of
 * these events is reported.
 */
package com.cyrarex.kakalib;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import com.cyrarex.kakalib.util.UserTrackHelper;
import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class BaseFragmentActivity extends FragmentActivity {

	private String pageName;

	static {
		ReportUtil.by(-966204502);
	}

	/**
	 * Subclasses must call this before super.onCreate. Otherwise pageName is still empty when
	 * onCreate checks it, and the create event is skipped.
	 */
	protected void setPageName(String pageName) {
		this.pageName = pageName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!TextUtils.isEmpty(pageName)) {
			UserTrackHelper.getUserTrackWrapper().onCreatePage(pageName);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(pageName)) {
			UserTrackHelper.getUserTrackWrapper().onResumePage(pageName);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!TextUtils.isEmpty(pageName)) {
			UserTrackHelper.getUserTrackWrapper().onPausePage(pageName);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!TextUtils.isEmpty(pageName)) {
			UserTrackHelper.getUserTrackWrapper().onDestroyPage(pageName);
		}
	}
}
