/*
 * Serves contact, tag, blacklist, conversation and user-profile data to a dt-channel caller
 * through DTModuleCallback. Most public methods follow one path: resolve the logged-in aliId,
 * optionally run a NewContactManager requester sync, then read the local contact store. The rows
 * are filtered and mapped into string maps, wrapped with JsCallbackUtils.buildCallbackData, handed
 * to the callback, and a monitorUT event is recorded. Profile and conversation lookups go through
 * ImEngine for the same self aliId, and heavier reads and conversions are moved onto Async
 * threads.
 */
package com.alibaba.im.tango.module;

import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.alibaba.hermes.im.util.AliIdToLoginIdUtil;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.conversation.model.LoadConvParam;
import com.alibaba.im.common.conversation.model.LoadConvResult;
import com.alibaba.im.tango.model.DTRecentContactModel;
import com.alibaba.im.tango.util.JsCallbackUtils;
import com.alibaba.newcontact.NewContactManager;
import com.alibaba.newcontact.async.BlackRequester;
import com.alibaba.newcontact.async.GroupRequester;
import com.alibaba.newcontact.async.RelationRequester;
import com.alibaba.newcontact.async.TagRelationRequester;
import com.alibaba.newcontact.async.TagRequester;
import com.alibaba.newcontact.db.dao.NBlack;
import com.alibaba.newcontact.db.dao.NContact;
import com.alibaba.newcontact.db.dao.NGroup;
import com.alibaba.newcontact.db.dao.NTag;
import com.alibaba.newcontact.db.dao.NTagRelation;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.model.TribeProfile;
import com.alibaba.openatm.openim.factory.IMConversationFactory;
import android.alibaba.openatm.openim.model.WxImContactProfile;
import com.alibaba.openatm.token.util.ChatTokenConfig;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * @description: dt-channel 模块
 */
public class DTProfileModule extends DTBaseModule {

    /**
     * Log tag used by every ImLog call in this class.
     */
    private static final String TAG = "DTProfileModule";

    public DTProfileModule() {
    }


    //region 新发的module

    /**
     * 按需先同步网络，再从本地数据库读取好友列表
     */
    public void fetchContactFriends(Map<String, Object> param, DTModuleCallback callback) {
        // Without a self aliId there is no NewContactManager instance to query, so the caller gets
        // an error map and no sync is started.
        final String selfAliId = getSelfAliId();
        if (TextUtils.isEmpty(selfAliId)) {
            callback.invoke(JsCallbackUtils.buildCallbackError("", "aliId is empty"));
            return;
        }

        // Only a real Boolean true under "needSyncNetwork" forces the network sync; a missing key,
        // null params or a string "true" read local data directly.
        final boolean needSyncNetwork = needSyncNetwork(param);
        if (needSyncNetwork) {
            RelationRequester requester = new RelationRequester(selfAliId);
            // The sync result bundle is ignored; the callback only signals that the local store is
            // ready, and the friend list is then read from the database.
            requester.sync(bundle -> getContactFriends(selfAliId, callback));
        } else {
            getContactFriends(selfAliId, callback);
        }
        // Recorded for every request that passed the aliId check, whether or not a sync was
        // started, with the raw params or "empty".
        ImUtils.monitorUT("DTProfileModuleFetchContactFriendsBulk", new TrackMap("selfAliId", selfAliId)
                .addMap("params", param != null ? param.toString() : "empty"));
    }

    /**
     * 按需先同步网络，再从本地数据库读取分组列表
     */
    public void fetchContactGroups(Map<String, Object> param, DTModuleCallback callback) {
        final String selfAliId = getSelfAliId();
        if (TextUtils.isEmpty(selfAliId)) {
            callback.invoke(JsCallbackUtils.buildCallbackError("", "aliId is empty"));
            return;
        }

        final boolean needSyncNetwork = needSyncNetwork(param);
        if (needSyncNetwork) {
            GroupRequester requester = new GroupRequester(selfAliId);
            // Same shape as the friend path: the group list is read from the local store only
            // after GroupRequester reports completion.
            requester.sync(bundle -> getContactGroups(selfAliId, callback));
        } else {
            getContactGroups(selfAliId, callback);
        }
        ImUtils.monitorUT("DTProfileModuleFetchContactGroupsBulk", new TrackMap("selfAliId", selfAliId)
                .addMap("params", param != null ? param.toString() : "empty"));
    }

    /**
     * Black 的拉取只需要处理aliId，不需要处理群会话
     * <p>
     * 按需先同步网络，再从本地数据库读取黑名单
     */
    public void fetchContactBlackList(Map<String, Object> param, DTModuleCallback callback) {
        final String selfAliId = getSelfAliId();
        if (TextUtils.isEmpty(selfAliId)) {
            callback.invoke(JsCallbackUtils.buildCallbackError("", "aliId is empty"));
            return;
        }

        final boolean needSyncNetwork = needSyncNetwork(param);
        if (needSyncNetwork) {
            BlackRequester requester = new BlackRequester(selfAliId);
            // Unlike friends and groups, the blacklist read is handed to
            // handleFetchContactBlackList, which moves the database query onto the Async database
            // executor.
            requester.sync(bundle -> handleFetchContactBlackList(selfAliId, callback));
        } else {
            handleFetchContactBlackList(selfAliId, callback);
        }
        ImUtils.monitorUT("DTProfileModuleFetchContactBlackListBulk", new TrackMap("selfAliId", selfAliId)
                .addMap("params", param != null ? param.toString() : "empty"));
    }

    /**
     * 数据库查询黑名单，处理过程在database线程
     */
    private void handleFetchContactBlackList(final String selfAliId, final DTModuleCallback callback) {
        // Any exception thrown while reading or converting turns into an error map with message
        // "data is empty", so the callback is invoked on both paths.
        Async.on(() -> getContactBlackListFromDbAndConvert(selfAliId))
                .success(callback::invoke)
                .error(e -> callback.invoke(JsCallbackUtils.buildCallbackError("", "data is empty")))
                .fireDbAsync();
    }

    /**
     * 从数据库查询黑名单，并转换为Flutter的格式
     */
    private Map<String, Object> getContactBlackListFromDbAndConvert(String selfAliId) {
        final List<NBlack> blackList = NewContactManager.getInstance(selfAliId).getBlackList();
        // Keeps entries that are flagged black, not deleted, and whose aliId is not the literal
        // "0"; every other entry is dropped before mapping.
        List<NBlack> validBlackList = blackList.stream()
                .filter(item -> item.getIsBlack() && !item.getIsDelete() && !TextUtils.equals("0", item.getAliId()))
                .collect(Collectors.toList());
        List<Map<String, String>> blackContacts =
                validBlackList.stream().map(item -> {
                    Map<String, String> contact = new HashMap<>(5);
                    contact.put("contactAliId", item.getAliId());

                    // Name, avatar and country come from the linked contact, so entries without
                    // one yield only contactAliId, modifiedTimeStamp and status; groupId also
                    // needs a relation.
                    NContact nContact = item.getContact();
                    if (nContact != null) {
                        contact.put("displayName", nContact.getCompactName());
                        contact.put("avatarUrl", nContact.getAvatarUrl());
                        contact.put("country", nContact.getCountry());

                        if (nContact.getRelation() != null) {
                            contact.put("groupId", nContact.getRelation().getGroupId());
                        }
                    }

                    contact.put("modifiedTimeStamp", String.valueOf(item.getUpdateTime()));
                    // Deleted entries were filtered out above, so status is always "1" in this
                    // output.
                    contact.put("status", String.valueOf(item.getIsDelete() ? 0 : 1));

                    return contact;
                }).collect(Collectors.toList());

        return JsCallbackUtils.buildCallbackData(blackContacts);
    }

    /**
     * Runs synchronously on whatever thread calls it, either the caller's thread or the one
     * delivering the requester's sync callback.
     */
    private void getContactFriends(String aliId, DTModuleCallback callback) {
        List<NContact> contactList = NewContactManager.getInstance(aliId).getContactList();
        // A contact must be both a friend and not deleted; deleted friends are never reported, so
        // status below is always "1".
        final List<NContact> friendList =
                contactList.stream().filter(nContact -> nContact.isFriend() && !nContact.getIsDelete()).collect(Collectors.toList());
        final List<Map<String, String>> friendListResult = friendList.stream().map(friend -> {
            Map<String, String> contact = new HashMap<>(5);
            contact.put("contactAliId", friend.getAliId());

            contact.put("displayName", friend.getCompactName());
            contact.put("avatarUrl", friend.getAvatarUrl());
            contact.put("country", friend.getCountry());
            contact.put("companyName", friend.getCompanyName());
            // groupId is only present when the contact has a relation; consumers must treat the
            // key as optional.
            if (friend.getRelation() != null) {
                contact.put("groupId", friend.getRelation().getGroupId());
            }

            contact.put("modifiedTimeStamp", String.valueOf(friend.getUpdateTime()));
            contact.put("status", String.valueOf(friend.getIsDelete() ? 0 : 1));

            return contact;
        }).collect(Collectors.toList());

        callback.invoke(JsCallbackUtils.buildCallbackData(friendListResult));
    }

    private void getContactGroups(String aliId, DTModuleCallback callback) {
        List<NGroup> groupList = NewContactManager.getInstance(aliId).getGroupList();
        // A group survives only if it is not deleted and its id is a non-empty string of digits
        // whose value is above zero. For example, "12" is kept, while "0", "" and "-3" are
        // dropped, because isDigitsOnly rejects the minus sign.
        groupList = groupList.stream().filter(group -> !group.getIsDelete() && !TextUtils.isEmpty(group.getGroupId()) && TextUtils.isDigitsOnly(group.getGroupId()) && Long.parseLong(group.getGroupId()) > 0).collect(Collectors.toList());
        final List<Map<String, String>> groups = groupList.stream().map(group -> {
            Map<String, String> d = new HashMap<>(5);
            d.put("groupId", group.getGroupId());
            d.put("groupName", group.getGroupName());
            d.put("parentGroupId", group.getParentGroupId());
            d.put("nextGroupId", group.getNextGroupId());
            d.put("modifiedTimeStamp", String.valueOf(group.getModifyTime()));
            // Deleted groups are already filtered out, so status is always "1".
            d.put("status", String.valueOf(group.getIsDelete() ? 0 : 1));
            return d;
        }).collect(Collectors.toList());

        callback.invoke(JsCallbackUtils.buildCallbackData(groups));
    }

    /**
     * 先同步标签关系，再从本地读取数据
     */
    public void fetchTagRelation(String params, DTModuleCallback callback) {
        final String selfAliId = getSelfAliId();
        TagRelationRequester tagRelationRequester = new TagRelationRequester(selfAliId);
        // The tag-relation sync always runs here; there is no needSyncNetwork switch and no
        // empty-aliId check before it.
        tagRelationRequester.sync(bundle ->
                handleFetchTagRelationResult(selfAliId, callback)
        );
        ImUtils.monitorUT("DTProfileModuleFetchTagRelation", new TrackMap("selfAliId", selfAliId)
                .addMap("aliId", params));
    }

    /**
     * 处理查询标签关系的结果，按aliId分组
     */
    private void handleFetchTagRelationResult(String selfAliId, DTModuleCallback callback) {
        // Filtering and grouping run on an Async background thread. A relation is kept only when
        // neither it nor its linked tag is deleted.
        Async.on(() -> {
                    List<NTagRelation> validTagRelationList =
                            NewContactManager.getInstance(selfAliId)
                                    .getTagRelationList()
                                    .stream().filter(item ->
                                            !item.getIsDelete() && item.getTag() != null && !item.getTag().getIsDelete()
                                    ).collect(Collectors.toList());
                    final Map<String, List<Map<String, String>>> result = new HashMap<>();
                    for (NTagRelation relation : validTagRelationList) {
                        final String aliId = relation.getAliId();
                        // Groups relations by target aliId. For example, two relations for aliId A
                        // and one for B yield {A: [r1, r2], B: [r3]}, in list order.
                        List<Map<String, String>> models = result.get(aliId);
                        if (models == null) {
                            models = new ArrayList<>();
                            result.put(aliId, models);
                        }
                        final Map<String, String> data = new HashMap<>(4);
                        data.put("tagType", relation.getTagType());
                        data.put("tagId", relation.getTagId());
                        data.put("tagTargetType", relation.getTagTargetType());

                        if (relation.getTag() != null) {
                            data.put("tagName", relation.getTag().getTagName());
                            data.put("tagColor", relation.getTag().getTagColor());
                        }
                        data.put("modifiedTimeStamp", String.valueOf(relation.getModifyTime()));

                        models.add(data);
                    }
                    return JsCallbackUtils.buildCallbackData(result);
                })
                .success(callback::invoke)
                .error(e -> callback.invoke(JsCallbackUtils.buildCallbackData(new HashMap<>())))
                .fireAsync();
    }

    /**
     * 先同步标签，再从本地查询标签列表
     */
    public void fetchTagsList(String params, DTModuleCallback callback) {
        final String selfAliId = getSelfAliId();
        TagRequester requester = new TagRequester(selfAliId);
        // After TagRequester finishes, the tag list and the protocol rules are read in the same
        // database task, so both come from one snapshot read.
        requester.sync(b -> Async.on(() -> {

                    Collection<NTag> activeTagList = NewContactManager.getInstance(selfAliId).getTagList();
                    String protocolRules = NewContactManager.getInstance(selfAliId).getProtocolRules();

                    List<NTag> validTagList = activeTagList.stream()
                            .filter(item -> !item.getIsDelete())
                            .collect(Collectors.toList());
                    List<Map<String, String>> tags = validTagList.stream()
                            .map(
                                    item -> {
                                        Map<String, String> tag = new HashMap<>(5);
                                        tag.put("tagId", item.getTagId());
                                        tag.put("tagType", item.getTagType());
                                        tag.put("tagName", item.getTagName());
                                        tag.put("tagColor", item.getTagColor());
                                        return tag;
                                    }
                            )
                            .collect(Collectors.toList());
                    Map<String, Object> returnMap = JsCallbackUtils.buildCallbackData(tags);
                    // The protocol rules string rides alongside the tag list in the same callback
                    // map under its own key; it may be whatever getProtocolRules returns,
                    // including null.
                    returnMap.put("protocolRulesJsonString", protocolRules);
                    return returnMap;
                })
                        .success(result -> {
                            callback.invoke(result);
                            if (ImLog.debug()) {
                                // size() here counts the keys of the callback map, not the number
                                // of tags.
                                ImLog.d(TAG, "fetchTagsList result=" + result.size());
                            }
                            ImUtils.monitorUT("DtFetchTagsListSuccess", new TrackMap("selfAliId", selfAliId)
                                    .addMap("aliId", params)
                                    .addMap("result", result != null ? result.toString() : "empty"));
                        })
                        .error(error -> {
                            // On error the caller receives an empty tag list as normal data, and
                            // the error text goes only to monitoring.
                            callback.invoke(JsCallbackUtils.buildCallbackData(new ArrayList<>()));
                            ImUtils.monitorUT("DtFetchTagsListError", new TrackMap("selfAliId", selfAliId)
                                    .addMap("aliId", params)
                                    .addMap("error", error.toString()));
                        })
                        .fireDbAsync()
        );
    }


    /**
     * Writing is delegated to NewContactManager. The callback receives whatever success value it
     * reports, and the monitoring event fires right after the call is issued, not when it
     * completes.
     */
    public void addOrUpdateTag(Map<String, Object> params, DTModuleCallback callback) {
        final String selfAliId = getSelfAliId();
        NewContactManager.getInstance(selfAliId).addOrUpdateTagByFlutterParams(selfAliId, params,
                success -> callback.invoke(JsCallbackUtils.buildCallbackData(success)));
        ImUtils.monitorUT("DTProfileModuleAddOrUpdateTag",
                new TrackMap("selfAliId", selfAliId).addMap("params", params != null ? params.toString() : "empty"));
    }

    public void deleteTag(Map<String, Object> params, DTModuleCallback callback) {
        final String selfAliId = getSelfAliId();
        // Same pattern as addOrUpdateTag: the success value from NewContactManager is wrapped as
        // data and monitoring is recorded at call time.
        NewContactManager.getInstance(selfAliId).deleteTagByFlutterParams(selfAliId, params, success -> {
            callback.invoke(JsCallbackUtils.buildCallbackData(success));
        });
        ImUtils.monitorUT("DTProfileModuleDeleteTag",
                new TrackMap("selfAliId", selfAliId).addMap("params", params != null ? params.toString() : "empty"));
    }

    public void editTagRelation(Map<String, Object> params, DTModuleCallback callback) {
        final String selfAliId = getSelfAliId();
        // Unlike the other tag operations, monitoring is recorded inside the completion callback,
        // so it only fires once the edit reports back.
        NewContactManager.getInstance(selfAliId).editTagRelationByFlutterParams(params,
                success -> {
                    callback.invoke(JsCallbackUtils.buildCallbackData(success));
                    ImUtils.monitorUT("DTProfileModuleEditTagRelation",
                            new TrackMap("selfAliId", selfAliId).addMap("params", params != null ? params.toString() : "empty"));
                });
    }

    //endregion


    //region 废弃module

    @Deprecated
    public void fetchContactBlackList(String aliId, DTModuleCallback callback) {
        // Reads the database synchronously on the caller's thread with the supplied aliId and
        // performs no network sync.
        callback.invoke(getContactBlackListFromDbAndConvert(aliId));
        ImUtils.monitorUT("DTProfileModuleFetchContactBlackList", new TrackMap("aliId", aliId));
    }

    @Deprecated
    public void fetchContactFriends(String aliId, DTModuleCallback callback) {
        // The supplied aliId is only used for monitoring; the friend list always belongs to the
        // logged-in account.
        getContactFriends(getSelfAliId(), callback);
        ImUtils.monitorUT("DTProfileModuleFetchContactFriends", new TrackMap("aliId", aliId));
    }

    @Deprecated
    public void fetchContactGroups(String aliId, DTModuleCallback callback) {
        getContactGroups(getSelfAliId(), callback);
        ImUtils.monitorUT("DTProfileModuleFetchContactGroups", new TrackMap("aliId", aliId));
    }

    /**
     * （废弃）批量获取会话对应的昵称、头像和公司名
     */
    @Deprecated
    public void getProfileList(List<Map<String, String>> params, DTModuleCallback callback) {
        // A null list is rejected with code "-10"; an empty list still runs and returns an empty
        // result.
        if (params == null) {
            callback.invoke(JsCallbackUtils.buildCallbackError("-10", "no params"));
            return;
        }

        final String selfAliId = getSelfAliId();
        // Runs on the network executor because the id conversion below blocks on IO.
        Async.on(() -> {
            List<String> toRequestAliIdList = new ArrayList<>();

            List<String> tribeConversationIdList = new ArrayList<>();
            List<Map<String, String>> p2pParams = new ArrayList<>();

            for (Map<String, String> param : params) {
                String conversationId = param.get("conversationId");
                final String aliId = param.get("aliId");
                final String loginId = param.get("loginId");

                // Tribe conversations need only their id for lookup; all other entries keep their
                // whole param map for the p2p pass.
                if (ImUtils.isTribe(conversationId)) {
                    tribeConversationIdList.add(conversationId);
                } else {
                    p2pParams.add(param);
                    // Only p2p entries that have an aliId but no loginId are queued for
                    // conversion; entries with a loginId or without an aliId are skipped here.
                    if (TextUtils.isEmpty(loginId) && !TextUtils.isEmpty(aliId)) {
                        toRequestAliIdList.add(aliId);
                    }
                }
            }

            // 先阻塞地完成aliId到loginId的转换，再读取下面的用户资料
            if (!toRequestAliIdList.isEmpty()) {
                if (ImLog.debug()) {
                    ImLog.dUser(TAG, "getProfileList toRequestAliIdList size=" + toRequestAliIdList.size());
                }

                AliIdToLoginIdUtil.getLoginIdByAliIdWithIOBlock(toRequestAliIdList, new TrackFrom("DTProfileModule_getProfileList"));
                ImUtils.monitorUT("DtGetProfileListIdConvertV865", new TrackMap("selfAliId", selfAliId)
                        .addMap("requestAliIdListSize", toRequestAliIdList.size()));
            }

            List<Map<String, String>> result = new ArrayList<>();

            // Tribe rows are always emitted, with empty strings when the conversation or its tribe
            // profile is missing, so each tribe id yields one row.
            ImEngine withAliId = ImEngine.withAliId(selfAliId);
            for (String conversationId : tribeConversationIdList) {
                ImConversation conversation = withAliId.getImConversationService().findConversation(conversationId);
                Map<String, String> data = new HashMap<>(4);

                data.put("conversationId", conversationId);

                if (conversation != null) {
                    TribeProfile tribeProfile = conversation.getTribeProfile();
                    data.put("nick", tribeProfile != null ? tribeProfile.getTitle() : "");
                    data.put("avatarUrl", tribeProfile != null ? tribeProfile.getIcon() : "");
                    data.put("companyName", "");
                } else {
                    data.put("nick", "");
                    data.put("avatarUrl", "");
                    data.put("companyName", "");
                }
                result.add(data);
            }
            // A p2p entry whose user cannot be found produces no row, so the result can be shorter
            // than the input. Rows are ordered with all tribes first, then p2p entries in input
            // order.
            for (Map<String, String> param : p2pParams) {
                String targetAliId = param.get("aliId");
                final String conversationId = param.get("conversationId");
                ImUser user = withAliId.getImContactService().getUser(targetAliId);

                if (user != null) {
                    Map<String, String> data = new HashMap<>(4);
                    data.put("conversationId", conversationId);
                    String fullName = user.getDisplayName();
                    data.put("nick", fullName);
                    if (ImLog.debug()) {
                        ImLog.dUser(TAG, "name=" + fullName + ",avatar=" + user.getUserProfile().getAvatar());
                    }
                    data.put("avatarUrl", user.getUserProfile().getAvatar());
                    // companyName is only set when the profile is a WxImContactProfile; otherwise
                    // the key is absent.
                    if (user.getUserProfile() instanceof WxImContactProfile) {
                        data.put("companyName", ((WxImContactProfile) user.getUserProfile()).getCompanyName());
                    }
                    result.add(data);
                }
            }

            SystemClock.sleep(1);

            return result;
        })
                .success(result -> callback.invoke(JsCallbackUtils.buildCallbackData(result)))
                .error(e -> callback.invoke(JsCallbackUtils.buildCallbackError("errGetProfileList", e.getMessage())))
                .fireNetworkAsync();
    }

    //endregion

    public void getProfile(String accountId, String params, DTModuleCallback callback) {
        // A null callback makes the call a no-op, so no lookup or monitoring happens.
        if (callback == null) {
            return;
        }
        Map<String, String> extend = new HashMap<>();
        // The params string is used directly as the target aliId; accountId only feeds the
        // hasLoginId monitoring flag.
        String aliId = params;
        long startElapsedRealTime = SystemClock.elapsedRealtime();
        ApiTokenParam param = new ApiTokenParam();
        ImEngine.withAliId(getSelfAliId()).getImContactService().getTargetUser(aliId,
                param, (user, error) -> {

                    // Timing example: if the lookup callback arrives 120 ms after start and the
                    // map is built by 122 ms, userTime is "120" and tangoTime is "122".
                    long endElapsedRealTime = SystemClock.elapsedRealtime();
                    if (user != null) {
                        Map<String, String> usrData = new HashMap<>();
                        usrData.put("nick", user.getDisplayName());
                        usrData.put("avatarUrl", user.getUserProfile().getAvatar());
                        if (user.getUserProfile() instanceof WxImContactProfile) {
                            usrData.put("companyName", ((WxImContactProfile) user.getUserProfile()).getCompanyName());
                        }

                        extend.put("tangoTime", String.valueOf(SystemClock.elapsedRealtime() - startElapsedRealTime));
                        extend.put("userTime", String.valueOf(endElapsedRealTime - startElapsedRealTime));
                        callback.invoke(JsCallbackUtils.buildCallbackData(usrData, extend));
                    } else {
                        // A missing user yields a bare empty map without the buildCallbackData
                        // wrapper, and the error is only recorded in monitoring.
                        callback.invoke(new HashMap<>());
                    }
                    if (ImLog.debug()) {
                        ImLog.dUser(TAG, "getProfile getUser. aliId=" + aliId + ",fullName="
                                + (user != null ? user.getDisplayName() : null));
                    }
                    ImUtils.monitorUT("DTProfileModuleGetProfile", new TrackMap("aliId", aliId)
                            .addMap("hasLoginId", ImUtils.hasLoginId(accountId))
                            .addMap("success", user != null)
                            .addMap("error", error != null ? error.getMessage() : null)
                    );
                });
    }

    /**
     * 是否需要先从网络同步数据
     */
    private boolean needSyncNetwork(Map<String, Object> param) {
        // Returns false for null params, a missing key, or any non-Boolean value.
        final Object value = param != null ? param.get("needSyncNetwork") : null;
        return value instanceof Boolean ? (boolean) value : false;
    }

    @WorkerThread
    public List<DTRecentContactModel> convertConversationsToModels(List<ImConversation> imConversationList, int type) {
        List<DTRecentContactModel> list = new ArrayList<>();
        if (imConversationList != null && !imConversationList.isEmpty()) {
            for (ImConversation imConversation : imConversationList) {
                // Sample conversations are replaced by a contact-backed conversation; if that
                // conversion yields null, the entry is skipped rather than failing the whole list.
                if (imConversation.isSampleConversationModel()) {
                    imConversation = IMConversationFactory.convertConversationWithContact(imConversation);
                }
                if (imConversation == null) {
                    continue;
                }

                DTRecentContactModel model = new DTRecentContactModel();
                ImUser user = imConversation.getUser();
                model.targetAliId = user.getAliId();
                model.conversationId = imConversation.getId();
                model.avatar = user.getUserProfile().getAvatar();
                model.fullName = user.getDisplayName();
                model.companyName = user.getUserProfile().getCompanyName();
                // The caller's requested type is copied into each model unchanged, so every model
                // in one call carries the same type.
                model.type = type;
                model.chatToken = ChatTokenConfig.getChatTokenByConversation(imConversation);

                list.add(model);
            }
        }

        return list;
    }

    /**
     * 获取会话列表
     */
    public void listConversations(Map<String, Object> params, final DTModuleCallback callback) {
        // The params map must hold an Integer under "type"; the unboxing cast needs it before any
        // lookup starts.
        int type = (int) params.get("type");
        final LoadConvParam convParam = new LoadConvParam.Builder()
                .dataType(type)
                .build();

        String selfAliId = getSelfAliId();
        ImEngine.withAliId(selfAliId).getImConversationService().listConversations(convParam, new ImCallback<LoadConvResult>() {
            @Override
            public void onError(Throwable throwable, String businessErrCode) {
                // Errors are delivered as an empty list in normal data form; only monitoring
                // records the business error code.
                callback.invoke(JsCallbackUtils.buildCallbackData(new ArrayList<>()));
                ImUtils.monitorUT("DTProfileModuleListConversationsError", new TrackMap("selfAliId", selfAliId)
                        .addMap("type", type).addMap("errorMsg", businessErrCode).addMap("params", params.toString()));
            }

            @Override
            public void onSuccess(LoadConvResult loadConvResult) {
                List<ImConversation> imConversationList = loadConvResult.conversations;

                // A null or empty result short-circuits with an empty list, skipping the
                // background conversion.
                if (imConversationList == null || imConversationList.isEmpty()) {
                    callback.invoke(JsCallbackUtils.buildCallbackData(new ArrayList<>()));
                    ImUtils.monitorUT("DTProfileModuleListConversationsEmpty", new TrackMap("selfAliId", selfAliId)
                            .addMap("type", type).addMap("params", params.toString()));
                    return;
                }

                // Conversion runs on an Async thread, and a null list or an exception still
                // reaches the callback as an empty list.
                Async.on(() -> convertConversationsToModels(imConversationList, type))
                        .success(list -> callback.invoke(JsCallbackUtils.buildCallbackData(list == null ? new ArrayList<>() : list)))
                        .error(e -> callback.invoke(JsCallbackUtils.buildCallbackData(new ArrayList<>())))
                        .fireAsync();
                // Logged as soon as conversion is scheduled; size is the number of input
                // conversations, which can exceed the models returned after null conversions are
                // skipped.
                ImUtils.monitorUT("DTProfileModuleListConversations", new TrackMap("selfAliId", selfAliId)
                        .addMap("type", type).addMap("size", imConversationList.size()).addMap("params", params.toString()));
            }
        }, new TrackFrom("DTProfileModule"));

    }

}
