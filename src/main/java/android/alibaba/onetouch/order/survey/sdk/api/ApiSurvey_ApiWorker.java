/*
 * Builds and sends POST requests for two gateway calls: listing futures, and liking a future by
 * id. Each method follows the same steps. It registers its parameters with parseParams, builds the
 * URL from a copy of them, merges in default parameters, wraps everything in a Request and runs
 * the base class hook. It then executes the request with an OceanApiSignature and casts the
 * untyped response. The two methods differ only in endpoint, parameters and response type.
 */
package android.alibaba.onetouch.order.survey.sdk.api;

import android.alibaba.onetouch.order.survey.sdk.pojo.FutureList;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;
import com.pnf.dex2jar0;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ApiSurvey_ApiWorker extends BaseApiWorker implements ApiSurvey
{
//region APIPasser

    @Override
    @Deprecated
    public OceanServerResponse<FutureList.FutureInfo> listOneTouchFutrue( String access_token) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        String targetApi = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listOneTouchFuture/74147";
		Map<String,String> realParam = new HashMap<String, String>();
		Map<String,String> originalParam = new HashMap<String, String>();
		Map<String,File> fileParam = new HashMap<String, File>();
		// extra param
        ApiSurvey_ApiWorker.this.parseParams("access_token", access_token,"none",realParam, originalParam, fileParam);
        String url = null;
		try {
			// A copy is passed, so URL building cannot change realParam. If it throws, the error
			// is printed and url stays null for the Request.
			url = parseUrlByParams(targetApi, new HashMap<String, String>(realParam));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// default param
		OceanApiDefaultParams defaultParams = new OceanApiDefaultParams();
		// Defaults are merged only after the URL is built, so they travel as request parameters
		// but not in the URL. putAll replaces any call parameter that has the same name.
		Map<String,String> defaultMap = defaultParams.getDefaultParamsValue(true);
		if(defaultMap != null) {
			realParam.putAll(defaultMap);
		}

		Request request = new Request(url);
		request.setMethod("Post");
		request.setParameters(realParam);
		request.setOriginalParameters(originalParam);
		request.setFiles(fileParam);

		try {
			// A failure in the build hook is only printed, and the request is still executed.
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// executeRequest gets the raw response class, so the generic type is an unchecked cast.
		// InvokeException and ServerStatusException pass straight to the caller.
		OceanServerResponse<FutureList.FutureInfo> result = (OceanServerResponse<FutureList.FutureInfo>) ApiSurvey_ApiWorker.this.executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
        return result;
    }

	@Override
	@Deprecated
    public OceanServerResponse<Object> likeOneTouchFutrue( String access_token, String futureId) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        String targetApi = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/likeOneTouchFuture/74147";
		Map<String,String> realParam = new HashMap<String, String>();
		Map<String,String> originalParam = new HashMap<String, String>();
		Map<String,File> fileParam = new HashMap<String, File>();
		// extra param
        ApiSurvey_ApiWorker.this.parseParams("access_token", access_token,"none",realParam, originalParam, fileParam);
		// futureId is registered the same way as the token, with the same "none" argument, and
		// goes through the same URL and parameter steps.
		ApiSurvey_ApiWorker.this.parseParams("futureId", futureId,"none",realParam, originalParam, fileParam);
        String url = null;
		try {
			url = parseUrlByParams(targetApi, new HashMap<String, String>(realParam));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// default param
		OceanApiDefaultParams defaultParams = new OceanApiDefaultParams();
		Map<String,String> defaultMap = defaultParams.getDefaultParamsValue(true);
		if(defaultMap != null) {
			realParam.putAll(defaultMap);
		}

		Request request = new Request(url);
		request.setMethod("Post");
		request.setParameters(realParam);
		request.setOriginalParameters(originalParam);
		request.setFiles(fileParam);

		try {
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}

		OceanServerResponse<Object> result = (OceanServerResponse<Object>) ApiSurvey_ApiWorker.this.executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
        return result;
    }

//end region APIPasser

}
