/*
 * A bound Android service that hands clients an ISimpleServiceCallback stub, whose methods forward
 * H5 page and resource timing events to the listener held by the StatisticsManager singleton. Most
 * callbacks fetch that listener, check it for null and pass their arguments straight through. Two
 * filter first: blank API names are dropped, and script calls are dropped unless their signature
 * contains one of three tags. onReceiveTimeline instead splits a '#'-separated string and writes
 * the pieces into StatisticsManager's upload lists. The stub is built once in onCreate, so every
 * binding gets the same object.
 */
package com.alibaba.icbu.alisupplier.coreplugin.statistic;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.alibaba.icbu.alisupplier.coreplugin.ISimpleServiceCallback;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.util.Collections;

public class SimpleCallbackService extends Service {

    /**
     * Built in onCreate; onBind returns this same instance each time, so all bound clients share
     * one stub.
     */
    private SimpleCallback mBinder = null;
    private boolean isChanged = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mBinder = new SimpleCallback();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Static nested stub, so it holds no reference to the service; all recorded state lives in the
     * StatisticsManager singleton.
     */
    public static class SimpleCallback extends ISimpleServiceCallback.Stub {

        /**
         * These three tags are matched as substrings in onJSPromote; a signature with none of them
         * is not forwarded.
         */
        private final String TAG_SSO = "SSO";
        private final String TAG_BROADCAST = "jSBroadcast";
        private final String TAG_API = "API";


        @Override
        public void start(long startTime) throws RemoteException {
            if (StatisticsManager.INSTANCE.getAvaiableH5Listener() != null) {
                StatisticsManager.INSTANCE.getAvaiableH5Listener().onStart(startTime);
            }
        }

        @Override
        public void onPageStart(long timestampTrough, String s) throws RemoteException {
            if (StatisticsManager.INSTANCE.getAvaiableH5Listener() != null) {
                StatisticsManager.INSTANCE.getAvaiableH5Listener().onPageStart(timestampTrough, s);
            }
        }

        @Override
        public void completed(long timestampPeak) throws RemoteException {
            if (StatisticsManager.INSTANCE.getAvaiableH5Listener() != null) {
                StatisticsManager.INSTANCE.getAvaiableH5Listener().onCompleted(timestampPeak);
            }

        }

        @Override
        public void onLoadUrl(long timestampTrough, String s) throws RemoteException {
            if (StatisticsManager.INSTANCE.getAvaiableH5Listener() != null) {
                StatisticsManager.INSTANCE.getAvaiableH5Listener().onLoadUrl(timestampTrough, s);
            }
        }

        @Override
        public void onLoadCompleted(long timestampTrough, String s, boolean isCached) throws RemoteException {
            if (StatisticsManager.INSTANCE.getAvaiableH5Listener() != null) {
                StatisticsManager.INSTANCE.getAvaiableH5Listener().onLoadUrlCompleted(timestampTrough, s, isCached);
            }

        }

        @Override
        public void onFinished() throws RemoteException {
            if (StatisticsManager.INSTANCE.getAvaiableH5Listener() != null) {
                StatisticsManager.INSTANCE.getAvaiableH5Listener().onFinished();
            }
        }

        @Override
        public void onReceiveTimeline(String s) throws RemoteException {
            if (StatisticsManager.INSTANCE.getAvaiableH5Listener() != null) {
                // For example "pageStart#a#b" gives ["pageStart","a","b"]. split never returns
                // null, and a string made only of '#' characters gives an empty array, which the
                // length check stops.
                String[] split = s.split("#");
                if (split == null || split.length == 0) {
                    return;
                }
                // When the first token is pageReady or pageStart, all tokens, including the tag
                // itself, go into a new self-logged entry appended to the list. Any other first
                // token replaces the whole timeline list with the tokens.
                if ("pageReady".equals(split[0]) || "pageStart".equals(split[0])) {
                    UploadData.PluginSelfLogedData pluginSelfLogedData = new UploadData.PluginSelfLogedData();
                    Collections.addAll(pluginSelfLogedData.selfLogedData, split);
                    StatisticsManager.INSTANCE.getSelfLogedData().add(pluginSelfLogedData);
                } else {
                    if (StatisticsManager.INSTANCE.getTimelineData() != null) {
                        StatisticsManager.INSTANCE.getTimelineData().clear();
                    }
                    for (String object : split) {
                        StatisticsManager.INSTANCE.getTimelineData().add(object);
                    }
                }

            }
        }

        @Override
        public void onCallAPI(long timestampTrough, long timestampPeak, String apiName) throws RemoteException {
            // Blank API names stop here, so the listener only records named calls.
            if (StringUtils.isBlank(apiName)) {
                return;
            }
            if (StatisticsManager.INSTANCE.getAvaiableH5Listener() != null) {
                StatisticsManager.INSTANCE.getAvaiableH5Listener().onCallApi(timestampTrough, timestampPeak, apiName);
            }
        }

        @Override
        public void onJSPromote(long timestamp, String methodSignature) throws RemoteException {
            // Only signatures containing one of the three tags are passed on; any other script
            // call is ignored.
            if (!methodSignature.contains(TAG_BROADCAST) && !methodSignature.contains(TAG_API) && !methodSignature.contains(TAG_SSO)) {
                return;
            }
            if (StatisticsManager.INSTANCE.getAvaiableH5Listener() != null) {
                StatisticsManager.INSTANCE.getAvaiableH5Listener().onJSPromote(timestamp, methodSignature);
            }

        }
    }
}
