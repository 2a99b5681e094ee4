package com.taobao.tao;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Values of the app that its gateway calls carry.
 */
public class TaoApplication {

    private static final String META_TTID = "ttid";

    private static String sTtid;

    /**
     * The install channel id ("ttid") declared in the manifest's meta-data; null when none is
     * declared or the app has not started.
     */
    public static synchronized String getTTID() {
        if (sTtid != null) {
            return sTtid;
        }
        Application app = Globals.getApplication();
        if (app == null) {
            return null;
        }
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta != null ? meta.get(META_TTID) : null;
            sTtid = value != null ? String.valueOf(value) : null;
        } catch (PackageManager.NameNotFoundException e) {
            sTtid = null;
        }
        return sTtid;
    }
}
