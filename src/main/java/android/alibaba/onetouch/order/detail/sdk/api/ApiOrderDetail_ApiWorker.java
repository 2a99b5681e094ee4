/*
 * Implements ApiOrderDetail by building each request by hand, with every method following the same
 * sequence. First it runs parseParams for each argument under its wire name into three maps, then
 * resolves the URL from a copy of those parameters. Next it merges the default parameters, wraps
 * everything in a POST Request and passes it through the doOnRequestBuildSucceed hook. Finally
 * executeRequest runs it with an OceanApiSignature. No state is kept between calls; each call
 * starts with fresh maps.
 */
package android.alibaba.onetouch.order.detail.sdk.api;

import android.alibaba.onetouch.order.detail.sdk.pojo.CheckEmail;
import android.alibaba.onetouch.order.detail.sdk.pojo.OrderDetail;
import android.alibaba.onetouch.order.survey.sdk.ConfirmSign;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;

public class ApiOrderDetail_ApiWorker extends BaseApiWorker implements ApiOrderDetail {

    /**
     * 功能描述：订单详情
     *
     * @return OrderDetail
     */
    @Override
    @Deprecated
    public OceanServerResponse<OrderDetail> orderDetail(String access_token, String billId, String encryptId, String ext_aop_nonce, String umidToken, String uaToken, String actionTimeStamp) throws InvokeException, ServerStatusException {
        // The request later takes mapParams as its parameters, defaultRequestParams as its
        // original parameters and pointerFiles as its files. mapParams is a raw HashMap, so its
        // values are not limited to strings.
        HashMap mapParams = new HashMap<>();
        HashMap<String, String> defaultRequestParams = new HashMap<>();
        HashMap<String, File> pointerFiles = new HashMap<>();
        // The wire names must match the @_HTTP_PARAM names in ApiOrderDetail. Each field is passed
        // with "none" as the third argument.
        parseParams("access_token", access_token, "none", mapParams, defaultRequestParams, pointerFiles);
        parseParams("billId", billId, "none", mapParams, defaultRequestParams, pointerFiles);
        parseParams("encryptId", encryptId, "none", mapParams, defaultRequestParams, pointerFiles);
        parseParams("_aop_nonce", ext_aop_nonce, "none", mapParams, defaultRequestParams, pointerFiles);
        parseParams("umidToken", umidToken, "none", mapParams, defaultRequestParams, pointerFiles);
        parseParams("uaToken", uaToken, "none", mapParams, defaultRequestParams, pointerFiles);
        parseParams("actionTimeStamp", actionTimeStamp, "none", mapParams, defaultRequestParams, pointerFiles);

        String apiPath = null;
        try {
            // A copy of the parameters is passed, so nothing parseUrlByParams does to its map
            // reaches mapParams. If it throws, the exception is printed and apiPath keeps its null
            // value.
            apiPath = parseUrlByParams("https://gateway.example/openapi/param2/10/ali.intl.mobile/getOneTouchBillDetail/74147", new HashMap<>(mapParams));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Defaults are merged after the URL is resolved, so they take no part in URL parsing but
        // are still sent. putAll lets a default replace a caller field that has the same key.
        HashMap<String, String> defaultParamsMap = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if(null != defaultParamsMap) {
            mapParams.putAll(defaultParamsMap);
        }
        Request request = new Request(apiPath);
        request.setMethod("Post");
        request.setParameters(mapParams);
        request.setOriginalParameters(defaultRequestParams);
        request.setFiles(pointerFiles);
        try {
            // Exceptions from the hook are printed and swallowed, so the request is still
            // executed.
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // executeRequest receives the raw OceanServerResponse class, so the cast to the
        // OrderDetail response is unchecked here.
        return (OceanServerResponse<OrderDetail>) executeRequest(OceanServerResponse.class,new OceanApiSignature(),"", request);
    }

    /**
     * 功能描述：检查Email
     *
     * @return CheckEmail
     */
    @Override
    @Deprecated
    public OceanServerResponse<CheckEmail> checkEmail(String access_token, String billID, String encryptId) throws InvokeException, ServerStatusException {
        // Follows the same sequence as orderDetail, but with only three fields and no nonce,
        // device tokens or timestamp.
        HashMap mapParams = new HashMap<>();
        HashMap<String, String> defaultRequestParams = new HashMap<>();
        HashMap<String, File> pointerFiles = new HashMap<>();
        parseParams("access_token", access_token, "none", mapParams, defaultRequestParams, pointerFiles);
        parseParams("billId", billID, "none", mapParams, defaultRequestParams, pointerFiles);
        parseParams("encryptId", encryptId, "none", mapParams, defaultRequestParams, pointerFiles);

        String apiPath = null;
        try {
            // The URL is resolved from a copy here too, and defaults are merged only afterwards.
            apiPath = parseUrlByParams("https://gateway.example/openapi/param2/10/ali.intl.mobile/oneTouchCheckUserEmail/74147", new HashMap<>(mapParams));
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> defaultParamsMap = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if(null != defaultParamsMap) {
            mapParams.putAll(defaultParamsMap);
        }
        Request request = new Request(apiPath);
        request.setMethod("Post");
        request.setParameters(mapParams);
        request.setOriginalParameters(defaultRequestParams);
        request.setFiles(pointerFiles);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This unchecked cast relies on executeRequest to produce a response for CheckEmail.
        return (OceanServerResponse<CheckEmail>) executeRequest(OceanServerResponse.class,new OceanApiSignature(),"", request);
    }

    @Override
    @Deprecated
    public OceanServerResponse<ConfirmSign> confirmSign(String access_token, String id, String encryptID, String ext_aop_nonce, String umidToken, String uaToken, String actionTimeStamp) throws InvokeException, ServerStatusException {
        HashMap mapParams = new HashMap<>();
        HashMap<String, String> defaultRequestParams = new HashMap<>();
        HashMap<String, File> pointerFiles = new HashMap<>();
        // Sends the same seven wire names, in the same order, as orderDetail; only the URL and the
        // result type differ.
        parseParams("access_token", access_token, "none", mapParams, defaultRequestParams, pointerFiles);
        parseParams("billId", id, "none", mapParams, defaultRequestParams, pointerFiles);
        parseParams("encryptId", encryptID, "none", mapParams, defaultRequestParams, pointerFiles);
        parseParams("_aop_nonce", ext_aop_nonce, "none", mapParams, defaultRequestParams, pointerFiles);
        parseParams("umidToken", umidToken, "none", mapParams, defaultRequestParams, pointerFiles);
        parseParams("uaToken", uaToken, "none", mapParams, defaultRequestParams, pointerFiles);
        parseParams("actionTimeStamp", actionTimeStamp, "none", mapParams, defaultRequestParams, pointerFiles);

        String apiPath = null;
        try {
            apiPath = parseUrlByParams("https://gateway.example/openapi/param2/10/ali.intl.mobile/confirmEntrustOneTouchBill/74147", new HashMap<>(mapParams));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // As in the other methods, a default with the same key replaces a caller field.
        HashMap<String, String> defaultParamsMap = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if(null != defaultParamsMap) {
            mapParams.putAll(defaultParamsMap);
        }
        Request request = new Request(apiPath);
        request.setMethod("Post");
        request.setParameters(mapParams);
        request.setOriginalParameters(defaultRequestParams);
        request.setFiles(pointerFiles);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is cast to the ConfirmSign response without a type check, as in the other two
        // methods.
        return (OceanServerResponse<ConfirmSign>) executeRequest(OceanServerResponse.class,new OceanApiSignature(),"", request);
    }

}
