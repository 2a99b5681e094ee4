/*
 * Singleton that resolves staff records for ids on behalf of registered callbacks; callers must
 * register first and pass the returned id. requestStaff returns a memory hit at once; otherwise it
 * runs a lookup synchronously, posts a single-id message, or collects ids in a per-user pending
 * set. The pending set is flushed when 25 ids are already waiting or 300 ms after the last
 * request. Messages reach a main-looper handler, which submits a Request to the "epg" pool. The
 * Request tries the employ manager's stored data, then the network for ids still missing.
 * notifyCallback clears in-flight keys and delivers the map to the callbacks that were waiting.
 */
package com.taobao.daldafen.module.im.biz.employ;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.alibaba.icbu.alisupplier.api.base.EStaff;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.android.qthread.Option;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * EStaff 获取工具类
 */

public class EStaffGetter {

    private static final String sTag = "EStaffGetter";

    /**
     * In-flight key "id-callbackId", so the same id requested by two callbacks is tracked
     * separately.
     */
    private final String keyFormat = "%s-%s";

    /**
     * Bound to the main looper, so messages are handled on the main thread; dispatchRequest then
     * moves the lookup work to the pool.
     */
    private Handler handler;

    /**
     * Ids waiting for the next flush, per user, guarded by synchronized on this instance. The set
     * object is also the token that cancels a user's pending delayed flush.
     */
    private HashMap<Long, HashSet<String>> pendingIdsByUser;

    /**
     * Concurrent map because notifyCallback iterates it on pool threads.
     */
    private ConcurrentHashMap<Integer, Callback> callbacks;

    EmployMemberManager employMemberManager = EmployMemberManager.getInstance();

    /**
     * A key's presence means that callback already has that id in flight: requestStaff skips
     * repeats, and notifyCallback removes the key.
     */
    private Map<String, Long> requestTimestamps = new ConcurrentHashMap<String, Long>();

    /**
     * When a user's set already holds this many ids, the next request flushes them.
     */
    private static final int batchSize = 25;

    /**
     * Each new delayed request cancels the previous delayed flush for the same set, so the flush
     * fires 300 ms after the last request.
     */
    private static final int batchDelayMillis = 300;

    /**
     * Both types lead to the same dispatch. Immediate messages with explicit ids use
     * batchMessageWhat, while delayed flushes use singleMessageWhat, the type that requestStaff
     * cancels.
     */
    private static final int batchMessageWhat = 1;

    private static final int singleMessageWhat = 2;

    static {
        ReportUtil.by(1531916118);
    }

    /**
     * Static counter, so callback ids start at 1 and never equal the -1 that register returns for
     * null.
     */
    private static AtomicInteger callbackIdCounter = new AtomicInteger();

    private EStaffGetter() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // The bundle carries ids only for immediate messages. For a delayed flush, ids
                    // is null and Request.run reads the pending set instead.
                    case batchMessageWhat:
                    case singleMessageWhat:
                        long uid = msg.getData().getLong("uid");
                        String[] ids = msg.getData().getStringArray("ids");
                        dispatchRequest(msg.arg1, uid, ids, false);
                        break;
                    default:
                        break;
                }
            }
        };

        pendingIdsByUser = new HashMap<Long, HashSet<String>>(2);
        callbacks = new ConcurrentHashMap<Integer, Callback>(2);
    }

    /**
     * Holder's static initializer runs on the first call, and class initialization makes a single
     * instance.
     */
    public static EStaffGetter getInstance() {
        return Holder.instance;
    }

    /**
     * get staff一定要先register
     */
    public int register(Callback callback) {
        if (callback == null) {
            return -1;
        }
        int callbackId = callbackIdCounter.incrementAndGet();
        callbacks.put(callbackId, callback);
        return callbackId;
    }

    /**
     * 接着unregister
     *
     * @param callbackId: 必须和register返回的id相同
     */
    public void unregister(int callbackId) {
        callbacks.remove(callbackId);
    }

    /**
     * 遍历删除指定的callback
     */
    public void unregisterCallback(Callback callback) {
        // Removes only the first entry holding this exact reference, so a callback registered
        // twice keeps its other id.
        for (Iterator<Map.Entry<Integer, Callback>> it = callbacks.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Integer, Callback> entry = it.next();
            if (entry.getValue() == callback) {
                it.remove();
                break;
            }
        }
    }

    /**
     * 同步获取staff
     *
     * @param callbackId: 即使是同步使用也需要先register并拿到callbackId
     */
    protected List<EStaff> fetchStaffSync(int callbackId, long uid, String id) {
        String[] ids = new String[] { id };
        // Runs the Request on the caller's thread, so lookups and callback notifications finish
        // before the memory lookup is repeated. Its result is returned as is, even when empty.
        dispatchRequest(callbackId, uid, ids, true);

        List<EStaff> result = employMemberManager.getStaffList(id, true);
        if (result != null) {
            LogUtil.d(sTag, "从内存中获取到staff " + id);
            return result;
        }
        return null;
    }

    /**
     * 获取staff数据
     *
     * @param callbackId: 即register拿到的结果
     */
    public List<EStaff> getStaff(int callbackId, long uid, String id, boolean useDelaySend) {
        return requestStaff(callbackId, uid, id, useDelaySend, false);
    }

    /**
     * 请求staff数据
     * 
     * @param callbackId: 即register拿到的结果
     */
    public List<EStaff> requestStaff(int callbackId, long uid, String id, boolean useDelaySend, boolean immediately) {
        // 首先去查内存
        List<EStaff> result = employMemberManager.getStaffList(id, true);
        // An empty list from memory counts as a miss.
        if (result != null && !result.isEmpty()) {
            LogUtil.d(sTag, "从内存中获取到staff " + id);
            return result;
        }

        // 如果要求直接获取，就直接触发同步方法
        if (immediately) {
            // The immediate path skips the in-flight check and records no key.
            return fetchStaffSync(callbackId, uid, id);
        }

        // 如需异步获取数据，需要首先判断是不是已经在对列中
        String key = String.format(keyFormat, id, callbackId);
        // Example: two calls for id "a" with callback 3 before results arrive. The second call
        // finds "a-3" and returns null without queuing again.
        if (requestTimestamps.containsKey(key)) {
            LogUtil.d(sTag, "队列中已经在获取staff " + key);
            return null;
        }

        // 在请求时间对列中添加这次请求
        requestTimestamps.put(key, SystemClock.elapsedRealtime());

        String pendingIds[] = null;

        // 是否启动事件延时发送，用于节流
        if (!useDelaySend) {
            // Without throttling, a single-id message is posted with no delay. The caller gets
            // null and the result arrives through its callback.
            sendRequestMessage(callbackId, uid, new String[] { id });
            return null;
        }

        // 最终分发的id list，大小最大为batchSize
        HashSet<String> pendingIdSet;
        synchronized (this) {
            // 从HashMap中获得id set
            pendingIdSet = pendingIdsByUser.get(uid);
            // 该用户还没有待发送的id集合
            if (pendingIdSet == null) {
                pendingIdSet = new HashSet<String>(batchSize);
                pendingIdsByUser.put(uid, pendingIdSet);
            } else if (pendingIdSet.size() == batchSize) {
                // 到达批量请求上限，就发起请求
                pendingIds = new String[pendingIdSet.size()];
                pendingIdSet.toArray(pendingIds);
                // 下次批量请求从0开始起
                pendingIdSet.clear();
            }

            pendingIdSet.add(id);
        }

        // The full batch is posted outside the lock under the current callback id. Other callbacks
        // that queued ids in it are reached through their own in-flight keys in notifyCallback.
        if (pendingIds != null) {
            LogUtil.d(sTag, "批量获取staff " + pendingIds);
            sendRequestMessage(callbackId, uid, pendingIds);
        }

        // 每次都以为这是最后一次请求，进而如果超过一定时间
        // 没有新请求进入，就发送pendingIdSet里面的id
        handler.removeMessages(singleMessageWhat, pendingIdSet);
        // 启动延时message
        sendRequestMessage(callbackId, uid, (String[]) null);
        // Every queued path returns null; results only come back through the callback.
        return null;
    }

    /**
     * 发送请求
     *
     * @param ids 如果是null表示是批量
     */
    private void sendRequestMessage(int callbackId, long uid, String[] ids) {
        // Explicit ids post an immediate message. Null ids post a 300 ms delayed flush whose obj
        // is the user's current pending set, the same token that requestStaff passes to
        // removeMessages.
        long delay = 0;
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        if (ids != null) {
            bundle.putStringArray("ids", ids);
        } else {
            delay = batchDelayMillis;
        }

        Message message = Message.obtain();
        message.what = (ids == null ? singleMessageWhat : batchMessageWhat);
        message.arg1 = callbackId;
        if (ids == null) {
            synchronized (this) {
                message.obj = pendingIdsByUser.get(uid);
            }
        }
        message.setTarget(handler);
        message.setData(bundle);
        handler.sendMessageDelayed(message, delay);
    }

    /**
     * When sync is true the request runs on the calling thread. Otherwise it is submitted to the
     * thread manager under group "epg", so lookups stay off the main-looper handler.
     */
    private void dispatchRequest(int callbackId, long uid, String[] ids, final boolean sync) {
        Request request = new Request(callbackId, uid, ids);
        if (sync) {
            request.run();
        } else {
            // 异步执行时放入"epg"线程池
            Option option = Option.OptionBuilder.acquire().defineTypeSubmitTask().defineGroupName("epg").defineRunnable(request).build();
            ThreadManager.getInstance().submit(option);
        }
    }

    /**
     * Holds the callback id, user and ids for one lookup. run may replace ids with the subset
     * still missing.
     */
    class Request implements Runnable {

        static {
            ReportUtil.by(1004491553);
            ReportUtil.by(-1390502639);
        }

        Request(int callbackId, long uid, String[] ids) {
            this.callbackId = callbackId;
            this.uid = uid;
            this.ids = ids;
        }

        int callbackId;
        long uid;
        String ids[];

        @Override
        public void run() {
            // 只有当没有制定ids参数的时候，才会走到这里
            // 说明ids是批量发送进度，而uid表示是哪个用户
            if (ids == null) {
                // Takes and clears the user's pending ids under the same lock that requestStaff
                // uses. If an earlier flush or a full batch already emptied the set, ids stays
                // null and nothing is done.
                synchronized (EStaffGetter.this) {
                    HashSet<String> pendingIdSet = pendingIdsByUser.get(uid);
                    if (pendingIdSet.size() > 0) {
                        ids = new String[pendingIdSet.size()];
                        pendingIdSet.toArray(ids);
                        pendingIdSet.clear();
                    }
                }
                // 待发送的id已被之前的请求取走
                if (ids == null) {
                    return;
                }
            }

            // 批量获取
            if (ids.length > 1) {
                // 通过接口一次性取数据
                Map<String, List<EStaff>> resultMap = employMemberManager.getStaffListMap(ids, false);
                // 记录那些员工即便在数据库中也没有
                Set<String> idSet = new HashSet<String>(ids.length);
                // Ids absent from the map are collected. When the map is null or empty, the whole
                // id array goes to the network query instead.
                if (resultMap != null && resultMap.size() > 0) {
                    LogUtil.d(sTag, "数据库中批量获取到的staff " + resultMap);

                    // 将返回的result和id进行匹配，判断哪些id没有返回
                    int idsSize = ids.length;
                    for (int i = 0; i < idsSize; i++) {
                        String id = ids[i];
                        if (!resultMap.containsKey(id)) {
                            idSet.add(id);
                        }
                    }

                    // 直接通知结果
                    notifyCallback(resultMap, ids);
                    // Found entries are delivered first and only the missing ids go on to the
                    // network, so a callback can be notified twice for one batch.
                    if (idSet.size() == 0) {
                        return;
                    }

                    // 重置id为还不存在于resultMap中的
                    ids = new String[idSet.size()];
                    idSet.toArray(ids);
                }
                // 单体获取
            } else {
                // A single id that is found gets one notification and the run stops; otherwise it
                // falls through to the network.
                String id = ids[0];
                List<EStaff> staffList = employMemberManager.getStaffList(id, false);
                if (staffList != null && staffList.size() > 0) {
                    LogUtil.d(sTag, "数据库中单个获取到的staff " + id);

                    Map<String, List<EStaff>> resultMap = new HashMap<String, List<EStaff>>(1);
                    resultMap.put(id, staffList);
                    notifyCallback(resultMap, ids);
                    return;
                }
            }

            // Network results are delivered even when null or partial, which also clears the
            // in-flight keys so these ids can be requested again.
            LogUtil.d(sTag, "网络中批量获取staff " + ids);
            // 直接调用网络
            Map<String, List<EStaff>> staffList = employMemberManager.queryAccountSummaries(uid, ids);
            // 无论取不取的到數據，都是直接通知
            notifyCallback(staffList, ids);
        }

        /**
         * 移除这些id的请求记录，并通知对应的Callback
         */
        private void notifyCallback(Map<String, List<EStaff>> listMap, String[] ids) {
            // 执行通知的时候，首先把相应id的请求记录删除
            for (String id : ids) {
                // The keys are cleared before any callback runs, so a callback that re-requests
                // from inside onEProfileReturn can queue again.
                requestTimestamps.remove(String.format(keyFormat, id, callbackId));
            }

            // Other callbacks that queued any of these ids share the pending set and get the result too.
            for (Map.Entry<Integer, Callback> entry : callbacks.entrySet()) {
                // Another callback is notified only if it has an in-flight key for at least one of
                // these ids, and that key is removed. Example: callbacks 3 and 5 both queued "a";
                // a batch posted under 3 also notifies 5 and clears "a-5".
                boolean waiting = false;
                for (String id : ids) {
                    if (entry.getKey() != callbackId
                            && requestTimestamps.remove(String.format(keyFormat, id, entry.getKey())) != null) {
                        waiting = true;
                    }
                }
                if (waiting) {
                    entry.getValue().onEProfileReturn(listMap);
                }
            }

            // The requesting callback is notified last, and skipped if it was unregistered in the
            // meantime.
            Callback callback = callbacks.get(callbackId);
            if (callback != null) {
                callback.onEProfileReturn(listMap);
            }
        }
    }

    private static class Holder {
        static EStaffGetter instance;

        static {
            ReportUtil.by(1279202010);
            instance = new EStaffGetter();
        }
    }

    /**
     * Receives the id-to-staff map, which may be null after a failed network query. It is called
     * on whichever thread ran the Request.
     */
    public interface Callback {
        void onEProfileReturn(Map<String, List<EStaff>> resultMap);
    }
}
