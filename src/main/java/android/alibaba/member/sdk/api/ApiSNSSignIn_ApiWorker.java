/*
 * Builds and sends three SNS sign-in POST calls to the gateway and returns each parsed response.
 * Every method runs the same steps in the same order: it feeds each argument to parseParams, fills
 * the URL template from a copy of the parameters, merges default parameters, builds a "Post"
 * Request, runs the doOnRequestBuildSucceed hook, then executes the request with an
 * OceanApiSignature. A failure in URL parsing or in the hook is printed and the method carries on.
 * InvokeException and ServerStatusException from the request itself are printed and turned into a
 * null return. The methods share no state; each call builds its own maps and Request.
 */
package android.alibaba.member.sdk.api;

import android.alibaba.member.sdk.pojo.SnsBindLoginEntity;
import android.alibaba.member.sdk.pojo.SnsLoginAfterAddInfoEntity;
import android.alibaba.member.sdk.pojo.SnsLoginWithConflictEntity;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;

public class ApiSNSSignIn_ApiWorker extends BaseApiWorker implements ApiSNSSignIn {

	/**
	 * Sends nine string arguments, each under the key that matches its parameter name, to the
	 * snsBindLogin endpoint.
	 */
	@Override
	@Deprecated
	public OceanServerResponse<SnsBindLoginEntity> snsBindLogin(String snsType, String snsToken, String userId, String email, String umidToken, String uaToken, String actionTimeStamp, String firstName, String lastName) {
		HashMap<String,Object> parameters = new HashMap<String,Object>();
		HashMap<String,String> originalParameters = new HashMap<String,String>();
		HashMap<String,File> files = new HashMap<String,File>();

				// Each call receives the same three maps, so the values collected for the body,
				// their original forms and any files stay in step for one request.
				parseParams("snsType", snsType, "none" , parameters, originalParameters, files);
		parseParams("snsToken", snsToken, "none" , parameters, originalParameters, files);
		parseParams("userId", userId, "none" , parameters, originalParameters, files);
		parseParams("email", email, "none" , parameters, originalParameters, files);
		parseParams("umidToken", umidToken, "none" , parameters, originalParameters, files);
		parseParams("uaToken", uaToken, "none" , parameters, originalParameters, files);
		parseParams("actionTimeStamp", actionTimeStamp, "none" , parameters, originalParameters, files);
		parseParams("firstName", firstName, "none" , parameters, originalParameters, files);
		parseParams("lastName", lastName, "none" , parameters, originalParameters, files);

				
		String parsedUrl = null;
		try {
			// A copy is passed, so anything parseUrlByParams does to its map leaves parameters
			// unchanged for the request body. If it throws, parsedUrl stays null.
			parsedUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/snsBindLogin/74147", new HashMap<String,Object>(parameters));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The argument is true here and in the other POST calls; the GET call in the sourcing
		// worker passes false. Defaults are merged only after URL parsing, so they never fill the
		// URL template. Because putAll overwrites, a default wins over a caller value with the
		// same key: if both set key k, the default's value is sent.
		HashMap<String,String> defaultParameters = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if (defaultParameters != null) {parameters.putAll(defaultParameters);}
				
		Request request = new Request(parsedUrl);
		request.setMethod("Post");


		request.setParameters(parameters);
				// The original string forms travel with the request beside the possibly converted
				// parameters, and the files map goes with them even when it is empty.
				request.setOriginalParameters(originalParameters);
		request.setFiles(files);


		try {
			// Exceptions from this hook are only printed, so the request is still executed after a
			// failed hook.
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These calls declare no failure, so a failed request gives null.
		Object object;
		try {
			// The raw OceanServerResponse class is passed, so nothing checks the entity's generic
			// type at this point.
			object = executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
		} catch (com.alibaba.intl.android.network.exception.InvokeException
				| com.alibaba.intl.android.network.exception.ServerStatusException e) {
			e.printStackTrace();
			return null;
		}
		// Unchecked cast: the declared entity type is not verified, so a mismatch surfaces only
		// when a caller reads the entity.
		return (OceanServerResponse<SnsBindLoginEntity>) object;
	}



	/**
	 * Sends seventeen string arguments to the snsLoginAfterAddInfo endpoint. The steps are the
	 * same as in snsBindLogin, and each key matches its parameter name.
	 */
	@Override
	@Deprecated
	public OceanServerResponse<SnsLoginAfterAddInfoEntity> snsLoginAfterAddInfo(String firstName, String lastName, String companyName, String countryAbbr, String email, String password, String snsToken, String snsType, String mobileNo, String userId, String umidToken, String uaToken, String actionTimeStamp, String ncToken, String ncSignature, String ncSessionId, String smsValidationCode) {
		HashMap<String,Object> parameters = new HashMap<String,Object>();
		HashMap<String,String> originalParameters = new HashMap<String,String>();
		HashMap<String,File> files = new HashMap<String,File>();

				parseParams("firstName", firstName, "none" , parameters, originalParameters, files);
		parseParams("lastName", lastName, "none" , parameters, originalParameters, files);
		parseParams("companyName", companyName, "none" , parameters, originalParameters, files);
		parseParams("countryAbbr", countryAbbr, "none" , parameters, originalParameters, files);
		parseParams("email", email, "none" , parameters, originalParameters, files);
		parseParams("password", password, "none" , parameters, originalParameters, files);
		parseParams("snsToken", snsToken, "none" , parameters, originalParameters, files);
		parseParams("snsType", snsType, "none" , parameters, originalParameters, files);
		parseParams("mobileNo", mobileNo, "none" , parameters, originalParameters, files);
		parseParams("userId", userId, "none" , parameters, originalParameters, files);
		parseParams("umidToken", umidToken, "none" , parameters, originalParameters, files);
		parseParams("uaToken", uaToken, "none" , parameters, originalParameters, files);
		parseParams("actionTimeStamp", actionTimeStamp, "none" , parameters, originalParameters, files);
		parseParams("ncToken", ncToken, "none" , parameters, originalParameters, files);
		parseParams("ncSignature", ncSignature, "none" , parameters, originalParameters, files);
		parseParams("ncSessionId", ncSessionId, "none" , parameters, originalParameters, files);
		parseParams("smsValidationCode", smsValidationCode, "none" , parameters, originalParameters, files);

				
		String parsedUrl = null;
		try {
			// Same endpoint pattern as the other calls; only the path segment before the trailing
			// number changes.
			parsedUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/snsLoginAfterAddInfo/74147", new HashMap<String,Object>(parameters));
		} catch (Exception e) {
			e.printStackTrace();
		}
		HashMap<String,String> defaultParameters = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if (defaultParameters != null) {parameters.putAll(defaultParameters);}
				
		Request request = new Request(parsedUrl);
		request.setMethod("Post");


		request.setParameters(parameters);
				request.setOriginalParameters(originalParameters);
		request.setFiles(files);


		try {
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These calls declare no failure, so a failed request gives null.
		Object object;
		try {
			object = executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
		} catch (com.alibaba.intl.android.network.exception.InvokeException
				| com.alibaba.intl.android.network.exception.ServerStatusException e) {
			e.printStackTrace();
			return null;
		}
		return (OceanServerResponse<SnsLoginAfterAddInfoEntity>) object;
	}



	/**
	 * Sends nine strings and one boolean to the snsLoginWhenConflict endpoint, using the same
	 * build steps as the other two methods.
	 */
	@Override
	@Deprecated
	public OceanServerResponse<SnsLoginWithConflictEntity> snsLoginWhenConflict(String snsToken, String userId, String email, String snsType, String sessionId, boolean loginResult, String failReason, String umidToken, String uaToken, String actionTimeStamp) {
		HashMap<String,Object> parameters = new HashMap<String,Object>();
		HashMap<String,String> originalParameters = new HashMap<String,String>();
		HashMap<String,File> files = new HashMap<String,File>();

				parseParams("snsToken", snsToken, "none" , parameters, originalParameters, files);
		parseParams("userId", userId, "none" , parameters, originalParameters, files);
		parseParams("email", email, "none" , parameters, originalParameters, files);
		parseParams("snsType", snsType, "none" , parameters, originalParameters, files);
		parseParams("sessionId", sessionId, "none" , parameters, originalParameters, files);
		// loginResult is autoboxed to a Boolean before it reaches parseParams. It is the only
		// argument in this file that is not a String.
		parseParams("loginResult", loginResult, "none" , parameters, originalParameters, files);
		parseParams("failReason", failReason, "none" , parameters, originalParameters, files);
		parseParams("umidToken", umidToken, "none" , parameters, originalParameters, files);
		parseParams("uaToken", uaToken, "none" , parameters, originalParameters, files);
		parseParams("actionTimeStamp", actionTimeStamp, "none" , parameters, originalParameters, files);

				
		String parsedUrl = null;
		try {
			parsedUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/snsLoginWhenConflict/74147", new HashMap<String,Object>(parameters));
		} catch (Exception e) {
			e.printStackTrace();
		}
		HashMap<String,String> defaultParameters = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if (defaultParameters != null) {parameters.putAll(defaultParameters);}
				
		Request request = new Request(parsedUrl);
		request.setMethod("Post");


		request.setParameters(parameters);
				request.setOriginalParameters(originalParameters);
		request.setFiles(files);


		try {
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These calls declare no failure, so a failed request gives null.
		Object object;
		try {
			object = executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
		} catch (com.alibaba.intl.android.network.exception.InvokeException
				| com.alibaba.intl.android.network.exception.ServerStatusException e) {
			e.printStackTrace();
			return null;
		}
		// A failure inside executeRequest has already returned null above, so this line is reached
		// only after a completed request.
		return (OceanServerResponse<SnsLoginWithConflictEntity>) object;
	}


}
