/*
 * Holds a single patcher that applies a theme's resource file on top of the app resources,
 * swapping out the previously applied theme's entry for the new one before delegating to
 * ResourcesPatcher.
 */
package com.alibaba.intl.android.i18n.language;

import android.content.res.AssetManager;

import com.alibaba.intl.android.i18n.language.respatcher.ResourcesPatcher;

import java.util.ArrayList;

public class ThemeResourcesPatcher extends ResourcesPatcher {
    private static ThemeResourcesPatcher ourInstance = new ThemeResourcesPatcher();

    public static ThemeResourcesPatcher getInstance() {
        return ourInstance;
    }

    private ThemeResourcesPatcher() {

    }


    private String mCurrentTheme;

    @Override
    protected AssetManager getPatchedAssetManager(ArrayList<String> resourceFiles, String packageId) {

        // drop the previously applied theme before patching with the new one
        resourceFiles.remove(mCurrentTheme);

        AssetManager am = super.getPatchedAssetManager(resourceFiles, packageId);
        // Recorded after patching, so the next call removes this package.
        mCurrentTheme = packageId;

        return am;
    }
}
