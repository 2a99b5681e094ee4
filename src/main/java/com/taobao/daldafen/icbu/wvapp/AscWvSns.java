/*
 * Exposes SNS actions to WindVane web pages as a JS bridge plugin. execute dispatches on the
 * action name to start one-step sharing, report platform info, report a language code, return the
 * locally stored logged-in account, or run a synchronous MTOP request for a product. Most branches
 * answer through the callback context and return true. An unknown action, or a doRequest without
 * apiName or prod_id, returns false with no callback.
 */
package com.taobao.daldafen.icbu.wvapp;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountInfoIcbu;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.icbu.global.IcbuAccountManager;
import com.taobao.qianniu.icbu.sns.SNSShareActionActivity;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSOneStepShareData;
import com.taobao.daldafen.icbu.sns.utils.SNSAccountInfo;

import mtopsdk.mtop.domain.MtopResponse;

public class AscWvSns extends WVApiPlugin {

	@Override
	public boolean execute(String action, String params,
			WVCallBackContext callBackContext) {
		// params must be a non-blank JSON object string. imageUrl, targetType and targetId may be
		// absent; they are then passed on as null.
		if (StringUtils.equals("doOneStepShare", action)) {
			if (StringUtils.isBlank(params)) {
				callBackContext.error(WVResult.RET_PARAM_ERR);
				return true;
			}

			JSONObject jsonObject = JSON.parseObject(params);
			String title = jsonObject.getString("title");
			String iamge = jsonObject.getString("imageUrl");
			String targetType = jsonObject.getString("targetType");
			String targetId = jsonObject.getString("targetId");

			// title is the only field checked. A blank title rejects the call with RET_PARAM_ERR
			// before any activity is launched.
			if (StringUtils.isBlank(jsonObject.getString("title"))) {
				callBackContext.error(WVResult.RET_PARAM_ERR);
				return true;
			}

			SNSOneStepShareData oneStepShareData = new SNSOneStepShareData();
			oneStepShareData.title = title;
			oneStepShareData.imageUrl = iamge;
			oneStepShareData.targetId = targetId;
			oneStepShareData.targetType = targetType;

			// mContext is cast to Activity, so this action needs the plugin to run in an Activity
			// context. The share screen is started without any callback to the page.
			Activity activity = (Activity) (mContext);
			Intent intent = SNSShareActionActivity.getLauncherIntent(activity,
					oneStepShareData);
			activity.startActivity(intent);
			return true;
		} else if (StringUtils.equals("getPlatFormInfo", action)) {
			WVResult wvResult = new WVResult();
			wvResult.addData("os", "android");
			wvResult.addData("versionCode", 100);
			wvResult.setSuccess();
			callBackContext.success(wvResult);
			return true;
		} else if (StringUtils.equals("language", action)) {
			// The language code is always the constant "cn". It is returned as a JSON string, not
			// as a WVResult.
			JSONObject language = new JSONObject();
			String userLanguageNew = "cn";
			language.put("languageCode", userLanguageNew);
			callBackContext.success(language.toJSONString());
			return true;
		} else if (StringUtils.equals("hasUserLogined", action)) {
			// Looks up the foreground account id and then the ICBU account info stored locally for
			// it. When none is found, snsAccountInfo keeps its own defaults and isLoginIn is not
			// set.
			long m = AccountManager.getInstance().getForeAccountUserId();
			AccountInfoIcbu accountInfoIcbu = IcbuAccountManager.getInstance()
					.getIcbuAccountInfoFromLocal(m);

			SNSAccountInfo snsAccountInfo = new SNSAccountInfo();
			if (accountInfoIcbu != null) {
				snsAccountInfo.isLoginIn = true;

				snsAccountInfo.service = accountInfoIcbu.serviceType;
				snsAccountInfo.firstName = accountInfoIcbu.firstName;
				snsAccountInfo.lastName = accountInfoIcbu.lastName;
				snsAccountInfo.companyName = accountInfoIcbu.companyName;
				snsAccountInfo.email = accountInfoIcbu.email;
				snsAccountInfo.mobilePhone = accountInfoIcbu.mobileNO;
				snsAccountInfo.phone = accountInfoIcbu.phoneNum;
				snsAccountInfo.countryShortName = accountInfoIcbu.country;
				snsAccountInfo.countryFullName = accountInfoIcbu.countryFullName;
				snsAccountInfo.countryCode = accountInfoIcbu.phoneCountry;
				snsAccountInfo.areaCode = accountInfoIcbu.phoneArea;
				snsAccountInfo.avatar = accountInfoIcbu.originalPortraitPath;
				snsAccountInfo.accountInfo = accountInfoIcbu.toString();
			}

			// The account object goes under the key "data" and fastjson serializes it, so the page
			// receives a string of the form {"data":{...}}.
			JSONObject language = new JSONObject();
			language.put("data", snsAccountInfo);
			callBackContext.success(language.toJSONString());
			return true;
		} else if (StringUtils.equals("doRequest", action)) {
			if (StringUtils.isBlank(params)) {
				callBackContext.error(WVResult.RET_PARAM_ERR);
				return true;
			}

			// prod_id is read from the nested "params" object. A missing params object is treated
			// the same as a missing prod_id.
			JSONObject jsonObject = JSON.parseObject(params);
			String apiName = jsonObject.getString("apiName");
			JSONObject extJsonObject = jsonObject.getJSONObject("params");
			String productId = extJsonObject == null ? null : extJsonObject.getString("prod_id");

			// This path returns false without calling the callback, unlike the blank-params check
			// above.
			if (apiName == null || productId == null) {
				return false;
			}

			// apiName is appended to a fixed namespace; for example apiName "product.detail" gives
			// "mtop.alibaba.intl.mobile.supplier.product.detail".
			String apiString = "mtop.alibaba.intl.mobile.supplier." + apiName;

			try {
				org.json.JSONObject jsonString = new org.json.JSONObject();
				jsonString.put("prod_id", productId);

				long userId = AccountManager.getInstance()
						.getForeAccountUserId();
				// Only prod_id is forwarded. Any other keys in the page's params object are
				// dropped. The request is described as a JSON object with the API name, version
				// 1.0, the user id and string flags, and is passed to MtopWrapper.
				org.json.JSONObject requestParams = new org.json.JSONObject();
				requestParams.put("api", apiString);
				requestParams.put("param", jsonString);
				requestParams.put("userId", userId);
				requestParams.put("ecode", "0");
				requestParams.put("isHttps", "1");
				requestParams.put("isSec", "0");
				requestParams.put("post", "0");
				requestParams.put("v", "1.0");
				MtopResponse productDetailResponse = MtopWrapper
						.syncRequestMtop(
								AccountManager.getInstance()
										.getCurrentAccount(),
								requestParams, true, true);

				// On success the page gets the response's data JSON as a string. A null response
				// or a failed API result calls error() with no detail.
				if (productDetailResponse != null && productDetailResponse.isApiSuccess()) {
					callBackContext.success(String.valueOf(productDetailResponse.getDataJsonObject()));
				} else {
					callBackContext.error();
				}
			} catch (Throwable e) {
				callBackContext.error();
			}
			return true;
		}
		return false;
	}
}
