/*
 * Builds and sends the two SNS share gateway requests by hand, following the annotations of
 * ApiSnsPopularize. Both methods use the same steps. They convert each argument into the parameter
 * maps through parseParams and resolve the endpoint URL from a copy of those parameters. Then they
 * merge in the Ocean default parameters, wrap everything in a POST Request, run the base class's
 * build hook, and execute it with an OceanApiSignature. The maps are created inside each call, so
 * separate requests share no state.
 */
package com.alibaba.icbu.app.seller.activity.sns.sdk.api;

import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.exception.InvokeException;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSShareListEntity;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SnsShareModel;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ApiSnsPopularize_ApiWorker extends BaseApiWorker implements
		ApiSnsPopularize {

	@SuppressWarnings("unchecked")
	@Deprecated
	public OceanServerResponse<SnsShareModel> doSnsShare(String accessToken,
			String snsPlatform, String targetType, String targetId) throws InvokeException, ServerStatusException {
		// parseParams fills these maps. parameters becomes the request body, originParameters
		// holds the untouched values, and files holds any file parts, which stays empty for these
		// string and int arguments.
		Map<String, Object> parameters = new HashMap<String, Object>();
		Map<String, String> originParameters = new HashMap<String, String>();
		Map<String, File> files = new HashMap<String, File>();

		parseParams("access_token", accessToken, "none", parameters,
				originParameters, files);
		parseParams("snsPlatform", snsPlatform, "none", parameters,
				originParameters, files);
		parseParams("targetType", targetType, "none", parameters,
				originParameters, files);
		parseParams("targetId", targetId, "none", parameters,
				originParameters, files);

		String url = null;
		try {
			// A copy is passed so that URL resolution cannot change the map that later becomes the
			// request parameters.
			url = parseUrlByParams(SnsPopularizeApiConfig._SNS_SHARE,
					new HashMap<String, Object>(parameters));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 设置默认参数
		Map<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
		// The defaults are merged only after the URL is resolved, so they go into the request
		// parameters but play no part in building the URL.
		if (defaultParams != null) {
			parameters.putAll(defaultParams);
		}
		Request request = new Request(url);
		request.setMethod("Post");
		request.setParameters(parameters);
		request.setOriginalParameters(originParameters);
		request.setFiles(files);

		// The base class's hook runs on the finished request. Its exceptions are only printed, and
		// the request is still executed.
		try {
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The raw OceanServerResponse class is passed, hence the unchecked suppression; callers
		// read the typed body through getBody with the concrete class.
		return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
	}

	@SuppressWarnings("unchecked")
	@Deprecated
	public OceanServerResponse<SNSShareListEntity> getSnsShareList(String accessToken, int startRow) throws InvokeException, ServerStatusException {
		Map<String, Object> parameters = new HashMap<String, Object>();
		Map<String, String> originParameters = new HashMap<String, String>();
		Map<String, File> files = new HashMap<String, File>();

		parseParams("access_token", accessToken, "none", parameters,
				originParameters, files);
		// The int is passed through the same parseParams path as the string arguments.
		parseParams("startRow", startRow, "none", parameters,
				originParameters, files);

		String url = null;
		try {
			url = parseUrlByParams(SnsPopularizeApiConfig._GET_SNS_SHARE_LIST,
					new HashMap<String, Object>(parameters));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 设置默认参数
		Map<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if (defaultParams != null) {
			parameters.putAll(defaultParams);
		}
		Request request = new Request(url);
		request.setMethod("Post");
		request.setParameters(parameters);
		request.setOriginalParameters(originParameters);
		request.setFiles(files);

		try {
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Network and server-status failures surface here as InvokeException or
		// ServerStatusException and reach the caller.
		return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
	}
}
