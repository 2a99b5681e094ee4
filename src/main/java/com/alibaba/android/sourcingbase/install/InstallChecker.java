/*
 * Checks an installation before it is used. isValidInstallation first looks for each named native
 * library file in the app's native library directory, then looks up each named resource id, and
 * stops with a warning log at the first one missing. handleInvalidInstallation shows a long toast
 * asking the user to install again. Both methods read everything from the InstallCheckContext
 * given to the constructor.
 */
package com.alibaba.android.sourcingbase.install;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;

import java.io.File;

/**
 * Checks that the native libraries and resources an InstallCheckContext names are there, so a
 * broken or partial installation is told to the user instead of crashing.
 */
public class InstallChecker {
    private static final String TAG = "InstallChecker";

    private final InstallCheckContext mCheckContext;

    public InstallChecker(InstallCheckContext checkContext) {
        mCheckContext = checkContext;
    }

    public boolean isValidInstallation() {
        Context context = mCheckContext.getContext();
        String[] libs = mCheckContext.getCheckNativeLibs();
        if (libs != null && libs.length > 0) {
            ApplicationInfo info = context.getApplicationInfo();
            String libDir = info != null ? info.nativeLibraryDir : null;
            for (String lib : libs) {
                // System.mapLibraryName turns the short name into the platform file name, for
                // example "c++_shared" into "libc++_shared.so". With no native library directory,
                // every named library counts as missing.
                if (libDir == null || !new File(libDir, System.mapLibraryName(lib)).exists()) {
                    Log.w(TAG, "native library missing: " + lib);
                    return false;
                }
            }
        }
        int[] resources = mCheckContext.getCheckResources();
        if (resources != null) {
            Resources res = context.getResources();
            for (int id : resources) {
                try {
                    // getResourceName throws NotFoundException for an id that the installed
                    // resources lack. The returned name is not used.
                    res.getResourceName(id);
                } catch (Resources.NotFoundException e) {
                    Log.w(TAG, "resource missing: " + Integer.toHexString(id));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Tells the user to install the app again; returns whether the user was told.
     */
    public boolean handleInvalidInstallation() {
        try {
            // Any failure while showing the toast is logged and turned into false.
            Toast.makeText(mCheckContext.getContext(), R.string.install_invalid_reinstall, Toast.LENGTH_LONG).show();
            return true;
        } catch (Throwable t) {
            Log.e(TAG, "handleInvalidInstallation", t);
            return false;
        }
    }
}
