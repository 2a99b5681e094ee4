/*
 * Builds and sends the seller app's requests to the gateway's ali.intl.mobile endpoints, one
 * method per endpoint, and returns the parsed reply. Every method runs the same steps in the same
 * order. First, parseParams is called for each argument with three maps. Next, parseUrlByParams
 * turns the endpoint path and a copy of the parameters into the URL, and the default parameters
 * from OceanApiDefaultParams are merged in. Finally a Request is built, passed to
 * doOnRequestBuildSucceed, and sent by executeRequest with a new OceanApiSignature. The class
 * declares no fields, so its methods share no state of their own, and "Post" methods ask for
 * defaults with true while "Get" methods pass false.
 */
package com.alibaba.icbu.app.seller.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.icbu.app.seller.activity.datamanager.api.DataGroupList;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataListItem;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataOverView;
import com.alibaba.icbu.app.seller.activity.setting.PushMessageSettingList;
import com.alibaba.icbu.app.seller.model.AppUpdateInfo;
import com.alibaba.icbu.app.seller.sdk.pojo.AppDynamicConfig;
import com.alibaba.icbu.app.seller.sdk.pojo.BMPluginBean;
import com.alibaba.icbu.app.seller.sdk.pojo.LogoutResultEntity;
import com.alibaba.icbu.app.seller.sdk.pojo.MinisiteURLBean;
import com.alibaba.icbu.app.seller.sdk.response.CommonResponse;
import com.alibaba.icbu.app.seller.sdk.response.EmployeesAccountOnlineListEntity;
import com.alibaba.icbu.app.seller.sdk.response.HotZoneTimeEntity;
import com.alibaba.icbu.app.seller.sdk.response.NotifactionSettingResponse;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;
import com.pnf.dex2jar0;

import java.io.File;
import java.util.HashMap;

/**
 * Each method here is deprecated and overrides ApiAppUtil. They differ only in endpoint path,
 * parameter keys, HTTP method, the default-parameter flag, the class the reply is parsed into, and
 * how a failed request is reported. Eleven methods declare InvokeException and
 * ServerStatusException. The other seven catch those two and return null.
 */
public class ApiAppUtil_ApiWorker extends BaseApiWorker implements ApiAppUtil {

	@Deprecated
	@Override
	public OceanServerResponse<AppDynamicConfig> getAppDynamicConfig(String access_token, int appkey) throws InvokeException, ServerStatusException {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		// originalParams and files are passed to every parseParams call together with params. This
		// method then hands them to the Request without touching them itself.
		HashMap<String, Object> params = new HashMap<String, Object>();
		HashMap<String, String> originalParams = new HashMap<String, String>();
		HashMap<String, File> files = new HashMap<String, File>();
		// The first string is the key this value is stored under; the Java argument name plays no
		// part, so renaming the argument changes nothing but editing this string changes the
		// request.
		parseParams("access_token", access_token, "none", params, originalParams, files);
		// appkey is an int here and in most methods. accountLogout and getAppUpateInfo take it as
		// a String instead.
		parseParams("appkey", appkey, "none", params, originalParams, files);

		String url = null;
		// This path uses the segment 11 where every other method in the class uses 10, so copying
		// this method as a template for another endpoint means checking that segment.
		String apiPath = "https://gateway.alibaba.com/openapi/param2/11/ali.intl.mobile/getAppStartUpInfo/YOUR_APP_KEY";
		try {
			// clone gives parseUrlByParams a shallow copy, so changes it makes to its map do not
			// reach params, which still becomes the request parameters. clone returns Object,
			// hence the unchecked cast. If this throws, the trace is printed and url keeps its
			// null start value, which is then what the Request constructor receives.
			url = parseUrlByParams(apiPath, (HashMap<String, Object>) params.clone());
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}

		// The defaults are fetched only after the URL is built, so they join the request
		// parameters but not the map the URL came from. The true flag pairs with the "Post" set
		// below.
		HashMap<String, String> signParamsMap = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if (signParamsMap != null) {
			// putAll lets a default value replace a caller value stored under the same key. If
			// getDefaultParamsValue returns null, nothing is added and only the caller's
			// parameters are sent.
			params.putAll(signParamsMap);
		}
		Request request = new Request(url);
		request.setMethod("Post");
		request.setParameters(params);
		// originalParams never receives the defaults merged above, so it holds only what the
		// parseParams calls left in it.
		request.setOriginalParameters(originalParams);
		request.setFiles(files);
		try {
			// An exception from this hook is printed and swallowed, so the request is still
			// executed afterwards.
			doOnRequestBuildSucceed(request);
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}
		// Only the raw OceanServerResponse class is passed, so the AppDynamicConfig type argument
		// exists only in the declaration and the assignment is unchecked. InvokeException and
		// ServerStatusException from executeRequest reach the caller unchanged.
		return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
	}

	@Deprecated
	@Override
	public OceanServerResponse<BMPluginBean> getSellerPluginsList(String access_token, int appkey, String site, String lang) throws InvokeException, ServerStatusException {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		HashMap<String, Object> params = new HashMap<String, Object>();
		HashMap<String, String> originalParams = new HashMap<String, String>();
		HashMap<String, File> files = new HashMap<String, File>();
		parseParams("access_token", access_token, "none", params, originalParams, files);
		parseParams("appkey", appkey, "none", params, originalParams, files);
		parseParams("site", site, "none", params, originalParams, files);
		parseParams("lang", lang, "none", params, originalParams, files);

		String url = null;
		// Here the endpoint name matches the Java method name, which is not the case for every
		// method in the class.
		String apiPath = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getSellerPluginsList/YOUR_APP_KEY";
		try {
			url = parseUrlByParams(apiPath, (HashMap<String, Object>) params.clone());
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}

		HashMap<String, String> signParamsMap = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if (signParamsMap != null) {
			params.putAll(signParamsMap);
		}
		Request request = new Request(url);
		request.setMethod("Post");
		request.setParameters(params);
		request.setOriginalParameters(originalParams);
		request.setFiles(files);
		try {
			doOnRequestBuildSucceed(request);
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}
		return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
	}

	@Deprecated
	@Override
	public OceanServerResponse<MinisiteURLBean> getMinisiteURL(String access_token, int appkey, int https) throws InvokeException, ServerStatusException {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		HashMap<String, Object> params = new HashMap<String, Object>();
		HashMap<String, String> originalParams = new HashMap<String, String>();
		HashMap<String, File> files = new HashMap<String, File>();
		parseParams("access_token", access_token, "none", params, originalParams, files);
		parseParams("appkey", appkey, "none", params, originalParams, files);
		parseParams("https", https, "none", params, originalParams, files);

		String url = null;
		// Like getSellerPluginsList this is a "Post" call with the true flag, and its reply is
		// parsed through the raw OceanServerResponse class.
		String apiPath = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getMinisiteURL/YOUR_APP_KEY";
		try {
			url = parseUrlByParams(apiPath, (HashMap<String, Object>) params.clone());
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}

		HashMap<String, String> signParamsMap = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if (signParamsMap != null) {
			params.putAll(signParamsMap);
		}
		Request request = new Request(url);
		request.setMethod("Post");
		request.setParameters(params);
		request.setOriginalParameters(originalParams);
		request.setFiles(files);
		try {
			doOnRequestBuildSucceed(request);
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}
		return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
	}

	@Deprecated
	@Override
	public OceanServerResponse<DataOverView> getMyDataOverview(String access_token, int appkey) throws InvokeException, ServerStatusException {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		HashMap<String, Object> params = new HashMap<String, Object>();
		HashMap<String, String> originalParams = new HashMap<String, String>();
		HashMap<String, File> files = new HashMap<String, File>();
		parseParams("access_token", access_token, "none", params, originalParams, files);
		parseParams("appkey", appkey, "none", params, originalParams, files);

		String url = null;
		// The server path is getNewMyDataOverview, which differs from the Java method name, so the
		// endpoint cannot be found by searching for the method name alone.
		String apiPath = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getNewMyDataOverview/YOUR_APP_KEY";
		try {
			url = parseUrlByParams(apiPath, (HashMap<String, Object>) params.clone());
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}

		// false is passed here because this request is sent with "Get" below, following the
		// class-wide pairing.
		HashMap<String, String> signParamsMap = new OceanApiDefaultParams().getDefaultParamsValue(false);
		if (signParamsMap != null) {
			params.putAll(signParamsMap);
		}
		Request request = new Request(url);
		request.setMethod("Get");
		request.setParameters(params);
		request.setOriginalParameters(originalParams);
		request.setFiles(files);
		try {
			doOnRequestBuildSucceed(request);
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}
		return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
	}

	@Deprecated
	@Override
	public OceanServerResponse<DataGroupList> getCompanySummary(String access_token, int appkey, String startDate, String endDate) throws InvokeException, ServerStatusException {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		HashMap<String, Object> params = new HashMap<String, Object>();
		HashMap<String, String> originalParams = new HashMap<String, String>();
		HashMap<String, File> files = new HashMap<String, File>();
		parseParams("access_token", access_token, "none", params, originalParams, files);
		parseParams("appkey", appkey, "none", params, originalParams, files);
		parseParams("startDate", startDate, "none", params, originalParams, files);
		// Both dates go in under separate keys; the URL is built from a copy of all four caller
		// values before any default is added.
		parseParams("endDate", endDate, "none", params, originalParams, files);

		String url = null;
		String apiPath = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getCompanySummary/YOUR_APP_KEY";
		try {
			url = parseUrlByParams(apiPath, (HashMap<String, Object>) params.clone());
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}

		HashMap<String, String> signParamsMap = new OceanApiDefaultParams().getDefaultParamsValue(false);
		if (signParamsMap != null) {
			params.putAll(signParamsMap);
		}
		Request request = new Request(url);
		request.setMethod("Get");
		request.setParameters(params);
		request.setOriginalParameters(originalParams);
		request.setFiles(files);
		try {
			doOnRequestBuildSucceed(request);
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}
		return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
	}

	@Deprecated
	@Override
	public OceanServerResponse<DataListItem> getNewStaffWork(String access_token, int appkey, String startDate, String endDate, String staffId) throws InvokeException, ServerStatusException {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		HashMap<String, Object> params = new HashMap<String, Object>();
		HashMap<String, String> originalParams = new HashMap<String, String>();
		HashMap<String, File> files = new HashMap<String, File>();
		parseParams("access_token", access_token, "none", params, originalParams, files);
		parseParams("appkey", appkey, "none", params, originalParams, files);
		parseParams("startDate", startDate, "none", params, originalParams, files);
		parseParams("endDate", endDate, "none", params, originalParams, files);
		// A null staffId is handed to parseParams like any other argument; this method does
		// nothing special for null values.
		parseParams("staffId", staffId, "none", params, originalParams, files);

		String url = null;
		String apiPath = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getNewStaffWork/YOUR_APP_KEY";
		try {
			url = parseUrlByParams(apiPath, (HashMap<String, Object>) params.clone());
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}

		HashMap<String, String> signParamsMap = new OceanApiDefaultParams().getDefaultParamsValue(false);
		if (signParamsMap != null) {
			params.putAll(signParamsMap);
		}
		Request request = new Request(url);
		request.setMethod("Get");
		request.setParameters(params);
		request.setOriginalParameters(originalParams);
		request.setFiles(files);
		try {
			doOnRequestBuildSucceed(request);
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}
		return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
	}

	@Deprecated
	@Override
	public OceanServerResponse<DataGroupList> getNewStaffSummary(String access_token, int appkey, String startDate, String endDate, String dateType) throws InvokeException, ServerStatusException {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		HashMap<String, Object> params = new HashMap<String, Object>();
		HashMap<String, String> originalParams = new HashMap<String, String>();
		HashMap<String, File> files = new HashMap<String, File>();
		parseParams("access_token", access_token, "none", params, originalParams, files);
		parseParams("appkey", appkey, "none", params, originalParams, files);
		parseParams("startDate", startDate, "none", params, originalParams, files);
		parseParams("endDate", endDate, "none", params, originalParams, files);
		parseParams("dateType", dateType, "none", params, originalParams, files);

		String url = null;
		String apiPath = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getNewStaffSummary/YOUR_APP_KEY";
		try {
			url = parseUrlByParams(apiPath, (HashMap<String, Object>) params.clone());
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}

		HashMap<String, String> signParamsMap = new OceanApiDefaultParams().getDefaultParamsValue(false);
		if (signParamsMap != null) {
			params.putAll(signParamsMap);
		}
		Request request = new Request(url);
		request.setMethod("Get");
		request.setParameters(params);
		request.setOriginalParameters(originalParams);
		request.setFiles(files);
		try {
			doOnRequestBuildSucceed(request);
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}
		return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
	}

	@Deprecated
	@Override
	public OceanServerResponse<DataGroupList> getNewBusinessEffect(String access_token, int appkey, String statDate) throws InvokeException, ServerStatusException {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		HashMap<String, Object> params = new HashMap<String, Object>();
		HashMap<String, String> originalParams = new HashMap<String, String>();
		HashMap<String, File> files = new HashMap<String, File>();
		parseParams("access_token", access_token, "none", params, originalParams, files);
		parseParams("appkey", appkey, "none", params, originalParams, files);
		parseParams("statDate", statDate, "none", params, originalParams, files);

		String url = null;
		String apiPath = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getNewBusinessEffect/YOUR_APP_KEY";
		try {
			url = parseUrlByParams(apiPath, (HashMap<String, Object>) params.clone());
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}

		HashMap<String, String> signParamsMap = new OceanApiDefaultParams().getDefaultParamsValue(false);
		if (signParamsMap != null) {
			params.putAll(signParamsMap);
		}
		Request request = new Request(url);
		request.setMethod("Get");
		request.setParameters(params);
		request.setOriginalParameters(originalParams);
		request.setFiles(files);
		try {
			doOnRequestBuildSucceed(request);
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}
		return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
	}

	@Deprecated
	@Override
	public NotifactionSettingResponse getUserSetting(String access_token, String settingType, String settingGroup) {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		HashMap<String, Object> params = new HashMap<String, Object>();
		HashMap<String, String> originalParams = new HashMap<String, String>();
		HashMap<String, File> files = new HashMap<String, File>();
		parseParams("access_token", access_token, "none", params, originalParams, files);
		parseParams("settingType", settingType, "none", params, originalParams, files);
		parseParams("settingGroup", settingGroup, "none", params, originalParams, files);

		String url = null;
		// The server path getUserSettings is plural while the Java method name is singular.
		String apiPath = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getUserSettings/YOUR_APP_KEY";
		try {
			url = parseUrlByParams(apiPath, (HashMap<String, Object>) params.clone());
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}

		// This is a "Get" request, so the flag is false. It would need to become true if the
		// method below were switched to "Post".
		HashMap<String, String> signParamsMap = new OceanApiDefaultParams().getDefaultParamsValue(false);
		if (signParamsMap != null) {
			params.putAll(signParamsMap);
		}
		Request request = new Request(url);
		request.setMethod("Get");
		request.setParameters(params);
		request.setOriginalParameters(originalParams);
		request.setFiles(files);
		try {
			doOnRequestBuildSucceed(request);
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}
		// The response is parsed straight into NotifactionSettingResponse instead of being wrapped
		// in OceanServerResponse. Callers therefore get that type's own fields.
		// These calls declare no failure, so a failed request gives null.
		try {
			return executeRequest(NotifactionSettingResponse.class, new OceanApiSignature(), "", request);
		} catch (InvokeException | ServerStatusException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Deprecated
	@Override
	public CommonResponse setUserSetting(String access_token, String settingType, String settingValue, boolean beenSetUp) {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		HashMap<String, Object> params = new HashMap<String, Object>();
		HashMap<String, String> originalParams = new HashMap<String, String>();
		HashMap<String, File> files = new HashMap<String, File>();
		parseParams("access_token", access_token, "none", params, originalParams, files);
		parseParams("settingType", settingType, "none", params, originalParams, files);
		parseParams("settingValue", settingValue, "none", params, originalParams, files);
		// beenSetUp is the only boolean parameter of this method. setDoNotDisturbSetting sends a
		// boolean under the same key.
		parseParams("beenSetUp", beenSetUp, "none", params, originalParams, files);

		String url = null;
		String apiPath = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/setUserSetting/YOUR_APP_KEY";
		try {
			url = parseUrlByParams(apiPath, (HashMap<String, Object>) params.clone());
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}

		HashMap<String, String> signParamsMap = new OceanApiDefaultParams().getDefaultParamsValue(false);
		if (signParamsMap != null) {
			params.putAll(signParamsMap);
		}
		Request request = new Request(url);
		// This changes a setting yet goes out as "Get". Switching it to "Post" without also
		// passing true above would break the class-wide pairing.
		request.setMethod("Get");
		request.setParameters(params);
		request.setOriginalParameters(originalParams);
		request.setFiles(files);
		try {
			doOnRequestBuildSucceed(request);
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}
		// The response is parsed straight into CommonResponse rather than into an
		// OceanServerResponse wrapper.
		// These calls declare no failure, so a failed request gives null.
		try {
			return executeRequest(CommonResponse.class, new OceanApiSignature(), "", request);
		} catch (InvokeException | ServerStatusException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Deprecated
	@Override
	public OceanServerResponse<HotZoneTimeEntity> getHotZoneTime(String access_token) throws InvokeException, ServerStatusException {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		HashMap<String, Object> params = new HashMap<String, Object>();
		HashMap<String, String> originalParams = new HashMap<String, String>();
		HashMap<String, File> files = new HashMap<String, File>();
		parseParams("access_token", access_token, "none", params, originalParams, files);

		String url = null;
		String apiPath = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getHotZoneTime/YOUR_APP_KEY";
		try {
			url = parseUrlByParams(apiPath, (HashMap<String, Object>) params.clone());
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}

		HashMap<String, String> signParamsMap = new OceanApiDefaultParams().getDefaultParamsValue(false);
		if (signParamsMap != null) {
			params.putAll(signParamsMap);
		}
		Request request = new Request(url);
		request.setMethod("Get");
		request.setParameters(params);
		request.setOriginalParameters(originalParams);
		request.setFiles(files);
		try {
			doOnRequestBuildSucceed(request);
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}
		return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
	}

	@Deprecated
	@Override
	public OceanServerResponse<EmployeesAccountOnlineListEntity> getEmployeesAccountOnlineList(String access_token, String language) throws InvokeException, ServerStatusException {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		HashMap<String, Object> params = new HashMap<String, Object>();
		HashMap<String, String> originalParams = new HashMap<String, String>();
		HashMap<String, File> files = new HashMap<String, File>();
		parseParams("access_token", access_token, "none", params, originalParams, files);
		parseParams("language", language, "none", params, originalParams, files);

		String url = null;
		// The reply type argument EmployeesAccountOnlineListEntity is only declared. As elsewhere,
		// only the raw class reaches executeRequest.
		String apiPath = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getEmployeesAccountOnlineList/YOUR_APP_KEY";
		try {
			url = parseUrlByParams(apiPath, (HashMap<String, Object>) params.clone());
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}

		HashMap<String, String> signParamsMap = new OceanApiDefaultParams().getDefaultParamsValue(false);
		if (signParamsMap != null) {
			params.putAll(signParamsMap);
		}
		Request request = new Request(url);
		request.setMethod("Get");
		request.setParameters(params);
		request.setOriginalParameters(originalParams);
		request.setFiles(files);
		try {
			doOnRequestBuildSucceed(request);
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}
		return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
	}

	@Deprecated
	@Override
	public OceanServerResponse<PushMessageSettingList> getDoNotDisturbSetting(String access_token) {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		HashMap<String, Object> params = new HashMap<String, Object>();
		HashMap<String, String> originalParams = new HashMap<String, String>();
		HashMap<String, File> files = new HashMap<String, File>();
		parseParams("access_token", access_token, "none", params, originalParams, files);

		String url = null;
		String apiPath = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getDoNotDisturbSetting/YOUR_APP_KEY";
		try {
			url = parseUrlByParams(apiPath, (HashMap<String, Object>) params.clone());
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}

		// true matches the "Post" below. The defaults are again merged only into params, after the
		// URL is built.
		HashMap<String, String> signParamsMap = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if (signParamsMap != null) {
			params.putAll(signParamsMap);
		}
		Request request = new Request(url);
		request.setMethod("Post");
		request.setParameters(params);
		request.setOriginalParameters(originalParams);
		request.setFiles(files);
		try {
			doOnRequestBuildSucceed(request);
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}
		// These calls declare no failure, so a failed request gives null.
		try {
			return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
		} catch (InvokeException | ServerStatusException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Deprecated
	@Override
	public OceanServerResponse<LogoutResultEntity> accountLogout(String access_token, String appkey, String site, String online, String loginId) {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		HashMap<String, Object> params = new HashMap<String, Object>();
		HashMap<String, String> originalParams = new HashMap<String, String>();
		HashMap<String, File> files = new HashMap<String, File>();
		parseParams("access_token", access_token, "none", params, originalParams, files);
		parseParams("appkey", appkey, "none", params, originalParams, files);
		parseParams("site", site, "none", params, originalParams, files);
		parseParams("online", online, "none", params, originalParams, files);
		parseParams("loginId", loginId, "none", params, originalParams, files);

		String url = null;
		// The server path is just logout; the Java name accountLogout does not appear in the URL.
		String apiPath = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/logout/YOUR_APP_KEY";
		try {
			url = parseUrlByParams(apiPath, (HashMap<String, Object>) params.clone());
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}

		HashMap<String, String> signParamsMap = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if (signParamsMap != null) {
			params.putAll(signParamsMap);
		}
		Request request = new Request(url);
		request.setMethod("Post");
		request.setParameters(params);
		request.setOriginalParameters(originalParams);
		request.setFiles(files);
		try {
			doOnRequestBuildSucceed(request);
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}
		// These calls declare no failure, so a failed request gives null.
		try {
			// Callers must check for null before reading the result. Only the two named exceptions
			// are caught here, so any unchecked exception from executeRequest still reaches the
			// caller.
			return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
		} catch (InvokeException | ServerStatusException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Deprecated
	@Override
	public OceanServerResponse<String> setDoNotDisturbSetting(String access_token, String startTime, String endTime, boolean beenSetUp) throws InvokeException, ServerStatusException {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		HashMap<String, Object> params = new HashMap<String, Object>();
		HashMap<String, String> originalParams = new HashMap<String, String>();
		HashMap<String, File> files = new HashMap<String, File>();
		parseParams("access_token", access_token, "none", params, originalParams, files);
		parseParams("startTime", startTime, "none", params, originalParams, files);
		parseParams("endTime", endTime, "none", params, originalParams, files);
		// startTime and endTime are plain strings with no check in this class; beenSetUp goes in
		// as a boolean, as in setUserSetting.
		parseParams("beenSetUp", beenSetUp, "none", params, originalParams, files);

		String url = null;
		String apiPath = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/setDoNotDisturbSetting/YOUR_APP_KEY";
		try {
			url = parseUrlByParams(apiPath, (HashMap<String, Object>) params.clone());
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}

		HashMap<String, String> signParamsMap = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if (signParamsMap != null) {
			params.putAll(signParamsMap);
		}
		Request request = new Request(url);
		request.setMethod("Post");
		request.setParameters(params);
		request.setOriginalParameters(originalParams);
		request.setFiles(files);
		try {
			doOnRequestBuildSucceed(request);
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}
		return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
	}

	@Deprecated
	@Override
	public OceanServerResponse<String> readPushedMessageTrace(String access_token, String messageId, String messageGroup, String messageType) {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		HashMap<String, Object> params = new HashMap<String, Object>();
		HashMap<String, String> originalParams = new HashMap<String, String>();
		HashMap<String, File> files = new HashMap<String, File>();
		parseParams("access_token", access_token, "none", params, originalParams, files);
		parseParams("messageId", messageId, "none", params, originalParams, files);
		parseParams("messageGroup", messageGroup, "none", params, originalParams, files);
		parseParams("messageType", messageType, "none", params, originalParams, files);

		String url = null;
		// This is a "Post" call with the true flag. Failures are caught below and turned into
		// null.
		String apiPath = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/readPushedMessageTrace/YOUR_APP_KEY";
		try {
			url = parseUrlByParams(apiPath, (HashMap<String, Object>) params.clone());
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}

		HashMap<String, String> signParamsMap = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if (signParamsMap != null) {
			params.putAll(signParamsMap);
		}
		Request request = new Request(url);
		request.setMethod("Post");
		request.setParameters(params);
		request.setOriginalParameters(originalParams);
		request.setFiles(files);
		try {
			doOnRequestBuildSucceed(request);
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}
		// These calls declare no failure, so a failed request gives null.
		try {
			return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
		} catch (InvokeException | ServerStatusException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Deprecated
	@Override
	public OceanServerResponse<AppUpdateInfo> getAppUpateInfo(String access_token, String product, String platform, String appkey) {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		HashMap<String, Object> params = new HashMap<String, Object>();
		HashMap<String, String> originalParams = new HashMap<String, String>();
		HashMap<String, File> files = new HashMap<String, File>();
		parseParams("access_token", access_token, "none", params, originalParams, files);
		parseParams("product", product, "none", params, originalParams, files);
		parseParams("platform", platform, "none", params, originalParams, files);
		// appkey is a String here and is added last. Its position makes no difference, because
		// HashMap keeps no insertion order.
		parseParams("appkey", appkey, "none", params, originalParams, files);

		String url = null;
		String apiPath = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAppUpateInfo/YOUR_APP_KEY";
		try {
			url = parseUrlByParams(apiPath, (HashMap<String, Object>) params.clone());
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}

		// true matches the "Post" below, as in every other "Post" method of the class.
		HashMap<String, String> signParamsMap = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if (signParamsMap != null) {
			params.putAll(signParamsMap);
		}
		Request request = new Request(url);
		request.setMethod("Post");
		request.setParameters(params);
		request.setOriginalParameters(originalParams);
		request.setFiles(files);
		try {
			doOnRequestBuildSucceed(request);
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}
		// These calls declare no failure, so a failed request gives null.
		try {
			return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
		} catch (InvokeException | ServerStatusException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Deprecated
	@Override
	public OceanServerResponse collectAppInfo(String terminalType, String loginId, String aliId, String timeZone, String countryCode, String network, String deviceModel, int screenWidth, int screenHeight, String channelId, float dpScaling, String opVersion, String appLanguage, String systemLanguage, String deviceId, int pushSwitchStatus, int online) {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		HashMap<String, Object> params = new HashMap<String, Object>();
		HashMap<String, String> originalParams = new HashMap<String, String>();
		HashMap<String, File> files = new HashMap<String, File>();
		parseParams("terminalType", terminalType, "none", params, originalParams, files);
		parseParams("loginId", loginId, "none", params, originalParams, files);
		parseParams("aliId", aliId, "none", params, originalParams, files);
		parseParams("timeZone", timeZone, "none", params, originalParams, files);
		parseParams("countryCode", countryCode, "none", params, originalParams, files);
		parseParams("network", network, "none", params, originalParams, files);
		parseParams("deviceModel", deviceModel, "none", params, originalParams, files);
		// screenWidth, screenHeight, pushSwitchStatus and online are ints and dpScaling is a
		// float. How they are turned into request values is left to parseParams.
		parseParams("screenWidth", screenWidth, "none", params, originalParams, files);
		parseParams("screenHeight", screenHeight, "none", params, originalParams, files);
		parseParams("channelId", channelId, "none", params, originalParams, files);
		parseParams("dpScaling", dpScaling, "none", params, originalParams, files);
		parseParams("opVersion", opVersion, "none", params, originalParams, files);
		parseParams("appLanguage", appLanguage, "none", params, originalParams, files);
		parseParams("systemLanguage", systemLanguage, "none", params, originalParams, files);
		parseParams("deviceId", deviceId, "none", params, originalParams, files);
		parseParams("pushSwitchStatus", pushSwitchStatus, "none", params, originalParams, files);
		parseParams("online", online, "none", params, originalParams, files);

		String url = null;
		// The URL is built from a copy of all 17 values before any default is added, as in the
		// other methods.
		String apiPath = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/collectAppInfo/YOUR_APP_KEY";
		try {
			url = parseUrlByParams(apiPath, (HashMap<String, Object>) params.clone());
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}

		// true matches the "Post" below. Any default key that equals one of the 17 keys above
		// replaces the caller's value in putAll.
		HashMap<String, String> signParamsMap = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if (signParamsMap != null) {
			params.putAll(signParamsMap);
		}
		Request request = new Request(url);
		request.setMethod("Post");
		request.setParameters(params);
		request.setOriginalParameters(originalParams);
		request.setFiles(files);
		try {
			doOnRequestBuildSucceed(request);
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}
		// The return is a raw OceanServerResponse in both the signature and the cast, so callers
		// get no typed payload from it.
		// These calls declare no failure, so a failed request gives null.
		try {
			return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
		} catch (InvokeException | ServerStatusException e) {
			e.printStackTrace();
			return null;
		}
	}
}
