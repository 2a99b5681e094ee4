/*
 * Implements the order list API interface by building each HTTP request in code. Each of the three
 * methods follows the same steps. It feeds every argument to parseParams, which fills the
 * sent-parameter, original-value and upload-file maps. It then expands the endpoint URL from a
 * copy of the sent parameters and merges in the default parameters. Finally it wraps everything in
 * a POST Request, runs the build hook, and executes the request with a signature object, returning
 * the server response. Only the endpoint and the argument list differ between the methods.
 */
package android.alibaba.onetouch.order.list.sdk.api;

import android.alibaba.onetouch.order.list.sdk.pojo.MessageNotice;
import android.alibaba.onetouch.order.list.sdk.pojo.OrderList;
import android.alibaba.onetouch.order.list.sdk.pojo.OrderStatus;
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

/**
 * @see ApiOrderList
 */
public class ApiOrderList_ApiWorker extends BaseApiWorker implements  ApiOrderList {

	
	/**
	 * Requests one page of orders for a bill state; startRow and pageSize are sent exactly as
	 * given, so the caller does the paging arithmetic.
	 */
	@Override
	@Deprecated
	public OceanServerResponse<OrderList> listOrder(java.lang.String accessToken,java.lang.String billState,int startRow,int pageSize,java.lang.String nonce,java.lang.String umidToken,java.lang.String uaToken,java.lang.String actionTimeStamp) throws InvokeException, ServerStatusException{
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		/**Prepare Request*/
		Map<String, Object> retParams = new HashMap<String, Object>();
		// The three maps are filled side by side by parseParams and all of them are attached to
		// the Request, so every parseParams call must receive the same three instances.
		Map<String, String> originParams = new HashMap<String, String>();
		Map<String, File> uploadFiles = new HashMap<String, File>();
		parseParams("access_token",accessToken,"none",retParams,originParams,uploadFiles);
		parseParams("billState",billState,"none",retParams,originParams,uploadFiles);
		parseParams("startRow",startRow,"none",retParams,originParams,uploadFiles);
		parseParams("pageSize",pageSize,"none",retParams,originParams,uploadFiles);
		parseParams("_aop_nonce",nonce,"none",retParams,originParams,uploadFiles);
		parseParams("umidToken",umidToken,"none",retParams,originParams,uploadFiles);
		parseParams("uaToken",uaToken,"none",retParams,originParams,uploadFiles);
		parseParams("actionTimeStamp",actionTimeStamp,"none",retParams,originParams,uploadFiles);
		

 		// If URL expansion throws, the error is only logged and requestUrl is still null when the
 		// Request is built.
 		String requestUrl = null;
	    try {
			// A fresh copy of retParams is passed, so the URL step cannot add or remove entries in
			// the map later sent with the request.
			requestUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listOneTouchBill/74147", new HashMap<String, Object>(retParams));
		} catch (Exception e) {
			e.printStackTrace();
		}

		OceanApiDefaultParams defParams = new OceanApiDefaultParams();
	    // Defaults are merged after the URL is built, so they reach only the request parameters,
	    // and on a key clash putAll overwrites the caller's value.
	    Map<String, String> defaultParams = defParams.getDefaultParamsValue(true);
	    if(defaultParams != null) {
            retParams.putAll(defaultParams);
        }

        Request request = new Request(requestUrl);
		request.setMethod("Post");
		request.setParameters(retParams);
        request.setOriginalParameters(originParams);
		request.setFiles(uploadFiles);

        try {
            // Exceptions from the build hook are logged and ignored, and the request is still
            // executed.
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
		// Exceptions from execution are not caught here; InvokeException and ServerStatusException
		// pass to the caller as declared.
		return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
	}

	
	/**
	 * Only the access token is sent, so the body holds that token plus the default parameters.
	 */
	@Override
	@Deprecated
	public OceanServerResponse<OrderStatus> getOrderStatuses(java.lang.String accessToken) throws InvokeException, ServerStatusException{
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		/**Prepare Request*/
		Map<String, Object> retParams = new HashMap<String, Object>();
		Map<String, String> originParams = new HashMap<String, String>();
		Map<String, File> uploadFiles = new HashMap<String, File>();
		parseParams("access_token",accessToken,"none",retParams,originParams,uploadFiles);
		

 		String requestUrl = null;
	    try {
			// Same URL step as in listOrder; on failure the request is built with a null URL.
			requestUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listOneTouchBillState/74147", new HashMap<String, Object>(retParams));
		} catch (Exception e) {
			e.printStackTrace();
		}

		OceanApiDefaultParams defParams = new OceanApiDefaultParams();
	    Map<String, String> defaultParams = defParams.getDefaultParamsValue(true);
	    if(defaultParams != null) {
            retParams.putAll(defaultParams);
        }

        Request request = new Request(requestUrl);
		request.setMethod("Post");
		request.setParameters(retParams);
        request.setOriginalParameters(originParams);
		request.setFiles(uploadFiles);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
		return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
	}

	
	/**
	 * The sign argument is sent under the key encryptId, so the Java name and the wire name
	 * differ.
	 */
	@Override
	@Deprecated
	public OceanServerResponse<MessageNotice> sendMessgae(java.lang.String accessToken,java.lang.String billId,java.lang.String sign,java.lang.String nonce,java.lang.String umidToken,java.lang.String uaToken,java.lang.String actionTimeStamp) throws InvokeException, ServerStatusException{
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		/**Prepare Request*/
		Map<String, Object> retParams = new HashMap<String, Object>();
		Map<String, String> originParams = new HashMap<String, String>();
		Map<String, File> uploadFiles = new HashMap<String, File>();
		parseParams("access_token",accessToken,"none",retParams,originParams,uploadFiles);
		parseParams("billId",billId,"none",retParams,originParams,uploadFiles);
		parseParams("encryptId",sign,"none",retParams,originParams,uploadFiles);
		parseParams("_aop_nonce",nonce,"none",retParams,originParams,uploadFiles);
		parseParams("umidToken",umidToken,"none",retParams,originParams,uploadFiles);
		parseParams("uaToken",uaToken,"none",retParams,originParams,uploadFiles);
		parseParams("actionTimeStamp",actionTimeStamp,"none",retParams,originParams,uploadFiles);
		

 		String requestUrl = null;
	    try {
			// As in the other methods, the URL is built from a copy of the parameters, before any
			// defaults are added.
			requestUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/sentOneTouchBillNotice/74147", new HashMap<String, Object>(retParams));
		} catch (Exception e) {
			e.printStackTrace();
		}

		OceanApiDefaultParams defParams = new OceanApiDefaultParams();
	    Map<String, String> defaultParams = defParams.getDefaultParamsValue(true);
	    if(defaultParams != null) {
            retParams.putAll(defaultParams);
        }

        Request request = new Request(requestUrl);
		request.setMethod("Post");
		request.setParameters(retParams);
        request.setOriginalParameters(originParams);
		request.setFiles(uploadFiles);

        try {
            // Same as the other methods: a hook failure is logged and the request is still sent.
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
		return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
	}

	 
}
