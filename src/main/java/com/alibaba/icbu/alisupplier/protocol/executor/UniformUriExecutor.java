/*
 * Routes protocol URIs to pluggable handlers: a static, synchronized list of UriExecutor instances
 * is searched in order, and the first one whose isMatched accepts the URI receives a UriMetaData
 * built from the call's arguments. Every public execute overload funnels into one private execute,
 * which, before dispatching, registers the caller's result listener with the bound
 * ProtocolObserver under the request id. getProtocolEmbedFragment does the same lookup but asks
 * the executor for an embeddable fragment instead. When nothing matches, a fresh NoSupportExecutor
 * handles the request. Instances come only from create(), and bind must be called before execute
 * if results are wanted.
 */
package com.alibaba.icbu.alisupplier.protocol.executor;

import android.app.Activity;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.protocol.ProtocolEmbedFragment;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UriMetaData;
import com.alibaba.icbu.alisupplier.protocol.observer.OnProtocolResultListener;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 统一调用URL协议请求
 */
public class UniformUriExecutor {

    /**
     * Shared by every instance. List order is lookup priority, because every lookup stops at the
     * first match. After class initialisation, all access synchronizes on this list.
     */
    private static final ArrayList<UriExecutor> executors = new ArrayList<>(4);

    static {
        // Added during class initialisation, so it sits at index 0. It is consulted before
        // anything added later, unless it is replaced by another instance of the same class.
        executors.add(new ProtocolUriExecutor());
    }

    /**
     * 注册实现了UriExecutor的解析器，用以拓展新的URL解析
     */
    public static void registerUriExecutor(UriExecutor executor) {
        // A null executor is ignored silently.
        if (executor == null) {
            return;
        }

        synchronized (executors) {
            // Uniqueness is per concrete class. A second instance of a class already present
            // replaces the old one at the same index and keeps its priority; only a new class is
            // appended at the end.
            for (int i = 0; i < executors.size(); i++) {
                UriExecutor uriExecutor = executors.get(i);
                // the executor is not must singleton pattern
                if (uriExecutor != null && uriExecutor.getClass() == executor.getClass()) {
                    // replace old one
                    executors.set(i, executor);
                    return;
                }
            }

            executors.add(executor);
        }
    }

    // must bind before using
    private ProtocolObserver protocolObserver;

    /**
     * The convenience overloads pass null for whichever of activity, fragment and appKey they
     * lack.
     */
    public void execute(Uri uri, UniformCallerOrigin origin, long userId, OnProtocolResultListener onProtocolResultListener) {
        execute(uri, null, null, origin, null, userId, onProtocolResultListener);
    }

    /**
     * 进行协议调用，返回包含业务逻辑的APP内嵌Fragment
     *
     * @param uri 协议sheme
     * @param origin 来源
     * @param appKey AppKey
     * @return 包含业务逻辑的APP内嵌Fragment
     */
    public ProtocolEmbedFragment getProtocolEmbedFragment(Uri uri, UniformCallerOrigin origin, String appKey, long userId) {
        // A null or blank URI returns null without consulting any executor.
        if (uri == null || StringUtils.isBlank(uri.toString())) {
            return null;
        }
        UriExecutor targetExecutor = null;

        synchronized (executors) {
            for (UriExecutor executor : executors) {
                if (executor.isMatched(uri)) {
                    // hit, find executor
                    targetExecutor = executor;
                    break;
                }
            }
        }

        // No listener is registered on this path, so needResult stays false, and no activity or
        // fragment is attached.
        UriMetaData metaData = new UriMetaData();
        metaData.userId = userId;
        metaData.uri = uri;
        metaData.appKey = appKey;
        metaData.origin = origin;

        if (targetExecutor == null) {
            targetExecutor = new NoSupportExecutor();
        }
        return targetExecutor.getProtocolFragment(metaData);
    }

    public void execute(Uri uri, Activity activity, UniformCallerOrigin origin, long userId, OnProtocolResultListener onProtocolResultListener) {
        execute(uri, activity, null, origin, null, userId, onProtocolResultListener);
    }

    public void execute(Uri uri, Fragment fragment, UniformCallerOrigin origin, long userId, OnProtocolResultListener onProtocolResultListener) {
        execute(uri, null, fragment, origin, null, userId, onProtocolResultListener);
    }

    /**
     * 进行协议调用，得到协议结果
     *
     * @param uri 协议sheme
     * @param origin 来源
     * @param appKey AppKey
     * @param userId 需要去哪个用户程序中执行该跳转
     * @param onProtocolResultListener 执行结果回调
     */
    public void execute(Uri uri, UniformCallerOrigin origin, String appKey, long userId, OnProtocolResultListener onProtocolResultListener) {
        execute(uri, null, null, origin, appKey, userId, onProtocolResultListener);
    }

    public void execute(Uri uri, Activity activity, UniformCallerOrigin origin, String appKey, long userId, OnProtocolResultListener onProtocolResultListener) {
        execute(uri, activity, null, origin, appKey, userId, onProtocolResultListener);
    }

    public void execute(Uri uri, Fragment fragment, UniformCallerOrigin origin, String appKey, long userId, OnProtocolResultListener onProtocolResultListener) {
        execute(uri, null, fragment, origin, appKey, userId, onProtocolResultListener);
    }

    private void execute(Uri uri, Activity activity, Fragment fragment, UniformCallerOrigin origin, String appKey, long userId, OnProtocolResultListener onProtocolResultListener) {
        UriExecutor targetExecutor = null;
        // Same first-match search as getProtocolEmbedFragment. The lock is released before the
        // chosen executor runs, so a long-running executor does not block registration.
        synchronized (executors) {
            for (UriExecutor executor : executors) {
                if (executor.isMatched(uri)) {
                    // hit, find executor
                    targetExecutor = executor;
                    break;
                }
            }
        }

        UriMetaData metaData = new UriMetaData();
        metaData.userId = userId;
        metaData.uri = uri;
        metaData.appKey = appKey;
        metaData.activity = activity;
        metaData.fragment = fragment;
        metaData.origin = origin;

        // For an unmatched URI the listener is never registered with the observer.
        if (targetExecutor == null) {
            targetExecutor = new NoSupportExecutor();
        } else if (onProtocolResultListener != null) {
            // 如果有返回结果，则注册监听
            if (protocolObserver != null) {
                // The listener is keyed by metaData.requestId, which UriMetaData draws from a
                // global counter at construction, so the executor's result can be routed back
                // under that id. needResult tells the executor that a result is expected.
                metaData.needResult = true;
                protocolObserver.addResultListener(metaData.requestId, onProtocolResultListener);
            } else {
                // Without a bound observer the request still runs, but its result has no listener
                // to reach.
                LogUtil.w("UniformUriExecutor", "UniformUriExecutor is null, result cannot be accepted.");
            }
        }

        targetExecutor.execute(metaData);
    }

    /**
     * Whether a registered executor handles the uri.
     */
    public static boolean isSupported(Uri uri) {
        // Only null is rejected here; a blank URI is still passed to each executor's isMatched.
        if (uri == null) {
            return false;
        }
        synchronized (executors) {
            for (UriExecutor executor : executors) {
                if (executor.isMatched(uri)) {
                    return true;
                }
            }
        }
        return false;
    }

    private UniformUriExecutor() {
    }

    /**
     * Each call returns a new instance with no observer bound, while the executor list stays
     * static and shared.
     */
    public static UniformUriExecutor create() {
        return new UniformUriExecutor();
    }

    /**
     * Binding URIExecutor and Observer for collecting result and dispatching event
     * @param observer 监听者
     */
    public void bind(ProtocolObserver observer) {
        // Replaces any earlier observer; binding null stops listener registration for later
        // execute calls.
        this.protocolObserver = observer;
    }
}
