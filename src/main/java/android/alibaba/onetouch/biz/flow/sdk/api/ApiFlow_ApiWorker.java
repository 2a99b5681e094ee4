/*
 * Implements ApiFlow with explicit code for each call: every method turns its arguments into
 * parameter maps, resolves the URL, merges in the defaults from OceanApiDefaultParams, wraps
 * everything in a Request and hands it to the inherited executeRequest with an OceanApiSignature.
 * The steps always run in the same order: parse parameters, resolve the URL from a copy of the
 * caller's parameters, add defaults, build the request, run the doOnRequestBuildSucceed hook, then
 * execute. Encoding, signing and sending happen in BaseApiWorker. The verb, URL and parameter
 * names from ApiFlow's annotations are repeated here as literals and must be kept in step with the
 * interface.
 */
package android.alibaba.onetouch.biz.flow.sdk.api;

import android.alibaba.onetouch.biz.flow.sdk.pojo.FlowDetail;
import android.alibaba.onetouch.biz.flow.sdk.pojo.ReplyData;
import android.alibaba.onetouch.biz.flow.sdk.pojo.SimpleResult;
import android.alibaba.onetouch.biz.flow.sdk.pojo.WorkFlowDetail;
import android.alibaba.onetouch.biz.flow.sdk.pojo.WorkFlowList;
import android.alibaba.onetouch.biz.flow.sdk.pojo.WorkOrderCategory;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;
import com.pnf.dex2jar0;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * worker for ApiFlow
 */
public class ApiFlow_ApiWorker extends BaseApiWorker implements ApiFlow {

    /**
     * Declares no fields; each method builds its maps and Request locally, so calls share nothing
     * through this class's own state.
     */
    public ApiFlow_ApiWorker() {
        super();
    }

    /**
     * Builds and runs the GET detail request for a bizId and bizType; the other six methods repeat
     * these steps with POST, their own URL and parameters, and inAliyunEnv set to true.
     */
    @Override
    @Deprecated
    public OceanServerResponse<FlowDetail> getMOneTouchDetail(String token, String bizId, String bizType) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // paramMap is a raw HashMap, so both parseParams and the later putAll of String defaults
        // can write to it; originalParameters and files get no defaults and reach the Request as
        // parseParams left them.
        HashMap paramMap = new HashMap<>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        // Each argument is handed over under its ApiFlow wire name with the mode "none", together
        // with all three maps, whichever of them parseParams fills.
        parseParams("access_token", token, "none", paramMap, originalParameters, files);
        parseParams("bizId", bizId, "none", paramMap, originalParameters, files);
        parseParams("bizType", bizType, "none", paramMap, originalParameters, files);
        String finalUrl = null;
        // Selects which set of defaults getDefaultParamsValue returns; only this method passes
        // false, the other six pass true.
        boolean inAliyunEnv = false;
        try {
            // parseUrlByParams gets a copy made before the defaults are merged, so no key it adds
            // or removes reaches paramMap; if it throws, the exception is only printed and
            // finalUrl stays null when the Request is built.
            finalUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getMonetouchDetail/74147", new HashMap<>(paramMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> build = new OceanApiDefaultParams().getDefaultParamsValue(inAliyunEnv);
        // A null result skips the merge. Defaults are put after the caller's values, so a default
        // sharing a key with an argument replaces it; for example, a default named access_token
        // would win over the token argument.
        if (build != null) {
            Map<String, String> defParams = build;
            paramMap.putAll(defParams);
        }
        Request request = new Request(finalUrl);
        // The verb is a literal string: "Get" here to match @_HTTP_GET, "Post" in the other
        // methods.
        request.setMethod("Get");
        request.setParameters(paramMap);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
        try {
            // Hook run once the request is assembled; any exception from it is printed and the
            // request is still executed.
            doOnRequestBuildSucceed(request);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        Request originRequest = request;
        // executeRequest receives the raw OceanServerResponse class, a new OceanApiSignature and
        // an empty string as its third argument; the payload type named in the return type is not
        // among the arguments.
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", originRequest);
    }

    /**
     * Same steps as getMOneTouchDetail, with only access_token as argument, POST, and the defaults
     * for inAliyunEnv true merged over the token.
     */
    @Override
    @Deprecated
    public OceanServerResponse<WorkOrderCategory> getWorkOrderTopCategoryList(String token) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        HashMap paramMap = new HashMap<>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", token, "none", paramMap, originalParameters, files);
        String finalUrl = null;
        boolean inAliyunEnv = true;
        try {
            finalUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/motListWorkOrderTopCategory/74147", new HashMap<>(paramMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> build = new OceanApiDefaultParams().getDefaultParamsValue(inAliyunEnv);
        if (build != null) {
            Map<String, String> defParams = build;
            paramMap.putAll(defParams);
        }
        Request request = new Request(finalUrl);
        request.setMethod("Post");
        request.setParameters(paramMap);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        Request originRequest = request;
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", originRequest);
    }

    /**
     * Same request steps with five arguments; page and pageSize are ints that are autoboxed for
     * parseParams, and no range check is made here, so a page of 0 or a negative pageSize is sent
     * as given.
     */
    @Override
    @Deprecated
    public OceanServerResponse<WorkFlowList> getWorkOrderList(String token, String topCategory, int page, int pageSize, String statusGroup) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        HashMap paramMap = new HashMap<>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", token, "none", paramMap, originalParameters, files);
        parseParams("topCategory", topCategory, "none", paramMap, originalParameters, files);
        parseParams("page", page, "none", paramMap, originalParameters, files);
        parseParams("pageSize", pageSize, "none", paramMap, originalParameters, files);
        parseParams("statusGroup", statusGroup, "none", paramMap, originalParameters, files);
        String finalUrl = null;
        boolean inAliyunEnv = true;
        try {
            finalUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/motListWorkOrder/74147", new HashMap<>(paramMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> build = new OceanApiDefaultParams().getDefaultParamsValue(inAliyunEnv);
        if (build != null) {
            Map<String, String> defParams = build;
            paramMap.putAll(defParams);
        }
        Request request = new Request(finalUrl);
        request.setMethod("Post");
        request.setParameters(paramMap);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        Request originRequest = request;
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", originRequest);
    }

    /**
     * The long flowId travels as workOrderId; beyond the token and that id, the request carries
     * only the defaults for inAliyunEnv true.
     */
    @Override
    @Deprecated
    public OceanServerResponse<WorkFlowDetail> getWorkOrderDetail(String token, long flowId) throws InvokeException, ServerStatusException {
        HashMap paramMap = new HashMap<>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", token, "none", paramMap, originalParameters, files);
        parseParams("workOrderId", flowId, "none", paramMap, originalParameters, files);
        String finalUrl = null;
        boolean inAliyunEnv = true;
        try {
            finalUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/motGetWorkOrderDetail/74147", new HashMap<>(paramMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> build = new OceanApiDefaultParams().getDefaultParamsValue(inAliyunEnv);
        if (build != null) {
            Map<String, String> defParams = build;
            paramMap.putAll(defParams);
        }
        Request request = new Request(finalUrl);
        request.setMethod("Post");
        request.setParameters(paramMap);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        Request originRequest = request;
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", originRequest);
    }

    /**
     * Identical to resolveWorkOrder except for the URL; both send workOrderId and expect a
     * SimpleResult, so the endpoint literal is the only thing telling the two operations apart.
     */
    @Override
    @Deprecated
    public OceanServerResponse<SimpleResult> closeWorkOrder(String token, long flowId) throws InvokeException, ServerStatusException {
        HashMap paramMap = new HashMap<>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", token, "none", paramMap, originalParameters, files);
        parseParams("workOrderId", flowId, "none", paramMap, originalParameters, files);
        String finalUrl = null;
        boolean inAliyunEnv = true;
        try {
            finalUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/motCloseWorkOrder/74147", new HashMap<>(paramMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> build = new OceanApiDefaultParams().getDefaultParamsValue(inAliyunEnv);
        if (build != null) {
            Map<String, String> defParams = build;
            paramMap.putAll(defParams);
        }
        Request request = new Request(finalUrl);
        request.setMethod("Post");
        request.setParameters(paramMap);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        Request originRequest = request;
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", originRequest);
    }

    /**
     * The endpoint literal is the line to check when changing this method, since every other line
     * matches closeWorkOrder.
     */
    @Override
    @Deprecated
    public OceanServerResponse<SimpleResult> resolveWorkOrder(String token, long flowId) throws InvokeException, ServerStatusException {
        HashMap paramMap = new HashMap<>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", token, "none", paramMap, originalParameters, files);
        parseParams("workOrderId", flowId, "none", paramMap, originalParameters, files);
        String finalUrl = null;
        boolean inAliyunEnv = true;
        try {
            finalUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/motResolveWorkOrder/74147", new HashMap<>(paramMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> build = new OceanApiDefaultParams().getDefaultParamsValue(inAliyunEnv);
        if (build != null) {
            Map<String, String> defParams = build;
            paramMap.putAll(defParams);
        }
        Request request = new Request(finalUrl);
        request.setMethod("Post");
        request.setParameters(paramMap);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        Request originRequest = request;
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", originRequest);
    }

    /**
     * The only method that passes a JSONArray to parseParams; how attachments and a possibly null
     * desc end up in the request is decided there, not here.
     */
    @Override
    @Deprecated
    public OceanServerResponse<ReplyData> replyWorkOrder(String token, long flowId, String desc, JSONArray attachments) throws InvokeException, ServerStatusException {
        HashMap paramMap = new HashMap<>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", token, "none", paramMap, originalParameters, files);
        parseParams("workOrderId", flowId, "none", paramMap, originalParameters, files);
        parseParams("desc", desc, "none", paramMap, originalParameters, files);
        parseParams("attachments", attachments, "none", paramMap, originalParameters, files);
        String finalUrl = null;
        boolean inAliyunEnv = true;
        try {
            finalUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/motReplyWorkOrder/74147", new HashMap<>(paramMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> build = new OceanApiDefaultParams().getDefaultParamsValue(inAliyunEnv);
        if (build != null) {
            Map<String, String> defParams = build;
            paramMap.putAll(defParams);
        }
        Request request = new Request(finalUrl);
        request.setMethod("Post");
        request.setParameters(paramMap);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        Request originRequest = request;
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", originRequest);
    }
}
