/*
 * Implements ApiProfit by building each request by hand in a fixed sequence. It collects the
 * arguments into parameter, original-parameter and file maps, derives the URL from the endpoint
 * and a copy of the caller's parameters, and merges in the OceanApiDefaultParams defaults. It then
 * wraps everything in a POST Request, runs the build hook and executes the request with an
 * OceanApiSignature. The four methods differ only in endpoint and argument list. Each returns a
 * raw OceanServerResponse assigned to its typed form, and BizProfit turns the body into the
 * expected type with getBody.
 */
package android.alibaba.onetouch.profit.sdk.api;

import android.alibaba.onetouch.profit.sdk.ProfitApiconfig;
import android.alibaba.onetouch.profit.sdk.pojo.OptionStatus;
import android.alibaba.onetouch.profit.sdk.pojo.OptionType;
import android.alibaba.onetouch.profit.sdk.pojo.ProfitDetail;
import android.alibaba.onetouch.profit.sdk.pojo.ProfitHomeData;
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
 * BaseApiWorker supplies parseParams, parseUrlByParams, doOnRequestBuildSucceed and
 * executeRequest; this class only fixes the keys, the endpoints and the order of steps.
 */
public class ApiProfit_ApiWorker extends BaseApiWorker implements ApiProfit {

    
    @Deprecated
    @Override
    public OceanServerResponse<ProfitHomeData> getProfitHomeData(String accessToken, String listType, int page, int pageSize, String orderNum, String businessType, String status, String customerCode, long partitionStart, long partitionEnd, long partition) throws InvokeException, ServerStatusException{
        // params ends up in the request and later receives the defaults; originalParams and files
        // are filled alongside it by parseParams and handed to the request as they are.
        HashMap<String, String> params = new HashMap<String, String>();
        final HashMap<String, String> originalParams = new HashMap<>();
        final HashMap<String, File> files = new HashMap<>();
        // Keys must match the _HTTP_PARAM names in ApiProfit; int and long arguments go through
        // the same call as the strings.
        parseParams("access_token", accessToken, "none", params, originalParams, files);
        parseParams("listType", listType, "none", params, originalParams, files);
        parseParams("page", page, "none", params, originalParams, files);
        parseParams("pageSize", pageSize, "none", params, originalParams, files);
        parseParams("orderNum", orderNum, "none", params, originalParams, files);
        parseParams("businessType", businessType, "none", params, originalParams, files);
        parseParams("status", status, "none", params, originalParams, files);
        parseParams("customerCode", customerCode, "none", params, originalParams, files);
        parseParams("partitionStart", partitionStart, "none", params, originalParams, files);
        parseParams("partitionEnd", partitionEnd, "none", params, originalParams, files);
        parseParams("partition", partition, "none", params, originalParams, files);

        // url starts as null, so a failed derivation below leaves it null. The exception is only
        // printed, and the request is still built with whatever url holds.
        String url = null;
        try {
            // A copy of params is passed, so nothing parseUrlByParams does to its map reaches
            // params. The URL therefore reflects only the caller's arguments, because the defaults
            // are not merged in yet.
            url = parseUrlByParams(ProfitApiconfig._PROFIT_HOME, new HashMap<String, String>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        OceanApiDefaultParams api = new OceanApiDefaultParams();
        // Defaults are merged after the URL is derived and with putAll, so a default key equal to
        // a caller key replaces the caller's value in the request. A null result adds nothing.
        HashMap<String, String> defaultParamValues = api.getDefaultParamsValue(true);
        if (defaultParamValues != null) {
            params.putAll(defaultParamValues);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            // Runs after every setter, so the hook sees the finished request. Its exceptions are
            // printed, and execution goes on.
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OceanApiSignature ab =  new OceanApiSignature();

        // Only the raw OceanServerResponse class is passed, so the generic type here is unchecked
        // and the body stays unconverted until a caller uses getBody.
        OceanServerResponse<ProfitHomeData> response = executeRequest(OceanServerResponse.class, ab, "", request);
        return response;
    }


    
    @Deprecated
    @Override
    public OceanServerResponse<OptionType> getProfitOptionType(String accessToken) throws InvokeException, ServerStatusException{
        HashMap<String, String> params = new HashMap<String, String>();
        final HashMap<String, String> originalParams = new HashMap<>();
        final HashMap<String, File> files = new HashMap<>();
        // Only the access token is sent; the steps below repeat getProfitHomeData with the
        // option-type endpoint.
        parseParams("access_token", accessToken, "none", params, originalParams, files);

        String url = null;
        try {
            url = parseUrlByParams(ProfitApiconfig._PROFIT_OPTION_TYPE, new HashMap<String, String>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        OceanApiDefaultParams api = new OceanApiDefaultParams();
        HashMap<String, String> defaultParamValues = api.getDefaultParamsValue(true);
        if (defaultParamValues != null) {
            params.putAll(defaultParamValues);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OceanApiSignature ab =  new OceanApiSignature();

        OceanServerResponse<OptionType> response = executeRequest(OceanServerResponse.class, ab, "", request);
        return response;
    }


    
    @Deprecated
    @Override
    public OceanServerResponse<OptionStatus> getProfitOptionStatus(String accessToken) throws InvokeException, ServerStatusException{
        HashMap<String, String> params = new HashMap<String, String>();
        final HashMap<String, String> originalParams = new HashMap<>();
        final HashMap<String, File> files = new HashMap<>();
        // Builds the same single-parameter request as getProfitOptionType, aimed at the
        // option-status endpoint; the two differ only in URL and result type.
        parseParams("access_token", accessToken, "none", params, originalParams, files);

        String url = null;
        try {
            url = parseUrlByParams(ProfitApiconfig._PROFIT_OPTION_STATUS, new HashMap<String, String>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        OceanApiDefaultParams api = new OceanApiDefaultParams();
        HashMap<String, String> defaultParamValues = api.getDefaultParamsValue(true);
        if (defaultParamValues != null) {
            params.putAll(defaultParamValues);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OceanApiSignature ab =  new OceanApiSignature();

        OceanServerResponse<OptionStatus> response = executeRequest(OceanServerResponse.class, ab, "", request);
        return response;
    }


    
    @Deprecated
    @Override
    public OceanServerResponse<ProfitDetail> getProfitDetail(String accessToken, String orderNum, String businessType, String queryStatus, String businessId) throws InvokeException, ServerStatusException{
        HashMap<String, String> params = new HashMap<String, String>();
        final HashMap<String, String> originalParams = new HashMap<>();
        final HashMap<String, File> files = new HashMap<>();
        // The detail request sends five keys, and orderNum and businessType reuse the key names of
        // getProfitHomeData.
        parseParams("access_token", accessToken, "none", params, originalParams, files);
        parseParams("orderNum", orderNum, "none", params, originalParams, files);
        parseParams("businessType", businessType, "none", params, originalParams, files);
        parseParams("queryStatus", queryStatus, "none", params, originalParams, files);
        parseParams("businessId", businessId, "none", params, originalParams, files);

        String url = null;
        try {
            url = parseUrlByParams(ProfitApiconfig._PROFIT_DETAIL, new HashMap<String, String>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        OceanApiDefaultParams api = new OceanApiDefaultParams();
        HashMap<String, String> defaultParamValues = api.getDefaultParamsValue(true);
        if (defaultParamValues != null) {
            params.putAll(defaultParamValues);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OceanApiSignature ab =  new OceanApiSignature();

        // Unlike the URL and hook steps, this call is not wrapped in try, so anything it throws
        // leaves the method and reaches BizProfit.
        OceanServerResponse<ProfitDetail> response = executeRequest(OceanServerResponse.class, ab, "", request);
        return response;
    }


    
}
