/*
 * Minimal InstallCheckContext for the startup activities: it asks for no native libraries and no
 * resources to be checked, returning empty arrays, and exposes the context it was built with.
 */
package android.alibaba.support.playback;

import android.content.Context;

import com.alibaba.android.sourcingbase.install.InstallCheckContext;

public class StartupInstallCheckContext implements InstallCheckContext {
    Context mContext;

    public StartupInstallCheckContext(Context context) {
        mContext = context;
    }

    @Override
    public String[] getCheckNativeLibs() {
        return new String[0];
    }

    @Override
    public int[] getCheckResources() {
        return new int[0];
    }

    @Override
    public Context getContext() {
        return mContext;
    }
}
