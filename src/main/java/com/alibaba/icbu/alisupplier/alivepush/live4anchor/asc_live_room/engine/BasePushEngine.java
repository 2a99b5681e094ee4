/*
 * Abstract base for the live push engines. init stores the activity, PAAS info, both listeners and
 * the anchor flag in protected fields that subclasses read, and the two helpers below depend on
 * that activity. Before init, or once the activity is gone, getString yields null and
 * runOnUiThread silently drops work.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.engine;

import android.app.Activity;
import android.os.Looper;

import androidx.annotation.StringRes;

import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.listener.PushControlListener;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.listener.PushLinkInfoListener;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.listener.PushSdkDynamicListener;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.listener.PushStatusListener;
import com.alibaba.icbu.alisupplier.alivepush.model.PushPaasInfo;
import com.alibaba.icbu.alisupplier.alivepush.network.NewLiveApi;
import com.alibaba.icbu.alisupplier.alivepush.network.NewLiveApi_ApiWorker;

public abstract class BasePushEngine implements PushControlListener, PushLinkInfoListener {
    protected Activity activity;
    /**
     * One API worker per engine instance, created when the engine is constructed rather than in
     * init.
     */
    protected final NewLiveApi newLiveApi = new NewLiveApi_ApiWorker();
    protected PushPaasInfo paasInfo;
    protected PushStatusListener pushStatusListener;
    protected PushSdkDynamicListener pushSdkDynamicListener;
    protected boolean isAnchor;


    /**
     * Returns null rather than throwing when init has not yet supplied an activity, so callers
     * must handle a null string.
     */
    public String getString(@StringRes int id) {
        if (activity != null) {
            return activity.getString(id);
        }
        return null;
    }

    @Override
    public void init(Activity activity, int engineType, boolean isAnchor, PushPaasInfo paasInfo, PushStatusListener pushStatusListener,
                     PushSdkDynamicListener pushSdkDynamicListener) {
        this.activity = activity;

        this.paasInfo = paasInfo;
        this.pushStatusListener = pushStatusListener;
        this.pushSdkDynamicListener = pushSdkDynamicListener;
        this.isAnchor = isAnchor;
    }


    /**
     * On the main thread the task runs synchronously. From any other thread it is posted through
     * the activity, and the alive check is repeated when the task actually runs, because the
     * activity may finish in between. A null activity drops the task on either path.
     */
    public void runOnUiThread(Runnable task) {
        if (task == null) return;
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                task.run();
            }
        } else if (activity != null) {
            activity.runOnUiThread(() -> {
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    task.run();
                }
            });

        }
    }

    /**
     * Delegates to the interface default, which does nothing, so only a subclass override gives
     * this call any effect.
     */
    @Override
    public void enablePushImage(boolean isEnable) {
        PushControlListener.super.enablePushImage(isEnable);
    }
}
