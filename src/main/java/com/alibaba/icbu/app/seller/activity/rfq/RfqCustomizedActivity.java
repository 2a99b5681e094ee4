/*
 * Hosts the customized RFQ list fragment as a full screen, reached through the rfqCustomizedList
 * route scheme. When the activity is recreated, the fragment manager may already hold a restored
 * fragment in R.id.content. In that case the fragment is only flagged as secondary again, so a
 * second copy is not added on top of it.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.alibaba.support.base.activity.ActivityParentBase;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.base.ActivityHelper;

@RouteScheme(scheme_host = "rfqCustomizedList")
public class RfqCustomizedActivity extends ActivityParentBase{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with onActivityDestory in onDestroy.
		ActivityHelper.onActivityCreate(this);

		setContentView(R.layout.layout_activity_rfq_customized);
		initBodyControl();
	}

	
	protected void initBodyControl() {
		Object restoredFragment = getSupportFragmentManager().findFragmentById(R.id.content);
		if (restoredFragment instanceof RfqCustomizedFragment) {
			((RfqCustomizedFragment) restoredFragment).setParentSecondary(true);
			return;
		}
		RfqCustomizedFragment rfqCustomizedFragment = new RfqCustomizedFragment();
		rfqCustomizedFragment.setParentSecondary(true);
		getSupportFragmentManager().beginTransaction().add(R.id.content, rfqCustomizedFragment).commit();
	}

	

	@Override
	public void onDestroy() {
		ActivityHelper.onActivityDestory(this);
		super.onDestroy();
	}
}
