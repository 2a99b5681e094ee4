/*
 * Sends and receives wormhole data over one app-wide broadcast action, with a permission required
 * on both the sending and the receiving side. Senders put the user id, the operation, an optional
 * namespace and the payload into intent extras. A WormHoleReceiver registered through register()
 * moves each broadcast to a background thread and asks its CheckIsItMyStrategy whether the intent
 * is addressed to it. If so, it passes the non-blank string payload to its MyDataProcesser. Both
 * collaborators must be set, through a constructor or the setters, before a broadcast arrives, and
 * register() is paired with unregister() on the same context.
 */
package com.alibaba.icbu.alisupplier.config.resource.wormhole;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.android.qthread.ThreadManager;

import java.util.ArrayList;

public class WormHoleUtils {

    /**
     * Log tag used when a broadcast is rejected for its user id or namespace.
     */
    private static String sTAG = "ResourceProcessor-broadcast-dxh";

    /**
     * Broadcasts a string payload tagged with user, namespace and operation, delivered only to
     * receivers that hold the permission; any exception while building or sending is logged and
     * swallowed, so the caller does not see it.
     */
    public static void broadcastData(long userId, String namespace, String opt, String data) {
        try {
            Intent intent = new Intent("com.taobao.daldafen.broadcast.wormhole.event.data");
            intent.putExtra("value", data);
            intent.putExtra("user_id", userId);
            intent.putExtra("opt", opt);
            intent.putExtra("namespace", namespace);
            // Packages in the stopped state are also reached.
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            AppContext.getInstance().getContext().sendBroadcast(intent, "com.alibaba.icbu.app.seller.permission.QN_DATA");
        } catch (Exception e) {
            LogUtil.e("ResourceProcessor", e.getMessage());
        }
    }

    /**
     * Variant carrying a list payload and an integer operation, with no namespace extra; a null
     * list leaves the value extra out entirely.
     */
    public static void broadcastData(long userId, int opt, ArrayList<String> data) {
        try {
            Intent intent = new Intent("com.taobao.daldafen.broadcast.wormhole.event.data");
            if (data != null) {
                intent.putStringArrayListExtra("value", data);
            }
            intent.putExtra("user_id", userId);
            intent.putExtra("opt", opt);
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            AppContext.getInstance().getContext().sendBroadcast(intent, "com.alibaba.icbu.app.seller.permission.QN_DATA");
        } catch (Exception e) {
            LogUtil.e("ResourceProcessor", e.getMessage());
        }
    }

    public static void register(Context context, WormHoleReceiver wormHoleReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.taobao.daldafen.broadcast.wormhole.event.data");
        // The permission argument limits delivery to senders that hold it, and the null scheduler
        // runs onReceive on the main thread.
        context.registerReceiver(wormHoleReceiver, intentFilter, "com.alibaba.icbu.app.seller.permission.QN_DATA", null);
    }

    /**
     * Guards only against null arguments; unregistering a receiver that is not registered on this
     * context still throws from the platform.
     */
    public static void unregister(Context context, WormHoleReceiver wormHoleReceiver) {
        if (context != null && wormHoleReceiver != null) {
            context.unregisterReceiver(wormHoleReceiver);
        }
    }

    /**
     * Handles a payload that the strategy has already accepted; WormHoleReceiver ignores the
     * boolean it returns.
     */
    public interface MyDataProcesser {
        boolean processMyData(Context context, Intent intent, String remoteData);
    }

    /**
     * Decides from the intent whether a broadcast is addressed to this receiver; WormHoleReceiver
     * calls it from a pooled thread, not the main thread.
     */
    public interface CheckIsItMyStrategy {
        boolean isItMy(Context context, Intent intent);
    }

    /**
     * Accepts an intent only when its user_id extra equals the configured user and its namespace
     * passes StringUtils.contains against the configured namespaces string.
     */
    private static class ItIsMyUserAndNamespace implements CheckIsItMyStrategy {
        private String namespaces;
        private long userId;

        ItIsMyUserAndNamespace(long userId, String namespaces) {
            this.namespaces = namespaces;
            this.userId = userId;
        }

        @Override
        public boolean isItMy(Context context, Intent intent) {
            // A missing user_id extra yields -1, and -1 is rejected outright, even when the
            // configured user id is itself -1.
            long cUserId = intent.getLongExtra("user_id", -1);
            if (-1 == cUserId || this.userId != cUserId) {
                LogUtil.e(WormHoleUtils.sTAG, "ItIsMyUserAndNamespace.isItMy() false userId:%1$d cUserId:%2$d", cUserId, this.userId);
                return false;
            }
            String nameSpace = intent.getStringExtra("namespace");
            if (StringUtils.contains(namespaces, nameSpace)) {
                return true;
            }
            LogUtil.e(WormHoleUtils.sTAG, "ItIsMyUserAndNamespace.isItMy() false nameSpaces:%1$s nameSpace:%2$s", namespaces, nameSpace);
            return false;
        }
    }

    public static class WormHoleReceiver extends BroadcastReceiver {
        private CheckIsItMyStrategy mCheckIsItMyStrategy;
        private MyDataProcesser mMyDataProcesser;

        /**
         * Leaves both collaborators null, so setCheckIsItMyStrategy and setMyDataProcesser must be
         * called before the first broadcast, or onReceive throws.
         */
        public WormHoleReceiver() {
        }

        public WormHoleReceiver(CheckIsItMyStrategy checkIsItMyStrategy, MyDataProcesser myDataProcesser) {
            this.mCheckIsItMyStrategy = checkIsItMyStrategy;
            this.mMyDataProcesser = myDataProcesser;
        }

        /**
         * Convenience form that filters broadcasts by user id and namespace through
         * ItIsMyUserAndNamespace.
         */
        public WormHoleReceiver(long userId, String namespaces, MyDataProcesser myDataProcesser) {
            this.mCheckIsItMyStrategy = new ItIsMyUserAndNamespace(userId, namespaces);
            this.mMyDataProcesser = myDataProcesser;
        }

        public void setCheckIsItMyStrategy(CheckIsItMyStrategy checkIsItMyStrategy) {
            this.mCheckIsItMyStrategy = checkIsItMyStrategy;
        }

        public void setMyDataProcesser(MyDataProcesser myDataProcesser) {
            this.mMyDataProcesser = myDataProcesser;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The check runs on the receiving thread, so a half-configured receiver throws instead
            // of dropping data without notice.
            if (mCheckIsItMyStrategy == null || mMyDataProcesser == null) {
                throw new IllegalArgumentException("You must set CheckIsItMyStrategy or MyDataProcesser !");
            }
            // Filtering and processing run on a pooled thread so that onReceive returns at once;
            // the runnable captures the context and intent.
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    if (mCheckIsItMyStrategy.isItMy(context, intent)) {
                        String remoteData = intent.getStringExtra("value");
                        // Missing or blank value extras are dropped before they reach the
                        // processor.
                        if (StringUtils.isNotBlank(remoteData)) {
                            mMyDataProcesser.processMyData(context, intent, remoteData);
                        }
                    }
                }
            }, "wormhole", "broadcastReceiver", false);
        }
    }
}
