/*
 * Search result screen that wraps RfqCustomizedFragment and hands it the keyword from the
 * "keyword" extra. initRuntimeEnv reads the extra first, then initBodyControl either reuses a
 * fragment restored in R.id.content or creates a new one. The fragment is added only when it was
 * newly created.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;

/**
 * 定制询盘搜索结果页
 */
public class RfqCustomizedSearchResultActivity extends BaseActivity{
	private String mKeyword;

	@Override
	protected void initRuntimeEnv() {
		super.initRuntimeEnv();
		Intent startIntent = getIntent();
		if(startIntent.hasExtra("keyword")) {
			mKeyword = startIntent.getStringExtra("keyword");
		}
	}

	@Override
	public String getActivityNavTitle() {
		return getString(R.string.search_customized_rfq);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	protected void initBodyControl() {
		super.initBodyControl();
		//封装 RfqCustomizedFragment
		Object restoredFragment = getSupportFragmentManager().findFragmentById(R.id.content);
		RfqCustomizedFragment customizedRfqFragment = restoredFragment instanceof RfqCustomizedFragment
				? (RfqCustomizedFragment) restoredFragment : new RfqCustomizedFragment();
		//给fragment设置关键词
		if(!TextUtils.isEmpty(mKeyword)) {
			customizedRfqFragment.setKeyword(mKeyword);
		}

		customizedRfqFragment.setParentSecondary(true);
		// A restored fragment is already attached, so only a new fragment is added.
		if(customizedRfqFragment != restoredFragment) {
			getSupportFragmentManager().beginTransaction().add(R.id.content, customizedRfqFragment).commit();
		}
	}

	@Override
	protected int getLayoutContent() {
		return R.layout.layout_activity_rfq_customized;
	}
}
