/*
 * A single eagerly created patcher that remembers the theme version it last applied. Before
 * delegating to ResourcesPatcher it removes that earlier theme from the requested patch packages,
 * and afterwards it records the new version as the current theme.
 */
package android.alibaba.support.language;

import android.alibaba.support.language.respatcher.ResourcesPatcher;
import android.content.res.AssetManager;

import java.util.ArrayList;

/**
 * @desc 主题相关的资源patcher
 */
@Deprecated
public class ThemeResourcesPatcher extends ResourcesPatcher {

    /**
     * Null until the first getPatchedAssetManager call; afterwards it holds the patchVersion of
     * the previous call.
     */
    private String mCurrentTheme;

    public static ThemeResourcesPatcher getInstance() {
        return ourInstance;
    }

    private static ThemeResourcesPatcher ourInstance = new ThemeResourcesPatcher();

    private ThemeResourcesPatcher() {

    }

    @Override
    protected AssetManager getPatchedAssetManager(ArrayList<String> patchPkgs, String patchVersion) {

        // Changes the caller's list in place; on the first call the field is null, so only a null
        // entry could be removed.
        patchPkgs.remove(mCurrentTheme);
        AssetManager assetManager = super.getPatchedAssetManager(patchPkgs, patchVersion);
        // Recorded after the parent call, so the next call excludes this version from its patch
        // packages.
        mCurrentTheme = patchVersion;

        return assetManager;
    }

}
