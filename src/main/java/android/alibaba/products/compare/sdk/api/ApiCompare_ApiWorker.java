/*
 * Implements the compare API interface on top of BaseApiWorker by assembling each request by hand.
 * Both methods follow one sequence: route the productId argument into the parameter maps, resolve
 * the URL from those parameters, merge in the default parameters, fill a Request, let the base
 * class act on the built request, then execute it with an OceanApiSignature signer and cast the
 * untyped response to the declared generic type.
 */
package android.alibaba.products.compare.sdk.api;

import android.alibaba.products.compare.sdk.pojo.CompareList;
import android.alibaba.products.compare.sdk.pojo.ProductCompareDetail;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;

public class ApiCompare_ApiWorker extends BaseApiWorker implements ApiCompare {

    @Override
    @Deprecated
    public OceanServerResponse<CompareList> getCompareList(String productId) throws InvokeException, ServerStatusException {
        HashMap<String, String> _params = new HashMap<String, String>();
        HashMap<String, String> _originalParams = new HashMap<String, String>();
        HashMap<String, File> _files = new HashMap<String, File>();
        // Routes the single productId argument into the three maps through the base class; the
        // same "none" argument is used in both methods.
        parseParams("productId", productId, "none", _params, _originalParams, _files);
        String _url = null;
        try {
            // The URL is resolved against a copy of _params, so changes made by parseUrlByParams
            // do not reach the request parameters; if resolution throws, the trace is printed and
            // _url stays null, and that null is what the Request constructor receives.
            _url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getCompareProductsList/74147", new HashMap<String, String>(_params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OceanApiDefaultParams _default_api_match = new OceanApiDefaultParams();
        // Defaults are merged after the URL is resolved and putAll overwrites entries with the
        // same key, including productId if the defaults contain one.
        HashMap<String, String> _gloable = _default_api_match.getDefaultParamsValue(false);
        if (_gloable != null) {
            _params.putAll(_gloable);
        }
        Request _request = new Request(_url);
        _request.setMethod("Get");
        _request.setParameters(_params);
        _request.setOriginalParameters(_originalParams);
        _request.setFiles(_files);
        try {
            // A failure in this base-class hook is only printed, so the request is still executed.
            doOnRequestBuildSucceed(_request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OceanApiSignature _ApiSimpleSignature = new OceanApiSignature();
        // executeRequest gets only the raw OceanServerResponse class, so the generic body type is
        // an unchecked cast; callers read the body with getBody or getListBody, naming the
        // concrete class.
        return (OceanServerResponse<CompareList>) executeRequest(OceanServerResponse.class, _ApiSimpleSignature, "", _request);
    }

    @Override
    @Deprecated
    public OceanServerResponse<ProductCompareDetail> getCompareDetail(String productId) throws InvokeException, ServerStatusException {
        HashMap<String, String> _params = new HashMap<String, String>();
        HashMap<String, String> _originalParams = new HashMap<String, String>();
        HashMap<String, File> _files = new HashMap<String, File>();
        parseParams("productId", productId, "none", _params, _originalParams, _files);
        String _url = null;
        try {
            _url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getCompareProductsDetail/74147", new HashMap<String, String>(_params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OceanApiDefaultParams _default_api_match = new OceanApiDefaultParams();
        HashMap<String, String> _gloable = _default_api_match.getDefaultParamsValue(false);
        if (_gloable != null) {
            _params.putAll(_gloable);
        }
        Request _request = new Request(_url);
        _request.setMethod("Get");
        _request.setParameters(_params);
        _request.setOriginalParameters(_originalParams);
        _request.setFiles(_files);
        try {
            doOnRequestBuildSucceed(_request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OceanApiSignature _ApiSimpleSignature = new OceanApiSignature();
        return (OceanServerResponse<ProductCompareDetail>) executeRequest(OceanServerResponse.class, _ApiSimpleSignature, "", _request);
    }

}
