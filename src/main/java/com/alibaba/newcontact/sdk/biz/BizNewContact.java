/*
 * Wraps the contact service's remote API in a single eagerly created instance, turning contact,
 * blacklist, tag and sync operations into calls on one API worker and reducing each response
 * wrapper to a boolean or a parsed pojo. Write operations first serialize their input into a JSON
 * array of small string maps, one map per target account. Read and sync operations fall back to
 * the current account's id when no self id is given, and most sync calls send a null sync token as
 * 0. Some methods return false on a failed or null response while others throw MtopException. The
 * tag list sync also caches the returned protocol rules in shared preferences, per account.
 */
package com.alibaba.newcontact.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.AppCacheSharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.api.pojo.ContactRequestParam;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.newcontact.NewContactManager;
import com.alibaba.newcontact.sdk.api.ApiNewContact;
import com.alibaba.newcontact.sdk.api.ApiNewContact_ApiWorker;
import com.alibaba.newcontact.sdk.pojo.NBlackListPojo;
import com.alibaba.newcontact.sdk.pojo.NContactPojo;
import com.alibaba.newcontact.sdk.pojo.NGroupListPojo;
import com.alibaba.newcontact.sdk.pojo.NRelationPojo;
import com.alibaba.newcontact.sdk.pojo.NSearchContactListPojo;
import com.alibaba.newcontact.sdk.pojo.NTagListPojo;
import com.alibaba.newcontact.sdk.pojo.NTagRelationListPojo;
import com.alibaba.openatm.token.util.ChatTokenConfig;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function2;

public class BizNewContact {

    /**
     * Log tag used by every debug-only log call in this class.
     */
    private static final String TAG = "NewContact";
    /**
     * Created when the class loads. The private constructor below keeps this the only instance, so
     * all callers share the single API worker.
     */
    private static final BizNewContact ourInstance = new BizNewContact();
    /**
     * Every request in this class goes through this one worker, reached via getApi().
     */
    private final ApiNewContact mApi = new ApiNewContact_ApiWorker();

    private BizNewContact(){

    }

    public static BizNewContact getInstance() {
        return ourInstance;
    }

    /**
     * Returns the same worker on every call. Methods use this accessor rather than the field, so
     * all requests pass through one point.
     */
    @NonNull
    @VisibleForTesting
    public ApiNewContact getApi() {
        return mApi;
    }

    /**
     * 更新/添加联系人
     */
    public boolean addContact(String selfAliId, List<ContactChangeTempModel> params, ApiTokenParam tokenParam) throws Exception {
        // A null or empty list is rejected with IllegalArgumentException before any request.
        // changeContact and deleteContact return false in the same case instead.
        if (params == null || params.isEmpty()) {
            throw new IllegalArgumentException("paramIsEmpty");
        }
        List<Map<String, String>> arrayParam = buildChangeContactParam(params);
        // The second argument is always the literal "0". Tribe id and tokens are derived from
        // tokenParam by ChatTokenConfig.
        MtopResponseWrapper responseWrapper = getApi().addContact(selfAliId, "0", JsonMapper.getJsonString(arrayParam),
                ChatTokenConfig.getTribeCIdForMtop(tokenParam), ChatTokenConfig.getTokensForMtop(tokenParam));
        // A null wrapper is treated as a failure and raised as an exception, not reported as
        // false.
        if (responseWrapper == null) {
            throw new MtopException("response_null");
        }
        // On success the result is the boolean under "data", or false when the wrapper carries no
        // data object. On API failure the exception carries the return code both as its code and
        // as the prefix of "code;message".
        if (responseWrapper.isApiSuccess()) {
            if (responseWrapper.getDataJsonObject() != null) {
                return responseWrapper.getDataJsonObject().getBoolean("data");
            }
            return false;
        } else {
            throw new MtopException(responseWrapper.getRetCode(), responseWrapper.getRetCode() + ";" + responseWrapper.getRetMsg());
        }
    }



    /**
     * Builds the same parameters as addContact and calls the same addContact endpoint with the
     * same arguments, so its behavior, including the empty-list exception and thrown failures,
     * matches addContact exactly.
     */
    public boolean updateContactNew(String selfAliId, List<ContactChangeTempModel> params, ApiTokenParam tokenParam) throws Exception {
        if (params == null || params.isEmpty()) {
            throw new IllegalArgumentException("paramIsEmpty");
        }
        List<Map<String, String>> arrayParam = buildChangeContactParam(params);
        MtopResponseWrapper responseWrapper = getApi().addContact(selfAliId, "0", JsonMapper.getJsonString(arrayParam),
                ChatTokenConfig.getTribeCIdForMtop(tokenParam), ChatTokenConfig.getTokensForMtop(tokenParam));
        if (responseWrapper == null) {
            throw new MtopException("response_null");
        }
        if (responseWrapper.isApiSuccess()) {
            if (responseWrapper.getDataJsonObject() != null) {
                return responseWrapper.getDataJsonObject().getBoolean("data");
            }
            return false;
        } else {
            throw new MtopException(responseWrapper.getRetCode(), responseWrapper.getRetCode() + ";" + responseWrapper.getRetMsg());
        }
    }






    /**
     * Produces one map per model, in list order. For example, a model with targetAliId "a",
     * displayName "n" and all other fields null yields {targetAliId=a, displayName=n}. params must
     * be non-null; callers in this class check that before calling.
     */
    @VisibleForTesting
    public static List<Map<String, String>> buildChangeContactParam(List<ContactChangeTempModel> params) {
        final List<Map<String, String>> ttl = new ArrayList<>();
        // The loop walks an array copy of the list rather than the list itself.
        final ContactChangeTempModel[] paramIds = params.toArray(new ContactChangeTempModel[0]);
        for (ContactChangeTempModel paramId : paramIds) {
            final Map<String,String> m = new HashMap<>();
            // targetAliId is put unconditionally, even when null, while the optional fields below
            // are added only when non-null.
            m.put("targetAliId", paramId.targetAliId);
            if (paramId.displayName != null) {
                m.put("displayName", paramId.displayName);
            }
            if (paramId.groupId != null) {
                m.put("groupId", paramId.groupId);
            }
            if (paramId.remarkInfo != null) {
                m.put("remarkInfo", paramId.remarkInfo);
            }
            // In the buyer app, status is never sent even when set on the model. Only the other
            // app role includes it.
            if (!ImUtils.buyerApp()){
                if (paramId.status != null) {
                    m.put("status", paramId.status);
                }
            }
            // Maps are appended in input order, so the JSON array sent to the server keeps the
            // caller's ordering.
            ttl.add(m);
        }
        return ttl;
    }



    /**
     * Shared path for both blacklist operations: the API method is passed in as a two-argument
     * function of self id and JSON body. An empty or null list returns false without a request. A
     * null response or an API failure also yields false rather than an exception.
     */
    private boolean changeBlackList(Function2<String, String, MtopResponseWrapper> apiRequest, String selfAliId, List<String> targetAliIds) throws Exception {
        if (targetAliIds == null || targetAliIds.isEmpty()) {
            return false;
        }
        List<Map<String, String>> paras = new ArrayList<>();
        // Each id becomes {targetAliId=id}, so ["x","y"] is sent as a two-element array of
        // single-key maps.
        for (String id : targetAliIds) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("targetAliId", id);
            paras.add(map);
        }
        MtopResponseWrapper response = apiRequest.invoke(selfAliId, JsonMapper.getJsonString(paras));
        if (response != null && response.isApiSuccess()) {
            if (response.getDataJsonObject() != null) {
                return response.getDataJsonObject().getBoolean( "data");
            }
        }
        return false;
    }

    /**
     * 添加联系人到黑名单列表
     */
    public boolean add2BlackList(String selfAliId, List<String> targetAliIds) throws Exception {
        // The method reference adapts the worker's add2BlackList to the (selfAliId, json) function
        // expected by changeBlackList.
        return  changeBlackList(getApi()::add2BlackList, selfAliId, targetAliIds);
    }

    /**
     * 从黑名单列表里删除联系人
     */
    public boolean removeFromBlackList(String selfAliId, List<String> targetAliIds) throws Exception {
        return changeBlackList(getApi()::removeFromBlackList, selfAliId, targetAliIds);
    }

    /**
     * 联系人分组字段更新
     */
    public boolean changeContact(String selfAliId, List<ContactChangeTempModel> params) throws Exception {
        // Sends through the updateContact endpoint, unlike addContact and updateContactNew. An
        // empty list, a null wrapper or an API failure all return false instead of throwing.
        if (params == null || params.isEmpty()) {
            return false;
        }
        List<Map<String, String>> arrayParam = buildChangeContactParam(params);
        MtopResponseWrapper wrapper = getApi().updateContact(selfAliId, "0", JsonMapper.getJsonString(arrayParam));
        if (wrapper != null && wrapper.isApiSuccess()) {
            if (wrapper.getDataJsonObject() != null) {
                return wrapper.getDataJsonObject().getBoolean("data");
            }
        }
        return false;
    }

    /**
     * 删除联系人
     */
    public boolean deleteContact(String selfAliId, List<ContactChangeTempModel> params) throws Exception {
        if (params == null || params.isEmpty()) {
            return false;
        }

        // Only targetAliId is sent per model. Display name, group, remark and status on the models
        // are ignored for deletion.
        List<Map<String, String>> arrayParam = new ArrayList<>();
        for (ContactChangeTempModel param : params) {
            Map<String, String> map = new HashMap<>();
            map.put("targetAliId", param.targetAliId);
            arrayParam.add(map);
        }
        MtopResponseWrapper wrapper = getApi().deleteContact(selfAliId, "0", JsonMapper.getJsonString(arrayParam));
        if (wrapper != null && wrapper.isApiSuccess()) {
            if (wrapper.getDataJsonObject() != null) {
                return wrapper.getDataJsonObject().getBoolean("data");
            }
        }
        return false;
    }

    /**
     * 添加/更新标签
     */
    public boolean addOrUpdateTag(String selfAliId, String name) throws Exception {
        // An empty or null name returns false without a request. Past that point, a null wrapper
        // or an API failure is thrown as MtopException with a method-specific message.
        if (TextUtils.isEmpty(name) ) {
            return false;
        }
        MtopResponseWrapper wrapper = getApi().addOrUpdateTag(selfAliId, name);
        if (wrapper != null) {
            if (wrapper.isApiSuccess()) {
                return wrapper.getDataJsonObject().getBoolean("data");
            } else {
                throw new MtopException(wrapper.getRetCode(), wrapper.getRetCode() + ";" + wrapper.getRetMsg());
            }
        } else {
            throw new MtopException("request_addOrUpdateTag_failed");
        }
    }

    /**
     * 删除标签
     */
    public boolean deleteTag(String selfAliId, String name) throws Exception {
        // Same contract as addOrUpdateTag: an empty name returns false, and failures throw.
        if (TextUtils.isEmpty(name) ) {
            return false;
        }
        MtopResponseWrapper wrapper = getApi().deleteTag(selfAliId, name);
        if (wrapper != null) {
            if (wrapper.isApiSuccess()) {
                return wrapper.getDataJsonObject().getBoolean("data");
            } else {
                throw new MtopException(wrapper.getRetCode(), wrapper.getRetCode() + ";" + wrapper.getRetMsg());
            }
        } else {
            throw new MtopException("request_deleteTag_failed");
        }
    }

    /**
     * 给用户标记/取消标签
     *
     * @param remarkInfo 备注
     */
    public boolean editTagRelation(String selfAliId, String targetAliId, String tagId, String flag, String remarkInfo) throws Exception {
        // Only tagId is checked before the request. The other arguments, including flag, are
        // forwarded to the worker as given.
        if (TextUtils.isEmpty(tagId)) {
            return false;
        }
        MtopResponseWrapper wrapper = getApi().editTagRelation(selfAliId, targetAliId, tagId, flag, remarkInfo);
        if (wrapper != null) {
            if (wrapper.isApiSuccess()) {
                return wrapper.getDataJsonObject().getBoolean("data");
            } else {
                throw new MtopException(wrapper.getRetCode(), wrapper.getRetCode() + ";" + wrapper.getRetMsg());
            }
        } else {
            throw new MtopException("request_editTagRelation_failed");
        }
    }

    /**
     * 获取联系人扩展信息
     */
    public NContactPojo requestContactExtInfo(String selfAliId, String targetAliId, ApiTokenParam nTokenParam) throws MtopException {
        // Logged only in debug builds. A null nTokenParam logs an empty trackFrom instead of
        // failing.
        if (ImLog.debug()){
            ImLog.dUser(TAG,"requestContactExtInfo trackFrom="+(nTokenParam != null ? nTokenParam.getTrackFrom() : "")+",selfAliId="+selfAliId+",targetAliId="+targetAliId);
        }

        // A missing target id throws, whereas a missing self id is filled from the current account
        // on the next step.
        if (TextUtils.isEmpty(targetAliId)) {
            throw new MtopException("aliIdEmpty");
        }

        if (TextUtils.isEmpty(selfAliId)) {
            selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        }

        MtopResponseWrapper wrapper = getApi().requestContactExtInfo(
                selfAliId,
                targetAliId,
                ChatTokenConfig.getTribeCIdForMtop(nTokenParam),
                ChatTokenConfig.getTokensForMtop(nTokenParam));
        if (wrapper != null) {
            if (wrapper.isApiSuccess()) {
                // The object under the "data" key is parsed into NContactPojo.
                return wrapper.parseResponseFromDataKeyAsObject("data", NContactPojo.class);
            } else {
                throw new MtopException(wrapper.getRetCode(), wrapper.getRetCode() + ";" + wrapper.getRetMsg());
            }
        } else {
            throw new MtopException("request_requestContactExtInfo_failed");
        }
    }

    /**
     * Bulk variant: a null parameter object or an empty id list throws before any request.
     */
    public NContactPojo requestContactExtInfo(String selfAliId, ContactRequestParam nContactRequestParam) throws MtopException {

        if (nContactRequestParam == null){
            throw new MtopException("paramIsNull");
        }

        List<String> aliIds = nContactRequestParam.getAliIds();

        if (aliIds == null || aliIds.isEmpty()) {
            throw new MtopException("aliIdsEmpty");
        }

        if (ImLog.debug()){
            // Logs only the number of ids, not the ids themselves.
            ImLog.dUser(TAG,"requestContactExtInfo trackFrom="+nContactRequestParam.getTrackFrom()+",selfAliId="+selfAliId+",aliIds="+aliIds.size());
        }

        if (TextUtils.isEmpty(selfAliId)) {
            selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        }

        // The ids travel in the single target argument as one comma-joined string, e.g. ["a","b"]
        // becomes "a,b". Tribe id comes from the bulk helper and tokens from the request parameter
        // object.
        MtopResponseWrapper wrapper = getApi().requestContactExtInfo(
                selfAliId,
                TextUtils.join(",",aliIds),
                ChatTokenConfig.getTribeCIdForMtopBulk(nContactRequestParam),
                ChatTokenConfig.getTokensForMtop(nContactRequestParam));
        if (wrapper != null) {
            if (wrapper.isApiSuccess()) {
                // Parses a single NContactPojo from "data", the same shape as the single-target
                // call.
                return wrapper.parseResponseFromDataKeyAsObject("data", NContactPojo.class);
            } else {
                throw new MtopException(wrapper.getRetCode(), wrapper.getRetCode() + ";" + wrapper.getRetMsg());
            }
        } else {
            throw new MtopException("request_requestContactExtInfo_failed");
        }
    }

    /**
     * params must be non-null; its keyword, paging and time-range fields are read directly and
     * passed through unchanged.
     */
    public NSearchContactListPojo searchNetworkContacts(String selfAliId,
                                                        NewContactManager.ContactSearchParams params) throws MtopException {
        if (TextUtils.isEmpty(selfAliId)) {
            selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        }
        MtopResponseWrapper wrapper = getApi().searchNetworkContacts(selfAliId,
                params.keyword,
                params.pageSize,
                params.currentPage,
                params.startTime,
                params.endTime);
        if (wrapper != null) {
            if (wrapper.isApiSuccess()) {
                // Unlike the other reads here, the result is parsed from the "object" key rather
                // than "data".
                return wrapper.parseResponseFromDataKeyAsObject("object", NSearchContactListPojo.class);
            } else {
                throw new MtopException(wrapper.getRetCode(), wrapper.getRetCode() + ";" + wrapper.getRetMsg());
            }
        } else {
            throw new MtopException("request_searchNetworkContacts_failed");
        }
    }

    /**
     * A null sync token is sent as 0. Only the self id and the token go to the worker.
     */
    public NBlackListPojo syncBlackList(String selfAliId, Long syncToken, Long tokenType, int displayType, int pageSize) throws MtopException {
        if (syncToken == null){
            syncToken = 0L;
        }
        if (TextUtils.isEmpty(selfAliId)) {
            selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        }

        // A null wrapper throws with a method-specific message; an API failure throws with the
        // server's code and message.
        MtopResponseWrapper wrapper = getApi().syncBlackList(selfAliId,syncToken);
        if (wrapper != null) {
            if (wrapper.isApiSuccess()) {
                return wrapper.parseResponseFromDataKeyAsObject("data", NBlackListPojo.class);
            } else {
                throw new MtopException(wrapper.getRetCode(), wrapper.getRetCode() + ";" + wrapper.getRetMsg());
            }
        } else {
            throw new MtopException("request_syncBlackList_failed");
        }
    }

    /**
     * Same flow as syncBlackList, against the contact sync endpoint, parsing NRelationPojo from
     * "data".
     */
    public NRelationPojo syncContact(String selfAliId, Long syncToken, Long tokenType, int displayType, int pageSize) throws MtopException {
        if (syncToken == null){
            syncToken = 0L;
        }
        if (TextUtils.isEmpty(selfAliId)) {
            selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        }

        MtopResponseWrapper wrapper = getApi().syncNewContact(selfAliId,syncToken);
        if (wrapper != null) {
            if (wrapper.isApiSuccess()) {
                return wrapper.parseResponseFromDataKeyAsObject("data", NRelationPojo.class);
            } else {
                throw new MtopException(wrapper.getRetCode(), wrapper.getRetCode() + ";" + wrapper.getRetMsg());
            }
        } else {
            throw new MtopException("request_syncContact_failed");
        }
    }

    /**
     * Same flow as syncBlackList, against the group list endpoint, parsing NGroupListPojo from
     * "data".
     */
    public NGroupListPojo syncGroupList(String selfAliId, Long syncToken, Long tokenType, int displayType, int pageSize) throws MtopException {
        if (syncToken == null){
            syncToken = 0L;
        }
        if (TextUtils.isEmpty(selfAliId)) {
            selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        }

        MtopResponseWrapper wrapper = getApi().syncGroupList(selfAliId,syncToken);
        if (wrapper != null) {
            if (wrapper.isApiSuccess()) {
                return wrapper.parseResponseFromDataKeyAsObject("data", NGroupListPojo.class);
            } else {
                throw new MtopException(wrapper.getRetCode(), wrapper.getRetCode() + ";" + wrapper.getRetMsg());
            }
        } else {
            throw new MtopException("request_syncGroupList_failed");
        }
    }

    /**
     * Sends no sync token; the request carries only the self id and the role type chosen below.
     */
    public NTagListPojo syncTagList(String selfAliId, Long syncToken, Long tokenType, int displayType, int pageSize) throws MtopException {
        if (TextUtils.isEmpty(selfAliId)) {
            selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        }
        // The type is "buyer" in the buyer app and "seller" otherwise, so the empty initial value
        // is always replaced.
        String type = "";
        if (ImUtils.buyerApp()){
            type = "buyer";
        }else{
            type = "seller";
        }
        MtopResponseWrapper wrapper = getApi().syncTagList(selfAliId,type);
        if (wrapper != null) {
            if (wrapper.isApiSuccess()) {
                // Protocol rules are cached from the raw response before it is parsed into
                // NTagListPojo.
                saveProtocolRules(wrapper,selfAliId);
                return wrapper.parseResponseFromDataKeyAsObject("data", NTagListPojo.class);
            } else {
                throw new MtopException(wrapper.getRetCode(), wrapper.getRetCode() + ";" + wrapper.getRetMsg());
            }
        } else {
            throw new MtopException("request_syncTagList_failed");
        }
    }

    /**
     * Like the other syncs, a null token is sent as 0. It also sends the same buyer or seller type
     * as syncTagList.
     */
    public NTagRelationListPojo syncTagRelationList(String selfAliId, Long syncToken, Long tokenType, int displayType, int pageSize) throws MtopException {
        if (syncToken == null){
            syncToken = 0L;
        }
        if (TextUtils.isEmpty(selfAliId)) {
            selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        }

        String type = "";
        if (ImUtils.buyerApp()){
            type = "buyer";
        }else{
            type = "seller";
        }
        MtopResponseWrapper wrapper = getApi().syncTagRelationList(selfAliId,syncToken,type);
        if (wrapper != null) {
            if (wrapper.isApiSuccess()) {
                return wrapper.parseResponseFromDataKeyAsObject("data", NTagRelationListPojo.class);
            } else {
                throw new MtopException(wrapper.getRetCode(), wrapper.getRetCode() + ";" + wrapper.getRetMsg());
            }
        } else {
            throw new MtopException("request_syncTagRelationList_failed");
        }
    }

    /**
     * Reads data.protocolRules from the response. Nothing is stored when the wrapper, the data
     * object or the string is missing or empty.
     */
    private void saveProtocolRules(MtopResponseWrapper wrapper,String selfAliId){
        if (wrapper != null && wrapper.getDataJsonObject() != null && wrapper.getDataJsonObject().optJSONObject("data") != null){
            try {
                String protocolRules = wrapper.getDataJsonObject().optJSONObject("data").optString("protocolRules");
                if (!TextUtils.isEmpty(protocolRules)){
                    // Stored in the "IMNewContactManager" cache under a key suffixed with
                    // selfAliId, so each account keeps its own rules.
                    AppCacheSharedPreferences.putCacheString(SourcingBase.getInstance().getApplicationContext(), "IMNewContactManager","SP_KEY_TAG_PROTOCOL_RULES" + selfAliId,protocolRules);
                    if (ImLog.debug()){
                        ImLog.dUser(TAG,"saveProtocolRules success: "+protocolRules);
                    }
                }
            } catch (Exception e) {
                // Any exception while reading or storing is caught and logged only in debug
                // builds, so a caching problem never fails the tag sync.
                if (ImLog.debug()){
                    ImLog.eUser(TAG,"saveProtocolRules error"+e);
                }
            }
        }

    }

    /**
     * Mutable carrier for one contact change. targetAliId is always sent, the other fields only
     * when non-null, and status only outside the buyer app.
     */
    public static class ContactChangeTempModel {
        public String groupId;
        public String targetAliId;
        public String displayName;
        public String remarkInfo;
        public String status;
    }

}
