/*
 * Singleton that drains the offline request queue in batches, with requests stored through
 * addOfflineRequest. A dedicated Looper thread owns an OfflineHandler that receives wake-up
 * messages, either from a five-minute self-rescheduling timer or from a network change from
 * offline to online. Each wake-up pulls at most five requests from OfflineRequestQueue and submits
 * them to one daemon executor thread, so replays run one at a time in queue order.
 * userStatusChange reloads the queue for the current user on a pool thread.
 */
package mtopsdk.mtop.offline;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.http.NetworkStatusHelper.NetworkStatus;
import anetwork.channel.monitor.a_2;
import anetwork.channel.monitor.b;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

/**
 * 离线队列请求管理类。目前支持两种唤醒方式：网络情况及定时器情况。
 */
public class OfflineRequestManager implements a_2 {

    private static final String TAG = "mtopsdk.OfflineRequestManager";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * manager.
     */
    private static volatile OfflineRequestManager instance = null;
    OfflineRequestQueue offlineRequestQueue = null;
    ExecutorService singleThreadExecutor = null;
    /**
     * Last status seen, compared with each notification so that only real transitions are acted
     * on.
     */
    private NetworkStatus networkStatus = NetworkStatusHelper.a();
    OfflineHandler handler;
    private final static long WAKE_UP_TIMER_INTERVAL = 5 * 60 * 1000;
    private final static long WAKE_UP_USER_SWITCH_INTERVAL = 2 * 60 * 1000;
    private final static int WAKE_UP_BY_NETWORK_STATUS = 1;
    private final static int WAKE_UP_BY_TIMER = 2;


    private OfflineRequestManager() {
        TBSdkLog.d(TAG, "OfflineRequestManager constructor");
        this.offlineRequestQueue = new OfflineRequestQueue();
        // 注册网络状态监听
        b.a(this);
        // A single daemon thread runs replays one at a time and does not keep the process alive.
        this.singleThreadExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            // 创建线程
            public Thread newThread(Runnable r) {
                Thread free = new Thread(r);
                free.setName("MTOPSDK OfflineRequest Executor Thread:");
                free.setDaemon(true);
                return free;
            }
        });
        // handler is assigned on this thread only after Looper.prepare. It stays null until the
        // thread has run.
        Thread handlerThread = new Thread(new Runnable() {
            public void run() {
                Looper.prepare();
                handler = new OfflineHandler(OfflineRequestManager.this);
                // 启动定时任务，每5分钟唤醒一次离线队列
                handler.post(wakeUpTask);
                Looper.loop();
            }
        });
        handlerThread.setName("MTOPSDK OfflineRequest Handler Thread:");
        handlerThread.start();
    }


    /**
     * The unsynchronized null check skips locking once the instance exists, and the second check
     * inside the lock stops two threads from each constructing one.
     */
    public static OfflineRequestManager getInstance() {
        if (instance == null) {
            synchronized (OfflineRequestManager.class) {
                if (instance == null) {
                    instance = new OfflineRequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * 每隔5分钟触发一次唤醒，只有在没有其他的唤醒请求时生效。
     */
    Runnable wakeUpTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Rescheduling first keeps the five-minute period even when no wake-up is sent. If
                // anything throws, the callback is removed and the timer stops.
                handler.postDelayed(this, WAKE_UP_TIMER_INTERVAL);
                // A pending network or timer wake-up already covers this round, so no duplicate is
                // queued.
                if (!hasMessages()) {
                    handler.sendEmptyMessage(WAKE_UP_BY_TIMER);
                }
            } catch (Exception e) {
                handler.removeCallbacks(this);
                TBSdkLog.e(TAG, "wake up task exec fail");
            }
        }
    };

    /**
     * Called from the timer on the handler thread and from onNetworkStatusChanged on the notifying
     * thread; handler must already be assigned.
     */
    final boolean hasMessages() {
        return handler.hasMessages(WAKE_UP_BY_NETWORK_STATUS) || handler.hasMessages(WAKE_UP_BY_TIMER);
    }

    private boolean isQueueEmpty() {
        return this.offlineRequestQueue.isEmpty();
    }

    final MtopProxy retrieveOfflineRequest() {
        MtopProxy mtopProxy = null;
        try {
            // Exceptions from the queue are logged and turned into null, which handleMessage
            // treats as an empty queue.
            mtopProxy = this.offlineRequestQueue.getRequest();
        } catch (Exception e) {
            TBSdkLog.e(TAG, "Exception happened in retrieve offline request", e);
        }
        return mtopProxy;
    }

    public boolean addOfflineRequest(MtopProxy mtopProxy) {
        boolean result = false;
        try {
            result = this.offlineRequestQueue.addRequest(mtopProxy);
        } catch (Exception e) {
            TBSdkLog.e(TAG, "Exception happened in add offline request", e);
        }
        return result;
    }

    public void onNetworkQualityChanged() {

    }

    @Override
    public void onNetworkStatusChanged(NetworkStatus networkStatus) {
        if (this.networkStatus == networkStatus) {
            return;
        }

        // The status is saved after this check so that isNetworkRecover compares the previous
        // value with the new one. For example, NO followed by an online status, with a non-empty
        // queue, schedules one wake-up 3 seconds later.
        if (OfflineHelper.isNetworkRecover(this.networkStatus, networkStatus)) {
            if (!this.isQueueEmpty()) {
                // 网络恢复在线，延迟3s唤醒离线队列
                if (handler != null && !this.hasMessages()) {
                    handler.sendEmptyMessageDelayed(WAKE_UP_BY_NETWORK_STATUS, 3 * 1000);
                }
            }
        }
        this.networkStatus = networkStatus;
    }

    /**
     * Runs off the caller's thread because userStatusChanged rebuilds the whole queue from the
     * cache.
     */
    public void userStatusChange() {
        // 在子线程执行
        MtopSDKThreadPoolExecutorFactory.submit(new Runnable() {
            @Override
            public void run() {
                offlineRequestQueue.userStatusChanged();
            }
        });
    }


    /**
     * 离线请求处理handler
     */
    static class OfflineHandler extends Handler {
        private final WeakReference<OfflineRequestManager> mRef;

        OfflineHandler(OfflineRequestManager manager) {
            mRef = new WeakReference<OfflineRequestManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                OfflineRequestManager manager = mRef.get();
                if (manager == null)
                    return;
                switch (msg.what) {
                    case WAKE_UP_BY_NETWORK_STATUS:
                    case WAKE_UP_BY_TIMER:
                        MtopProxy nextProxy = manager.retrieveOfflineRequest();
                        // Each wake-up submits at most five requests, and the rest wait for the
                        // next wake-up. For example, with 8 queued, the first wake-up submits 5
                        // and the next submits 3.
                        int count = 0;
                        while (nextProxy != null) {
                            if (count >= 5) {
                                break;
                            }
                            count++;

                            manager.singleThreadExecutor.submit(new OfflineRequestCallable(this, nextProxy));
                            // After the fifth submission no sixth request is retrieved, so it
                            // stays in the queue for a later wake-up.
                            nextProxy = count < 5 ? manager.retrieveOfflineRequest() : null;
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                TBSdkLog.e(TAG, "offline work exec fail", e);
            }

        }
    };

}
