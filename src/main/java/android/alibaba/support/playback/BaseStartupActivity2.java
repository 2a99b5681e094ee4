/*
 * Uses the same recording scheme as BaseStartupActivity, but on top of ParentSecondaryActivity:
 * lifecycle callbacks are pushed into ActivityLifecyclePlayBackManager while playback is enabled
 * and can be replayed through startPlayBack. It differs in onCreate, which disables playback
 * whenever boot has finished without checking whether this is the startup activity, and which logs
 * creation in debug builds.
 */
package android.alibaba.support.playback;

import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.util.LogUtil;
import android.os.Bundle;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.android.sourcingbase.install.InstallCheckContext;

public class BaseStartupActivity2 extends ParentSecondaryActivity implements StartupPointHost {
    
    private StartupInstallCheckContext mInstallCheckContext;

    /**
     * True in debug or HTTPS-hook mode; here it only gates logging.
     */
    private boolean isDebug(){
        return (SourcingBase.getInstance().getRuntimeContext().isDebug() ||
                SourcingBase.getInstance().getRuntimeContext().isHttpsHook());
    }

    @Override
    public InstallCheckContext getInstallCheckContext() {
        if (mInstallCheckContext == null) {
            // Created on first request and reused afterwards.
            mInstallCheckContext = new StartupInstallCheckContext(this);
        }
        return mInstallCheckContext;
    }

    @Override
    public String getLauncherSysType(){
        RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
        boolean isDebug = runtimeContext.isDebug() || runtimeContext.isHttpsHook();
        // Debug and HTTPS-hook builds throw, so a subclass without an override is caught; other
        // builds return a default type.
        if(isDebug){
            throw new IllegalStateException("Activity extends BaseStartupActivity2 must override this method for StartupRecord type !!!!");
        }
        return "launchSysTypeDefault";
    }

    /*
     * 记录所有生命周期事件和bundle，以备回放时使用
     * */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(isDebug())LogUtil.d("BaseStartupActivity2", "onCreate");
        //设置关闭回放功能线
        if(ActivityLifecyclePlayBackManager.getInstance().isBootFinished()){// 启动完成
            // Any instance created after boot turns playback off until enablePlayBack is called
            // again, so its own events below are not queued.
            ActivityLifecyclePlayBackManager.getInstance().disablePlayBack();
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
        // Recorded after super so outState already holds what the superclass wrote.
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
        // Passes this activity as the target for every replayed callback.
        ActivityLifecyclePlayBackManager.getInstance().startPlayBack(this, listener);
    }

}
