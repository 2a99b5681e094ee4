/*
 * Serves the conversation list of one account, given by aliId, as a full model map or a brief map,
 * and then streams later changes as JSON patches. The constructor subscribes to conversation and
 * contact updates. Both listeners put ConversationUpdateEvents into one shared concurrent queue
 * and schedule an UpdateConversationRunnable 100 ms later on the main thread, so events close
 * together are usually handled in one batch. The runnable drains the queue, collapses the events
 * per conversation in an Async task, builds add, remove and replace patches keyed by conversation
 * id, and fires them with a rising version. A successful full fetch resets that version to 0, and
 * a null or empty first load leads to a single delayed retry shared by every instance.
 */
package com.alibaba.im.tango.provider;

import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.conversation.ConversationUpdateEvent;
import com.alibaba.im.common.conversation.ImConversationService;
import com.alibaba.im.common.conversation.model.LoadConvParam;
import com.alibaba.im.common.conversation.model.LoadConvResult;
import com.alibaba.im.tango.model.DtConversationBriefData;
import com.alibaba.im.tango.model.DtConversationModel;
import com.alibaba.im.tango.util.ConversationTool;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.newcontact.db.dao.NContact;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 会话列表provider
 */
public class DtChildrenConversationListProvider extends BaseJsonProvider {
    private static final String TAG = "ChildrenConversation";
    /**
     * Static, so the retry in reFetchConvs is shared by all instances: once any provider has
     * retried after a null or empty load, no instance retries again.
     */
    private static boolean sHasReloadWxConvs = false;
    private final String mAliId;
    /**
     * Kept in a field so onDestroy can unregister the same callback object the constructor
     * registered.
     */
    private final ImCallback<List<ConversationUpdateEvent>> mConversationChangeCallback;
    /**
     * Most recently posted batch runnable; it is replaced on every schedule so the pending one can
     * be cancelled by the next callback.
     */
    private UpdateConversationRunnable mRunnable;
    /**
     * Batch counter sent as the version string of fireChangedEvent; incremented once per batch in
     * the runnable's Async task and set back to 0 after each full fetch.
     */
    private int version = 0;
    /**
     * Created on first use by getMainHandler.
     */
    private Handler mainHandler = null;

    /**
     * 记录缓存变化
     */
    private final Queue<ConversationUpdateEvent> mUpdateEventQueue = new ConcurrentLinkedQueue<>();


    /**
     * loginId is used only in log messages; the listeners registered here start queueing events
     * before fetch is ever called.
     */
    public DtChildrenConversationListProvider(String loginId, String aliId) {
        if (ImLog.debug()) {
            ImLog.dConv(TAG, "Init. aliId=" + aliId);
        }
        mAliId = aliId;
        mConversationChangeCallback = new ImCallback<List<ConversationUpdateEvent>>() {
            @Override
            public void onSuccess(List<ConversationUpdateEvent> updateEventList) {
                if (ImLog.debug()) {
                    ImLog.dConv(TAG, "ConversationUpdateEvent onSuccess . loginId=" + loginId + ",aliId=" + aliId);
                }
                // Cancels the pending runnable only while the queue still holds events, since the
                // new runnable posted below will take them together with this update. With an
                // empty queue the old runnable is left; whichever runs first drains everything and
                // the other returns on the empty check.
                if (mRunnable != null) {
                    if (!mUpdateEventQueue.isEmpty()) {
                        getMainHandler().removeCallbacks(mRunnable);
                    }
                }
                // A null list still schedules a runnable, which then returns early if nothing is
                // queued.
                if (updateEventList != null) {
                    mUpdateEventQueue.addAll(updateEventList);
                }
                mRunnable = new UpdateConversationRunnable();
                // The 100 ms delay lets more callbacks join the queue before it is drained.
                getMainHandler().postDelayed(mRunnable, 100);
            }
            @Override
            public void onError(Throwable error, String errorMsg) {
                if (ImLog.debug()) {
                    ImLog.eConv(TAG, "ConversationUpdateEvent onError=" + error.getMessage());
                }
            }
        };
        ImConversationService conversationService = ImEngine.withAliId(aliId).getImConversationService();
        conversationService.addConversationListener(mConversationChangeCallback);

        // Contact changes become conversation events: each changed contact key is looked up as a
        // target id, and an event built by ConversationTool.buildAddEventForUpdate is queued for
        // each conversation found. Keys with no conversation are ignored.
        ImEngine.withAliId(aliId).getImContactService().addContactListener(new ImCallback<Map<String, NContact>>() {
            @Override
            public void onSuccess(@Nullable Map<String, NContact> stringNContactMap) {
                if (stringNContactMap != null) {
                    if (ImLog.debug()) {
                        ImLog.dUser(TAG, "DtChildrenConversationListProvider contact update. loginId=" + loginId + ",aliId=" + aliId
                                + ",mapSize:" + stringNContactMap.size());
                    }
                    // Set only when at least one changed contact maps to a known conversation;
                    // otherwise nothing is scheduled.
                    boolean useful = false;
                    for (String cid : stringNContactMap.keySet()) {
                        ImConversation targetConv = conversationService.findConversationByTargetAliId(cid, new TrackFrom("DtChildrenConversationListProvider"));
                        if (targetConv != null) {
                            useful = true;
                            mUpdateEventQueue.add(ConversationTool.buildAddEventForUpdate(mAliId, targetConv));
                        }
                    }
                    // Same cancel-and-reschedule step as the conversation listener, using the same
                    // 100 ms delay.
                    if (useful) {
                        if (mRunnable != null) {
                            if (!mUpdateEventQueue.isEmpty()) {
                                getMainHandler().removeCallbacks(mRunnable);
                            }
                        }
                        mRunnable = new UpdateConversationRunnable();
                        getMainHandler().postDelayed(mRunnable, 100);
                    }
                }
            }

            @Override
            public void onError(Throwable error, String errorMsg) {
            }
        });
    }


    /**
     * Lazily creates a Handler on the main looper, so everything posted through it runs on the
     * main thread.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Returns true when it takes over the request: on the first null or empty result seen by any
     * instance, it sets the static flag and after 1000 ms on the main thread reruns fetch or
     * fetchBriefData with the same arguments. The caller must then not answer cb itself. Returns
     * false otherwise, so every later empty result is delivered as a normal empty answer.
     */
    private boolean reFetchConvs(List<ImConversation> conversations, Map<String, Object> parameter, Callback<Object> cb, boolean fetchBrief, TrackFrom trackFrom) {
        if (!sHasReloadWxConvs && (conversations == null || conversations.isEmpty())) {
            sHasReloadWxConvs = true;
            getMainHandler().postDelayed(() -> {
                if (trackFrom!= null) {
                    trackFrom.addNode("reFetchConvs");
                }
                if (ImLog.debug()) {
                    ImLog.eConv(TAG, "reFetchConvs Begin. aliId=" + mAliId + ",fetchBriefData=" + fetchBrief + ",trackFrom=" + trackFrom);
                }
                if (fetchBrief) {
                    fetchBriefData(parameter, cb, trackFrom);
                } else {
                    fetch(parameter, cb, trackFrom);
                }
                // Reports the retry; fetchError is true when the earlier load gave a null list
                // rather than an empty one.
                ImUtils.monitorUT("AsTangoMonitor", new TrackMap("case", "convsReFetch")
                        .addMap(trackFrom)
                        .addMap("fetchBrief", fetchBrief)
                        .addMap("fetchError", conversations == null)
                        .addMap("optEnable", "false"));
            }, 1000);
            return true;
        }
        return false;
    }

    /**
     * 获取初始数据
     */
    @Override
    public void fetch(Map<String, Object> parameter, Callback<Object> cb, @Nullable TrackFrom trackFrom) {
        // trackFrom1 labels this call in the logs, in listConversations and in any retry.
        TrackFrom trackFrom1 = TrackFrom.createOrAddNode(trackFrom, "DtChildConvFetch");
        if (ImLog.debug()) {
            ImLog.dConv(TAG, "fetch Begin... aliId=" + mAliId + ",trackFrom=" + (trackFrom1));
        }
        final long start = SystemClock.elapsedRealtime();
        // An empty builder, so the conversation service applies its default load parameters.
        LoadConvParam params = new LoadConvParam.Builder().build();
        ImEngine.withAliId(mAliId).getImConversationService().listConversations(params, new ImCallback<LoadConvResult>() {
            @Override
            public void onSuccess(LoadConvResult rs) {
                List<ImConversation> conversations = rs.conversations;
                if (ImLog.debug()) {
                    ImLog.dConv(TAG, "fetch listConversations onSuccess. time=" + (SystemClock.elapsedRealtime() - start) + ",size=" +
                            (conversations == null ? -1 : conversations.size()) + ",trackFrom=" + trackFrom1);
                }
                // If a retry was scheduled, cb is answered by that later fetch instead of this
                // one.
                if (reFetchConvs(conversations, parameter, cb, false, trackFrom1)) {
                    return;
                }
                Map<String, String> statistics = new HashMap<>();
                // -1 marks a null list so it can be told apart from an empty one.
                statistics.put("originCount", conversations == null ? "-1" : String.valueOf(conversations.size()));
                long time1 = SystemClock.elapsedRealtime();
                statistics.put("originTime", String.valueOf(time1 - start));

                // Measured right after time1 with no work in between, so buildTimeB is close to
                // zero.
                statistics.put("buildTimeB", String.valueOf(SystemClock.elapsedRealtime() - time1));
                // The model map is built in the Async task. A build failure still answers
                // onSuccess with an empty map rather than onException.
                Async.on(() -> ConversationTool.buildConversationListModelWithAliId(mAliId, conversations, getType()))
                        .success(convModelMap -> {
                            statistics.put("buildCount", String.valueOf(convModelMap.size()));
                            List<String> childTimes = new ArrayList<>();
                            int childTimesCount = 0;
                            // Counts every model with a non-empty buildTime but keeps only the
                            // first five values in iteration order; with 8 such models,
                            // childTimeCount is 8 and childTimes holds 5 entries.
                            for (Map.Entry<String, DtConversationModel> entry : convModelMap.entrySet()) {
                                if (entry != null && entry.getValue() != null &&
                                        entry.getValue().buildTime != null && !entry.getValue().buildTime.isEmpty()) {
                                    if (childTimes.size() < 5) {
                                        childTimes.add(entry.getValue().buildTime);
                                    }
                                    childTimesCount++;
                                }
                            }
                            statistics.put("childTimeCount", String.valueOf(childTimesCount));
                            if (!childTimes.isEmpty()) {
                                // A serialization failure only leaves out childTimes; the callback
                                // below still fires.
                                try {
                                    statistics.put("childTimes", JsonMapper.getJsonString(childTimes));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            cb.onSuccess(convModelMap, statistics);
                            // Resetting after the snapshot is delivered means the next patch batch
                            // goes out as version 1.
                            version = 0;
                        })
                        .error(throwable -> {
                            // On a build failure the caller still gets onSuccess with an empty map
                            // and zero counts, and the version is reset as after a normal
                            // snapshot.
                            statistics.put("buildCount", "0");
                            statistics.put("childTimeCount", "0");
                            cb.onSuccess(new HashMap<>(), statistics);
                            version = 0;
                        })
                        .fireNetworkAsync();
            }

            @Override
            public void onError(Throwable error, String errorMsg) {
                ImLog.tlogConv(TAG, "fetch listConversations onError. time=" + (SystemClock.elapsedRealtime() - start) +
                        ",errorMsg=" + errorMsg + ",trackFrom=" + trackFrom1);
                // Service failure is reported with error code "2"; this path schedules no retry.
                cb.onException("2", errorMsg);
            }
        }, trackFrom1);
    }

    /**
     * 获取初始brief数据
     */
    @Override
    public void fetchBriefData(Map<String, Object> parameter, Callback<Object> cb, @Nullable TrackFrom trackFrom) {
        // Same flow as fetch, but builds brief data per conversation and leaves the patch version
        // untouched.
        TrackFrom trackFrom1 = TrackFrom.createOrAddNode(trackFrom, "DtChildConvFetchBrief");
        if (ImLog.debug()) {
            ImLog.dConv(TAG, "fetchBriefData Begin... AliId=" + mAliId + ",trackFrom=" + (trackFrom1));
        }
        final long start = SystemClock.elapsedRealtime();
        LoadConvParam params = new LoadConvParam.Builder().build();
        ImEngine.withAliId(mAliId).getImConversationService().listConversations(params, new ImCallback<LoadConvResult>() {
            @Override
            public void onSuccess(LoadConvResult rs) {
                List<ImConversation> conversations = rs.conversations;
                if (ImLog.debug()) {
                    ImLog.dConv(TAG, "fetchBriefData listConversations onSuccess. time=" + (SystemClock.elapsedRealtime() - start) +
                            ",size=" + (conversations == null ? -1 : conversations.size()) + ",trackFrom=" + trackFrom1);
                }
                if (reFetchConvs(conversations, parameter, cb, true, trackFrom1)) {
                    return;
                }
                Map<String, String> statistics = new HashMap<>();
                statistics.put("newModelConvert", "0");
                statistics.put("originCount", conversations == null ? "-1" : String.valueOf(conversations.size()));
                long time1 = SystemClock.elapsedRealtime();
                statistics.put("originTime", String.valueOf(time1 - start));
                statistics.put("buildTimeB", String.valueOf(SystemClock.elapsedRealtime() - time1));
                Async.on(() -> ConversationTool.buildConversationListBriefData(mAliId, conversations, getType()))
                        .success(convModelMap -> {
                            statistics.put("buildCount", String.valueOf(convModelMap.size()));
                            DtConversationBriefData lastBriefData = null;
                            // Keeps the entry with the largest timeStamp. The comparison is
                            // strict, so on a tie the one met first in map iteration is kept; with
                            // stamps 5, 9, 9 the first 9 wins.
                            for (DtConversationBriefData briefData : convModelMap.values()) {
                                if (lastBriefData == null || briefData.timeStamp > lastBriefData.timeStamp) {
                                    lastBriefData = briefData;
                                }
                            }
                            // An empty map leaves all the lc statistics out.
                            if (lastBriefData != null) {
                                statistics.put("lcId", lastBriefData.id);
                                statistics.put("lcTimeStamp", String.valueOf(lastBriefData.timeStamp));
                                statistics.put("lcUnread", String.valueOf(lastBriefData.unreadNumber));
                                statistics.put("lcMsgId", String.valueOf(lastBriefData.msgId));
                            }
                            if (ImLog.debug()) {
                                ImLog.dConv(TAG, "fetchBriefData end... aliId=" + mAliId + ",cost=" + (SystemClock.elapsedRealtime() - start));
                            }
                            cb.onSuccess(convModelMap, statistics);
                        })
                        .error(throwable -> {
                            if (ImLog.debug()) {
                                ImLog.eConv(TAG, "fetchBriefData end... aliId=" + mAliId + ",cost=" + (SystemClock.elapsedRealtime() - start));
                            }
                            statistics.put("buildCount", "0");
                            // Build failure is answered through onSuccess with an empty map, as in
                            // fetch.
                            cb.onSuccess(new HashMap<>(), statistics);
                        })
                        .fireNetworkAsync();
            }

            @Override
            public void onError(Throwable error, String errorMsg) {
                ImLog.tlogConv(TAG, "fetchBriefData listConversations onError. time=" + (SystemClock.elapsedRealtime() - start) +
                        ",errorMsg=" + errorMsg + ",trackFrom=" + trackFrom1);
                // Same error code "2" as fetch, with no retry.
                cb.onException("2", errorMsg);
            }
        }, trackFrom1);
    }

    /**
     * Runs onDestroy during finalization too, so it can run a second time after destroy.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        onDestroy();
    }

    @Override
    public void onDestroy() {
        ImConversationService serv = ImEngine.withAliId(mAliId).getImConversationService();
        serv.removeConversationListener(mConversationChangeCallback);
    }

    @Override
    public String getSelfAliId() {
        return mAliId;
    }


    /**
     * 会话更新事件Runnable
     */
    public class UpdateConversationRunnable implements Runnable {

        /**
         * Takes the queued events on the posting thread and clears the queue, then collapses them
         * and builds patches in a DB Async task, and posts the result back to the main thread.
         */
        @Override
        public void run() {
            if (mUpdateEventQueue.isEmpty()) {
                return;
            }
            // Copying into a new list gives the task its own events; anything queued after the
            // clear goes to the next batch.
            final ArrayList<ConversationUpdateEvent> events = new ArrayList<>(mUpdateEventQueue);
            mUpdateEventQueue.clear();
            if (ImLog.debug()) {
                ImLog.dConv(TAG, "UpdateConversationRunnable update events=" + events.size());
            }
            Async
                    .on(() -> {
                        // Collapses events per conversation id in arrival order. ADD after ADD,
                        // REFRESH after REFRESH, or DELETE after DELETE, is dropped, and any other
                        // event overwrites. For example, ADD then REFRESH leaves REFRESH, while
                        // ADD then DELETE leaves DELETE.
                        Map<String, ConversationUpdateEvent> conversationsMap = new HashMap<>();
                        for (ConversationUpdateEvent event : events) {
                            boolean needPut = true;
                            switch (event.type) {
                                case ConversationUpdateEvent.TYPE_ADD:
                                    if (conversationsMap.containsKey(event.conversationId) && conversationsMap.get(event.conversationId).type == ConversationUpdateEvent.TYPE_ADD) {
                                        needPut = false;
                                    }
                                    break;
                                case ConversationUpdateEvent.TYPE_REMOVE:
                                    if (conversationsMap.containsKey(event.conversationId) && conversationsMap.get(event.conversationId).type == ConversationUpdateEvent.TYPE_REMOVE) {
                                        needPut = false;
                                    }
                                    break;
                                case ConversationUpdateEvent.TYPE_UPDATE:
                                    if (conversationsMap.containsKey(event.conversationId) && conversationsMap.get(event.conversationId).type == ConversationUpdateEvent.TYPE_UPDATE) {
                                        needPut = false;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            if (needPut) {
                                conversationsMap.put(event.conversationId, event);
                            }
                        }
                        // Starts an empty collector; each surviving event adds at most one patch,
                        // so there is no more than one patch per conversation id. Paths come from
                        // makePath, so id abc becomes /abc.
                        JsonPatchUtils.JsonPatchCollector collector = JsonPatchUtils.doNothing();
                        // HashMap iteration gives the patches for different ids no fixed order.
                        conversationsMap.forEach((cid, event) -> {
                            switch (event.type) {
                                case ConversationUpdateEvent.TYPE_ADD:
                                    collector
                                            .add(JsonPatchUtils.makePath(cid), ConversationTool.getConversationMap(mAliId, event.conversation));
                                    break;
                                case ConversationUpdateEvent.TYPE_REMOVE:
                                    collector
                                            .remove(JsonPatchUtils.makePath(cid));
                                    break;
                                case ConversationUpdateEvent.TYPE_UPDATE:
                                    collector
                                            .replace(JsonPatchUtils.makePath(cid), ConversationTool.getConversationMap(mAliId, event.conversation));
                                    break;
                                default:
                                    break;
                            }
                        });
                        // batchVersion captures this batch's number so the posted event keeps it
                        // even if another batch increments version before the post runs.
                        version++;
                        final int batchVersion = version;
                        if (ImLog.debug()) {
                            ImLog.dConv(TAG, "UpdateConversationRunnable result=" + JsonMapper.getJsonString(collector.get()));
                        }
                        // Listeners are called on the main thread. The event fires even when no
                        // entry matched one of the three handled types and the patch list is
                        // empty.
                        getMainHandler()
                                .post(() -> fireChangedEvent(collector.get(), String.valueOf(batchVersion)));
                        return null;
                    })
                    .fireDbAsync();
        }

    }
}
