/*
 * Implements the message box API by turning each call into one synchronous request to a named
 * gateway operation and returning the decoded OceanServerResponse. Each method marked @Deprecated
 * takes the BaseApiWorker route: arguments go through parseParams into local maps, the endpoint
 * URL is resolved from a copy of those parameters, default parameters are merged in afterwards,
 * and a Request is built, handed to doOnRequestBuildSucceed and sent through executeRequest. The
 * three unmarked methods build a QuakeRequest instead, let it add default parameters, send it with
 * OceanSdk.syncRequestResponse and decode the reply with parseResponse. Both routes sign with a
 * new OceanApiSignature and pass an empty string as the third argument. The class declares no
 * fields, so its calls share no state of their own.
 */
package android.alibaba.hermes.msgbox.sdk.api;

import android.alibaba.hermes.msgbox.sdk.pojo.DoNotDisturbSetting;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageBoxPromotionList;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageBoxTradeAssuranceList;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageList;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageTypeGroup;
import android.alibaba.hermes.msgbox.sdk.pojo.PublicServiceAccountList;
import android.alibaba.hermes.msgbox.sdk.pojo.PushedMessageTraceEntrance;
import android.alibaba.hermes.msgbox.sdk.pojo.UserSetting;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.icbu.android.ocean.BaseRequest;
import com.alibaba.icbu.android.ocean.OceanSdk;
import com.alibaba.icbu.android.ocean.QuakeRequest;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;

/**
 * Across the twelve legacy methods the HTTP verb and the default-params flag go together: the four
 * Post methods call getDefaultParamsValue(true) and the eight Get methods call
 * getDefaultParamsValue(false), so a new or changed method should keep the verb and the flag
 * matched.
 */
public class ApiMessageBox_ApiWorker extends BaseApiWorker implements ApiMessageBox {

    /**
     * The declared payload is PublicServiceAccountList, yet the request names the
     * getMessageTypesList operation; the access token is its only argument, so callers cannot page
     * or filter this list.
     */
    @Override
    @Deprecated
    public OceanServerResponse<PublicServiceAccountList> publicServiceAccountListAll(String accessToken) throws InvokeException, ServerStatusException {
        // The three maps are created anew on each call and filled by parseParams, so two calls
        // running at once never share parameter state.
        HashMap<String, Object> httpParams = new HashMap<String, Object>();
        HashMap<String, String> paramTypeMap = new HashMap<String, String>();
        // No argument of this method is a File, but the files map is still created and passed to
        // the request so the request always gets a non-null map.
        HashMap<String, File> files = new HashMap<String, File>();
        // 解析请求参数(请求参数和文件信息都存起来,在实际发送请求时，会遍历出来赋值)
        parseParams("access_token", accessToken, "none", httpParams, paramTypeMap, files);
        // 构造request的URL
        String url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getMessageTypesList/YOUR_APP_KEY";
        // 经过解析后的完整APIUrl
        String paramedUrl = null;
        try {
            // A copy is passed so that anything parseUrlByParams does to its map cannot alter
            // httpParams; because the defaults are merged only after this step, only the caller's
            // own arguments can shape the URL.
            paramedUrl = parseUrlByParams(url, new HashMap<String, Object>(httpParams));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The true flag matches the Post verb set below; HashMap.putAll overwrites, so a default
        // whose key equals a caller parameter such as access_token would replace the caller's
        // value.
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            httpParams.putAll(defaultParams);
        }
        // 构造request对象
        Request request = new Request(paramedUrl);
        // The verb is written in mixed case, "Post", as in the other Post methods; the Get methods
        // write "Get" the same way.
        request.setMethod("Post");
        // 添加http参数
        request.setParameters(httpParams);
        request.setOriginalParameters(paramTypeMap);
        // 添加http文件.
        request.setFiles(files);
        // 请求对象构造完成回调
        try {
            // The hook runs after parameters, types and files are attached and before sending, so
            // it sees the merged parameter map; an exception it throws is printed and the request
            // is still executed.
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // executeRequest receives the raw OceanServerResponse class, which carries no payload
        // type, so the generic type in the signature is not checked at runtime; InvokeException
        // and ServerStatusException from this call reach the caller unchanged.
        OceanServerResponse responseObject = executeRequest(OceanServerResponse.class, new OceanApiSignature(),"", request);
        return responseObject;
    }

    /**
     * Asks getPromotionMessagesList for one page of promotion messages by Post; paging is by row
     * offset, so startRow 40 with pageSize 20 asks for the third page of twenty.
     */
    @Override
    @Deprecated
    public OceanServerResponse<MessageBoxPromotionList> msgboxNotifacationList(String accessToken, int startRow, int pageSize, int appkey) throws InvokeException, ServerStatusException {
        HashMap<String, Object> httpParams = new HashMap<String, Object>();
        HashMap<String, String> paramTypeMap = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        // 解析请求参数(请求参数和文件信息都存起来,在实际发送请求时，会遍历出来赋值)
        parseParams("access_token", accessToken, "none", httpParams, paramTypeMap, files);
        // No range check is made before handing the ints over: a startRow of -5 or a pageSize of 0
        // goes to parseParams exactly as given, and the server decides what it means.
        parseParams("startRow", startRow, "none", httpParams, paramTypeMap, files);
        parseParams("pageSize", pageSize, "none", httpParams, paramTypeMap, files);
        // appkey is passed as a request parameter here, separate from anything
        // getDefaultParamsValue adds below.
        parseParams("appkey", appkey, "none", httpParams, paramTypeMap, files);
        // 构造request的URL
        String url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getPromotionMessagesList/YOUR_APP_KEY";
        // 经过解析后的完整APIUrl
        String paramedUrl = null;
        try {
            paramedUrl = parseUrlByParams(url, new HashMap<String, Object>(httpParams));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Post again, so the true flag; the merge comes after URL resolution for the same reason
        // as in the other legacy methods.
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            httpParams.putAll(defaultParams);
        }
        // 构造request对象
        Request request = new Request(paramedUrl);
        request.setMethod("Post");
        // 添加http参数
        request.setParameters(httpParams);
        request.setOriginalParameters(paramTypeMap);
        // 添加http文件.
        request.setFiles(files);
        // 请求对象构造完成回调
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OceanServerResponse responseObject = executeRequest(OceanServerResponse.class, new OceanApiSignature(),"", request);
        return responseObject;
    }

    /**
     * Sends promotionId and taskId to the readPromotionMessage operation by Get; the return type
     * declares no payload, so callers get only the response envelope.
     */
    @Override
    @Deprecated
    public OceanServerResponse readPromotionMessage(String accessToken, String promotionId, String taskId, int appkey) throws InvokeException, ServerStatusException {
        HashMap<String, Object> httpParams = new HashMap<String, Object>();
        HashMap<String, String> paramTypeMap = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        // 解析请求参数(请求参数和文件信息都存起来,在实际发送请求时，会遍历出来赋值)
        parseParams("access_token", accessToken, "none", httpParams, paramTypeMap, files);
        // Both ids are Strings passed without a null or empty check, so whatever parseParams does
        // with null decides what the server receives.
        parseParams("promotionId", promotionId, "none", httpParams, paramTypeMap, files);
        parseParams("taskId", taskId, "none", httpParams, paramTypeMap, files);
        parseParams("appkey", appkey, "none", httpParams, paramTypeMap, files);
        // 构造request的URL
        String url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/readPromotionMessage/YOUR_APP_KEY";
        // 经过解析后的完整APIUrl
        String paramedUrl = null;
        try {
            paramedUrl = parseUrlByParams(url, new HashMap<String, Object>(httpParams));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // false here because the request below uses Get, keeping the flag and verb paired as in
        // the other Get methods.
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(false);
        if (defaultParams != null) {
            httpParams.putAll(defaultParams);
        }
        // 构造request对象
        Request request = new Request(paramedUrl);
        // Even for Get the values travel through setParameters; where they end up in the outgoing
        // request is left to the network layer.
        request.setMethod("Get");
        // 添加http参数
        request.setParameters(httpParams);
        request.setOriginalParameters(paramTypeMap);
        // 添加http文件.
        request.setFiles(files);
        // 请求对象构造完成回调
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OceanServerResponse responseObject = executeRequest(OceanServerResponse.class, new OceanApiSignature(),"", request);
        return responseObject;
    }

    /**
     * Same shape as msgboxNotifacationList, by Post with the true flag, differing in the
     * getTradeAssuranceMessagesList operation and the MessageBoxTradeAssuranceList payload.
     */
    @Override
    @Deprecated
    public OceanServerResponse<MessageBoxTradeAssuranceList> msgboxTradeAssuranceList(String accessToken, int startRow, int pageSize, int appkey) throws InvokeException, ServerStatusException {
        HashMap<String, Object> httpParams = new HashMap<String, Object>();
        HashMap<String, String> paramTypeMap = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        // 解析请求参数(请求参数和文件信息都存起来,在实际发送请求时，会遍历出来赋值)
        parseParams("access_token", accessToken, "none", httpParams, paramTypeMap, files);
        // Offset paging as in msgboxNotifacationList: startRow 0 with pageSize 10 requests the
        // first ten rows, and neither value is validated here.
        parseParams("startRow", startRow, "none", httpParams, paramTypeMap, files);
        parseParams("pageSize", pageSize, "none", httpParams, paramTypeMap, files);
        parseParams("appkey", appkey, "none", httpParams, paramTypeMap, files);
        // 构造request的URL
        String url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getTradeAssuranceMessagesList/YOUR_APP_KEY";
        // 经过解析后的完整APIUrl
        String paramedUrl = null;
        try {
            paramedUrl = parseUrlByParams(url, new HashMap<String, Object>(httpParams));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            httpParams.putAll(defaultParams);
        }
        // 构造request对象
        Request request = new Request(paramedUrl);
        request.setMethod("Post");
        // 添加http参数
        request.setParameters(httpParams);
        request.setOriginalParameters(paramTypeMap);
        // 添加http文件.
        request.setFiles(files);
        // 请求对象构造完成回调
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OceanServerResponse responseObject = executeRequest(OceanServerResponse.class, new OceanApiSignature(),"", request);
        return responseObject;
    }

    /**
     * Sends messageId and messageType to the deletePushMessageTrace operation by Get, not by Post,
     * with no payload type declared in the result.
     */
    @Override
    @Deprecated
    public OceanServerResponse deletePushMessageTrace(String accessToken, String messageId, String messageType, int appkey) throws InvokeException, ServerStatusException {
        HashMap<String, Object> httpParams = new HashMap<String, Object>();
        HashMap<String, String> paramTypeMap = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        // 解析请求参数(请求参数和文件信息都存起来,在实际发送请求时，会遍历出来赋值)
        parseParams("access_token", accessToken, "none", httpParams, paramTypeMap, files);
        // messageId and messageType are both needed to identify the entry; a null in either is
        // passed on without a check.
        parseParams("messageId", messageId, "none", httpParams, paramTypeMap, files);
        parseParams("messageType", messageType, "none", httpParams, paramTypeMap, files);
        parseParams("appkey", appkey, "none", httpParams, paramTypeMap, files);
        // 构造request的URL
        String url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/deletePushMessageTrace/YOUR_APP_KEY";
        // 经过解析后的完整APIUrl
        String paramedUrl = null;
        try {
            paramedUrl = parseUrlByParams(url, new HashMap<String, Object>(httpParams));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(false);
        if (defaultParams != null) {
            httpParams.putAll(defaultParams);
        }
        // 构造request对象
        Request request = new Request(paramedUrl);
        request.setMethod("Get");
        // 添加http参数
        request.setParameters(httpParams);
        request.setOriginalParameters(paramTypeMap);
        // 添加http文件.
        request.setFiles(files);
        // 请求对象构造完成回调
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OceanServerResponse responseObject = executeRequest(OceanServerResponse.class, new OceanApiSignature(),"", request);
        return responseObject;
    }

    /**
     * Get messages with a specific demand from pushed message trace
     * 
     */
    @Override
    public OceanServerResponse<MessageList> getPushedMessageTraceList(String accessToken, String messageGroup, int startRow, int pageSize, int appkey) throws InvokeException, ServerStatusException {
        // Unlike the legacy methods, this request is described by the "mobile" namespace, the
        // operation name and the verb instead of a full URL, and the extra constructor arguments
        // are passed through to QuakeRequest as given.
        BaseRequest baseRequest = new QuakeRequest(true,0,"mobile","getPushedMessageTraceList","Get");
        // This asks the request to add the default parameters itself, replacing the explicit
        // getDefaultParamsValue merge done in the legacy methods.
        baseRequest.setAutoAddDefaultParams(true);
        // Each argument is added with the same "none" marker the legacy methods pass to
        // parseParams.
        baseRequest.addParameters("access_token",accessToken,"none");
        baseRequest.addParameters("messageGroup",messageGroup,"none");
        baseRequest.addParameters("startRow",startRow,"none");
        baseRequest.addParameters("pageSize",pageSize,"none");
        baseRequest.addParameters("appkey",appkey,"none");
        // The call is synchronous and sits outside the try, so anything it throws reaches the
        // caller unwrapped; only decoding failures below are converted.
        Response response = OceanSdk.syncRequestResponse(baseRequest, new OceanApiSignature(),"");
        try {
            // The cast to the generic type is unchecked because of erasure, so a reply whose data
            // does not fit MessageList is not detected at this line.
            OceanServerResponse responseObject = (OceanServerResponse<MessageList>) parseResponse(OceanServerResponse.class, response);
            return responseObject;
        } catch (Exception e) {
            e.printStackTrace();
            // A decoding failure becomes an InvokeException with code -1 and the original
            // exception kept as its cause, so callers handle it like any other invocation error.
            throw new InvokeException(-1,"parseResponse error",e);
        }
    }

    /**
     * Names the same getPushedMessageTraceList operation as getPushedMessageTraceList but by the
     * legacy route, with Post and the true flag, while the QuakeRequest version uses Get.
     */
    @Override
    @Deprecated
    public OceanServerResponse<MessageList> getPushedMessageTraceListForSeller(String accessToken, String messageGroup, int startRow, int pageSize, int appkey) throws InvokeException, ServerStatusException {
        HashMap<String, Object> httpParams = new HashMap<String, Object>();
        HashMap<String, String> paramTypeMap = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        // 解析请求参数(请求参数和文件信息都存起来,在实际发送请求时，会遍历出来赋值)
        parseParams("access_token", accessToken, "none", httpParams, paramTypeMap, files);
        parseParams("messageGroup", messageGroup, "none", httpParams, paramTypeMap, files);
        // startRow and pageSize pass through unchecked, as in the other paged methods: startRow
        // 20, pageSize 20 asks for rows 20 to 39 in offset terms.
        parseParams("startRow", startRow, "none", httpParams, paramTypeMap, files);
        parseParams("pageSize", pageSize, "none", httpParams, paramTypeMap, files);
        parseParams("appkey", appkey, "none", httpParams, paramTypeMap, files);
        // 构造request的URL
        String url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getPushedMessageTraceList/YOUR_APP_KEY";
        // 经过解析后的完整APIUrl
        String paramedUrl = null;
        try {
            paramedUrl = parseUrlByParams(url, new HashMap<String, Object>(httpParams));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // true because this request is sent by Post below, unlike its QuakeRequest counterpart.
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            httpParams.putAll(defaultParams);
        }
        // 构造request对象
        Request request = new Request(paramedUrl);
        request.setMethod("Post");
        // 添加http参数
        request.setParameters(httpParams);
        request.setOriginalParameters(paramTypeMap);
        // 添加http文件.
        request.setFiles(files);
        // 请求对象构造完成回调
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The raw response class is passed, so the MessageList type in the signature is not
        // verified when the result is returned.
        OceanServerResponse responseObject = executeRequest(OceanServerResponse.class, new OceanApiSignature(),"", request);
        return responseObject;
    }

    /**
     * Get list of message types grouped
     * 
     */
    @Override
    public OceanServerResponse<MessageTypeGroup> getMessageTypeGroup(String accessToken, int appkey) throws InvokeException, ServerStatusException {
        // Same getMessageTypeGroup operation as getMessageTypeGroupForSeller, here sent through
        // QuakeRequest and OceanSdk instead of executeRequest.
        BaseRequest baseRequest = new QuakeRequest(true,0,"mobile","getMessageTypeGroup","Get");
        baseRequest.setAutoAddDefaultParams(true);
        baseRequest.addParameters("access_token",accessToken,"none");
        baseRequest.addParameters("appkey",appkey,"none");
        Response response = OceanSdk.syncRequestResponse(baseRequest, new OceanApiSignature(),"");
        try {
            // Unchecked cast as in getPushedMessageTraceList; a payload of a different shape
            // surfaces only when the caller reads it.
            OceanServerResponse responseObject = (OceanServerResponse<MessageTypeGroup>) parseResponse(OceanServerResponse.class, response);
            return responseObject;
        } catch (Exception e) {
            e.printStackTrace();
            // Decoding errors are wrapped with code -1, the same code used by the other
            // QuakeRequest methods, so the code alone does not tell which method failed.
            throw new InvokeException(-1,"parseResponse error",e);
        }
    }

    /**
     * Legacy counterpart of getMessageTypeGroup: same operation, sent by Get with the false flag
     * and only the token and appkey.
     */
    @Override
    @Deprecated
    public OceanServerResponse<MessageTypeGroup> getMessageTypeGroupForSeller(String accessToken, int appkey) throws InvokeException, ServerStatusException {
        HashMap<String, Object> httpParams = new HashMap<String, Object>();
        HashMap<String, String> paramTypeMap = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        // 解析请求参数(请求参数和文件信息都存起来,在实际发送请求时，会遍历出来赋值)
        parseParams("access_token", accessToken, "none", httpParams, paramTypeMap, files);
        parseParams("appkey", appkey, "none", httpParams, paramTypeMap, files);
        // 构造request的URL
        String url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getMessageTypeGroup/YOUR_APP_KEY";
        // 经过解析后的完整APIUrl
        String paramedUrl = null;
        try {
            paramedUrl = parseUrlByParams(url, new HashMap<String, Object>(httpParams));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Get request, so false, matching the verb set below.
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(false);
        if (defaultParams != null) {
            httpParams.putAll(defaultParams);
        }
        // 构造request对象
        Request request = new Request(paramedUrl);
        request.setMethod("Get");
        // 添加http参数
        request.setParameters(httpParams);
        request.setOriginalParameters(paramTypeMap);
        // 添加http文件.
        request.setFiles(files);
        // 请求对象构造完成回调
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OceanServerResponse responseObject = executeRequest(OceanServerResponse.class, new OceanApiSignature(),"", request);
        return responseObject;
    }

    /**
     * Get entry of pushed message trace
     * 
     */
    @Override
    public OceanServerResponse<PushedMessageTraceEntrance> getPushedMessageTraceEntrance(String accessToken, int appkey) throws InvokeException, ServerStatusException {
        // The operation here is getMessageEntranceList, while
        // getPushedMessageTraceEntranceForSeller calls getPushedMessageTraceEntrance, though both
        // declare PushedMessageTraceEntrance as the payload.
        BaseRequest baseRequest = new QuakeRequest(true,0,"mobile","getMessageEntranceList","Get");
        baseRequest.setAutoAddDefaultParams(true);
        baseRequest.addParameters("access_token",accessToken,"none");
        baseRequest.addParameters("appkey",appkey,"none");
        Response response = OceanSdk.syncRequestResponse(baseRequest, new OceanApiSignature(),"");
        try {
            OceanServerResponse responseObject = (OceanServerResponse<PushedMessageTraceEntrance>) parseResponse(OceanServerResponse.class, response);
            return responseObject;
        } catch (Exception e) {
            e.printStackTrace();
            // As in the other QuakeRequest methods, the original decoding exception is kept as the
            // cause of the InvokeException.
            throw new InvokeException(-1,"parseResponse error",e);
        }
    }

    /**
     * Legacy counterpart of getPushedMessageTraceEntrance that names a different operation,
     * getPushedMessageTraceEntrance, sent by Get.
     */
    @Override
    @Deprecated
    public OceanServerResponse<PushedMessageTraceEntrance> getPushedMessageTraceEntranceForSeller(String accessToken, int appkey) throws InvokeException, ServerStatusException {
        HashMap<String, Object> httpParams = new HashMap<String, Object>();
        HashMap<String, String> paramTypeMap = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        // 解析请求参数(请求参数和文件信息都存起来,在实际发送请求时，会遍历出来赋值)
        parseParams("access_token", accessToken, "none", httpParams, paramTypeMap, files);
        parseParams("appkey", appkey, "none", httpParams, paramTypeMap, files);
        // 构造request的URL
        String url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getPushedMessageTraceEntrance/YOUR_APP_KEY";
        // 经过解析后的完整APIUrl
        String paramedUrl = null;
        try {
            paramedUrl = parseUrlByParams(url, new HashMap<String, Object>(httpParams));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // false, paired with the Get verb below.
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(false);
        if (defaultParams != null) {
            httpParams.putAll(defaultParams);
        }
        // 构造request对象
        Request request = new Request(paramedUrl);
        request.setMethod("Get");
        // 添加http参数
        request.setParameters(httpParams);
        request.setOriginalParameters(paramTypeMap);
        // 添加http文件.
        request.setFiles(files);
        // 请求对象构造完成回调
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OceanServerResponse responseObject = executeRequest(OceanServerResponse.class, new OceanApiSignature(),"", request);
        return responseObject;
    }

    /**
     * Sends settingGroup with the token and appkey to getUserSettings by Get; settingGroup is a
     * free String and is not checked against any known set here.
     */
    @Override
    @Deprecated
    public OceanServerResponse<UserSetting> getUserSettings(String accessToken, String settingGroup, int appkey) throws InvokeException, ServerStatusException {
        HashMap<String, Object> httpParams = new HashMap<String, Object>();
        HashMap<String, String> paramTypeMap = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        // 解析请求参数(请求参数和文件信息都存起来,在实际发送请求时，会遍历出来赋值)
        parseParams("access_token", accessToken, "none", httpParams, paramTypeMap, files);
        parseParams("settingGroup", settingGroup, "none", httpParams, paramTypeMap, files);
        parseParams("appkey", appkey, "none", httpParams, paramTypeMap, files);
        // 构造request的URL
        String url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getUserSettings/YOUR_APP_KEY";
        // 经过解析后的完整APIUrl
        String paramedUrl = null;
        try {
            paramedUrl = parseUrlByParams(url, new HashMap<String, Object>(httpParams));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The Get verb below goes with the false flag, as in the other Get methods.
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(false);
        if (defaultParams != null) {
            httpParams.putAll(defaultParams);
        }
        // 构造request对象
        Request request = new Request(paramedUrl);
        request.setMethod("Get");
        // 添加http参数
        request.setParameters(httpParams);
        request.setOriginalParameters(paramTypeMap);
        // 添加http文件.
        request.setFiles(files);
        // 请求对象构造完成回调
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OceanServerResponse responseObject = executeRequest(OceanServerResponse.class, new OceanApiSignature(),"", request);
        return responseObject;
    }

    /**
     * Changes one setting through a Get request; settingType names the setting and settingValue
     * carries its new value as a String, with beenSetUp sent alongside.
     */
    @Override
    @Deprecated
    public OceanServerResponse setUserSetting(String accessToken, String settingType, String settingValue, boolean beenSetUp, int appkey) throws InvokeException, ServerStatusException {
        HashMap<String, Object> httpParams = new HashMap<String, Object>();
        HashMap<String, String> paramTypeMap = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        // 解析请求参数(请求参数和文件信息都存起来,在实际发送请求时，会遍历出来赋值)
        parseParams("access_token", accessToken, "none", httpParams, paramTypeMap, files);
        parseParams("settingType", settingType, "none", httpParams, paramTypeMap, files);
        parseParams("settingValue", settingValue, "none", httpParams, paramTypeMap, files);
        // beenSetUp is a boolean, so how true and false are written into the request is decided by
        // parseParams and the network layer.
        parseParams("beenSetUp", beenSetUp, "none", httpParams, paramTypeMap, files);
        parseParams("appkey", appkey, "none", httpParams, paramTypeMap, files);
        // 构造request的URL
        String url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/setUserSetting/YOUR_APP_KEY";
        // 经过解析后的完整APIUrl
        String paramedUrl = null;
        try {
            paramedUrl = parseUrlByParams(url, new HashMap<String, Object>(httpParams));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Although this method changes state, it uses Get and therefore the false flag, consistent
        // with the verb rather than the effect.
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(false);
        if (defaultParams != null) {
            httpParams.putAll(defaultParams);
        }
        // 构造request对象
        Request request = new Request(paramedUrl);
        request.setMethod("Get");
        // 添加http参数
        request.setParameters(httpParams);
        request.setOriginalParameters(paramTypeMap);
        // 添加http文件.
        request.setFiles(files);
        // 请求对象构造完成回调
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OceanServerResponse responseObject = executeRequest(OceanServerResponse.class, new OceanApiSignature(),"", request);
        return responseObject;
    }

    /**
     * Reads the do-not-disturb setting by Get with only the token and appkey.
     */
    @Override
    @Deprecated
    public OceanServerResponse<DoNotDisturbSetting> getDoNotDisturbSetting(String accessToken, int appkey) throws InvokeException, ServerStatusException {
        HashMap<String, Object> httpParams = new HashMap<String, Object>();
        HashMap<String, String> paramTypeMap = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        // 解析请求参数(请求参数和文件信息都存起来,在实际发送请求时，会遍历出来赋值)
        parseParams("access_token", accessToken, "none", httpParams, paramTypeMap, files);
        parseParams("appkey", appkey, "none", httpParams, paramTypeMap, files);
        // 构造request的URL
        String url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getDoNotDisturbSetting/YOUR_APP_KEY";
        // 经过解析后的完整APIUrl
        String paramedUrl = null;
        try {
            paramedUrl = parseUrlByParams(url, new HashMap<String, Object>(httpParams));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Get request, hence false.
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(false);
        if (defaultParams != null) {
            httpParams.putAll(defaultParams);
        }
        // 构造request对象
        Request request = new Request(paramedUrl);
        request.setMethod("Get");
        // 添加http参数
        request.setParameters(httpParams);
        request.setOriginalParameters(paramTypeMap);
        // 添加http文件.
        request.setFiles(files);
        // 请求对象构造完成回调
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OceanServerResponse responseObject = executeRequest(OceanServerResponse.class, new OceanApiSignature(),"", request);
        return responseObject;
    }

    /**
     * Writes the do-not-disturb setting by Get; startTime and endTime are free-form Strings, and
     * nothing here checks their format or that the end follows the start.
     */
    @Override
    @Deprecated
    public OceanServerResponse setDoNotDisturbSetting(String accessToken, boolean beenSetUp, String startTime, String endTime, int appkey) throws InvokeException, ServerStatusException {
        HashMap<String, Object> httpParams = new HashMap<String, Object>();
        HashMap<String, String> paramTypeMap = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        // 解析请求参数(请求参数和文件信息都存起来,在实际发送请求时，会遍历出来赋值)
        parseParams("access_token", accessToken, "none", httpParams, paramTypeMap, files);
        // beenSetUp is sent together with both times, so a caller turning the setting off still
        // passes startTime and endTime, which may be null and are forwarded unchecked.
        parseParams("beenSetUp", beenSetUp, "none", httpParams, paramTypeMap, files);
        parseParams("startTime", startTime, "none", httpParams, paramTypeMap, files);
        parseParams("endTime", endTime, "none", httpParams, paramTypeMap, files);
        parseParams("appkey", appkey, "none", httpParams, paramTypeMap, files);
        // 构造request的URL
        String url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/setDoNotDisturbSetting/YOUR_APP_KEY";
        // 经过解析后的完整APIUrl
        String paramedUrl = null;
        try {
            paramedUrl = parseUrlByParams(url, new HashMap<String, Object>(httpParams));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // false, matched with the Get verb set below.
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(false);
        if (defaultParams != null) {
            httpParams.putAll(defaultParams);
        }
        // 构造request对象
        Request request = new Request(paramedUrl);
        request.setMethod("Get");
        // 添加http参数
        request.setParameters(httpParams);
        request.setOriginalParameters(paramTypeMap);
        // 添加http文件.
        request.setFiles(files);
        // 请求对象构造完成回调
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Errors from executeRequest propagate as declared; no payload type is declared for this
        // write operation.
        OceanServerResponse responseObject = executeRequest(OceanServerResponse.class, new OceanApiSignature(),"", request);
        return responseObject;
    }
}
