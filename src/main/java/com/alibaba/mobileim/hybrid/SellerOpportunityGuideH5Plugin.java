/*
 * Handles calls from a web page for the opportunity guide card by passing them to the service from
 * ImBizProvider. The callback variant checks the method name and triggers one service action for
 * each of the three names it knows. The synchronous variant always returns null.
 */
package com.alibaba.mobileim.hybrid;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.service.ImBizProvider;
import com.alibaba.hermes.im.service.OpportunityGuideCardService;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;

/**
 * 机会引导卡片H5
 */
public class SellerOpportunityGuideH5Plugin extends BaseModulePlugin {

	private static final String TAG = "SellerOpportunityGuideH5Plugin";

	/**
	 * Synchronous entry point: returns null for every method, so callers get no result from this
	 * path.
	 */
	@Override
	public Result onMethodCall(Context context, String method, JSONObject args) {
		return null;
	}

	@Override
	public boolean onMethodCall(Context context, String method, JSONObject args, ResultCallback callback) {
		// The service is looked up on every call, so the plugin never keeps a reference to it.
		OpportunityGuideCardService opportunityGuideCardService = ImBizProvider.getInstance().getOpportunityGuideCardService();
		// Without a service, no method is handled and false is returned.
		if (opportunityGuideCardService == null) {
			return false;
		}
		// Each known name starts one service action and returns true at once. The callback is not
		// used, so true only means the name was recognised.
		if ("requestAddress".equals(method)) {
			opportunityGuideCardService.showRequestAddressDialog();
			return true;
		} else if ("chooseProduct".equals(method)) {
			opportunityGuideCardService.jumpToProductSelect();
			return true;
		} else if ("startOrder".equals(method)) {
			opportunityGuideCardService.jumpToDraftAssurance();
			return true;
		}
		// Any other method name, including null, falls through to false.
		return false;
	}
}
