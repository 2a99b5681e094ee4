/*
 * Holds the single Hermes module instance. When the application is created, it turns on IM
 * logging, chooses the MTOP app key (a value read from preferences can replace it while the HTTPS
 * hook is on), passes the app key and the OpenIM app id to ImEngine, and registers the auth and
 * message-box listeners. Runnables are queued until updateInitStatus marks initialisation
 * finished. Handlers and hooks are set here and read back by other code through the getters.
 */
package android.alibaba.hermes;

import android.alibaba.hermes.im.login.ImReConnectionHandler;
import com.alibaba.hermes.injection.HermesInitializeListener;
import com.alibaba.hermes.injection.ImSettingsConfigHook;
import com.alibaba.hermes.injection.WidgetSettingsHandler;
import android.alibaba.im.common.ImEngine;
import android.alibaba.member.base.MemberInterface;
import com.alibaba.openatm.util.ImLog;
import android.app.Application;
import android.content.SharedPreferences;

import com.alibaba.android.sourcingbase.BaseModule;
import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.msgbox.base.MsgBoxInterface;
import com.alibaba.intl.android.routes.AliSourcingHermesStartupTask;

import java.util.ArrayList;
import java.util.List;

public class HermesModule extends BaseModule {

    /**
     * Created eagerly in the static block, so getInstance never returns null and the private
     * constructor runs only once.
     */
    private static HermesModule sInstance;

    private boolean mInitFinished = false;
    /**
     * Holds runnables passed to nowOrDelayExecute before updateInitStatus was called; they run in
     * the order they were added.
     */
    private List<Runnable> mDelayTask = new ArrayList<Runnable>();

    static {
        sInstance = new HermesModule();
    }

    /**
     * Once init has finished, the runnable runs at once on the caller's thread; before that it is
     * kept for updateInitStatus to run.
     */
    public void nowOrDelayExecute(Runnable runnable){
        if(mInitFinished){
            runnable.run();
        }else{
            mDelayTask.add(runnable);
        }
    }

    /**
     * The flag is set before the queue is drained, so nowOrDelayExecute runs work directly from
     * this point on; a second call finds an empty queue and returns early.
     */
    public void updateInitStatus(){
        mInitFinished = true;
        if(mDelayTask.size() == 0){
            return;
        }
        for (Runnable runnable : mDelayTask) {
            runnable.run();
        }
        // Clearing after the loop means queued runnables do not run a second time on a later call.
        mDelayTask.clear();


    }


    private HermesModule(){

    }

    public static HermesModule getInstance(){
        return sInstance;
    }


    @Override
    protected void onApplicationCreate(Application application, RuntimeContext context) {
        // Logging is on if the build is a debug build or the HTTPS hook is active.
        ImLog.setDebug(context.isDebug() || context.isHttpsHook());
        // The value comes from preferences only while the HTTPS hook is on; otherwise it is 0 and
        // the app key in the context is kept. A stored "2" causes the app key to be replaced
        // below.
        int nMtopEnv = HermesModule.getMtopEnvValueFromPref(context.isHttpsHook());
        if (2 == nMtopEnv){
            context.setMtopAppkey("YOUR_MTOP_APPKEY");
        }
        // This must come after the override, because it reads the app key back from the context.
        ImEngine.setGlobalArgs(context.getMtopAppkey(), context.getOpenIMAppId());


        MemberInterface.getInstance().registerAuthLifecycleListener(new HermesAuthLifeCycle());
        MsgBoxInterface.getInstance().addMsgBoxChangedListener(new HermesMsgBoxChangedListener());

        new AliSourcingHermesStartupTask();
    }

    //============================================================
    //
    // impl
    //
    //============================================================
    public ImReConnectionHandler getImReConnectionHandler() {
        return mImReConnectionHandler;
    }

    public WidgetSettingsHandler getWidgetSettingsHandler() {
        return mWidgetSettingsHandler;
    }

    public void setWidgetSettingsHandler(WidgetSettingsHandler widgetSettingsHandler) {
        this.mWidgetSettingsHandler = widgetSettingsHandler;
    }

    public void setHermesInitializeListener(HermesInitializeListener listener){
        this.mHermesInitializeListener = listener;
    }

    public HermesInitializeListener getHermesInitializeListener() {
        return mHermesInitializeListener;
    }

    //============================================================
    //
    // members
    //
    //============================================================
    private HermesInitializeListener mHermesInitializeListener;

    private WidgetSettingsHandler mWidgetSettingsHandler;

    /**
     * Created together with the module, so this getter never returns null; the widget handler,
     * init listener and settings hook stay null until someone sets them.
     */
    private ImReConnectionHandler mImReConnectionHandler = new ImReConnectionHandler();

    public ImSettingsConfigHook getImSettingsConfigHook() {
        return mImSettingsConfigHook;
    }

    public void setImSettingsConfigHook(ImSettingsConfigHook mImSettingsConfigHook) {
        this.mImSettingsConfigHook = mImSettingsConfigHook;
    }

    private ImSettingsConfigHook mImSettingsConfigHook;

    /**
     * getMtopEnvValueFromPref
     * 通过提取shared_pref的存储值，获取到MTOP的环境值
     */
    public static int getMtopEnvValueFromPref(boolean isHttpsHook){
        // Returns 0 in three cases: the hook is off, the key is missing (default "0"), or the
        // stored text is not an integer, because the caught parse error leaves nRet at 0. A stored
        // "2" returns 2; a stored "abc" returns 0.
        int nRet = 0;
        if (!isHttpsHook){
            return nRet;
        }
        // Mode 0x0000 is Context.MODE_PRIVATE.
        SharedPreferences prefs = SourcingBase.getInstance().getApplicationContext().getSharedPreferences("mock_shared_pref", 0x0000);
        try {
            String strValue = prefs.getString("KEY_MTOP_ENV", "0");
            nRet = Integer.parseInt(strValue);
        }catch (Throwable e){

        }
        return nRet;
    }



}
