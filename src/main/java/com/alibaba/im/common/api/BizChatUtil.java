/*
 * Issues IM-related MTOP requests: fetching the IM login token, resolving a contact's account
 * info, mapping between ali IDs and login IDs, checking a gray-scale flag and paging
 * conversations. The token request builds its MtopRequestWrapper directly and runs it with
 * MtopClient.syncRequest; the other requests go through the single AtmApi worker returned by
 * getAtmApi. Each request runs synchronously on the calling thread. A null wrapper or a failed API
 * result becomes an MtopException carrying the response's codes, or a plain Exception in the
 * gray-scale check, before the data is parsed into the result type. The class is used as a
 * singleton through a holder class.
 */
package com.alibaba.im.common.api;

import android.alibaba.member.base.MemberInterface;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.hermes.im.util.AliIdToLoginIdUtil;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.api.pojo.DTAuthTokenPojo;
import com.alibaba.im.common.api.pojo.IdPojo;
import com.alibaba.im.common.api.pojo.IdPojoList;
import com.alibaba.im.common.api.pojo.ListConversationResponse;
import com.alibaba.im.common.pojo.ImContactInfo;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import android.alibaba.openatm.openim.IMEnvironment;
import com.alibaba.openatm.token.util.ChatTokenConfig;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collection;
import java.util.List;

public class BizChatUtil {

    /**
     * getIds maps ALI_ID to the label "ALI_ID" and every other value to "LOGIN_ID".
     */
    public static final int ALI_ID = 1;
    public static final int LOGIN_ID = 0;

    /**
     * SOURCE retention means the constraint is checked by lint only; nothing rejects other ints at
     * runtime.
     */
    @IntDef({ALI_ID, LOGIN_ID})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ID_TYPE {

    }

    private final AtmApi mAtmApi = new AtmApi_ApiWorker();

    private BizChatUtil() {
    }

    /**
     * 获取IM登录所需的Token
     */
    public DTAuthTokenPojo dtAuthGetToken(String atmToken, int networkTimeout, int socketTimeOut, int retryTimes) throws MtopException {
        // Domain and app key come from IMEnvironment, and the timeouts and retry count pass
        // through unchanged.
        MtopResponseWrapper wrapper = dtAuthGetTokenNew(atmToken, IMEnvironment.getDomain(), IMEnvironment.getPaasAppKey(), networkTimeout, socketTimeOut, retryTimes);

        if (wrapper == null) {
            throw new MtopException("response_is_null");
        }

        if (!wrapper.isApiSuccess()) {
            // The exception code is the retCode string and the message is
            // "responseCode;retCode;retMsg".
            throw new MtopException(wrapper.getRetCode(), wrapper.getResponseCode() + ";" + wrapper.getRetCode() + ";" + wrapper.getRetMsg());
        }

        return wrapper.parseResponseDataAsObject(DTAuthTokenPojo.class);
    }

    @VisibleForTesting
    public MtopResponseWrapper dtAuthGetTokenNew(String atmToken, String domain, String appKey, int networkTimeout, int socketTimeout, int retryTimes) throws MtopException {
        MtopRequestWrapper requestWrapper = MtopRequestWrapper.build(
                "mtop.alibaba.icbu.im.login.token.get", "1.0", "POST");
        requestWrapper.setConnectionTimeoutMilliSecond(networkTimeout);
        requestWrapper.setSocketTimeoutMilliSecond(socketTimeout);
        requestWrapper.setRetryTimes(retryTimes);
        requestWrapper.setUserInfo(atmToken);
        requestWrapper.addRequestParameters("domain", domain);
        requestWrapper.addRequestParameters("appKey", appKey);
        requestWrapper.addRequestParameters("imAppKey", appKey);

        requestWrapper.setNeedLogin(true);
        requestWrapper.appendDefaultParams = false;

        return MtopClient.syncRequest(requestWrapper, MtopResponseWrapper.class);
    }

    /**
     * Checks run in this order: a null param or a missing target ali ID and login ID gives
     * IllegalArgumentException, an empty self ID falls back to the current account, and an account
     * that is not logged in gives MtopException before any request is made.
     */
    public ImContactInfo getAccountInfoByRelationNew(ChatCoreParam chatCoreParam) throws Exception {
        if (chatCoreParam == null) {
            throw new IllegalArgumentException("param is null");
        }

        String selfAliId = chatCoreParam.getSelfAliId();

        final String targetAliId = chatCoreParam.getTargetAliId();
        final String targetLoginId = chatCoreParam.getTargetLoginId();
        if (!ImUtils.hasAliId(targetAliId) && !ImUtils.hasLoginId(targetLoginId)) {
            throw new IllegalArgumentException("targetAliId and targetLoginId all empty");
        }

        if (TextUtils.isEmpty(selfAliId)) {
            selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        }

        if (!MemberInterface.getInstance().isAccountLogin(selfAliId)) {
            throw new MtopException("account is not login");
        }

        String loginId = targetLoginId;

        // The earlier check ensures that targetAliId is present when no login ID is, so it is
        // converted here through the IO-blocking lookup, using the chat token and source page.
        if (!ImUtils.hasLoginId(loginId)) {
            ApiTokenParam apiTokenParam = new ApiTokenParam();
            apiTokenParam.chatToken(chatCoreParam.getChatToken());
            apiTokenParam.trackFrom(chatCoreParam.getFromPage());
            loginId = AliIdToLoginIdUtil.getLoginIdByAliIdWithIOBlock(targetAliId, apiTokenParam);
        }

        MtopResponseWrapper wrapper = getAtmApi().getAccountInfoByRelationNew(selfAliId, loginId, chatCoreParam.getChatToken());
        if (wrapper == null) {
            throw new MtopException("response_is_null");
        }

        if (!wrapper.isApiSuccess()) {
            // Unlike the token call, the message here is only retMsg.
            throw new MtopException(wrapper.getRetCode(), wrapper.getRetMsg());
        }

        return wrapper.parseResponseDataAsObject(ImContactInfo.class);
    }

    /**
     * 获取 ID 对应信息
     *
     * @param idType   ID_TYPE
     * @param ids      ali_id or login_ID 列表，使用逗号分割
     * @param apiParam MTOP 接口参数必须
     * @return {@link IdPojo}
     */
    @NonNull
    public List<IdPojo> getIds(@ID_TYPE int idType,
                               String ids,
                               ApiTokenParam apiParam) throws MtopException {
        // Any idType other than ALI_ID is sent as "LOGIN_ID".
        String idLabel = idType == ALI_ID ? "ALI_ID" : "LOGIN_ID";
        String encAtmToken = ChatTokenConfig.getTokensForMtop(apiParam);
        // A missing chat token is only logged; the request is still sent with whatever token
        // string was returned.
        if (!ImUtils.hasChatToken(encAtmToken)) {
            ImLog.e("ImIdHelper", "getIds chatToken empty. type=" + idLabel +
                    ",id=" + ids + ",cId=" + apiParam.getConversationId() + ",trackFrom=" + apiParam.getTrackFrom());
        }

        MtopResponseWrapper wrapper = getAtmApi().getId(idLabel, ids, encAtmToken);
        if (wrapper == null) {
            throw new MtopException("response_is_null");
        }

        if (!wrapper.isApiSuccess()) {
            throw new MtopException(wrapper.getRetCode(), wrapper.getRetCode() + ";" + wrapper.getRetMsg());
        }

        IdPojoList idPojoList = wrapper.parseResponseDataAsObject(IdPojoList.class);

        // A null envelope or list becomes MtopException("response_result_is_null"), so the method
        // never returns null, as @NonNull states.
        if (idPojoList != null && idPojoList.object != null) {
            return idPojoList.object;
        }

        throw new MtopException("response_result_is_null");
    }

    /**
     * 获取 ID 对应信息
     *
     * @return {@link IdPojo}
     */
    @Deprecated
    @NonNull
    public List<IdPojo> getIds(@ID_TYPE int idType,
                               @NonNull final Collection<String> ids) throws MtopException {
        String idLabel = idType == ALI_ID ? "ALI_ID" : "LOGIN_ID";
        // Joins the ids with commas: ["a","b"] first builds ",a,b" and then drops the leading
        // comma to give "a,b"; an empty collection sends "" with nothing deleted.
        StringBuilder list = new StringBuilder();
        for (String id : ids) {
            list.append(",").append(id);
        }
        if (list.length() > 0) {
            list.deleteCharAt(0);
        }

        // This older overload sends an empty chat token.
        MtopResponseWrapper wrapper = getAtmApi().getId(idLabel, list.toString(), "");
        if (wrapper == null) {
            throw new MtopException("response_is_null");
        }

        if (!wrapper.isApiSuccess()) {
            throw new MtopException(wrapper.getRetCode(), wrapper.getRetCode() + ";" + wrapper.getRetMsg());
        }

        IdPojoList idPojoList = wrapper.parseResponseDataAsObject(IdPojoList.class);

        if (idPojoList != null && idPojoList.object != null) {
            return idPojoList.object;
        }

        throw new MtopException("response_result_is_null");
    }

    /**
     * check is in gray list
     *
     * @param moduleName    name
     * @param functionName name
     * @return isInGray
     */
    public boolean isInGrayScaleForAppWithFunctionName(String moduleName, String functionName) throws Exception {
        MtopResponseWrapper response = getAtmApi().isInGrayScaleForApp(moduleName, functionName);
        // A null or failed response gives a plain Exception; on success the flag is read from the
        // boolean "result" key of the data JSON.
        if (response == null || !response.isApiSuccess()) {
            throw new Exception("response error");
        }
        return response.getDataJsonObject().getBoolean("result");
    }


    /**
     * 以IO线程分页查询用户的会话列表。
     *
     * @param selfAliId 用于查询不同用户的会话。
     * @param startTime 开始时间
     * @param pageSize  分页条数大小。
     */
    @WorkerThread
    public ListConversationResponse queryConversations(String selfAliId, long startTime, int pageSize) throws Exception {

        AtmApi api = getAtmApi();

        MtopResponseWrapper wrapper = api.queryConversations(selfAliId, startTime, pageSize);

        if (wrapper == null) {
            throw new MtopException("response is null");
        }

        if (!wrapper.isApiSuccess()) {
            // The exception uses the HTTP response code and a "retCode:retMsg" message; on success
            // the parsed response may still be null.
            throw new MtopException(wrapper.getResponseCode(), wrapper.getRetCode() + ":" + wrapper.getRetMsg());
        }

        return wrapper.parseResponseDataAsObject(ListConversationResponse.class);

    }

    /**
     * Same holder-class idiom as BizChatDocuments: the JVM creates INSTANCE once, thread-safely,
     * on first use.
     */
    public static BizChatUtil getInstance() {
        return SingletonInstance.INSTANCE;
    }

    public static class SingletonInstance {
        private static final BizChatUtil INSTANCE = new BizChatUtil();

        private SingletonInstance() {
        }
    }

    @NonNull
    @VisibleForTesting
    public AtmApi getAtmApi() {
        return mAtmApi;
    }
}
