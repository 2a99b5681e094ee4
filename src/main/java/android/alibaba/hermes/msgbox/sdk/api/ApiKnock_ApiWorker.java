/*
 * Implements ApiKnock by building each request in code rather than from the interface annotations.
 * Each method follows the same sequence: register every argument with parseParams into three fresh
 * maps, then resolve the endpoint URL from a copy of those parameters, then merge the default
 * parameters. It then builds a POST Request, passes it to doOnRequestBuildSucceed, runs it through
 * executeRequest with a new OceanApiSignature and casts the raw response to the typed one. The
 * class declares no fields, and each call creates its own maps and request, so calls share no
 * state here. The URL literals and keys must stay equal to those in ApiKnock.
 */
package android.alibaba.hermes.msgbox.sdk.api;

import android.alibaba.hermes.msgbox.sdk.pojo.KnockListBean;
import android.alibaba.hermes.msgbox.sdk.pojo.KnockListFilterBean;
import android.alibaba.hermes.msgbox.sdk.pojo.KnockMessageDetail;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;

public class ApiKnock_ApiWorker extends BaseApiWorker implements
		ApiKnock {
	/**
	 * Sends access_token, knockId and knockEncryId to the detail endpoint and returns the response
	 * typed as carrying a KnockMessageDetail.
	 */
	@Deprecated
	public OceanServerResponse<KnockMessageDetail> getKnockDetail(
    		String access_token, String knockId, String knockEncryId     	) throws InvokeException, ServerStatusException{

    	// These three maps are filled only by parseParams. They are then handed to the Request as
    	// its parameters, original parameters and files.
    	HashMap<String, String> oceanOneParams = new HashMap<String, String>();
    	HashMap<String, String> originalParams = new HashMap<String, String>();
    	HashMap<String, File> files = new HashMap<String, File>();

        // Each key string must equal the matching @_HTTP_PARAM name in ApiKnock, since this class
        // sends these keys directly.
        String string_access_token = "access_token";
        parseParams( string_access_token, access_token, "none", oceanOneParams, originalParams, files );
        String string_knockId = "knockId";
        parseParams( string_knockId, knockId, "none", oceanOneParams, originalParams, files );
        String string_knockEncryId = "knockEncryId";
        parseParams( string_knockEncryId, knockEncryId, "none", oceanOneParams, originalParams, files );

    	String resolvedUrlString = null;
		try {
			// parseUrlByParams gets a copy, so any change it makes to its map never reaches
			// oceanOneParams, which is sent later.
			HashMap<String, String> tempParams = new HashMap<String, String>(oceanOneParams);

			resolvedUrlString = parseUrlByParams(
					"https://gateway.alibaba.com/openapi/param2/11/ali.intl.mobile/getKnockDetail/74147",
					tempParams);

		} catch (Exception e) {
			e.printStackTrace();
		}

        // 添加默认参数
        OceanApiDefaultParams defaultParams = new OceanApiDefaultParams();
        // Defaults are merged after URL resolution, so they never take part in resolving the URL.
        HashMap<String, String> defaultParamsValue = defaultParams.getDefaultParamsValue(true);
        // A null default map is skipped, leaving only the caller's fields to send.
        if(defaultParamsValue!=null){
        	// putAll overwrites on equal keys, so a default value replaces an argument of the same
        	// name.
        	oceanOneParams.putAll(defaultParamsValue);
        }

        //构建含有签名的请求
        Request request = new Request(resolvedUrlString);
        // Every method here uses POST, matching the @_HTTP_POST annotations in ApiKnock.
        request.setMethod("Post");
        request.setParameters(oceanOneParams);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
			// Runs once the request holds its URL, parameters and files, and before executeRequest
			// sends it.
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}

        // executeRequest receives only the raw OceanServerResponse class. The generic type exists
        // only in this unchecked cast and is erased at run time, so nothing here checks the
        // payload type.
        @SuppressWarnings("unchecked")
		OceanServerResponse<KnockMessageDetail> response = (OceanServerResponse<KnockMessageDetail>) executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);

        return response;
    }

	/**
	 * Replies with eight string fields. The nonce, umidToken, uaToken and actionTimeStamp are
	 * passed through as the caller supplies them, and none is created here.
	 */
	@Deprecated
	public OceanServerResponse<Boolean> replyKnockMessage(
    		String access_token, String cLoginId, String knockId, String knockEncryId, String _aop_nonce, String umidToken, String uaToken, String actionTimeStamp     	) throws InvokeException, ServerStatusException{

    	HashMap<String, String> oceanOneParams = new HashMap<String, String>();
    	HashMap<String, String> originalParams = new HashMap<String, String>();
    	HashMap<String, File> files = new HashMap<String, File>();

        String string_access_token = "access_token";
        parseParams( string_access_token, access_token, "none", oceanOneParams, originalParams, files );
        String string_cLoginId = "cLoginId";
        parseParams( string_cLoginId, cLoginId, "none", oceanOneParams, originalParams, files );
        String string_knockId = "knockId";
        parseParams( string_knockId, knockId, "none", oceanOneParams, originalParams, files );
        String string_knockEncryId = "knockEncryId";
        parseParams( string_knockEncryId, knockEncryId, "none", oceanOneParams, originalParams, files );
        // Registration order has no effect on what is sent, since the fields land in HashMaps,
        // which keep no order.
        String string__aop_nonce = "_aop_nonce";
        parseParams( string__aop_nonce, _aop_nonce, "none", oceanOneParams, originalParams, files );
        String string_umidToken = "umidToken";
        parseParams( string_umidToken, umidToken, "none", oceanOneParams, originalParams, files );
        String string_uaToken = "uaToken";
        parseParams( string_uaToken, uaToken, "none", oceanOneParams, originalParams, files );
        String string_actionTimeStamp = "actionTimeStamp";
        parseParams( string_actionTimeStamp, actionTimeStamp, "none", oceanOneParams, originalParams, files );

    	String resolvedUrlString = null;
		try {
			HashMap<String, String> tempParams = new HashMap<String, String>(oceanOneParams);

			resolvedUrlString = parseUrlByParams(
					"https://gateway.alibaba.com/openapi/param2/11/ali.intl.mobile/replyKnock/74147",
					tempParams);

		} catch (Exception e) {
			e.printStackTrace();
		}

        // 添加默认参数
        OceanApiDefaultParams defaultParams = new OceanApiDefaultParams();
        HashMap<String, String> defaultParamsValue = defaultParams.getDefaultParamsValue(true);
        if(defaultParamsValue!=null){
        	oceanOneParams.putAll(defaultParamsValue);
        }

        //构建含有签名的请求
        Request request = new Request(resolvedUrlString);
        request.setMethod("Post");
        request.setParameters(oceanOneParams);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}

        @SuppressWarnings("unchecked")
		OceanServerResponse<Boolean> response = (OceanServerResponse<Boolean>) executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);

        return response;
    }

	/**
	 * Requests one page of the list. startRow and pageSize travel as strings, so the caller
	 * formats numbers itself; for example, a page size of 20 is passed as "20".
	 */
	@Deprecated
	public OceanServerResponse<KnockListBean> getKnockList(
    		String access_token, String status, String startRow, String pageSize     	) throws InvokeException, ServerStatusException{

    	HashMap<String, String> oceanOneParams = new HashMap<String, String>();
    	HashMap<String, String> originalParams = new HashMap<String, String>();
    	HashMap<String, File> files = new HashMap<String, File>();

        String string_access_token = "access_token";
        parseParams( string_access_token, access_token, "none", oceanOneParams, originalParams, files );
        String string_status = "status";
        parseParams( string_status, status, "none", oceanOneParams, originalParams, files );
        String string_startRow = "startRow";
        parseParams( string_startRow, startRow, "none", oceanOneParams, originalParams, files );
        String string_pageSize = "pageSize";
        parseParams( string_pageSize, pageSize, "none", oceanOneParams, originalParams, files );

    	String resolvedUrlString = null;
		try {
			HashMap<String, String> tempParams = new HashMap<String, String>(oceanOneParams);

			resolvedUrlString = parseUrlByParams(
					"https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getKnockList/74147",
					tempParams);

		} catch (Exception e) {
			e.printStackTrace();
		}

        // 添加默认参数
        OceanApiDefaultParams defaultParams = new OceanApiDefaultParams();
        HashMap<String, String> defaultParamsValue = defaultParams.getDefaultParamsValue(true);
        if(defaultParamsValue!=null){
        	oceanOneParams.putAll(defaultParamsValue);
        }

        //构建含有签名的请求
        Request request = new Request(resolvedUrlString);
        request.setMethod("Post");
        request.setParameters(oceanOneParams);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}

        @SuppressWarnings("unchecked")
		OceanServerResponse<KnockListBean> response = (OceanServerResponse<KnockListBean>) executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);

        return response;
    }

	/**
	 * Sends only access_token plus whatever default parameters are merged in.
	 */
	@Deprecated
	public OceanServerResponse<KnockListFilterBean> getKnockListFilter(
    		String access_token     	) throws InvokeException, ServerStatusException{

    	HashMap<String, String> oceanOneParams = new HashMap<String, String>();
    	HashMap<String, String> originalParams = new HashMap<String, String>();
    	HashMap<String, File> files = new HashMap<String, File>();

        String string_access_token = "access_token";
        parseParams( string_access_token, access_token, "none", oceanOneParams, originalParams, files );

    	String resolvedUrlString = null;
		try {
			HashMap<String, String> tempParams = new HashMap<String, String>(oceanOneParams);

			resolvedUrlString = parseUrlByParams(
					"https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getKnockListFilters/74147",
					tempParams);

		} catch (Exception e) {
			e.printStackTrace();
		}

        // 添加默认参数
        OceanApiDefaultParams defaultParams = new OceanApiDefaultParams();
        HashMap<String, String> defaultParamsValue = defaultParams.getDefaultParamsValue(true);
        if(defaultParamsValue!=null){
        	oceanOneParams.putAll(defaultParamsValue);
        }

        //构建含有签名的请求
        Request request = new Request(resolvedUrlString);
        request.setMethod("Post");
        request.setParameters(oceanOneParams);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}

        // The unchecked cast assigns KnockListFilterBean as the payload type. Apart from its URL
        // and fields, this call runs the same steps as the other three methods.
        @SuppressWarnings("unchecked")
		OceanServerResponse<KnockListFilterBean> response = (OceanServerResponse<KnockListFilterBean>) executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);

        return response;
    }

}
