/*
 * Builds and sends by hand the HTTP requests behind ApiTransactionHistory, with one method per
 * call and the same steps in each. Arguments are collected into parameter maps through
 * parseParams, and the target URL is resolved from a literal that repeats the
 * TransactionHistoryApiConfig constant. Default parameters are then merged in, a POST Request is
 * assembled and passed to doOnRequestBuildSucceed, and the request is executed with an
 * OceanApiSignature. No state is kept between calls, because every map is created fresh for each
 * request.
 */
package android.alibaba.onetouch.funds.transaction.history.sdk.api;

import android.alibaba.onetouch.funds.transaction.history.sdk.pojo.TransactionHistoryData;
import android.alibaba.onetouch.funds.transaction.history.sdk.pojo.TransactionTypeData;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;

/**
 * API Caller
 *
 * @see ApiTransactionHistory
 */
public class ApiTransactionHistory_ApiWorker extends BaseApiWorker implements ApiTransactionHistory {


 
    @Deprecated
    @Override
	public
	OceanServerResponse<TransactionHistoryData> getTransactionHistoryData(
		String access_token, 
		String transactionType, 
		int pageSize, 
		int page)
		throws InvokeException,ServerStatusException {
		 // parseParams fills params, originalParams and files, and all three are then set on the
		 // Request.
		 HashMap<String, String> params = new HashMap<String, String>();
		 HashMap<String, String> originalParams = new HashMap<String, String>();
		 HashMap<String, File> files = new HashMap<String, File>();
		
		parseParams("access_token", access_token,"none", params, originalParams, files);
		parseParams("transactionType", transactionType,"none", params, originalParams, files);
		parseParams("pageSize", pageSize,"none", params, originalParams, files);
		parseParams("page", page,"none", params, originalParams, files);
		
		String apiUrl = null;
		try{
			// This literal repeats TransactionHistoryApiConfig._TRANSACTION_HISTORY, so an
			// endpoint change must be made in both places.
			final  String urlSpec = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listFundTransaction/74147";
			// A copy of params is passed, so anything parseUrlByParams does to its map leaves
			// params untouched.
			apiUrl = parseUrlByParams(urlSpec, new HashMap<String, String>(params));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Defaults are merged only after the URL is resolved, so they reach the request parameters
		// but not parseUrlByParams. putAll replaces any caller value stored under the same key.
		HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if(defaultParamsValue != null){
			params.putAll(defaultParamsValue);
		}
		Request request = new Request(apiUrl);request.setMethod("Post");request.setParameters(params);
		request.setOriginalParameters(originalParams);request.setFiles(files);
		
		try {
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		 // executeRequest is given the raw OceanServerResponse class, so the result is cast
		 // unchecked to the generic type. BizTransactionHistory reads the typed body later through
		 // getBody.
		 return (OceanServerResponse<TransactionHistoryData>)executeRequest(OceanServerResponse.class,new OceanApiSignature(), "",request);
	
    }
    @Deprecated
    @Override
	public
	OceanServerResponse<TransactionTypeData> getTransactionTypeData(
		String access_token)
		throws InvokeException,ServerStatusException {
		 HashMap<String, String> params = new HashMap<String, String>();
		 HashMap<String, String> originalParams = new HashMap<String, String>();
		 HashMap<String, File> files = new HashMap<String, File>();
		
		// Only the access token is sent; the remaining steps match getTransactionHistoryData.
		parseParams("access_token", access_token,"none", params, originalParams, files);
		
		String apiUrl = null;
		try{
			// Repeats TransactionHistoryApiConfig._TRANSACTION_TYPE as a literal, so the two must
			// change together.
			final  String urlSpec = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listFundTransactionType/74147";
			apiUrl = parseUrlByParams(urlSpec, new HashMap<String, String>(params));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if(defaultParamsValue != null){
			params.putAll(defaultParamsValue);
		}
		Request request = new Request(apiUrl);request.setMethod("Post");request.setParameters(params);
		request.setOriginalParameters(originalParams);request.setFiles(files);
		
		try {
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		 return (OceanServerResponse<TransactionTypeData>)executeRequest(OceanServerResponse.class,new OceanApiSignature(), "",request);
	
    }
}
