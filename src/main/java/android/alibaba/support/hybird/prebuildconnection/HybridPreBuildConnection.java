/*
 * Limits and dispatches network pre-connections for web pages, counting how many pre-connects each
 * foreground activity has triggered. All connecting goes through one pluggable IPreBuildConnection
 * set by setPreBuildConnectionImpl; without one, no connection is made. The limited entry points
 * look up the top activity's count in a shared concurrent map and cap it at MAX_PRE_CONNECT_COUNT.
 * They then record the new total under the same key. A separate entry schedules a one-time
 * pre-connect for hosts supplied by the implementation once the main thread goes idle.
 */
package android.alibaba.support.hybird.prebuildconnection;

import android.alibaba.support.hybird.domain.H5DomainControl;
import android.alibaba.support.lifecycle.ActivityTraceHelper;
import android.alibaba.support.util.LogUtil;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.Pair;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class HybridPreBuildConnection {
    private static final String TAG = "HybridPreBuildConnection";
    // Number of pre-connects already made per activity.
    private static Map<WeakReference<Activity>, Integer> mPreConnectStatisticsByActivity = new ConcurrentHashMap<>();
    /**
     * Per-activity cap shared by both limited entry points; with 2, one host call and one MTop
     * call can each use a slot, or one host call can use both.
     */
    private static int MAX_PRE_CONNECT_COUNT = 2;
    /**
     * Read and cleared by MTopPreBuildConnector on the network queue so that only the first trade
     * MTop pre-connect takes the register-only path.
     */
    static boolean sFirstPreBuildTradeMTop = true;

    /**
     * Stays null until setPreBuildConnectionImpl is called; every dispatch checks for null first,
     * so calls made earlier do not connect.
     */
    private static IPreBuildConnection preBuildConnectionImpl;

    public interface IPreBuildConnection {
        void preBuildConnectionForDefaultMTop(String scene);

        void preBuildConnectionForTradeMTop(String scene);

        void preBuildConnection(List<String> hosts, String scene);

        List<String> getPreBuildConnectionListAfterUcInit();
    }

    public static void setPreBuildConnectionImpl(IPreBuildConnection preBuildConnection) {
        preBuildConnectionImpl = preBuildConnection;
    }

    /**
     * Returns the top activity's key with its recorded count, or null when there is no live,
     * non-finishing top activity. Map keys are WeakReferences, which compare by identity, so a
     * fresh reference to the same activity would form a separate entry. The loop therefore matches
     * entries by their referent and hands back the existing key, so callers overwrite that entry.
     */
    private static Pair<WeakReference<Activity>, Integer> getPreBuildConnectionUsedInfo () {
        WeakReference<Activity> activityWeakReference = ActivityTraceHelper.getInstance().getTopActivity();
        if (activityWeakReference == null) {
            LogUtil.d(TAG, "topActivity is null, preBuildConnection is canceled");
            return null;
        }

        Activity topActivity = activityWeakReference.get();
        if (topActivity == null || topActivity.isFinishing()) {
            LogUtil.d(TAG, "topActivity is null or is finished, preBuildConnection is canceled");
            return null;
        }

        int preConnectCount = 0;
        boolean hasFound = false;
        WeakReference<Activity> findKey = null;
        Iterator<Map.Entry<WeakReference<Activity>, Integer>> iterator = mPreConnectStatisticsByActivity.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<WeakReference<Activity>, Integer> entry = iterator.next();
            WeakReference<Activity> weakReference = entry.getKey();
            // Entries whose activity was collected or is finishing are skipped and can never
            // match.
            if (weakReference != null && weakReference.get() != null && !weakReference.get().isFinishing()) {
                Activity activity = weakReference.get();
                if (activity == topActivity) {
                    hasFound = true;
                    findKey = weakReference;
                    preConnectCount = entry.getValue();
                    break;
                }
            }
        }

        // No entry yet: the count stays 0 and the top activity's own reference becomes the key for
        // the first put.
        if (!hasFound) {
            findKey = activityWeakReference;
        }

        return new Pair<>(findKey, preConnectCount);
    }

    /**
     * Forwards straight to the implementation with no per-activity limit; any Throwable it throws
     * is logged and swallowed, so callers never see a failure.
     */
    public static void preBuildConnection(List<String> hosts, String scene) {
        try {
            if (preBuildConnectionImpl != null) {
                preBuildConnectionImpl.preBuildConnection(hosts, scene);
            } else {
                LogUtil.w(TAG, "no preBuildConnectionImpl");
            }
        } catch (Throwable throwable) {
            LogUtil.e(TAG, throwable.toString());
        }
    }

    /**
     * Every outcome, including each refusal, is returned as a status string that the caller can
     * show or log.
     */
    public static String preBuildConnectionLimit2(List<String> hosts, String scene) {
        if (hosts == null || hosts.size() == 0) {
            LogUtil.d(TAG, "preBuildConnection hosts is empty");
            return "preBuildConnection hosts is empty";
        }

        Pair<WeakReference<Activity>, Integer> preConnectCountPair = getPreBuildConnectionUsedInfo();
        if (preConnectCountPair == null) {
            LogUtil.d(TAG, "topActivity is null or is finished, preBuildConnection is canceled");
            return "topActivity is null or is finished, preBuildConnection is canceled";
        }

        int preConnectCount = preConnectCountPair.second;
        WeakReference<Activity> weakReferenceActivity = preConnectCountPair.first;

        if (preConnectCount >= MAX_PRE_CONNECT_COUNT) {
            LogUtil.d(TAG, "trigger MAX_PRE_CONNECT_COUNT limit");
            return "trigger MAX_PRE_CONNECT_COUNT limit";
        }

        ArrayList<String> currentNeedPreConnectHosts = new ArrayList<>();
        // Takes at most the remaining slots from the front of the list: with count 1 and hosts [a,
        // b, c] only a is taken; with count 0, a and b.
        for (int i = 0; i < MAX_PRE_CONNECT_COUNT - preConnectCount; i++) {
            if (i < hosts.size()) {
                currentNeedPreConnectHosts.add(hosts.get(i));
            } else {
                break;
            }
        }

        // Filtering runs after the slice, so a blocked host is dropped rather than replaced by a
        // later one; with count 0, hosts [a, b, c] and a blocked, only b is sent.
        List<String> targetHosts = currentNeedPreConnectHosts.stream().filter(host ->
            !H5DomainControl.getInstance().isInPreBuildConnectBlackDomainList(host)).collect(Collectors.toList());

        if (targetHosts == null || targetHosts.size() <= 0) {
            LogUtil.d(TAG, "targetHosts is empty");
            return "targetHosts is empty";
        }

        preBuildConnection(targetHosts, scene);
        // Only hosts actually dispatched are counted, so in that example the count goes from 0 to
        // 1 and one slot remains.
        mPreConnectStatisticsByActivity.put(weakReferenceActivity, preConnectCount + targetHosts.size());
        String str = "do preconnect by " + targetHosts;
        LogUtil.d(TAG, str);
        return str;
    }

    /**
     * Uses the same limit check as preBuildConnectionLimit2, but each accepted call takes exactly
     * one slot. The slot is recorded even when no implementation is set. An unknown type records
     * nothing.
     */
    public static String preBuildConnectionLimit2ForMTop(String mtopType, String scene) {
        Pair<WeakReference<Activity>, Integer> preConnectCountPair = getPreBuildConnectionUsedInfo();
        if (preConnectCountPair == null) {
            LogUtil.d(TAG, "topActivity is null or is finished, preBuildConnection is canceled");
            return "topActivity is null or is finished, preBuildConnection is canceled";
        }

        int preConnectCount = preConnectCountPair.second;
        WeakReference<Activity> weakReferenceActivity = preConnectCountPair.first;

        if (preConnectCount >= MAX_PRE_CONNECT_COUNT) {
            LogUtil.d(TAG, "trigger MAX_PRE_CONNECT_COUNT limit");
            return "trigger MAX_PRE_CONNECT_COUNT limit";
        }

        if (mtopType.equals("default")) {
            if (preBuildConnectionImpl != null) {
                preBuildConnectionImpl.preBuildConnectionForDefaultMTop(scene);
            }
            mPreConnectStatisticsByActivity.put(weakReferenceActivity, ++preConnectCount);
            LogUtil.d(TAG, "do preconnect by default mtop");
            return "do preconnect by default mtop";
        } else if (mtopType.equals("trade")) {
            if (preBuildConnectionImpl != null) {
                preBuildConnectionImpl.preBuildConnectionForTradeMTop(scene);
            }
            mPreConnectStatisticsByActivity.put(weakReferenceActivity, ++preConnectCount);
            LogUtil.d(TAG, "do preconnect by trade mtop");
            return "do preconnect by trade mtop";
        } else {
            LogUtil.d(TAG, "do preconnect by mtop failed, unknown type");
            return "unknown type";
        }
    }

    /**
     * Unlimited pre-connect of the domains configured in H5DomainControl under the scene
     * h5-before; a null or empty list does nothing.
     */
    public static void preBuildConnection() {
        List<String> defaultHosts = H5DomainControl.getInstance().getPreBuildConnectDomains();
        if (defaultHosts != null && defaultHosts.size() > 0) {
            preBuildConnection(defaultHosts, "h5-before");
        }
    }

    /**
     * Waits 3000 ms on the main looper, then adds an idle handler there, so the work runs only
     * once the main queue next has nothing to process.
     */
    public static void preBuildConnectionAfterUcCoreInit() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "add preBuildConnectionAfterUcCoreInit task in queueIdle ");
                // Looper.myQueue() is the main queue here because this runnable was posted to the
                // main looper.
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        LogUtil.d(TAG, "run preBuildConnectionAfterUcCoreInit in queueIdle");
                        if (preBuildConnectionImpl != null) {
                            List<String> hosts = preBuildConnectionImpl.getPreBuildConnectionListAfterUcInit();
                            if (hosts != null && hosts.size() > 0) {
                                preBuildConnection(hosts, "after-uc-core-init");
                            }
                        }
                        // Returning false removes the handler, so the hosts are fetched and
                        // connected once per call of preBuildConnectionAfterUcCoreInit.
                        return false;
                    }
                });
            }
        }, 3000);
    }
}
