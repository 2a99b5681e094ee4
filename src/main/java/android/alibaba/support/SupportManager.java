/*
 * Central static access point for the support module's pluggable parts: database helper builders,
 * module options, a leak helper and the application's module hooks. Each injection getter falls
 * back to a default implementation when none was set. The leak helper handed out is a fixed
 * forwarding object, so callers may take it before the real helper is set. Hooks registered with
 * addSupportModuleInjection are run in order by SupportBaseModule.onLoad when SourcingBase loads
 * the module.
 */
package android.alibaba.support;

import android.alibaba.support.crash.LeakHelper;
import android.alibaba.support.injection.ISQLiteInjection;
import android.alibaba.support.injection.OptionsInjection;
import android.alibaba.support.injection.SupportModuleInjection;
import android.alibaba.support.startup.AppStartUpManager;
import android.alibaba.support.internal.DefaultISQLiteInjection;
import android.alibaba.support.internal.DefaultOptionsInjection;
import android.app.Application;
import android.content.Context;
import android.nirvana.core.cache.core.db.database.ISQLiteOpenHelper;

import androidx.annotation.NonNull;

import com.alibaba.android.sourcingbase.BaseModule;
import com.alibaba.android.sourcingbase.RuntimeContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SupportManager {

    /**
     * Forwards to whatever target setLeakHelper last set; while no target is set, each call does
     * nothing.
     */
    public static class InternalLeakHelper implements LeakHelper {

        public static InternalLeakHelper sInstance = new InternalLeakHelper();

        public LeakHelper targetLeakHelper = null;

        private InternalLeakHelper() {

        }

        @Override
        public void init(Context context) {
            if (null != targetLeakHelper) {
                targetLeakHelper.init(context);
            }
        }

        @Override
        public void watch(Object obj) {
            if (null != targetLeakHelper) {
                targetLeakHelper.watch(obj);
            }
        }

    }


    /**
     * The support module as SourcingBase loads it: on load it runs the hooks of every
     * SupportModuleInjection added so far, and starts the start-up modules they register.
     */
    public static class SupportBaseModule extends BaseModule {

        private static final SupportBaseModule sInstance = new SupportBaseModule();

        private SupportBaseModule() {
        }

        @Override
        protected boolean onLoad(Application application, RuntimeContext runtimeContext) {
            // Runs the full sequence for one hook before starting the next. The order is config,
            // then network environment set-up, then app modules through a fresh AppStartUpManager,
            // which is started before onAppNetworkEnvAvailable is called. The copy-on-write list
            // is iterated over a snapshot, so hooks added during this loop are not run in this
            // pass.
            for (SupportModuleInjection injection : sSupportModuleInjections) {
                injection.initConfig();
                injection.onConfigAppNetworkEnv();
                injection.preInitAppNetworkEnv(application);
                AppStartUpManager startUpManager = new AppStartUpManager();
                injection.initAppModule(application, startUpManager);
                startUpManager.startUp();
                injection.onAppNetworkEnvAvailable();
            }
            return true;
        }
    }

    /**
     * Copy-on-write, so adding a hook while onLoad is iterating does not throw.
     */
    private static final List<SupportModuleInjection> sSupportModuleInjections = new CopyOnWriteArrayList<>();

    private static ISQLiteInjection mISQLiteInjection;
    private static OptionsInjection mOptionsInjection;


    public static ISQLiteInjection getISQLiteInjection() {
        // This also covers a null passed to setISQLiteInjection, which the default replaces on
        // next use.
        if (null == mISQLiteInjection) {
            mISQLiteInjection = new DefaultISQLiteInjection();
        }
        return mISQLiteInjection;
    }

    public static OptionsInjection getOptionsInjection() {
        if (null == mOptionsInjection) {
            mOptionsInjection = DefaultOptionsInjection.sInstance;
        }
        return mOptionsInjection;
    }

    @NonNull
    public static SupportModuleOptions getSupportModuleOptions() {
        SupportModuleOptions supportModuleOptions = SupportManager.getOptionsInjection().getSupportModuleOptions();
        // An injection that returns no options gets the default options instead.
        if (null == supportModuleOptions) {
            supportModuleOptions = DefaultOptionsInjection.sInstance.getSupportModuleOptions();
        }
        return supportModuleOptions;
    }

    private SupportManager() {

    }

    /**
     * The context is not used; the same forwarding helper is returned every time.
     */
    public static LeakHelper getLeakHelper(Context context) {
        return InternalLeakHelper.sInstance;
    }

    public static ISQLiteOpenHelper.Builder getPersonalSQLiteOpenHelperBuilder() {
        return getISQLiteInjection().getPersonalSQLiteOpenHelperBuilder();
    }

    public static ISQLiteOpenHelper.Builder getSQLiteOpenHelperBuilder() {
        return getISQLiteInjection().getSQLiteOpenHelperBuilder();
    }

    public static void setISQLiteInjection(ISQLiteInjection mISQLiteInjection) {
        SupportManager.mISQLiteInjection = mISQLiteInjection;
    }

    public static void setLeakHelper(LeakHelper leakHelper) {
        InternalLeakHelper.sInstance.targetLeakHelper = leakHelper;
    }

    /**
     * Adds the application's hooks; they run when the support module is loaded.
     */
    public static void addSupportModuleInjection(SupportModuleInjection injection) {
        // Null and hooks already present (by equals) are ignored, so each hook runs once per load.
        if (injection != null && !sSupportModuleInjections.contains(injection)) {
            sSupportModuleInjections.add(injection);
        }
    }

    /**
     * @return the support module, to be added to SourcingBase
     */
    public static BaseModule getSupportModuleInstance() {
        return SupportBaseModule.sInstance;
    }

    public static void setOptionsInjection(OptionsInjection optionsInjection) {
        SupportManager.mOptionsInjection = optionsInjection;
    }

}
