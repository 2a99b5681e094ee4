package android.alibaba.support;

import android.alibaba.support.crash.LeakHelper;
import android.alibaba.support.injection.ISQLiteInjection;
import android.alibaba.support.injection.OptionsInjection;
import android.alibaba.support.internal.DefaultISQLiteInjection;
import android.alibaba.support.internal.DefaultOptionsInjection;
import android.content.Context;
import android.nirvana.core.cache.core.db.database.ISQLiteOpenHelper;

import androidx.annotation.NonNull;

public class SupportManager {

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


    private static ISQLiteInjection mISQLiteInjection;
    private static OptionsInjection mOptionsInjection;


    public static ISQLiteInjection getISQLiteInjection() {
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
        if (null == supportModuleOptions) {
            supportModuleOptions = DefaultOptionsInjection.sInstance.getSupportModuleOptions();
        }
        return supportModuleOptions;
    }

    private SupportManager() {

    }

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

    public static void setOptionsInjection(OptionsInjection optionsInjection) {
        SupportManager.mOptionsInjection = optionsInjection;
    }

}
