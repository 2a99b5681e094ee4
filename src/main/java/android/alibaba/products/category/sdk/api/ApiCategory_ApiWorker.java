/*
 * Implements ApiCategory by building and running each request by hand on top of BaseApiWorker.
 * Every method follows the same steps: it turns its arguments into parameter, original-parameter
 * and file maps, resolves the endpoint URL from a copy of the parameters, and merges in the
 * default parameters. It then wraps everything in a GET Request, passes it to the
 * doOnRequestBuildSucceed hook, and hands it to executeRequest with a new OceanApiSignature. The
 * three methods differ only in URL, parameter names and declared body type.
 */
package android.alibaba.products.category.sdk.api;

import android.alibaba.products.category.sdk.pojo.CategoryList;
import android.alibaba.products.category.sdk.pojo.CompanyProductCategoryList;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Declares no fields; each call builds its own maps and Request, so this class carries nothing
 * from one call to the next.
 */
public class ApiCategory_ApiWorker extends BaseApiWorker implements ApiCategory {
    @Override
    @Deprecated
	public OceanServerResponse<CategoryList> mutiCategoriesMobilePost(java.lang.String parentCategoryId, int clientHandle)
			throws InvokeException, ServerStatusException {
		// parseParams fills these three maps together: mParams feeds both the URL and the request
		// parameters, mOriginParams becomes the request's original parameters and mFiles its file
		// attachments.
		Map<String, Object> mParams = null;
        Map<String, String> mOriginParams = null;
        Map<String, File> mFiles = null;
        mParams = new HashMap<String, Object>();
        mOriginParams = new HashMap<String, String>();
        mFiles = new HashMap<String, File>();

        parseParams("parentCategory", parentCategoryId, "none", mParams, mOriginParams, mFiles);
        // The int clientHandle is boxed and sent under "appkey"; BizCategory always passes 0 here.
        parseParams("appkey", clientHandle, "none", mParams, mOriginParams, mFiles);

        String url = null;
        try {
            // parseUrlByParams gets a copy of mParams, so anything it does to its map cannot
            // change the parameters later set on the request; an exception here is only printed
            // and the call goes on.
            url = parseUrlByParams("https://gateway.example/openapi/param2/10/ali.intl.mobile/getMobilePostCategoryList/APP_KEY", new HashMap<String, Object>(mParams));
        } catch (Exception e) {
            e.printStackTrace();
        }

        OceanApiDefaultParams _defaultParamsInterface = new OceanApiDefaultParams();
        // Defaults are merged after the URL is resolved, so they play no part in it, and putAll
        // lets a default overwrite a caller parameter that has the same key.
        HashMap<String, String> _defaultParams = _defaultParamsInterface.getDefaultParamsValue(false);
        if (_defaultParams != null) {
            mParams.putAll(_defaultParams);
        }

        Request request = new Request(url);
        // Marks the request as GET, matching the @_HTTP_GET annotation on the interface method.
        request.setMethod("Get");
        request.setParameters(mParams);
        request.setOriginalParameters(mOriginParams);
        request.setFiles(mFiles);
        try {
            // A failure inside this hook is printed and ignored, so the request is still executed.
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the raw OceanServerResponse class can be passed because generic types are erased;
        // callers such as BizCategory read the typed body afterwards with getBody(Class). A new
        // signer object is created for every call.
        return executeRequest(
                OceanServerResponse.class,
                new OceanApiSignature(),
                "",
                request);
	}

    /**
     * Follows the same steps as mutiCategoriesMobilePost and differs only in the display-category
     * endpoint URL.
     */
    @Override
    @Deprecated
	public OceanServerResponse<CategoryList> mutiCategories(java.lang.String parentCategoryId, int clientHandle)
			throws InvokeException, ServerStatusException {
		Map<String, Object> mParams = null;
        Map<String, String> mOriginParams = null;
        Map<String, File> mFiles = null;
        mParams = new HashMap<String, Object>();
        mOriginParams = new HashMap<String, String>();
        mFiles = new HashMap<String, File>();

        parseParams("parentCategory", parentCategoryId, "none", mParams, mOriginParams, mFiles);
        parseParams("appkey", clientHandle, "none", mParams, mOriginParams, mFiles);

        String url = null;
        try {
            url = parseUrlByParams("https://gateway.example/openapi/param2/10/ali.intl.mobile/getMobileDisplayCatList/APP_KEY", new HashMap<String, Object>(mParams));
        } catch (Exception e) {
            e.printStackTrace();
        }

        OceanApiDefaultParams _defaultParamsInterface = new OceanApiDefaultParams();
        HashMap<String, String> _defaultParams = _defaultParamsInterface.getDefaultParamsValue(false);
        if (_defaultParams != null) {
            mParams.putAll(_defaultParams);
        }

        Request request = new Request(url);
        request.setMethod("Get");
        request.setParameters(mParams);
        request.setOriginalParameters(mOriginParams);
        request.setFiles(mFiles);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return executeRequest(
                OceanServerResponse.class,
                new OceanApiSignature(),
                "",
                request);
	}

    /**
     * Follows the same steps with "platform" and "companyId" as string parameters against the
     * product-group endpoint; the caller later reads the body as a CompanyProductCategoryList.
     */
    @Override
    @Deprecated
	public OceanServerResponse<CompanyProductCategoryList> onMinisiteProductGroupGet(java.lang.String _platform, java.lang.String companyId)
			throws InvokeException, ServerStatusException {
        Map<String, Object> mParams = null;
        Map<String, String> mOriginParams = null;
        Map<String, File> mFiles = null;
        mParams = new HashMap<String, Object>();
        mOriginParams = new HashMap<String, String>();
        mFiles = new HashMap<String, File>();

        parseParams("platform", _platform, "none", mParams, mOriginParams, mFiles);
        parseParams("companyId", companyId, "none", mParams, mOriginParams, mFiles);

        String url = null;
        try {
            url = parseUrlByParams("https://gateway.example/openapi/param2/10/ali.intl.mobile/getSupplierProductGroupsInfo/APP_KEY", new HashMap<String, Object>(mParams));
        } catch (Exception e) {
            e.printStackTrace();
        }

        OceanApiDefaultParams _defaultParamsInterface = new OceanApiDefaultParams();
        HashMap<String, String> _defaultParams = _defaultParamsInterface.getDefaultParamsValue(false);
        if (_defaultParams != null) {
            mParams.putAll(_defaultParams);
        }

        Request request = new Request(url);
        request.setMethod("Get");
        request.setParameters(mParams);
        request.setOriginalParameters(mOriginParams);
        request.setFiles(mFiles);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return executeRequest(
                OceanServerResponse.class,
                new OceanApiSignature(),
                "",
                request);
	}

}
