/*
 * Fetches remote profile data for contact ids and writes it into the local contact table. sync
 * either takes a caller-supplied id list, which is filtered against the local table only when the
 * track start is "ConversationList", or, when none is given, builds the list itself. It does that
 * by listing conversations, reading the relation and black maps, and passing them through
 * getRequestAliIds. syncProfile splits the ids into pages of PAGE_SIZE and fires one request per
 * page on NEW_CONTACT_QUEUE. Each page stores its result, or an NCNullContactPojo on failure,
 * under its index in a per-call ConcurrentHashMap. Once that map has an entry for every page, the
 * items are merged and saved on the db async path. The callback can run more than once: when the
 * first page finishes, after the save, or once immediately when there is nothing to fetch.
 */
package com.alibaba.newcontact.async;

import android.alibaba.support.func.AFunc1;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Task;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.util.AliIdToLoginIdUtil;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.api.pojo.ContactRequestParam;
import com.alibaba.im.common.contact.model.ContactRequestId;
import com.alibaba.im.common.conversation.model.RecentContactConv;
import com.alibaba.newcontact.NewContactManager;
import com.alibaba.newcontact.db.dao.NBlack;
import com.alibaba.newcontact.db.dao.NContact;
import com.alibaba.newcontact.db.dao.NRelation;
import com.alibaba.newcontact.db.dao.NTableVersion;
import com.alibaba.newcontact.db.manager.NewContactDatabaseManager;
import com.alibaba.newcontact.sdk.biz.BizNewContact;
import com.alibaba.newcontact.sdk.pojo.NCNullContactPojo;
import com.alibaba.newcontact.sdk.pojo.NContactItemPojo;
import com.alibaba.newcontact.sdk.pojo.NContactPojo;
import com.alibaba.newcontact.utils.ImRecorder;
import com.alibaba.newcontact.utils.NContactUtils;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 分页请求联系人 Profile 并保存到本地联系人表
 */
public class ProfileRequester {
    private static final String TAG = "ProfileRequester";
    /**
     * Owner of every request and of the database manager, and itself a candidate id in
     * getRequestAliIds.
     */
    private final String mSelfAliId;               // 用户的id
    /**
     * Resolved once in the constructor from NewContactManager for the same id; getManager returns
     * it, and sync also reads it directly.
     */
    private final NewContactDatabaseManager manager;
    /**
     * Largest number of ids per remote request; for example 120 ids become three pages of 50, 50
     * and 20.
     */
    private static final int PAGE_SIZE = 50;

    public ProfileRequester(String selfAliId) {
        this.mSelfAliId = selfAliId;
        this.manager = NewContactManager.getInstance(selfAliId).getDatabaseManager();
    }

    /**
     * 获取 key为 联系人id Map
     */
    @NonNull
    private Map<String, NContactItemPojo> getPojoMap(int size, Map<Integer, NContactPojo> pageSuccessMap) {
        // Flattens every stored page into one map keyed by item id, so a duplicate id in a
        // later-iterated page overwrites the earlier one; null pojos and null lists are skipped,
        // and size is only the initial capacity.
        Map<String, NContactItemPojo> pojoMap = new HashMap<>(size);
        for (NContactPojo pojo : pageSuccessMap.values()) {
            if (pojo != null && pojo.getList() != null) {
                for (NContactItemPojo itemPojo : pojo.getList()) {
                    pojoMap.put(itemPojo.getId(), itemPojo);
                }
            }
        }
        return pojoMap;
    }

    /**
     * 汇总需要拉取 profile 的 id：
     * 1、最近会话中：本地联系人表不存在的，或7天内有会话且今天未更新过的
     * 2、关系表、黑名单中：本地联系人表不存在的
     * 3、自身：本地联系人表不存在或今天未更新过
     */
    private List<ContactRequestId> getRequestAliIds(List<RecentContactConv> convTree, List<ContactRequestId> selfRelations, ImRecorder recorder) {
        // Null inputs become empty lists, so a missing conversation list still lets relation,
        // black and self ids through.
        if (convTree == null){
            convTree = Collections.emptyList();
        }
        if (selfRelations == null){
            selfRelations = Collections.emptyList();
        }
        // If reading the table fails outside debug this map is empty, so every conversation,
        // relation and black id counts as missing and is requested.
        Map<String, NContact> contactMap = getContactMapSafe();

        // A set so the same id from conversations, relations and self is requested once, as far as
        // ContactRequestId's equality allows.
        Set<ContactRequestId> requestAliSet = new HashSet<>();
        int convHaveNotProfile = 0;     //最近会话中不存在于联系人表的列表
        int selfRelationHaveNotProfile = 0; //关系表、黑名单中不存在于联系人表的id列表
        int recentUpdateConvProfile = 0;        //最近会话中7天内有会话且今天未更新的列表

        //最近会话
        long curTime = System.currentTimeMillis();
        // Seven days in milliseconds: 604,800,000.
        long last7Days = 1000L * 60 * 60 * 24 * 7;
        // Today's local midnight; MILLISECOND is not reset, so startTime carries the current
        // millisecond fraction.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long startTime = calendar.getTimeInMillis();

        for (RecentContactConv con : convTree) {
            if (con == null || TextUtils.isEmpty(con.targetAliId)) {
                continue;
            }
            NContact contact = contactMap.get(con.targetAliId);
            // 本地联系人库中不存在,需要
            if (contact == null) {
                requestAliSet.add(new ContactRequestId(con.targetAliId, con.chatToken));
                convHaveNotProfile += 1;
                continue;
            }
            // 有会话时间并且会话时间在7天内, 更新时间早于今天零点,需要
            if (con.modifyTime > 0 && curTime - con.modifyTime < last7Days && contact.getUpdateTime() < startTime) {
                requestAliSet.add(new ContactRequestId(con.targetAliId, con.chatToken));
                recentUpdateConvProfile += 1;
            }
        }

        //关系表、黑名单
        for (ContactRequestId aliId : selfRelations) {
            if (aliId != null && !TextUtils.isEmpty(aliId.aliId)) {
                NContact contact = contactMap.get(aliId.aliId);
                if (contact == null) {
                    requestAliSet.add(aliId);
                    selfRelationHaveNotProfile += 1;
                }
            }
        }

        //自身
        if (!TextUtils.isEmpty(mSelfAliId)) {
            NContact self = contactMap.get(mSelfAliId);
            if (self == null || self.getUpdateTime() < startTime) {
                requestAliSet.add(new ContactRequestId(mSelfAliId));
            }
        }
        // The self id is not counted in any of these three counters.
        recorder.addArgs("count_releHaveNotProfile", String.valueOf(selfRelationHaveNotProfile));
        recorder.addArgs("count_convHaveNotProfile", String.valueOf(convHaveNotProfile));
        recorder.addArgs("count_timeToUpdate", String.valueOf(recentUpdateConvProfile));
        // The list order follows HashSet iteration, not the order in which ids were added, so page
        // contents are not predictable.
        return new ArrayList<>(requestAliSet);
    }

    /**
     * 同步请求联系人的 扩展信息
     */
    private NContactPojo requestContactExtInfoByPage(List<ContactRequestId> list, String platformCode, TrackFrom trackFrom) throws Exception {
        // Blocking network call; syncProfile runs it inside an Async task, not on the caller's
        // thread.
        ContactRequestParam param = new ContactRequestParam(list, platformCode);
        param.trackFrom(trackFrom);
        return BizNewContact.getInstance().requestContactExtInfo(mSelfAliId, param);
    }

    @NonNull
    public Map<String, NContact> getContactMapSafe() {
        Map<String, NContact> map;

        // In debug builds a read failure is rethrown; otherwise an empty map is returned, which
        // makes every id look absent.
        try {
            map = getManager().getContactMap();
        } catch (Exception exception) {
            if (ImDebug.debug()) {
                throw exception;
            }
            map = new HashMap<>();
        }

        return map;
    }

    /**
     * 根据分页入参(需要查询的id信息)，剔除已经在联系人列表中的数据
     *
     * @param list 分页请求参数
     * @return 最终分页请求的id
     */
    @VisibleForTesting
    public List<ContactRequestId> getRequestAliIdsByPage(List<ContactRequestId> list) {
        // A null input gives an empty list, which sync treats as nothing to fetch.
        if (list == null) {
            return Collections.emptyList();
        }
        Map<String, NContact> contactMap = getContactMapSafe();

        Set<ContactRequestId> requestAliSet = new HashSet<>();
        // Keeps only ids with no local row, dropping null entries and empty ids, and rebuilds each
        // one from its aliId and chatToken.
        for (ContactRequestId con : list) {
            if (con == null || TextUtils.isEmpty(con.aliId)) {
                continue;
            }
            NContact contact = contactMap.get(con.aliId);
            // 本地联系人库中不存在,需要
            if (contact == null) {
                requestAliSet.add(new ContactRequestId(con.aliId, con.chatToken));
            }
        }

        return new ArrayList<>(requestAliSet);
    }

    /**
     * 将 数据 保存 到 数据库
     */
    public void save2Db(Map<String, NContactItemPojo> map) {
        // Unlike getContactMapSafe, a failure here is not caught and reaches the caller.
        Map<String, NContact> contactMap = getManager().getContactMap();
        long currentTimeMillis = System.currentTimeMillis();
        List<NContact> toSave = new ArrayList<>();
        // Existing rows are updated in place and new rows are created. All rows share one
        // timestamp, passed to fillValuesByRemotePojo.
        for (Map.Entry<String, NContactItemPojo> entry : map.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            NContact nContact = contactMap.get(entry.getKey());
            if (nContact == null) {
                nContact = new NContact();
                contactMap.put(entry.getKey(), nContact);
            }
            NContactUtils.fillValuesByRemotePojo(entry.getValue(), nContact, currentTimeMillis);
            toSave.add(nContact);
        }
        getManager().updateContacts(toSave);
    }

    /**
     * 拉取联系人 Profile
     *
     * @param preFetchIdCovResult 预拉取id列表不为空时：
     *                            1、若trackFrom是ConversationList：先剔除本地联系人表已有的id，再拉取剩余的
     *                            2、反之，直接拉取该id
     *                            为空时：从最近会话、关系表、黑名单中汇总id后拉取
     * @param cId                 请求参数
     * @param successCallback     联系人请求回调
     * @param from                跟踪来源，为空时使用默认值
     */
    @AnyThread
    public void sync(@Nullable List<ContactRequestId> preFetchIdCovResult, @Nullable final String cId, @Nullable final AFunc1<Boolean> successCallback, @Nullable TrackFrom from) {
        // A null source falls back to a TrackFrom tagged with this class name.
        if (from == null) {
            from = new TrackFrom(TAG);
        }
        final TrackFrom trackFrom = from;

        // One recorder per sync call, named after the contact table type, collects arguments until
        // syncProfile records it after the save.
        final ImRecorder recorder = ImRecorder.newInstance(SourcingBase.getInstance().getApplicationContext(), "NewContactSync_" + NTableVersion.NContactTableType.contact.name());
        if (preFetchIdCovResult != null && !preFetchIdCovResult.isEmpty()) {
            recorder.addArgs("aliIdType", "prefill");

            // 会话列表拉取，需要二次过滤
            boolean isConvListFrom = TextUtils.equals("ConversationList", trackFrom.getStart());
            if (isConvListFrom) {
                preFetchIdCovResult = getRequestAliIdsByPage(preFetchIdCovResult);
                // When every id is already stored, the callback gets true and nothing is requested
                // or recorded.
                if (preFetchIdCovResult == null || preFetchIdCovResult.isEmpty()) {
                    if (successCallback != null) {
                        successCallback.call(true);
                    }
                    return;
                }
            }

            syncProfile(preFetchIdCovResult, cId, successCallback, recorder, trackFrom);
        } else {
            final long listConversationsStart = SystemClock.elapsedRealtime();
            recorder.addArgs("aliIdType", "conv");

            final TrackFrom finalTrackFrom = trackFrom;
            // The callback's onSuccess only stores the list; all the work happens in onComplete,
            // which reads contactConvs. If onSuccess never ran, contactConvs is null and
            // getRequestAliIds treats it as empty.
            ImEngine
                    .withAliId(mSelfAliId)
                    .getImConversationService()
                    .listConversationAliIds(1000, new ImCallback<List<RecentContactConv>>() {
                        boolean isSuccess = false;
                        List<RecentContactConv> contactConvs;

                        @Override
                        public void onError(Throwable throwable, String errorMessage) {
                            // Only logs; the list call's failure is recorded in the recorder's
                            // arguments.
                            long listConversationsEnd = SystemClock.elapsedRealtime();
                            recorder.addArgs("getConversation", "failed");
                            if (ImLog.debug()) {
                                ImLog.eUser(TAG, "listConversationAliIds onError. selfAliId=" + mSelfAliId + ",listCost=" + (listConversationsEnd - listConversationsStart) + ",errorMsg=" + errorMessage);
                            }
                        }

                        @Override
                        public void onProgress(int progress) {
                            ImCallback.super.onProgress(progress);
                        }

                        @Override
                        public void onComplete() {
                            final long listConversationsEnd = SystemClock.elapsedRealtime();
                            long listConversationsCost = listConversationsEnd - listConversationsStart;
                            Map<String, NRelation> relationMap = null;
                            Map<String, NBlack> blackMap = null;

                            // A failed relation read is rethrown in debug; otherwise it is
                            // reported and the sync continues with a null map, contributing no
                            // ids.
                            try {
                                relationMap = manager.getRelationMap();
                            } catch (Exception exception) {
                                if (ImLog.debugRuntime()) {
                                    throw exception;
                                }
                                //Db异常需要打异常监控
                                ImUtils.monitorUT("ProfileRequesterErrMonitor", new TrackMap("case", "getRelationMapDbError").addMap("error", exception.getMessage()).addMap("selfAliId", mSelfAliId));
                            }

                            try {
                                blackMap = manager.getBlackMap();
                            } catch (Exception exception) {
                                if (ImLog.debugRuntime()) {
                                    throw exception;
                                }
                                //Db异常需要打异常监控
                                ImUtils.monitorUT("ProfileRequesterErrMonitor", new TrackMap("case", "getBlackMapDbError").addMap("error", exception.getMessage()).addMap("selfAliId", mSelfAliId));
                            }

                            // Time spent reading the relation and black maps, measured from the
                            // end of the conversation listing.
                            long dbManagerEnd = SystemClock.elapsedRealtime();
                            long dbManagerCost = dbManagerEnd - listConversationsEnd;
                            // -1 marks a source that was not available, as opposed to an empty
                            // one.
                            recorder.addArgs("convCount", contactConvs == null ? "-1" : String.valueOf(contactConvs.size()));
                            recorder.addArgs("relationCount", relationMap == null ? "-1" : String.valueOf(relationMap.size()));
                            recorder.addArgs("blackCount", blackMap == null ? "-1" : String.valueOf(blackMap.size()));

                            List<ContactRequestId> list = new ArrayList<>();
                            if (relationMap != null && relationMap.size() > 0) {
                                // Iterates a snapshot of the keys, but each value is read from the
                                // live map, so a missing value gives a null chat token.
                                CopyOnWriteArrayList<String> keySet = new CopyOnWriteArrayList<>(relationMap.keySet());
                                Iterator<String> iterator = keySet.iterator();
                                while (iterator.hasNext()) {
                                    String aliId = iterator.next();
                                    NRelation nRelation = relationMap.get(aliId);
                                    String chatToken = null;
                                    if (nRelation != null) {
                                        // For relation rows the chat token comes from extra1.
                                        chatToken = nRelation.getExtra1();
                                    }
                                    list.add(new ContactRequestId(aliId, chatToken));
                                }
                            }
                            if (blackMap != null && blackMap.size() > 0) {
                                CopyOnWriteArrayList<String> keySet = new CopyOnWriteArrayList<>(blackMap.keySet());
                                Iterator<String> iterator = keySet.iterator();
                                while (iterator.hasNext()) {
                                    String aliId = iterator.next();
                                    NBlack nBlack = blackMap.get(aliId);
                                    String chatToken = null;
                                    if (nBlack != null) {
                                        // For black rows the chat token comes from extra.
                                        chatToken = nBlack.getExtra();
                                    }
                                    list.add(new ContactRequestId(aliId, chatToken));
                                }
                            }

                            // Runs on whichever thread delivers onComplete; only the page requests
                            // inside syncProfile move to the async queue.
                            syncProfile(getRequestAliIds(contactConvs, list, recorder), cId, successCallback, recorder, finalTrackFrom);

                            //埋点非正常情况
                            if (dbManagerCost > 10) {
                                ImUtils.monitorUT("ProfileRequesterDbManagerCostMonitor", new TrackMap("selfAliId", mSelfAliId).addMap("toListCount", list.size()).addMap("dbManagerCost", dbManagerCost).addMap("listConversationsCost", listConversationsCost));
                            }

                            if (ImLog.debug()) {
                                ImLog.eUser(TAG, "listConversationAliIds Complete and syncProfile end. selfAliId=" + mSelfAliId + ",listConversationsCost=" + listConversationsCost + ",dbManagerCost=" + dbManagerCost + ",size=" + (contactConvs != null ? contactConvs.size() : -1) + ",toListCount=" + list.size());
                            }
                        }

                        @Override
                        public void onSuccess(@Nullable List<RecentContactConv> list) {
                            long listConversationsEnd = SystemClock.elapsedRealtime();
                            isSuccess = true;
                            contactConvs = list;
                            recorder.addArgs("getConversation", "success");
                            if (ImLog.debug()) {
                                ImLog.dUser(TAG, "listConversationAliIds onSuccess. selfAliId=" + mSelfAliId + ",listCost=" + (listConversationsEnd - listConversationsStart) + ",size=" + (list != null ? list.size() : -1));
                            }
                        }
                    }, trackFrom);
        }
    }

    /**
     * 真正执行 Profile 数据拉取
     */
    @VisibleForTesting
    public void syncProfile(final List<ContactRequestId> contactToApiIds, final String platformCode, final AFunc1<Boolean> requestCallback, final ImRecorder recorder, @Nullable final TrackFrom trackFrom) {
        // A null or empty list skips all requests and answers the callback with true right away.
        if (contactToApiIds != null && !contactToApiIds.isEmpty()) {
            if (ImLog.debug()) {
                ImLog.dUser(TAG, "listConversationAliIds syncProfile begin. selfAliId=" + mSelfAliId + ",totalCount=" + contactToApiIds.size() + ",trackFrom=" + trackFrom + ",main=" + (Looper.getMainLooper() == Looper.myLooper()));
            }

            //分页请求远端，多页时，所有请求完成才做更新数据库
            int pageCount = (int) Math.ceil(contactToApiIds.size() * 1.0 / PAGE_SIZE); //向上取整
            recorder.addArgs("requestCount", String.valueOf(contactToApiIds.size()));
            recorder.addArgs("pageCount", String.valueOf(pageCount));
            recorder.addArgs("pageSize", String.valueOf(PAGE_SIZE));
            // A new map for every call, local to this call. It is read by the page handlers and
            // by the completion check below.
            final Map<Integer, NContactPojo> pageSuccessMap = new ConcurrentHashMap<>(pageCount);

            for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
                // Each page gets its own recorder entry; the retry number in the name and
                // arguments is always 0.
                final ImRecorder.ImRecorderData data = recorder.start("page_" + pageIndex + "_retry_" + 0);
                data.start();
                final int finalIndex = pageIndex;
                final int finalDivide = pageCount;
                Task.TaskBuilder<NContactPojo> pageBuilder = Async.on(() -> {
                            long netStart = SystemClock.elapsedRealtime();
                            // Page 2 of 101 ids reads subList(100, 101). The subList calls all
                            // view the caller's list, so that list must not change while pages
                            // run.
                            NContactPojo pojoList = requestContactExtInfoByPage(contactToApiIds.subList(finalIndex * PAGE_SIZE, Math.min((finalIndex + 1) * PAGE_SIZE, contactToApiIds.size())), platformCode, trackFrom);
                            // A null response is turned into an error so the page goes through the
                            // error path and still stores a placeholder.
                            if (pojoList == null) {
                                throw new RuntimeException("POJO_LIST is null");
                            }
                            data.addArgs("netTime", String.valueOf(SystemClock.elapsedRealtime() - netStart));
                            data.addArgs("pageIndex", String.valueOf(finalIndex));
                            data.addArgs("retryTimes", String.valueOf(0));
                            data.addArgs("pageCount", String.valueOf(pojoList.getList() == null ? "-1" : pojoList.getList().size()));
                            return pojoList;
                        }
                ).success(pojoList -> {
                    // The page's result is stored under its index, and its ids are passed to the
                    // login id cache check.
                    pageSuccessMap.put(finalIndex, pojoList);
                    AliIdToLoginIdUtil.checkShouldSaveLoginIdToCache(pojoList);
                });
                pageBuilder.error(exception -> {
                    data.addArgs("error", exception.getMessage());
                    //转换空对象，便于接下来的入库判断
                    pageSuccessMap.put(finalIndex, new NCNullContactPojo());
                    //此处主要是单页请求出错，不做其他处理，等待其他页请求完成后，在最后complete中入库
                    ImUtils.monitorUT("RequestContactExtInfoErrorMonitor", new TrackMap("error", exception.getMessage()).addMap("selfAliId", mSelfAliId).addMap("pageCount", finalDivide).addMap(trackFrom));
                }).complete(() -> {
                    data.end();
                    // Fires when exactly one page entry exists as a page completes; if two pages
                    // store results before either completes, this early call does not happen.
                    if (pageSuccessMap.size() == 1 && requestCallback != null) { //这里做一个trick，收到第一个请求就callback
                        requestCallback.call(true);
                    }

                    //已完成请求的页数达到总页数时，就保存到数据库中
                    if (isAllRequestSuccess(pageSuccessMap, finalDivide)) {
                        Async.on(() -> {
                                    long dbStart = SystemClock.elapsedRealtime();
                                    // The full id count is only a capacity hint; a page that
                                    // failed contributes no items.
                                    Map<String, NContactItemPojo> pojoMap = getPojoMap(contactToApiIds.size(), pageSuccessMap);
                                    // When no page returned items, for example when all failed,
                                    // the table is left untouched but the recorder still records.
                                    if (pojoMap.size() > 0) {
                                        save2Db(pojoMap);
                                    }
                                    recorder.addArgs("dbTime", String.valueOf(SystemClock.elapsedRealtime() - dbStart));
                                    recorder.record();
                                    return null;
                                }
                        ).complete(() -> {
                            //最后再回调一次，失败也回调，不做抛出异常的处理
                            if (requestCallback != null) {
                                requestCallback.call(true);
                            }
                        }).fireDbAsync();
                    }
                }).fire(NAsyncQueue.NEW_CONTACT_QUEUE);
            }
        } else {
            if (requestCallback != null) {
                requestCallback.call(true);
            }
        }
    }

    /**
     * 将 数据 保存 到 数据库
     */
    public void save2Db(List<NContactItemPojo> pojoList) {
        // Same merge as the map version, keyed by each item's aliId; null items and empty ids are
        // skipped, and null or empty input writes nothing.
        if (pojoList != null && !pojoList.isEmpty()) {
            Map<String, NContact> contactMap = getManager().getContactMap();
            long currentTimeMillis = System.currentTimeMillis();
            List<NContact> toSave = new ArrayList<>();

            for (NContactItemPojo pojo : pojoList) {
                if (pojo == null || TextUtils.isEmpty(pojo.aliId)) {
                    continue;
                }
                NContact contact = contactMap.get(pojo.aliId);
                if (contact == null) {
                    contact = new NContact();
                    contactMap.put(pojo.aliId, contact);
                }
                NContactUtils.fillValuesByRemotePojo(pojo, contact, currentTimeMillis);
                toSave.add(contact);
            }

            getManager().updateContacts(toSave);
        }
    }

    /**
     * True once every page index has an entry, whether that entry is a result or a failure
     * placeholder; the name does not limit it to successes.
     */
    private boolean isAllRequestSuccess(Map<Integer, NContactPojo> pageSuccessMap, int pageCount) {
        // 判断是否都请求过了，如果是，就进行map转换
        return pageSuccessMap.size() >= pageCount;
    }

    /**
     * Exposes the manager fixed in the constructor; save2Db and getContactMapSafe read the table
     * through it.
     */
    @VisibleForTesting
    @NonNull
    public NewContactDatabaseManager getManager() {
        return manager;
    }

    /**
     * Passes no ids and no platform code, so sync takes the conversation, relation and black path.
     */
    public void syncRecentConvs(AFunc1<Boolean> func1) {
        sync(null, null, func1, new TrackFrom("syncRecentConvs"));
    }
}
