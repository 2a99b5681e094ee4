/*
 * Viewers register and unregister on one shared instance. receiveSyncData may be called from any
 * thread. It posts one task to the main looper, and that task passes the account id and the event
 * to every viewer registered when the task runs.
 */
package com.alibaba.im.common.opportunity.manager;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.openatm.openim.model.IMSyncDataModel;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hands the opportunity updates the IM sync channel receives to the screens showing opportunities,
 * on the main thread.
 */
public class OpportunityManager {

    /**
     * A screen that shows an account's opportunities.
     */
    public interface OpportunityViewer {
        void updateOpportunity(String userId, IMSyncDataModel event);
    }

    private static final OpportunityManager INSTANCE = new OpportunityManager();

    /**
     * The copy-on-write set lets a viewer unregister while a delivery loop runs over the set
     * without a ConcurrentModificationException; adding a viewer twice keeps one entry.
     */
    private final Set<OpportunityViewer> mViewers = new CopyOnWriteArraySet<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static OpportunityManager getInstance() {
        return INSTANCE;
    }

    public void registerViewer(OpportunityViewer viewer) {
        if (viewer != null) {
            mViewers.add(viewer);
        }
    }

    public void unregisterViewer(OpportunityViewer viewer) {
        mViewers.remove(viewer);
    }

    public void receiveSyncData(String selfAliId, IMSyncDataModel syncDataModel) {
        mMainHandler.post(() -> {
            for (OpportunityViewer viewer : mViewers) {
                viewer.updateOpportunity(selfAliId, syncDataModel);
            }
        });
    }
}
