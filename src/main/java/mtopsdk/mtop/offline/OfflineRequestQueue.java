package mtopsdk.mtop.offline;

import anetwork.network.a.a_2;

import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.xstate.XStateStore;

/**
 * Keeps the order of pending offline requests in memory as key strings of the form
 * userId&requestId, while each key's serialized OfflineRequest bytes go to the a_2 cache.
 * addRequest stores the bytes first and only then queues the key. getRequest polls keys for the
 * current user, rebuilds the proxy and passes the key to cache.b. A user change rebuilds the queue
 * from the keys in cache.a(), sorted by numeric id, and restarts the id counter above the highest
 * id found.
 */
class OfflineRequestQueue {
    /**
     * This limits the in-memory queue length, including the number of keys loaded from the cache.
     */
    private static final int MAX_COUNT = 50;
    private static final String TAG = "mtopsdk.OfflineRequestQueue";
    private static final String anonymousUser = "anonymous";

    private BlockingQueue<String> queue;
    private String userId;
    /**
     * Next id to use in a key; it is -1 until initQueueFromCache sets it. It is incremented only
     * after a successful store, so the ids of successful adds are consecutive.
     */
    private int requestId;
    private a_2 cache;



    public OfflineRequestQueue() {
        this.queue = new LinkedBlockingQueue<String>(MAX_COUNT);
        this.requestId = -1;
        this.cache = new a_2(SDKConfig.getInstance().getGlobalContext(), SDKConfig
                .getInstance().getGlobalSaveFileRootDir());
        userStatusChanged();
    }

    private String genCacheKey() {
        // For example, userId anonymous with requestId 3 gives anonymous&3.
        return String.format("%s&%d", this.userId, this.requestId);
    }

    private OfflineRequest getCachedRequest(String key) {
        OfflineRequest offlineRequest = null;

        if (!StringUtils.isBlank(key)) {
            byte[] buffer = this.cache.a(key);
            if (buffer == null) {
                if (TBSdkLog.isPrintLog())
                    TBSdkLog.e(TAG, "[get] cached offline request is null; cacheKey=" + key);
                return offlineRequest;
            }
            offlineRequest = OfflineRequest.fromByteArray(buffer);
        }

        return offlineRequest;
    }

    /**
     * Returns -1 for any key whose user part differs from the current userId, whose id is not an
     * integer, or that does not split into exactly two pieces. As a result, a userId containing &
     * never matches.
     */
    private int getRequestId(String key) {
        int requestId = -1;
        // key = userId&requestId
        String[] keyPieces = key.split("&");
        if (keyPieces.length == 2) {
            if (keyPieces[0].equals(this.userId)) {
                try {
                    requestId = Integer.parseInt(keyPieces[1]);
                } catch (NumberFormatException e) {
                }

            }
        }

        return requestId;
    }

    private void initQueueFromCache() {
        this.queue.clear();
        String[] keys = this.cache.a();
        if (keys == null || keys.length == 0) {
            this.requestId = 0;
        } else {
            // use sorted map accoring to request Id.
            TreeMap<Integer, String> requestIds = new TreeMap<Integer, String>();
            for (int i = 0; i < keys.length; i++) {
                int id = getRequestId(keys[i]);
                // Negative ids (other users or malformed keys) are skipped.
                if (id >= 0) {
                    requestIds.put(id, keys[i]);
                }
            }
            // TreeMap iterates in ascending id order, so older requests are queued first. offer
            // drops keys once the queue's capacity of MAX_COUNT is reached.
            for (Integer requestId : requestIds.keySet()) {
                this.queue.offer(requestIds.get(requestId));
            }
            if (!requestIds.isEmpty()) {
                // For example, keys anonymous&0, anonymous&2 and u1&5 for user anonymous queue
                // anonymous&0 then anonymous&2 and set requestId to 3.
                this.requestId = requestIds.lastKey() + 1;
            } else if (this.requestId < 0) {
                this.requestId = 0;
            }
            TBSdkLog.d(TAG, "[initQueueFromCache] Queue size:" + this.queue.size()
                    + " requestId:" + this.requestId);
        }
    }

    private boolean putCachedRequest(OfflineRequest offlineRequest, String key) {
        boolean result = false;
        if (offlineRequest != null) {
            byte[] buffer = OfflineRequest.toByteArray(offlineRequest);
            if (buffer != null)
                result = this.cache.a(key, buffer);
        }
        return result;
    }

    /**
     * 增加一个请求进入队列
     */
    public boolean addRequest(MtopProxy mtopProxy) {
        boolean result = false;

        if (mtopProxy == null) {
            return result;
        }
        // 超过最大量，不放入队列。
        synchronized (this) {
            // Checked under the lock because add would throw IllegalStateException on a full
            // bounded queue.
            if (this.queue.size() >= MAX_COUNT) {
                TBSdkLog.d(TAG, "[addRequest] Queue size exceed limit.");
                return false;
            }

            String cacheKey = genCacheKey();

            result = putCachedRequest(new OfflineRequest(mtopProxy), genCacheKey());
            if (!result) {
                OfflineRequestStatistic.getInstance().onOpEnqueueFailCount();
            } else {
                // The key is queued only after its bytes are stored, so a key whose store failed
                // is never added here.
                this.queue.add(cacheKey);
                this.requestId++;
            }

            TBSdkLog.d(TAG, "[addRequest] result:" + result + " cache key:" + cacheKey
                    + " Queue size:" + this.queue.size());

        }
        return result;
    }

    /**
     * 获取将要处理的请求。
     */
    public MtopProxy getRequest() {
        String cachedKey;
        while ((cachedKey = this.queue.poll()) != null) {
            // Keys of other users are removed from the in-memory queue while searching.
            if (cachedKey.startsWith(userId)) {
                TBSdkLog.d(TAG, "[getRequest] Cache key:" + cachedKey + " Queue size:"
                        + this.queue.size());
                break;
            }
        }
        if (cachedKey == null) {
            return null;
        }
        OfflineRequest offlineRequest = getCachedRequest(cachedKey);
        // When the stored bytes are missing or fail to decode, null is returned and the key has
        // already left the queue.
        if (offlineRequest == null) {
            return null;
        }
        MtopProxy mtopProxy = offlineRequest.getMtopProxy();
        // cache.b is called with the key only after the proxy has been rebuilt.
        this.cache.b(cachedKey);
        return mtopProxy;
    }

    /**
     * 判断队列是否为空
     */
    public boolean isEmpty() {
        return this.queue.isEmpty();
    }


    /**
     * 登入用户变化。
     */
    public synchronized void userStatusChanged() {
        // A blank user id maps to anonymous, so logged-out requests share one key prefix.
        String nextUserId = XStateStore.getUserId();
        if (StringUtils.isBlank(nextUserId)) {
            nextUserId = anonymousUser;
        }
        if (!nextUserId.equals(this.userId)) {
            this.userId = nextUserId;
        }

        // The queue is rebuilt on every call, even when the user is unchanged.
        initQueueFromCache();

    }

}
