/*
 * Merges concurrent requests that share an identity string. The first listener passed to
 * startRequestProcess for an identity gets false, which tells its caller to run the real request;
 * each later distinct listener with that identity is queued and gets true. When the request ends,
 * finishRequestProcess removes the identity and hands back the queued listeners so each can be
 * notified. Both methods are static synchronized, so they serialize on the class, and
 * identityRequestMap holds the pending state between the two calls.
 */
package com.taobao.tao.amp.core.requestmanager;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.utils.AmpLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 请求管理类，主要是请求合并处理
 */
public class RequestManager {


    /**
     * Pending listeners per identity; an identity is present from its first start until
     * finishRequestProcess removes it.
     */
    public static ConcurrentHashMap<String, ArrayList<RequestMetaInfo>> identityRequestMap
            = new ConcurrentHashMap<String, ArrayList<RequestMetaInfo>>();

    private static final String TAG = "RequestManager";

    static {
        ReportUtil.by(1657867626);
    }

    /**
     * This method return value only mean that it is the first time to receive this request process
     *
     * @param listener the listener of request call
     * @return true if this method has requested but not finish now
     */
    public static synchronized boolean startRequestProcess(IAmpCallbackListener listener) {
        if (listener == null) {
            AmpLog.error(TAG, "startRequestProcess request listener is empty");

            return false;
        }

        String key = listener.getIdentity();
        if (TextUtils.isEmpty(key)) {
            AmpLog.error(TAG, "startRequestProcess request getIdentity is empty");

            return false;
        }

        AmpLog.debug(TAG, "startRequestProcess request getIdentity=", key);
        
        ArrayList<RequestMetaInfo> localInfoList = identityRequestMap.get(key);
        if (localInfoList != null) {
            AmpLog.debug(TAG, "startRequestProcess find same identity request, size=", localInfoList.size());

            int len = localInfoList.size();
            // Walking backwards lets remove(i) drop null entries without skipping any. A listener
            // already queued, compared by reference, returns true without being added twice.
            // Example: [A, null, B] with a new C removes the null, then appends C to give [A, B,
            // C].
            for (int i = len - 1; i >= 0; i--) {
                RequestMetaInfo info = localInfoList.get(i);
                if (info != null) {
                    if (info.getListener() == listener) {
                        AmpLog.debug(TAG, "startRequestProcess find same listener, just return true");

                        return true;
                    }
                } else {
                    AmpLog.debug(TAG, "startRequestProcess find unused listener, remove it");

                    localInfoList.remove(i);
                }
            }

            // Another listener for an identity already in flight: queue it and report true, so it
            // waits for the first request's result.
            RequestMetaInfo reqInfo = new RequestMetaInfo();
            reqInfo.setListener(listener);
            localInfoList.add(reqInfo);

            AmpLog.debug(TAG, "startRequestProcess add new listener to list, and return true");

            return true;
        } else {
            // No pending entry: this listener becomes the only entry, and false tells the caller
            // to start the request itself.
            ArrayList<RequestMetaInfo> infoList = new ArrayList<RequestMetaInfo>();
            RequestMetaInfo reqInfo = new RequestMetaInfo();
            reqInfo.setListener(listener);
            infoList.add(reqInfo);

            identityRequestMap.put(listener.getIdentity(), infoList);

            AmpLog.debug(TAG, "startRequestProcess can not find same identity request, add new RequestMetaInfo to map, and return false");

            return false;
        }
    }

    /**
     * Looks up by identity only, so any listener with that identity ends the whole group, whether
     * or not it was queued itself. Returns null for a null listener, an empty identity, or no
     * pending entries.
     */
    public static synchronized List<IAmpCallbackListener> finishRequestProcess(IAmpCallbackListener listener) {
        if (listener == null) {
            AmpLog.error(TAG, "finishRequestProcess listener is null");

            return null;
        }

        if (TextUtils.isEmpty(listener.getIdentity())) {
            AmpLog.error(TAG, "finishRequestProcess identity is empty");

            return null;
        }

        AmpLog.debug(TAG, "finishRequestProcess listener getIdentity=", listener.getIdentity());

        ArrayList<RequestMetaInfo> localInfoList = identityRequestMap.get(listener.getIdentity());
        if (localInfoList != null) {
            if (localInfoList.size() > 0) {
                ArrayList<IAmpCallbackListener> finishInfoList = new ArrayList<IAmpCallbackListener>();
                AmpLog.debug(TAG, "finishRequestProcess find same identity listener list");



                int len = localInfoList.size();
                // Walking backwards appends the last registered listener first, so [A, B, C] comes
                // back as [C, B, A]. Every entry is removed, null ones included.
                for (int i = len - 1; i >= 0; i--) {
                    RequestMetaInfo info = localInfoList.get(i);
                    if (info != null && info.getListener() != null) {
                        finishInfoList.add(finishInfoList.size(), info.getListener());
                    }
                    localInfoList.remove(i);
                }

                // Dropping the key makes the next start for this identity return false and begin a
                // new request.
                identityRequestMap.remove(listener.getIdentity());

                AmpLog.debug(TAG, "finishRequestProcess find ", finishInfoList.size(), " same identity listener with identity ", listener.getIdentity());

                return finishInfoList;
            } else {
                AmpLog.debug(TAG, "finishRequestProcess can not find same identity listener list, and remove the key");

                // An empty list would make the next start return true with no request running, so
                // the key is dropped.
                identityRequestMap.remove(listener.getIdentity());
            }
        } else {
            AmpLog.debug(TAG, "finishRequestProcess can not find any same identity listener");
        }

        return null;
    }
}
