/*
 * Relays named events between the app's processes through a broadcast limited to this package and
 * guarded by a custom permission. init registers a SyncReceiver in the calling process; broadcasts
 * sent before that call are not seen there. syncEvent puts the event type and an extra bundle into
 * the broadcast. Each receiver copies the listener list under its lock, then calls every listener
 * with the type and the whole intent. Listeners live in one list that registration, unregistration
 * and the receiver all share.
 */
package com.alibaba.icbu.alisupplier.system.process;

import android.alibaba.support.util.AppVersionUtil;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.config.IAppContext;
import com.alibaba.icbu.alisupplier.coreapi.system.IProcessSyncMngr;
import com.alibaba.icbu.alisupplier.coreapi.system.ProcessSyncListener;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

import java.util.ArrayList;

public class ProcessSyncManager implements IProcessSyncMngr {
    public static final String ACTION_BC_PROCESS_SYNC = "com.taobao.daldafen.action.bc.process.sync";
    public static final String ACTION_BC_PROCESS_SYNC_VALUE_TYPE_SWITCH_LANG = "switchLang";
    private static final String KEY_EVENT = "type";
    private static final String TAG = "ProcessSyncManager";
    /**
     * Created eagerly when the class loads; the private constructor makes sure the listener list
     * exists before any call.
     */
    private static ProcessSyncManager inst = new ProcessSyncManager();
    private SyncReceiver syncReceiver;
    private ArrayList<ProcessSyncListener> listeners;
    /**
     * Used twice: a sender must hold it for the receiver to accept the broadcast, and a receiver
     * must hold it for sendBroadcast to deliver to it.
     */
    private static final String PROCESS_PERMISSION = "com.alibaba.icbu.app.seller.permission.QN_DATA";

    private ProcessSyncManager() {
        listeners = new ArrayList<>();
    }

    @Override
    public void init(Application application) {
        IntentFilter filter = new IntentFilter(ACTION_BC_PROCESS_SYNC);
        // Each call creates and registers a new receiver and replaces the reference held in the
        // field.
        syncReceiver = new SyncReceiver();
        // On Android 13 and later, with a target SDK that high, the receiver is flagged
        // RECEIVER_NOT_EXPORTED so only broadcasts from this app reach it; otherwise the overload
        // without flags is used.
        if (AppVersionUtil.isAtLeastT() && AppVersionUtil.isTargetSdkAtLeastT(application)) {
            application.registerReceiver(syncReceiver, filter, PROCESS_PERMISSION, null, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(syncReceiver, filter, PROCESS_PERMISSION, null);
        }
    }

    @Override
    public void registerSyncListener(ProcessSyncListener listener) {
        // Null is ignored. Duplicates are not checked, so a listener added twice is called twice
        // for each event.
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void syncEvent(String type, Bundle bundle) {
        Intent intent = new Intent(ACTION_BC_PROCESS_SYNC);
        // Setting the package keeps delivery inside this app's own processes.
        intent.setPackage(AppContext.getInstance().getContext().getPackageName());
        intent.putExtra(KEY_EVENT, type);
        // The bundle's extras are merged after the type, so a bundle entry named "type" would
        // replace the event type.
        intent.putExtras(bundle);
        CoreApiImpl.getInstance().getContext().sendBroadcast(intent, PROCESS_PERMISSION);
    }

    public void unregisterSyncListener(ProcessSyncListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                // ArrayList.remove drops only the first equal entry.
                listeners.remove(listener);
            }
        }
    }

    public class SyncReceiver extends BroadcastReceiver {
        private SyncReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra(KEY_EVENT);
            Object[] objs = null;
            // The list is copied under the lock and the listeners are called outside it. A
            // listener can then register or unregister during onEvent without a
            // ConcurrentModificationException, and no lock is held while listener code runs.
            synchronized (listeners) {
                if (listeners.size() > 0) {
                    objs = listeners.toArray();
                }
            }

            int size = objs == null ? 0 : objs.length;
            IAppContext appContext = CoreApiImpl.getInstance().getAppContextImpl();
            LogUtil.d(TAG, appContext.getProcessSimpleName() + "::event - " + type + appContext.getProcessSimpleName() + size);

            // Listeners get the full intent, so extras added by syncEvent's bundle are read from
            // it.
            if (objs != null) {
                for (int i = 0; i < objs.length; i++) {
                    ((ProcessSyncListener) objs[i]).onEvent(type, intent);
                }
            }
        }
    }

    public static ProcessSyncManager getInstance() {
        return inst;
    }

}
