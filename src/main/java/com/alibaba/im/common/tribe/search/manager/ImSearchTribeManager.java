/*
 * Keeps a per-account local index of group chats (tribes) and their members so that groups can be
 * searched by name or by member. Tribe records live in an in-memory map keyed by conversation id,
 * which mirrors a database table; the map is filled from the database when the manager is built,
 * and later from conversation listener events, a one-time delayed load of all SDK tribe
 * conversations, and explicit title, icon and member notifications. After that SDK load, members
 * are fetched one tribe at a time, oldest change first, and a stored modify-time watermark limits
 * later runs to tribes that changed since. A search merges database hits on tribe info and on
 * members, then re-checks each hit's membership in the background and deletes member rows that no
 * longer match.
 */
package com.alibaba.im.common.tribe.search.manager;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.model.TrackFrom;
import android.nirvana.core.async.Async;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.conversation.ConversationUpdateEvent;
import com.alibaba.im.common.conversation.model.LoadConvParam;
import com.alibaba.im.common.conversation.model.LoadConvResult;
import com.alibaba.im.common.tribe.search.db.manager.ImTribeDatabaseManager;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;
import com.alibaba.openatm.model.ImSearchTribeModel;
import com.alibaba.openatm.model.TribeContact;
import com.alibaba.openatm.model.TribeInfo;
import com.alibaba.openatm.model.TribeProfile;
import com.alibaba.openatm.openim.model.WxImTribeContact;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class ImSearchTribeManager {
    private final String mSelfAliId;
    private static final String TAG = "ImSearchTribeManager";
    /**
     * One manager per account id; a null or empty id maps to the "" key, so all such callers share
     * one instance.
     */
    private static final Map<String, ImSearchTribeManager> sMap = new ConcurrentHashMap<>();

    /**
     * Conversation id to tribe record, mirroring the tribe table; needUpdateTribeInfo compares
     * against it to skip redundant writes.
     */
    @VisibleForTesting
    final Map<String, TribeInfo> mTribeInfoMap = new ConcurrentHashMap<>();
    @VisibleForTesting
    final ImTribeDatabaseManager mDBManger;


    /**
     * These two flags make the SDK tribe load run at most once to success: loading blocks
     * overlapping requests, loaded blocks any later request.
     */
    private boolean mSDKTribesLoading;
    private boolean mSDKTribesLoaded;
    /**
     * Set when any member fetch in the current run fails, which freezes the modify-time watermark
     * for the rest of that run; volatile because it is written from fetch callbacks.
     */
    private volatile boolean mContactFetchFailed;

    @NonNull
    public static ImSearchTribeManager getInstance(String selfAliId) {
        if (TextUtils.isEmpty(selfAliId)) {
            selfAliId = "";
        }
        // Double-checked creation: the unlocked get serves the common case, and the second get
        // under the class lock keeps two threads from each building a manager for the same id.
        Map<String, ImSearchTribeManager> map = sMap;
        ImSearchTribeManager manager = map.get(selfAliId);
        if (manager == null) {
            synchronized (ImSearchTribeManager.class) {
                manager = map.get(selfAliId);
                if (manager == null) {
                    manager = new ImSearchTribeManager(selfAliId);
                    map.put(selfAliId, manager);
                }
            }
        }
        return manager;
    }

    /**
     * Registers the conversation listener before the database load is queued, and that load runs
     * on a background db thread, so early events and lookups may see a map without the persisted
     * tribes yet.
     */
    private ImSearchTribeManager(String selfAliId) {
        mSelfAliId = selfAliId;
        mDBManger = new ImTribeDatabaseManager(selfAliId);
        registerConversationListener();
        Async.on(() -> {
            loadDBData();
            return true;
        }).fireDbAsync();
    }

    private void registerConversationListener() {
        // Listener errors are dropped; successful batches are processed off the calling thread by
        // asyncDealEvents.
        ImEngine.withAliId(mSelfAliId).getImConversationService().addConversationListener(new ImCallback<List<ConversationUpdateEvent>>() {
            @Override
            public void onError(Throwable throwable, String s) {
            }

            @Override
            public void onSuccess(@Nullable List<ConversationUpdateEvent> list) {
                asyncDealEvents(list);
            }
        });
    }

    @VisibleForTesting
    public void loadDBData() {
        // Runs on the db thread and only adds or overwrites map entries, so entries written by
        // events that arrived first may be overwritten by older stored rows with the same id.
        List<TribeInfo> list = mDBManger.listAllTribeInfos();
        for (TribeInfo tribeInfo : list) {
            mTribeInfoMap.put(tribeInfo.getConversationId(), tribeInfo);
        }
    }

    private void asyncDealEvents(List<ConversationUpdateEvent> events) {
        if (events == null || events.size() == 0) {
            return;
        }
        Async.on(() -> {
            for (ConversationUpdateEvent event : events) {
                if (event == null) {
                    continue;
                }
                // When the event's conversation cannot be converted, for example because it has no
                // tribe profile, a record holding only the two ids is built from the event's
                // conversation id if it names a tribe; that is enough for a delete, and for a save
                // TribeInfo.valid decides.
                TribeInfo tribeInfo = convertToTribeInfo(event.conversation);
                if (tribeInfo == null) {
                    String conversationId = event.conversationId;
                    if (ImUtils.isTribe(conversationId)) {
                        tribeInfo = new TribeInfo(mSelfAliId, conversationId);
                    }
                }

                // event types 1 and 3 save the tribe, type 2 deletes it
                switch (event.type) {
                    case 1:
                    case 3:
                        syncSaveTribeInfoToMemoryAndDB(tribeInfo);
                        break;
                    case 2:
                        syncDeleteTribeInfoFromMemoryAndDB(tribeInfo);
                        break;
                    default:
                }
            }
            return true;
        }).fireDbAsync();
    }

    @Nullable
    @VisibleForTesting
    public TribeInfo convertToTribeInfo(ImConversation conversation) {
        // Returns null for non-tribe conversations and for tribes with no profile, so callers must
        // expect null entries.
        if (!ImUtils.isTribe(conversation)) {
            return null;
        }

        TribeProfile tribeProfile = conversation.getTribeProfile();
        if (tribeProfile == null) {
            return null;
        }

        return new TribeInfo(
            mSelfAliId,
            conversation.getId(), tribeProfile.getTitle(), tribeProfile.getIcon(), conversation.getModifyTime());
    }

    /**
     * 同步方式保存群信息数据到内存和DB
     */
    private void syncSaveTribeInfoToMemoryAndDB(TribeInfo tribeInfo) {
        // Writes only valid records that differ from the cached one, so a repeated event with
        // identical data touches neither map nor database.
        if (TribeInfo.valid(tribeInfo) && needUpdateTribeInfo(tribeInfo)) {
            String conversationId = tribeInfo.getConversationId();
            mTribeInfoMap.put(conversationId, tribeInfo);
            mDBManger.getTribeInfoDB().saveSync(tribeInfo);
        }
    }

    /**
     * 同步方式删除群信息数据从内存和DB
     */
    private void syncDeleteTribeInfoFromMemoryAndDB(TribeInfo tribeInfo) {
        if (TribeInfo.valid(tribeInfo)) {
            String conversationId = tribeInfo.getConversationId();
            mTribeInfoMap.remove(conversationId);
            // The database delete is given a fresh record built from only the two ids.
            mDBManger.getTribeInfoDB().deleteSync(new TribeInfo(mSelfAliId, conversationId));
        }
    }

    /**
     * 异步方式同步群数据到内存和DB
     */
    @VisibleForTesting
    public void asyncSaveTribeInfosToMemoryAndDB(List<TribeInfo> tribeInfoList) {
        // The map is updated at once on the calling thread while the database write is queued, so
        // lookups see the new values before they are persisted; invalid and unchanged records are
        // dropped first.
        List<TribeInfo> filterList = filterNeedUpdateTribeInfos(tribeInfoList);
        if (filterList.size() > 0) {
            for (TribeInfo tribeInfo : filterList) {
                mTribeInfoMap.put(tribeInfo.getConversationId(), tribeInfo);
            }
            mDBManger.getTribeInfoDB().saveAsync(filterList);
        }
    }

    /**
     * 异步方式删除群信息数据从内存和DB
     */
    private void asyncDeleteTribeInfoFromMemoryAndDB(TribeInfo tribeInfo) {
        if (TribeInfo.valid(tribeInfo)) {
            mTribeInfoMap.remove(tribeInfo.getConversationId());
            mDBManger.getTribeInfoDB().deleteAsync(Collections.singletonList(tribeInfo));
        }
    }

    @VisibleForTesting
    public boolean needUpdateTribeInfo(TribeInfo tribeInfo) {
        // True when there is no cached entry for the id or the cached entry is not equal to the
        // given one.
        if (!TribeInfo.valid(tribeInfo)) {
            return false;
        }

        TribeInfo preTribeInfo = getTribeInfoById(tribeInfo.getConversationId());

        return !tribeInfo.equals(preTribeInfo);
    }

    @NonNull
    @VisibleForTesting
    public List<TribeInfo> filterNeedUpdateTribeInfos(List<TribeInfo> tribeInfos) {
        List<TribeInfo> result = new ArrayList<>();
        if (tribeInfos != null && tribeInfos.size() > 0) {
            for (TribeInfo tribeInfo : tribeInfos) {
                if (needUpdateTribeInfo(tribeInfo)) {
                    result.add(tribeInfo);
                }
            }
        }
        return result;
    }

    public void loadSDKTribes() {
        if (!mSDKTribesLoaded && !mSDKTribesLoading) {
            // Waits 10 * 1000 ms, that is ten seconds, on the main looper before listing
            // conversations; calls made during the wait each post a runnable, but loadSDKData
            // checks the flags again so only one request goes out.
            new Handler(Looper.getMainLooper()).postDelayed(this::loadSDKData, 10 * 1000);
        }
    }

    private void loadSDKData() {
        if (mSDKTribesLoaded || mSDKTribesLoading) {
            return;
        }
        mSDKTribesLoading = true;
        LoadConvParam loadConvParam = new LoadConvParam.Builder().onlyTribe().build();
        ImEngine.withAliId(mSelfAliId).getImConversationService().listConversations(loadConvParam, new ImCallback<LoadConvResult>() {
            @Override
            public void onError(Throwable throwable, String s) {
                // Only the loading flag is cleared on error, so a later loadSDKTribes call can try
                // again.
                mSDKTribesLoading = false;
            }

            @Override
            public void onSuccess(LoadConvResult result) {
                // Loaded is set before the result is checked, so even an empty result ends SDK
                // loading for the life of this manager.
                mSDKTribesLoaded = true;
                mSDKTribesLoading = false;
                List<ImConversation> conversations = result.conversations;
                if (conversations != null && conversations.size() > 0) {
                    List<ImConversation> tribeList = filterValidTribes(conversations);
                    List<TribeInfo> tribeInfos = convertToTribeInfos(tribeList);
                    asyncSaveTribeInfosToMemoryAndDB(tribeInfos);
                    // Member fetching gets the same converted list that was saved above, including
                    // records the save filter dropped as unchanged, and applies its own watermark
                    // filter.
                    fetchAndSaveTribeContactsToDB(tribeInfos);
                }
            }
        }, new TrackFrom("SearchTribeLoad"));
    }

    @NonNull
    @VisibleForTesting
    public List<ImConversation> filterValidTribes(List<ImConversation> list) {
        List<ImConversation> result = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (ImConversation conv : list) {
                // Keeps only tribe conversations with a non-empty id.
                if (ImUtils.isTribe(conv) && !TextUtils.isEmpty(conv.getId())) {
                    result.add(conv);
                }
            }
        }
        return result;
    }

    @NonNull
    private List<TribeInfo> convertToTribeInfos(@NonNull List<ImConversation> conversationList) {
        // One entry per conversation in the same order; entries are null where convertToTribeInfo
        // returns null, and later steps test each with TribeInfo.valid.
        return conversationList.stream().map(conv -> convertToTribeInfo(conv)).collect(Collectors.toList());
    }

    /**
     * 按上次记录的修改时间过滤，只获取之后有更新的群的群联系人
     */
    private void fetchAndSaveTribeContactsToDB(List<TribeInfo> tribes) {
        if (tribes == null || tribes.size() == 0) {
            return;
        }
        Async.on(() -> {
            long lastModifyTime = getLastModifyTime();
            List<TribeInfo> filterTribes = new ArrayList<>();
            for (TribeInfo tribeInfo : tribes) {
                if (!TribeInfo.valid(tribeInfo)) {
                    continue;
                }
                // Example: with a stored watermark of 100 and tribes changed at 50, 150 and 120,
                // only 150 and 120 pass here, and the sort below orders them 120 then 150.
                if (tribeInfo.getModifyTime() > lastModifyTime) {
                    filterTribes.add(tribeInfo);
                }
            }
            // Ascending order lets the watermark rise one tribe at a time, so after a run stops
            // partway the next run resumes from the last tribe saved.
            Collections.sort(filterTribes, Comparator.comparingLong(TribeInfo::getModifyTime));
            // Reset per run; in the example, if the fetch for 120 fails the watermark stays at 100
            // and both tribes are fetched again next run.
            mContactFetchFailed = false;
            doFetchTribeContacts(filterTribes);
            return true;
        }).fireDbAsync();
    }

    @VisibleForTesting
    public void doFetchTribeContacts(
        @NonNull List<TribeInfo> needUpdateTribes) {
        // Drains the list from the front with remove(0), so the list must be mutable and belongs
        // to this chain; the next call is made only from a callback, so one member request is in
        // flight at a time.
        if (needUpdateTribes.size() == 0) {
            return;
        }
        TribeInfo tribeInfo = needUpdateTribes.remove(0);
        // Null entries and entries with no conversation id are skipped without a request.
        if (tribeInfo == null) {
            doFetchTribeContacts(needUpdateTribes);
            return;
        }
        String cId = tribeInfo.getConversationId();
        if (TextUtils.isEmpty(cId)) {
            doFetchTribeContacts(needUpdateTribes);
            return;
        }

        ImEngine.withAliId(mSelfAliId).getTribeService().listAllMembers(cId, true, new ImCallback<List<WxImTribeContact>>() {
            @Override
            public void onError(Throwable throwable, String s) {
                mContactFetchFailed = true;
                doFetchTribeContacts(needUpdateTribes);
            }

            @Override
            public void onSuccess(@Nullable List<WxImTribeContact> list) {
                if (list != null && list.size() > 0) {
                    asyncSaveTribeContacts(list);
                }
                // The watermark moves only after a successful fetch, including one that returns no
                // members. After an error it stays where it was for the rest of this run, while
                // the remaining tribes are still fetched.
                if (!mContactFetchFailed) {
                    setLastModifyTime(tribeInfo.getModifyTime());
                }
                doFetchTribeContacts(needUpdateTribes);
            }
        });

    }

    @VisibleForTesting
    public void asyncCheckDeleteTribeContacts(List<ImSearchTribeModel> tribeModels) {
        if (tribeModels != null && tribeModels.size() > 0) {
            Async.on(() -> {
                doCheckCurrentTribe(tribeModels);
                return true;
            }).fireDbAsync();
        }
    }

    @VisibleForTesting
    public void doCheckCurrentTribe(@NonNull List<ImSearchTribeModel> tribeModels) {
        if (tribeModels.size() == 0) {
            return;
        }
        // Works like doFetchTribeContacts: removes the head and continues from each callback, one
        // tribe at a time.
        ImSearchTribeModel tribeModel = tribeModels.remove(0);
        if (tribeModel == null) {
            doCheckCurrentTribe(tribeModels);
            return;
        }
        String cId = tribeModel.conversationId;
        if (TextUtils.isEmpty(cId)) {
            doCheckCurrentTribe(tribeModels);
            return;
        }
        // The member id this hit was matched on; if it is not among the tribe's current members,
        // its contact row is deleted.
        String aliId = tribeModel.contactAliId;
        ImEngine.withAliId(mSelfAliId).getTribeService().listAllMembers(cId, false, new ImCallback<List<WxImTribeContact>>() {
            @Override
            public void onError(Throwable throwable, String s) {
                doCheckCurrentTribe(tribeModels);
            }

            @Override
            public void onSuccess(@Nullable List<WxImTribeContact> list) {
                // A null member list, like an error, leaves the hit's row untouched.
                if (list == null) {
                    doCheckCurrentTribe(tribeModels);
                    return;
                }
                List<String> currentAliIdList = list.stream()
                    .map(contact -> contact.getAliId()).collect(Collectors.toList());
                // An empty member list contains no id, so it deletes the row for this hit.
                if (!currentAliIdList.contains(aliId)) {
                    syncDeleteTribeContactFromDB(new TribeContact(mSelfAliId, cId, aliId));
                }
                doCheckCurrentTribe(tribeModels);
            }
        });
    }

    /**
     * Converts and saves the members, adding or updating rows; it never removes members who left.
     */
    public void asyncSaveTribeContacts(List<WxImTribeContact> contactList) {
        List<TribeContact> tribeContacts = convertToTribeContacts(contactList);
        asyncSaveTribeContactsToDB(tribeContacts);
    }

    @NonNull
    private List<TribeContact> convertToTribeContacts(List<WxImTribeContact> contacts) {
        List<TribeContact> result = new ArrayList<>();
        if (contacts != null && contacts.size() > 0) {
            for (WxImTribeContact contact : contacts) {
                // Null contacts are skipped; each remaining one keeps its conversation id, member
                // id and search name under this account.
                if (contact == null) {
                    continue;
                }
                result.add(new TribeContact(
                    mSelfAliId, contact.getCId(), contact.getAliId(), contact.getSearchName()));
            }
        }
        return result;
    }

    private void asyncSaveTribeContactsToDB(List<TribeContact> tribeContacts) {
        // Invalid contacts are dropped so the async save only gets rows TribeContact.valid
        // accepts; nothing is written when none remain.
        List<TribeContact> contacts = filterValidTribeContacts(tribeContacts);
        if (contacts.size() > 0) {
            mDBManger.getTribeContactDB().saveAsync(contacts);
        }
    }

    @NonNull
    private List<TribeContact> filterValidTribeContacts(List<TribeContact> tribeContacts) {
        List<TribeContact> result = new ArrayList<>();
        if (tribeContacts != null && tribeContacts.size() > 0) {
            for (TribeContact tribeContact : tribeContacts) {
                if (TribeContact.valid(tribeContact)) {
                    result.add(tribeContact);
                }
            }
        }
        return result;
    }

    public void asyncSaveTribeInfoList(List<ImConversation> conversationList) {
        List<TribeInfo> tribeInfos = convertToTribeInfos(conversationList);
        asyncSaveTribeInfosToMemoryAndDB(tribeInfos);
    }

    public void asyncSaveTribeInfo(ImConversation conversation) {
        TribeInfo tribeInfo = convertToTribeInfo(conversation);
        // Goes through the same filter as batch saves, so a null or unchanged conversion is not
        // written.
        asyncSaveTribeInfosToMemoryAndDB(Collections.singletonList(tribeInfo));
    }

    public void asyncDeleteTribeInfo(String conversationId) {
        // Builds a record from the ids alone; TribeInfo.valid decides whether anything is removed.
        asyncDeleteTribeInfoFromMemoryAndDB(new TribeInfo(mSelfAliId, conversationId));
    }

    private void syncDeleteTribeContactFromDB(TribeContact tribeContact) {
        if (TribeContact.valid(tribeContact)) {
            mDBManger.getTribeContactDB().deleteSync(tribeContact);
        }
    }

    @VisibleForTesting
    public List<ImSearchTribeModel> searchTribeInfos(String keyword) {
        return mDBManger.searchTribeInfos(keyword);
    }

    @VisibleForTesting
    public List<ImSearchTribeModel> searchTribeContacts(String keyword) {
        return mDBManger.searchTribeContacts(keyword);
    }

    @NonNull
    @VisibleForTesting
    public List<ImSearchTribeModel> mergeSearchResults(@NonNull List<ImSearchTribeModel> tribeInfos,
        @NonNull List<ImSearchTribeModel> tribeContacts) {
        // Member hits come first, then tribe-info hits whose conversation has no member hit.
        // Example: members [a in c1, b in c2] and infos [c1, c3] give [a, b, c3]; several member
        // hits in one conversation are all kept.
        List<ImSearchTribeModel> merge = new ArrayList<>(tribeContacts);
        List<String> cIdList = tribeContacts.stream()
            .map(model -> model.conversationId).collect(Collectors.toList());
        List<ImSearchTribeModel> mergeInfos = new ArrayList<>();
        for (ImSearchTribeModel info : tribeInfos) {
            if (!cIdList.contains(info.conversationId)) {
                mergeInfos.add(info);
            }
        }
        merge.addAll(mergeInfos);
        return merge;
    }

    public List<ImSearchTribeModel> searchGroups(String keyword) {
        ArrayList<ImSearchTribeModel> emptyTribes = new ArrayList<>();
        // A null or empty keyword returns an empty list without querying the database.
        if (TextUtils.isEmpty(keyword)) {
            return emptyTribes;
        }

        List<ImSearchTribeModel> tribeInfos = searchTribeInfos(keyword);
        List<ImSearchTribeModel> searchGroups = searchTribeContacts(keyword);
        List<ImSearchTribeModel> tribeModels = mergeSearchResults(tribeInfos, searchGroups);

        // The result is copied because asyncCheckDeleteTribeContacts drains tribeModels with
        // remove(0) on a background thread; returning tribeModels itself would hand callers a list
        // that empties while they read it.
        List<ImSearchTribeModel> result = new ArrayList<>(tribeModels);
        asyncCheckDeleteTribeContacts(tribeModels);

        return result;
    }

    private void setLastModifyTime(long modifyTime) {
        // The watermark key includes the account id, so each account keeps its own value.
        String tag = "im_search_tribe_contacts_" + mSelfAliId;
        AppCacheSharedPreferences.putCacheLong(
            SourcingBase.getInstance().getApplicationContext(), tag, modifyTime);
    }

    private long getLastModifyTime() {
        String tag = "im_search_tribe_contacts_" + mSelfAliId;
        // Defaults to 0 when no value is stored, so the first run fetches members for every tribe
        // with a positive modify time.
        return AppCacheSharedPreferences.getCacheLong(
            SourcingBase.getInstance().getApplicationContext(), tag, 0);
    }

    @Nullable
    public TribeInfo getTribeInfoById(@Nullable String tribeId) {
        if (TextUtils.isEmpty(tribeId)) {
            return null;
        }
        return mTribeInfoMap.get(tribeId);
    }

    /**
     * 通知群名称变化，手动更新
     */
    public boolean notifyTribeTitleChanged(String tribeId, String tribeName) {
        // Returns false, and saves nothing, when either argument is empty.
        if (TextUtils.isEmpty(tribeId) || TextUtils.isEmpty(tribeName)) {
            return false;
        }
        TribeInfo info = getTribeInfoById(tribeId);
        // A tribe not yet cached gets a record with only the ids, so the new title is saved with
        // the icon and modify time that record has.
        if (info == null) {
            info = new TribeInfo(mSelfAliId, tribeId);
        }

        // Example: cached title "A" and new name "A" returns false with no write; new name "B"
        // saves a copy with the icon and modify time kept and returns true.
        if (tribeName.equals(info.getTitle())) {
            return false;
        }

        // The modify time is kept as it was, so a title change does not move this tribe past the
        // member-fetch watermark.
        info = new TribeInfo(mSelfAliId, tribeId, tribeName, info.getIcon(), info.getModifyTime());
        asyncSaveTribeInfosToMemoryAndDB(Collections.singletonList(info));
        return true;
    }

    /**
     * 通知群头像变化，手动更新
     */
    public boolean notifyTribeIconChanged(String tribeId, String icon) {
        if (TextUtils.isEmpty(tribeId) || TextUtils.isEmpty(icon)) {
            return false;
        }
        TribeInfo info = getTribeInfoById(tribeId);
        if (info == null) {
            info = new TribeInfo(mSelfAliId, tribeId);
        }

        // Works like the title check: an unchanged icon returns false, and otherwise the title and
        // modify time are carried over into a new record that is saved.
        if (icon.equals(info.getIcon())) {
            return false;
        }

        info = new TribeInfo(mSelfAliId, tribeId, info.getTitle(), icon, info.getModifyTime());
        asyncSaveTribeInfosToMemoryAndDB(Collections.singletonList(info));
        return true;
    }

    public void notifyTribeMemberChange(String tribeId) {
        if (TextUtils.isEmpty(tribeId)) {
            return;
        }
        // Refetches members for one tribe and saves whatever comes back; errors are ignored and
        // the watermark is not touched.
        ImEngine.withAliId(mSelfAliId).getTribeService().listAllMembers(tribeId, true, new ImCallback<List<WxImTribeContact>>() {
            @Override
            public void onError(Throwable throwable, String s) {
            }

            @Override
            public void onSuccess(@Nullable List<WxImTribeContact> list) {
                if (list != null && list.size() > 0) {
                    asyncSaveTribeContacts(list);
                }
            }
        });
    }
}
