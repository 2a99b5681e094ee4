/*
 * Implements ApiRate by building each request by hand on BaseApiWorker's helpers. Each method
 * fills parameter maps, resolves the URL from the parameters, adds the default parameters and
 * wraps everything in a GET Request. It then lets the build hook see the request and executes it
 * with an OceanApiSignature, returning the OceanServerResponse.
 */
package com.alibaba.intl.android.rate.sdk.api;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;

public class ApiRate_ApiWorker extends BaseApiWorker implements ApiRate {

	@Override
	@Deprecated
	public OceanServerResponse<com.alibaba.intl.android.rate.sdk.pojo.SupportedCurrency> getListSupportedCurrencies() throws InvokeException, ServerStatusException {
		OceanServerResponse<com.alibaba.intl.android.rate.sdk.pojo.SupportedCurrency> _result = null;

		// _params becomes the request's parameters, while _originalParams and _files are attached
		// as they are; this endpoint takes no arguments, so all three stay empty here.
		HashMap<String, String> _params = new HashMap<String, String>();
		
		HashMap<String, String> _originalParams = new HashMap<String, String>();
		
		HashMap<String, File> _files = new HashMap<String, File>();

		String _newUrl = null;
		try {
			// The URL is resolved from a copy taken before the default parameters are added, so
			// defaults travel as request parameters and not in the URL.
			HashMap<String, String> _urlParameters = new HashMap<String, String>(_params);
			_newUrl = parseUrlByParams("https://gateway.example/openapi/param2/10/ali.intl.mobile/listSupportedCurrencies/YOUR_APP_KEY", _urlParameters);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HashMap<String, String> _defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(false);
		
		if (_defaultParamsValue != null) {
			_params.putAll(_defaultParamsValue);
		}

		Request _request = new Request(_newUrl);
		_request.setMethod("Get");
		_request.setParameters(_params);
		_request.setOriginalParameters(_originalParams);
		_request.setFiles(_files);

		try {
			// Exceptions from the build hook are printed and swallowed so the request is still
			// executed.
			doOnRequestBuildSucceed(_request);
		} catch (Exception e) {
			e.printStackTrace();
		}

		_result = executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", _request);

		return _result;
	}
	
	@Override
	@Deprecated
	public OceanServerResponse<java.lang.String> getRateWithCNY(
			java.lang.String currency) throws InvokeException, ServerStatusException {
			OceanServerResponse<java.lang.String> _result = null;

		HashMap<String, String> _params = new HashMap<String, String>();
		
		HashMap<String, String> _originalParams = new HashMap<String, String>();
		
		HashMap<String, File> _files = new HashMap<String, File>();

		// Runs before the URL copy below, so whatever parseParams adds to _params for currency is
		// available to parseUrlByParams.
		parseParams("currency", currency, "none", _params, _originalParams, _files);
		
		String _newUrl = null;
		try {
			HashMap<String, String> _urlParameters = new HashMap<String, String>(_params);
			_newUrl = parseUrlByParams("https://gateway.example/openapi/param2/10/ali.intl.mobile/getRateWithCNY/YOUR_APP_KEY", _urlParameters);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HashMap<String, String> _defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(false);
		
		if (_defaultParamsValue != null) {
			_params.putAll(_defaultParamsValue);
		}

		Request _request = new Request(_newUrl);
		_request.setMethod("Get");
		_request.setParameters(_params);
		_request.setOriginalParameters(_originalParams);
		_request.setFiles(_files);

		try {
			doOnRequestBuildSucceed(_request);
		} catch (Exception e) {
			e.printStackTrace();
		}

		_result = executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", _request);

		return _result;
	}

}
