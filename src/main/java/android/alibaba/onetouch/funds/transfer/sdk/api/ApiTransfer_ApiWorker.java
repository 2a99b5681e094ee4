/*
 * Implements ApiTransfer by hand. Every method turns its arguments into request parameters,
 * resolves the endpoint URL from ApiTransferConfig, merges in the OceanApiDefaultParams fields,
 * builds a POST Request and hands it to the inherited executeRequest with a fresh
 * OceanApiSignature. Parameter parsing, URL resolution, the post-build hook and execution come
 * from BaseApiWorker, so these methods only fix the keys and the URL. The class keeps no fields;
 * each call builds its own maps and Request. Errors while resolving the URL or in the build hook
 * are printed and ignored, while failures from executeRequest propagate as the declared
 * exceptions.
 */
package android.alibaba.onetouch.funds.transfer.sdk.api;

import android.alibaba.onetouch.funds.transfer.sdk.ApiTransferConfig;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.AccountBalanceInfo;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.ListPayee;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.ListPayeeType;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.ListSubsidiary;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.PayeeCheckData;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.SMSResult;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.SettlementCheckData;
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

public class ApiTransfer_ApiWorker extends BaseApiWorker implements ApiTransfer {

    @Override
    @Deprecated
    public OceanServerResponse<AccountBalanceInfo> getAccountBalanceInfo(String accessToken, String payeeType, String payeeName, String payeeId) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // map collects the values that are sent. parseParams fills originalParamMap and files
        // alongside it, and both travel on the Request separately.
        HashMap<String, Object> map = new HashMap<String, Object>();
        HashMap<String, String> originalParamMap = new HashMap<String, String>();
        // files is typed to hold File values; none of the arguments in this class is a File.
        HashMap<String, File> files = new HashMap<String, File>();
        // Each parseParams call registers one argument under its wire key with the style "none",
        // the style every parameter in this class uses.
        parseParams("access_token", accessToken, "none", map, originalParamMap, files);
        parseParams("payeeType", payeeType, "none", map, originalParamMap, files);
        parseParams("payeeName", payeeName, "none", map, originalParamMap, files);
        parseParams("payeeId", payeeId, "none", map, originalParamMap, files);
        // Initialised to null because the assignment below sits in a try block; without it, Java
        // would reject the later use as possibly unassigned.
        String url = null;
        try {
            // A copy of map is passed, so whatever parseUrlByParams does with its argument leaves
            // the sent parameters alone. The default fields are not merged yet, so they play no
            // part in resolving the URL.
            url = parseUrlByParams(ApiTransferConfig._GET_ACCOUNT_BALANCE_INFO, new HashMap(map));
        } catch (Exception e) {
            // If resolution throws, the trace is printed, url keeps its null value, and the
            // Request below is still built with it.
            e.printStackTrace();
        }
        // Merged after the caller's values, so putAll replaces any caller parameter that has the
        // same key; a null result leaves map unchanged.
        Map<String, String> defaultParamMap = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParamMap != null) {
            map.putAll(defaultParamMap);
        }
        Request request = new Request(url);
        // The method is given as the string "Post", matching @_HTTP_POST on the interface.
        request.setMethod("Post");
        // setParameters receives map after the merge, so it carries caller and default fields
        // together, while originalParamMap holds only what parseParams put there.
        request.setParameters(map);
        request.setOriginalParameters(originalParamMap);
        request.setFiles(files);
        try {
            // A BaseApiWorker hook that runs once the Request is complete. Any exception it throws
            // is printed and the request is still executed.
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The literal OceanServerResponse.class carries no type argument, so nothing passed here
        // tells executeRequest the payload type AccountBalanceInfo. The signature object is
        // created anew for each call.
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    @Override
    @Deprecated
    public OceanServerResponse<ListPayee> getListPayee(String accessToken, String payeeType) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        HashMap<String, Object> map = new HashMap<String, Object>();
        HashMap<String, String> originalParamMap = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", accessToken, "none", map, originalParamMap, files);
        parseParams("payeeType", payeeType, "none", map, originalParamMap, files);
        String url = null;
        try {
            url = parseUrlByParams(ApiTransferConfig._LIST_PAYEE, new HashMap(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> defaultParamMap = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParamMap != null) {
            map.putAll(defaultParamMap);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(map);
        request.setOriginalParameters(originalParamMap);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    @Override
    @Deprecated
    public OceanServerResponse<ListPayeeType> getListPayeeType(String accessToken) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        HashMap<String, Object> map = new HashMap<String, Object>();
        HashMap<String, String> originalParamMap = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", accessToken, "none", map, originalParamMap, files);
        String url = null;
        try {
            url = parseUrlByParams(ApiTransferConfig._LIST_PAYEE_TYPE, new HashMap(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> defaultParamMap = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParamMap != null) {
            map.putAll(defaultParamMap);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(map);
        request.setOriginalParameters(originalParamMap);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    @Override
    @Deprecated
    public OceanServerResponse<ListSubsidiary> getListSubsidiary(String accessToken) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        HashMap<String, Object> map = new HashMap<String, Object>();
        HashMap<String, String> originalParamMap = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", accessToken, "none", map, originalParamMap, files);
        String url = null;
        try {
            url = parseUrlByParams(ApiTransferConfig._LIST_PAYEE_SUBSIDIARY, new HashMap(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> defaultParamMap = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParamMap != null) {
            map.putAll(defaultParamMap);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(map);
        request.setOriginalParameters(originalParamMap);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    @Override
    @Deprecated
    public OceanServerResponse<PayeeCheckData> getPayeeCheck(String accessToken, String payeeType, String subsidiaryId, String payeeName) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        HashMap<String, Object> map = new HashMap<String, Object>();
        HashMap<String, String> originalParamMap = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", accessToken, "none", map, originalParamMap, files);
        parseParams("payeeType", payeeType, "none", map, originalParamMap, files);
        parseParams("subsidiaryId", subsidiaryId, "none", map, originalParamMap, files);
        parseParams("payeeName", payeeName, "none", map, originalParamMap, files);
        String url = null;
        try {
            url = parseUrlByParams(ApiTransferConfig._SUBMIT_PAYEE_CHECK, new HashMap(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> defaultParamMap = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParamMap != null) {
            map.putAll(defaultParamMap);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(map);
        request.setOriginalParameters(originalParamMap);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    @Override
    @Deprecated
    public OceanServerResponse<SMSResult> sendShortMessage(String accessToken, String payeeType, String _aop_nonce, String umidToken, String uaToken, String actionTimeStamp) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        HashMap<String, Object> map = new HashMap<String, Object>();
        HashMap<String, String> originalParamMap = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", accessToken, "none", map, originalParamMap, files);
        parseParams("payeeType", payeeType, "none", map, originalParamMap, files);
        parseParams("_aop_nonce", _aop_nonce, "none", map, originalParamMap, files);
        parseParams("umidToken", umidToken, "none", map, originalParamMap, files);
        parseParams("uaToken", uaToken, "none", map, originalParamMap, files);
        // actionTimeStamp arrives as a String and is parsed like the others, so any formatting of
        // the time happens before this call.
        parseParams("actionTimeStamp", actionTimeStamp, "none", map, originalParamMap, files);
        String url = null;
        try {
            url = parseUrlByParams(ApiTransferConfig._SEND_SHORT_MESSAGE, new HashMap(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> defaultParamMap = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParamMap != null) {
            map.putAll(defaultParamMap);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(map);
        request.setOriginalParameters(originalParamMap);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    @Override
    @Deprecated
    public OceanServerResponse<SettlementCheckData> transferCommit(String accessToken) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        HashMap<String, Object> map = new HashMap<String, Object>();
        HashMap<String, String> originalParamMap = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", accessToken, "none", map, originalParamMap, files);
        String url = null;
        try {
            url = parseUrlByParams(ApiTransferConfig._SUBMIT_TRANSFER_CHECK, new HashMap(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> defaultParamMap = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParamMap != null) {
            map.putAll(defaultParamMap);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(map);
        request.setOriginalParameters(originalParamMap);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    @Override
    @Deprecated
    public OceanServerResponse<String> transferSubmit(String accessToken, long amount, String payeeType, String payeeName, String payeeId, String bankId, String bankName, String bankAccount, String messageCode, String subsidiaryId, String remark, String _aop_nonce, String umidToken, String uaToken, String actionTimeStamp) throws InvokeException, ServerStatusException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        HashMap<String, String> originalParamMap = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", accessToken, "none", map, originalParamMap, files);
        // amount is the only non-String argument in this class and reaches parseParams as a long
        // rather than as text.
        parseParams("amount", amount, "none", map, originalParamMap, files);
        parseParams("payeeType", payeeType, "none", map, originalParamMap, files);
        parseParams("payeeName", payeeName, "none", map, originalParamMap, files);
        parseParams("payeeId", payeeId, "none", map, originalParamMap, files);
        parseParams("bankId", bankId, "none", map, originalParamMap, files);
        parseParams("bankName", bankName, "none", map, originalParamMap, files);
        parseParams("bankAccount", bankAccount, "none", map, originalParamMap, files);
        parseParams("messageCode", messageCode, "none", map, originalParamMap, files);
        parseParams("subsidiaryId", subsidiaryId, "none", map, originalParamMap, files);
        parseParams("remark", remark, "none", map, originalParamMap, files);
        parseParams("_aop_nonce", _aop_nonce, "none", map, originalParamMap, files);
        parseParams("umidToken", umidToken, "none", map, originalParamMap, files);
        parseParams("uaToken", uaToken, "none", map, originalParamMap, files);
        parseParams("actionTimeStamp", actionTimeStamp, "none", map, originalParamMap, files);
        String url = null;
        try {
            url = parseUrlByParams(ApiTransferConfig._TRANSFER_SUBMIT, new HashMap(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> defaultParamMap = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParamMap != null) {
            map.putAll(defaultParamMap);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(map);
        request.setOriginalParameters(originalParamMap);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The declared payload is String rather than a pojo class, unlike every other call in this
        // class.
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }
}
