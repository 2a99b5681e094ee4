// Written from the program's own callers: the members they use.
package com.taobao.android.jarviswe;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.taobao.android.jarviswe.load.JarvisPkgLoad;
import com.taobao.android.jarviswe.load.JarvisPkgLoadManagerV3;
import com.taobao.tao.Globals;

/** The edge-computing engine: its app, the app's version, and the loader of its task packages. */
public class JarvisEngine {
    private static final JarvisEngine INSTANCE = new JarvisEngine();

    private Context context;

    public static JarvisEngine getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        if (context == null) {
            context = Globals.getApplication();
        }
        return context;
    }

    /** The app's version name; "" when it can't be read. */
    public String getAppVersion() {
        Context ctx = getContext();
        if (ctx == null) {
            return "";
        }
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public JarvisPkgLoad getJarvisPkgLoader() {
        return JarvisPkgLoadManagerV3.getInstance();
    }

    /** A debuggable build counts as a beta build. */
    public boolean isAppIsBetaVersion() {
        Context ctx = getContext();
        return ctx != null && (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
