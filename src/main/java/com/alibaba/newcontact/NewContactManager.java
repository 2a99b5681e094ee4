/*
 * Keeps one contact manager per account id. It exposes that account's contacts, black list,
 * groups, tags and tag relations from a per-user database manager and keeps them in step with the
 * server. Reads go to the database manager's maps and are copied into fresh lists. Writes call
 * BizNewContact inside an Async task, patch the matching local record on success, and then start a
 * full sync, either at once or two seconds later. A full sync fans out to six requesters. A
 * conversation listener, registered once per instance, fetches profiles for the peers of newly
 * added conversations.
 */
package com.alibaba.newcontact;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.func.AFunc1;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.contact.model.ContactRequestId;
import com.alibaba.im.common.conversation.ConversationUpdateEvent;
import com.alibaba.newcontact.async.BlackRequester;
import com.alibaba.newcontact.async.GroupRequester;
import com.alibaba.newcontact.async.ProfileRequester;
import com.alibaba.newcontact.async.RelationRequester;
import com.alibaba.newcontact.async.TagRelationRequester;
import com.alibaba.newcontact.async.TagRequester;
import com.alibaba.newcontact.db.dao.NBlack;
import com.alibaba.newcontact.db.dao.NContact;
import com.alibaba.newcontact.db.dao.NGroup;
import com.alibaba.newcontact.db.dao.NTableVersion;
import com.alibaba.newcontact.db.dao.NTag;
import com.alibaba.newcontact.db.dao.NTagRelation;
import com.alibaba.newcontact.db.manager.NewContactDatabaseManager;
import com.alibaba.newcontact.sdk.biz.BizNewContact;
import com.alibaba.newcontact.sdk.pojo.NContactItemPojo;
import com.alibaba.newcontact.sdk.pojo.NSearchContactListPojo;
import com.alibaba.newcontact.utils.NContactUtils;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.callback.ImResult;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unused")
public class NewContactManager {
    private static final String TAG = "NewContactManager";

    /**
     * Plain holder for a remote search request; searchNetworkContacts hands it unchanged to
     * BizNewContact, so field meaning and valid ranges are decided there.
     */
    public static class ContactSearchParams {
        public String keyword;
        public long startTime;
        public long endTime;
        public int pageSize;
        public int currentPage;
    }

    /**
     * Cache of managers keyed by the resolved user id; a ConcurrentHashMap so the unlocked first
     * lookup in getInstance can run alongside puts made under the class lock.
     */
    private static final Map<String, NewContactManager> sMap = new ConcurrentHashMap<>();

    private final NewContactDatabaseManager mDatabaseManager;
    public static final String SP_FILE_NAME = "IMNewContactManager";
    public static final String SP_KEY_TAG_PROTOCOL_RULES = "SP_KEY_TAG_PROTOCOL_RULES";
    final String mUserId;

    /**
     * Time of the last full sync on the elapsedRealtime clock (milliseconds since boot, not wall
     * time); it starts at 0, so the first syncWithFatigue check compares against boot time.
     */
    private long lastSyncTime = 0;

    /**
     * Private so instances come only from getInstance, which keeps the one-per-user rule of sMap.
     */
    private NewContactManager(@NonNull String userId) {
        mUserId = userId;

        mDatabaseManager = new NewContactDatabaseManager(mUserId);
    }

    /**
     * 对外部提供获取单实例的静态方法
     * @param userId
     * @return
     */
    public static NewContactManager getInstance(String userId) {
        // An empty id falls back to the current account; if that is empty too, the "" key is used,
        // so every such caller shares one manager.
        if (TextUtils.isEmpty(userId)) {
            userId = MemberInterface.getInstance().getCurrentAccountAlid();
        }
        if (TextUtils.isEmpty(userId)) {
            userId = "";
        }

        NewContactManager newContactManager =  sMap.get(userId);

        // Double-checked creation: the second get inside the lock stops two threads that both
        // missed from each putting their own instance for the same id.
        if (newContactManager == null) {
            synchronized (NewContactManager.class) {
                newContactManager = sMap.get(userId);
                if (newContactManager == null) {
                    newContactManager = new NewContactManager(userId);
                    sMap.put(userId, newContactManager);
                }
            }
            // Called outside the lock and only on the path where the first lookup missed; init's
            // own hasInit guard makes a second call for the same instance a no-op, so the listener
            // is added once.
            newContactManager.init();
        }
        return newContactManager;
    }

    private boolean hasInit = false;
    /**
     * Synchronized together with hasInit so racing getInstance callers register the conversation
     * listener only once; the flag is set before registering.
     */
    private synchronized void init() {
        if (hasInit) {
            return;
        }
        hasInit = true;
        ImEngine.withAliId(mUserId).getImConversationService().addConversationListener(new ImCallback<List<ConversationUpdateEvent>>() {
            @Override
            public void onSuccess(@Nullable List<ConversationUpdateEvent> data) {
                if (data == null) {
                    return;
                }

                // Only added-conversation events yield ids; an empty result skips the network
                // request below.
                List<ContactRequestId> aliIds = getSyncAliIdsWhenConversationAdd(data);

                if (ImLog.debug()) {
                    ImLog.dUser(TAG, "init onConversationUpdate aliIds=" + aliIds.size());
                }
                if (!aliIds.isEmpty()) {
                    new ProfileRequester(mUserId).sync(aliIds, null, null, new TrackFrom("ConversionUpdateAddEvent"));
                }
            }

            @Override
            public void onError(Throwable e, String msg) {
            }
        });

    }

    @NonNull
    @VisibleForTesting
    public List<ContactRequestId> getSyncAliIdsWhenConversationAdd(@NonNull List<ConversationUpdateEvent> events) {
        List<ContactRequestId> aliIds = new ArrayList<>();
        for (ConversationUpdateEvent event: events) {
            ImConversation imConversation = event.conversation;
            // type 1: conversation added
            if (null != imConversation && event.type == 1) {
                ImUser user = imConversation.getUser();
                if (user != null && user.getAliId() != null) {
                    String aliId = user.getAliId();
                    aliIds.add(new ContactRequestId(aliId, event.chatToken));
                }
            }
        }
        return aliIds;
    }

    /**
     * 所有的联系人列表
     */
    public List<NContact> getContactList() {
        // Returns a new list, so callers can sort or filter it without touching the map; the
        // NContact objects themselves are shared with it.
        return new ArrayList<>(mDatabaseManager.getContactMap().values());
    }

    public NewContactDatabaseManager getDatabaseManager() {
        return mDatabaseManager;
    }

    @WorkerThread
    public List<NBlack> getBlackList() {
        // Same copy rule as getContactList; handleSyncWithFatigueForBlackList calls this from
        // inside its Async task.
        return new ArrayList<>(mDatabaseManager.getBlackMap().values());
    }

    public List<NGroup> getGroupList() {
        return new ArrayList<>(mDatabaseManager.getGroupMap().values());
    }

    /**
     * 获取联系人数据
     * @param aliId
     * @return
     */
    @SuppressWarnings("WeakerAccess")
    @Nullable
    public NContact getContact(String aliId) {
        // Empty or null ids return null before the map is touched.
        if (TextUtils.isEmpty(aliId)) {
            return null;
        }
        return mDatabaseManager.getContactMap().get(aliId);
    }

    /**
     * 通用搜索联系人
     * @param keyword
     * @return
     */
    public List<NContact> searchContacts(String keyword) {
        return mDatabaseManager.searchContacts(keyword);
    }

    /*
     * 通用远端搜索联系人
     */
    public void searchNetworkContacts(ContactSearchParams param, final AFunc1<List<NContact>> onFinished) {
        Async.on(() -> {
            NSearchContactListPojo data = BizNewContact.getInstance()
                    .searchNetworkContacts(null, param);

            if (data == null || data.inquiryContacts == null || data.inquiryContacts.size() == 0) {
                return new ArrayList<NContact>();
            }

            return buildContactListFromContactPojoList(data.inquiryContacts);
        }).success(list -> {
            if (onFinished != null) {
                onFinished.call(list);
            }
        }).error(error -> {
            if (onFinished != null) {
                onFinished.call(null);
            }
        }).fireNetworkAsync();
    }

    /**
     * Converts server items into unsaved NContact objects, stamping all of them with the one
     * timestamp taken before the loop. pojoList must be non-null, because its size is read first.
     */
    public static List<NContact> buildContactListFromContactPojoList(List<NContactItemPojo> pojoList) {
        final long timeStamp = System.currentTimeMillis();
        List<NContact> ret = new ArrayList<>(pojoList.size());
        for (NContactItemPojo itemPojo : pojoList) {
            NContact contact = new NContact();
            NContactUtils.fillValuesByRemotePojo(itemPojo, contact, timeStamp);
            ret.add(contact);
        }
        return ret;
    }

    /**
     * Starts six requester syncs that run independently. Only relation, recent conversations and
     * black list report into syncDone; groups, tags and tag relations pass no callback.
     * lastSyncTime is set before any request starts, so syncWithFatigue's timer counts from when
     * the sync began.
     */
    public void sync() {
        lastSyncTime = SystemClock.elapsedRealtime();
        // Slot 0 is relation, slot 1 recent conversations, slot 2 black list; null means that sync
        // has not reported yet.
        Boolean[] syncDone = new Boolean[] {null, null, null};

        new RelationRequester(mUserId).sync(s -> {
            syncDone[0] = true;
            completeSync(syncDone);
        });
        new ProfileRequester(mUserId).syncRecentConvs(s -> {
            syncDone[1] = true;
            completeSync(syncDone);
        });

        new BlackRequester(mUserId).sync(s -> {
            syncDone[2] = true;
            completeSync(syncDone);
        });
        new GroupRequester(mUserId).sync(null);
        new TagRequester(mUserId).sync(null);
        new TagRelationRequester(mUserId).sync(null);

    }

    /**
     * Called from each of the three tracked callbacks. The check passes only once every slot holds
     * true, and then a second recent-conversation profile sync runs with no callback, after
     * relation and black-list data are in place.
     */
    private void completeSync(Boolean[] syncDone) {
        if (Arrays.stream(syncDone).allMatch(s -> s != null && s)) {
            new ProfileRequester(mUserId).syncRecentConvs(null);
        }
    }

    public void syncWithFatigue() {
        // full sync at most every 30 minutes, otherwise only the black list
        if (SystemClock.elapsedRealtime() - lastSyncTime > 1800000L) {
            sync();
        } else {
            new BlackRequester(mUserId).sync(s -> {
                handleSyncWithFatigueForBlackList();
            });
        }
    }

    @VisibleForTesting
    public void handleSyncWithFatigueForBlackList() {
        Async.on(() -> {
            List<NBlack> blackList = getBlackList();
            List<ContactRequestId> blackAliIds = new ArrayList<>();
            for (NBlack b: blackList) {
                blackAliIds.add(new ContactRequestId(b.getAliId(), b.getExtra()));
            }
            return blackAliIds;
        }).success(blackAliIds -> {
            if (ImLog.debug()) {
                ImLog.dUser(TAG, "handleSyncWithFatigueForBlackList blackAliIds=" + blackAliIds);
            }
            new ProfileRequester(mUserId).sync(blackAliIds, null, null, new TrackFrom("syncWithFatigueByBlacks"));
        }).error(e -> {
            ImUtils.monitorUT("HandleSyncWithFatigueForBlackListError", new TrackMap("error", e.getMessage()));
        }).fireAsync();
    }

    /**
     * 增加联系人
     * @param byManually
     * @param onFinished
     */
    public void addContact(String targetAliId, boolean byManually, ApiTokenParam apiToken, @Nullable ImResult<Boolean> onFinished) {
        Async.on(() -> {
            BizNewContact.ContactChangeTempModel contact = new BizNewContact.ContactChangeTempModel();
            contact.groupId = "-10";
            contact.targetAliId = targetAliId;
            contact.status = "1";

            boolean success = BizNewContact.getInstance().addContact(mUserId, Collections.singletonList(contact), apiToken);

            if (success) {
                NContact ret = getContact(targetAliId);
                if (ret != null && ret.getRelation() != null) {
                    ret.getRelation().setFriendStatus("1");
                    mDatabaseManager.updateContacts(Collections.singletonList(ret));
                }
                // byManually false runs the full sync here on the worker; true defers it to
                // syncAllLaterByManually after the callback has run.
                if (!byManually) {
                    sync();
                }
                return ret;
            } else {
                return null;
            }
        }).success(ret -> {
            if (onFinished != null) {
                onFinished.onResult(ret != null, null);
            }
            syncAllLaterByManually(byManually);
        }).error(error -> {
            if (onFinished != null) {
                onFinished.onResult(false, error);
            }
            syncAllLaterByManually(byManually);
        }).fireNetworkAsync();
    }

    /**
     * 删除联系人
     * @param targetAliId 对方aliId
     * @param byManually
     * @param onFinished
     */
    public void deleteContact(String targetAliId, boolean byManually, @Nullable ImResult<Boolean> onFinished) {
        Async.on(() -> {
            BizNewContact.ContactChangeTempModel contact = new BizNewContact.ContactChangeTempModel();
            contact.targetAliId = targetAliId;

            boolean success = BizNewContact.getInstance().deleteContact(mUserId, Collections.singletonList(contact));

            if (success) {
                NContact ret = getContact(targetAliId);
                if (ret != null && ret.getRelation() != null) {
                    ret.getRelation().setFriendStatus("-1");
                    mDatabaseManager.updateContacts(Collections.singletonList(ret));
                }
                if (!byManually) {
                    sync();
                }
                return ret;
            } else {
                return null;
            }
        }).success(ret -> {
            if (onFinished != null) {
                onFinished.onResult(ret != null, null);
            }
            syncAllLaterByManually(byManually);
        }).error(error -> {
            if (onFinished != null) {
                onFinished.onResult(false, error);
            }
            syncAllLaterByManually(byManually);
        }).fireNetworkAsync();
    }

    /**
     * 通用更新联系人别名 (用于好友更新)
     *
     * @param targetAliId
     * @param displayName
     * @param remarkInfo
     */
    public void updateContactRemark(String targetAliId, String displayName, String remarkInfo, AFunc1<Boolean> callback, String status) {
        Async.on(() -> {
            BizNewContact.ContactChangeTempModel contact = new BizNewContact.ContactChangeTempModel();
            contact.groupId = "-10";
            contact.targetAliId = targetAliId;
            contact.remarkInfo = remarkInfo;
            contact.displayName = displayName;
            contact.status = status;

            boolean success = BizNewContact.getInstance().changeContact(mUserId, Collections.singletonList(contact));

            if (success) {
                NContact ret = getContact(targetAliId);
                if (ret != null && ret.getRelation() != null) {
                    ret.getRelation().setRemarkName(displayName);
                    ret.getRelation().setRemarkInfo(remarkInfo);
                    ret.getRelation().setFriendStatus(status);

                    mDatabaseManager.updateContacts(Collections.singletonList(ret));

                }
                return ret;
            } else {
                return null;
            }
        }).success(ret -> {
            syncAllLaterByManually( true );
            if (callback != null) {
                callback.call(ret != null);
            }
        }).error(error -> {
            if (callback != null) {
                callback.call(false);
            }
        }).fireNetworkAsync();
    }

    /**
     * 通用更新联系人别名 (用于卖家端更新)
     *
     * @param targetAliId
     * @param displayName
     * @param apiToken
     * @param remarkInfo
     */
    public void updateContactRemarkForSeller(String targetAliId, String displayName, ApiTokenParam apiToken, String remarkInfo, @Nullable ImResult<Boolean> onFinished) {
        Async.on(() -> {
            BizNewContact.ContactChangeTempModel contact = new BizNewContact.ContactChangeTempModel();
            contact.groupId = "-10";
            contact.targetAliId = targetAliId;
            contact.remarkInfo = remarkInfo;
            contact.displayName = displayName;

            boolean success = BizNewContact.getInstance().updateContactNew(mUserId, Collections.singletonList(contact), apiToken);

            if (success) {
                NContact ret = getContact(targetAliId);
                if (ret != null && ret.getRelation() != null) {
                    ret.getRelation().setRemarkName(displayName);
                    ret.getRelation().setRemarkInfo(remarkInfo);
                    ret.getRelation().setFriendStatus("1");

                    mDatabaseManager.updateContacts(Collections.singletonList(ret));

                }
                sync();
                return ret;
            } else {
                return null;
            }
        }).success(ret -> {
            syncAllLaterByManually( true );
            if (onFinished != null) {
                onFinished.onResult(ret != null, null);
            }
        }).error(error -> {
            if (onFinished != null) {
                onFinished.onResult(false, error);
            }
        }).fireNetworkAsync();
    }

    /**
     * After the server accepts the ids, each non-empty id is marked as blocked locally. Existing
     * entries are changed in place, and unknown ids get a new record stamped with the current
     * time. All changes are saved in one updateBlackList call; nothing local changes when the
     * server call fails.
     */
    public void add2BlackList(List<String> targetAliIds, @Nullable ImResult<Boolean> onFinished) {
        Async.on(() -> {
            boolean success = BizNewContact.getInstance().add2BlackList(mUserId, targetAliIds);
            if (success) {
                List<NBlack> modifies = new ArrayList<>();
                long currentTime = System.currentTimeMillis();
                for (String aliId : targetAliIds) {
                    if (TextUtils.isEmpty(aliId)) {
                        continue;
                    }
                    NBlack newBlack = mDatabaseManager.getBlackMap().get(aliId);
                    if (newBlack == null) {
                        newBlack = new NBlack(aliId, true, null, currentTime, false, null);
                    } else {
                        newBlack.setIsBlack(true);
                    }
                    modifies.add(newBlack);
                }
                mDatabaseManager.updateBlackList(modifies);
            }
            return success;
        }).success(success -> {
            if (onFinished != null) {
                onFinished.onResult(success, null);
            }
        }).error(error -> {
            if (onFinished != null) {
                onFinished.onResult(false, error);
            }
        }).fireNetworkAsync();
    }

    /**
     * 移除黑名单
     *
     * @param targetAliIds 将要从黑名单中移除的联系人aliId
     */
    public void removeFromBlackList(List<String> targetAliIds, @Nullable ImResult<Boolean> onFinished) {
        Async.on(() -> {
            boolean success = BizNewContact.getInstance().removeFromBlackList(mUserId, targetAliIds);
            if (success) {
                List<NBlack> modifies = new ArrayList<>();
                for (String aliId : targetAliIds) {
                    if (TextUtils.isEmpty(aliId)) {
                        continue;
                    }
                    NBlack existBlack = mDatabaseManager.getBlackMap().get(aliId);
                    if (existBlack != null) {
                        existBlack.setIsBlack(false);
                        modifies.add(existBlack);
                    }
                }
                mDatabaseManager.updateBlackList(modifies);
            }
            return success;
        }).success(success -> {
            if (onFinished != null) {
                onFinished.onResult(success, null);
            }
        }).error(error -> {
            if (onFinished != null) {
                onFinished.onResult(false, error);
            }
        }).fireNetworkAsync();
    }

    /**
     * Reads the local black map only, with no network call; a missing entry counts as not blocked.
     */
    public boolean isBlack(String aliId) {
        if (TextUtils.isEmpty(aliId)) {
            return false;
        }
        try {
            NBlack black = mDatabaseManager.getBlackMap().get(aliId);
            if (black == null) {
                return false;
            } else {
                return black.getIsBlack();
            }
        } catch (Exception e) {
            // Debug builds rethrow so lookup errors surface during development; release builds
            // report the error with both ids and answer false.
            if (ImDebug.debug()) {
                throw e;
            } else {
                ImUtils.monitorUT("NewContactManagerIsBlackError", new TrackMap("error", e.getMessage()).addMap("aliId", aliId).addMap("selfAliId", mUserId));
                return false;
            }
        }
    }

    /**
     * Does nothing unless byManually is true. Otherwise it waits 2000 ms on the main looper and
     * then runs sync on an Async task, so the network requests do not start on the main thread.
     */
    private void syncAllLaterByManually(boolean byManually) {
        if (!byManually) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Async.on(() -> {
                sync();
                return null;
            }).fireAsync();
        }, 2000L);
    }

    public List<NTag> getTagList() {
        // Copy of the tag map's values, with the same sharing rule as getContactList.
        return new ArrayList<>(mDatabaseManager.getTagsMap().values());
    }

    public List<NTagRelation> getTagRelationList() {
        return new ArrayList<>(mDatabaseManager.getTagRelationsMap().values());
    }

    @WorkerThread
    public Long getTagRelationVersion() {
        return mDatabaseManager.getTableVersion(NTableVersion.NContactTableType.tag_relation);
    }

    /**
     * Thin pass-through to ProfileRequester for a caller-chosen set of ids; senderId may be null
     * and callback is passed as is.
     */
    public void requestContact(List<ContactRequestId> aliIds, @Nullable String senderId, AFunc1<Boolean> callback, TrackFrom trackFrom) {
        new ProfileRequester(mUserId).sync(aliIds, senderId, callback, trackFrom);
    }

    /**
     * 加载数据到内存
     */
    public void load() {
        // The message is built in a lambda, so the string is only concatenated when ImLog uses it.
        ImLog.dd(TAG, () -> "load:userId=" + mUserId);
        // Fills the database manager from its six tables in turn: contacts, relations, blacks,
        // groups, tags and tag relations.
        mDatabaseManager.queryAllContacts();
        mDatabaseManager.queryAllRelations();
        mDatabaseManager.queryAllBlacks();
        mDatabaseManager.queryAllGroups();
        mDatabaseManager.queryAllTags();
        mDatabaseManager.queryAllTagRelations();
    }

    @NonNull
    public static Map<String, NewContactManager> getInstanceCacheMap() {
        return sMap;
    }

    /**
     * Only onContactsUpdated must be written; the black, friend and tag-relation hooks default to
     * doing nothing.
     */
    public interface ContactsUpdateListener {
        void onContactsUpdated(Map<String, NContact> list);

        default void onBlackStateChange(Map<String, NContact> list) {
        }

        default void onFriendsStateChange(Map<String, NContact> list) {
        }

        default void onTagRelationChange(Map<String, NContact> list) {
        }
    }

    @SuppressWarnings("LanguageDetectionInspection")
    public String getProtocolRules() {
        // The key is the constant followed by the user id, so each account keeps its own rules
        // entry in the shared IMNewContactManager file.
        return AppCacheSharedPreferences.getCacheString(
                SourcingBase.getInstance().getApplicationContext(),
                SP_FILE_NAME,
                SP_KEY_TAG_PROTOCOL_RULES + mUserId
        );
    }

    /**
     * Forwards the Flutter request string to the server. On success it reports true only after the
     * tag list has been synced again, so the caller sees fresh tags. A missing "tagFeatureReqList"
     * key becomes the text "null" through String.valueOf.
     */
    public void addOrUpdateTagByFlutterParams(String tagAction, Map<String, Object> params, AFunc1<Boolean> callback) {
        String tagFeatureReqList = String.valueOf(params.get("tagFeatureReqList"));

        Async.on(() -> BizNewContact.getInstance().addOrUpdateTag(
                tagAction,
                tagFeatureReqList
        )).success(success -> {
            if (success) {
                new TagRequester(mUserId).sync(it -> {
                    if (callback != null) {
                        callback.call(true);
                    }
                });
            } else if (callback != null) {
                callback.call(false);
            }
        }).error(error -> {
            if (callback != null) {
                callback.call(false);
            }
        }).fireNetworkAsync();
    }

    /**
     * Same flow as addOrUpdateTagByFlutterParams, but deletes tags; true is reported only after
     * the tag resync's callback runs.
     */
    public void deleteTagByFlutterParams(String tagAction, Map<String, Object> params, AFunc1<Boolean> callback) {
        String tagFeatureReqList = String.valueOf(params.get("tagFeatureReqList"));

        Async.on(() -> BizNewContact.getInstance().deleteTag(tagAction, tagFeatureReqList)).success(success -> {
            if (success) {
                new TagRequester(mUserId).sync(it -> {
                    if (callback != null) {
                        callback.call(true);
                    }
                });
            } else if (callback != null) {
                callback.call(false);
            }
        }).error(error -> {
            if (callback != null) {
                callback.call(false);
            }
        }).fireNetworkAsync();
    }

    public void editTagRelationByFlutterParams(Map<String, Object> params, AFunc1<Boolean> callback) {
        // The four map reads happen inside the task. Each missing key turns into the string "null"
        // and is sent as is. Keys map to arguments as: tagObjType to type, targetId to target,
        // tagRelReqList to the id list, tagTypeList to the relation types.
        Async.on(() -> {
            String tagType = String.valueOf(params.get("tagObjType"));
            String targetId = String.valueOf(params.get("targetId"));
            String aliuidList = String.valueOf(params.get("tagRelReqList"));
            String relTypeList = String.valueOf(params.get("tagTypeList"));

            return BizNewContact.getInstance().editTagRelation(
                    mUserId,
                    tagType,
                    targetId,
                    aliuidList,
                    relTypeList
            );
        }).success(success -> {
            if (success) {
                // Success triggers a tag-relation resync, not a tag resync, and the callback gets
                // true once that resync reports back.
                new TagRelationRequester(mUserId).sync(it -> {
                    if (callback != null) {
                        callback.call(true);
                    }
                });
            } else if (callback != null) {
                callback.call(false);
            }
        }).error(error -> {
            if (callback != null) {
                callback.call(false);
            }
        }).fireNetworkAsync();
    }
}
