/*
 * Activity base class that forwards each of its lifecycle callbacks into
 * ActivityLifecyclePlayBackManager, so that the events and bundles can later be replayed to a
 * lifecycle proxy through startPlayBack. Events are recorded only while the manager has playback
 * enabled. onCreate first turns playback off when boot has finished and this activity is the
 * recorded startup activity. Most overrides record before calling super, so the queue follows the
 * order in which the callbacks were entered.
 */
package android.alibaba.support.playback;

import android.alibaba.support.base.activity.ParentBaseActivity;
import android.os.Bundle;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.android.sourcingbase.install.InstallCheckContext;

/**
 * 记录Activity的生命周期事件至回放队列中，供回放使用
 */
public class BaseStartupActivity extends ParentBaseActivity implements StartupPointHost {
    
    private StartupInstallCheckContext mInstallCheckContext;

    @Override
    public InstallCheckContext getInstallCheckContext() {
        // Created on first request and reused afterwards; it wraps this activity as its context.
        if (mInstallCheckContext == null) {
            mInstallCheckContext = new StartupInstallCheckContext(this);
        }
        return mInstallCheckContext;
    }

    @Override
    public String getLauncherSysType(){
        RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
        boolean isDebug = runtimeContext.isDebug() || runtimeContext.isHttpsHook();
        // Debug and HTTPS-hook builds fail fast, so a subclass that does not override this method
        // is caught; other builds fall back to a default type.
        if(isDebug){
            throw new IllegalStateException("Activity extends BaseStartupActivity must override this method for StartupRecord type !!!!");
        }
        return "launchSysTypeDefault";
    }

    /*
     * 记录所有生命周期事件和bundle，以备回放时使用
     * */

    @Override
    public void onCreate(Bundle savedInstanceState) {

        //设置关闭回放功能线
        if(ActivityLifecyclePlayBackManager.getInstance().isBootFinished()){// 启动完成
            // Both checks must pass. A later launch of the startup class after boot disables
            // playback, so nothing below is queued for it.
            if(ActivityLifecyclePlayBackManager.getInstance().isStartupActivity(this)){// 是启动Activity
                ActivityLifecyclePlayBackManager.getInstance().disablePlayBack();
            }
        }

        // Recorded before super.onCreate so ON_CREATED is queued ahead of anything the superclass
        // triggers.
        ActivityLifecyclePlayBackManager.getInstance().recordLifecycleState(ActivityLifecycleState.ON_CREATED);
        ActivityLifecyclePlayBackManager.getInstance().recordOnCreateBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        ActivityLifecyclePlayBackManager.getInstance().recordLifecycleState(ActivityLifecycleState.ON_DESTROYED);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        ActivityLifecyclePlayBackManager.getInstance().recordLifecycleState(ActivityLifecycleState.ON_PAUSE);
        super.onPause();
    }

    @Override
    public void onResume() {
        ActivityLifecyclePlayBackManager.getInstance().recordLifecycleState(ActivityLifecycleState.ON_RESUMED);
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Recorded after super so that outState already holds what the superclass wrote when its
        // reference is stored.
        super.onSaveInstanceState(outState);
        ActivityLifecyclePlayBackManager.getInstance().recordLifecycleState(ActivityLifecycleState.ON_SAVE_INSTANCED);
        ActivityLifecyclePlayBackManager.getInstance().recordOnSaveInstanceStateBundle(outState);
    }

    @Override
    public void onStart() {
        ActivityLifecyclePlayBackManager.getInstance().recordLifecycleState(ActivityLifecycleState.ON_STARTED);
        super.onStart();
    }

    @Override
    public void onStop() {
        ActivityLifecyclePlayBackManager.getInstance().recordLifecycleState(ActivityLifecycleState.ON_STOP);
        super.onStop();
    }

    /** 开始回放-暴露给子类使用 */
    public void startPlayBack(ActivityLifecyclePlayBackListener listener) {
        // Passes this activity as the target that every replayed callback receives.
        ActivityLifecyclePlayBackManager.getInstance().startPlayBack(this, listener);
    }

}
