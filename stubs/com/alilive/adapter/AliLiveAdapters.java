// Stand-in for the live-room SDK's adapter registry: the host app sets its adapters here; until it
// does, the log adapter writes to android.util.Log, no user is signed in (id 0), the dialogs use the
// platform's dialog themes, no Weex module adapter is set and gifts are shown.
package com.alilive.adapter;

import android.util.Log;

import com.alilive.adapter.utils.IWeexModuleAdapter;

public class AliLiveAdapters {

    public interface ILogAdapter {
        void logi(String tag, String msg);
    }

    public interface ILoginAdapter {
        long getUserId();
    }

    public interface IResourceGetter {
        int getDialogTheme();

        int getLandDialogTheme();
    }

    private static ILogAdapter sLogAdapter = (tag, msg) -> Log.i(tag, String.valueOf(msg));
    private static ILoginAdapter sLoginAdapter = () -> 0L;
    private static IResourceGetter sResourceGetter = new IResourceGetter() {
        @Override
        public int getDialogTheme() {
            return android.R.style.Theme_DeviceDefault_Dialog;
        }

        @Override
        public int getLandDialogTheme() {
            return android.R.style.Theme_DeviceDefault_Dialog_NoActionBar;
        }
    };
    private static IWeexModuleAdapter sWeexModuleAdapter;
    private static boolean sShowGift = true;

    public static ILogAdapter getLogAdapter() {
        return sLogAdapter;
    }

    public static void setLogAdapter(ILogAdapter adapter) {
        if (adapter != null) {
            sLogAdapter = adapter;
        }
    }

    public static ILoginAdapter getLoginAdapter() {
        return sLoginAdapter;
    }

    public static void setLoginAdapter(ILoginAdapter adapter) {
        if (adapter != null) {
            sLoginAdapter = adapter;
        }
    }

    public static IResourceGetter getResourceGetter() {
        return sResourceGetter;
    }

    public static void setResourceGetter(IResourceGetter getter) {
        if (getter != null) {
            sResourceGetter = getter;
        }
    }

    public static IWeexModuleAdapter getWeexModuleAdapter() {
        return sWeexModuleAdapter;
    }

    public static void setWeexModuleAdapter(IWeexModuleAdapter adapter) {
        sWeexModuleAdapter = adapter;
    }

    public static boolean isShowGift() {
        return sShowGift;
    }

    public static void setShowGift(boolean showGift) {
        sShowGift = showGift;
    }
}
