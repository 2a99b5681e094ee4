/*
 * Translates play-scene names into the page names used for tracking, through one static map that
 * is preloaded with Home and extended by registerMapValue.
 */
package com.alibaba.sdk.android.mediaplayer.adapter;

import android.alibaba.support.util.LogUtil;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * 场景页面采集id映射
 */
public class DovePageNameMapAdapter {

    private static final String TAG = DovePageNameMapAdapter.class.getSimpleName() + ".AliSourcingMedia";

    private static final HashMap<String, String> mPageNameMap = new HashMap<String, String>(){
        {
            put("Home","HomeJSF_Main");
        }
    };

    public static String getPlaySceneName(String playScene) {
        HashMap<String,String> pageNameMap = mPageNameMap;
        // Unmapped names, including null, come back unchanged.
        if (pageNameMap.containsKey(playScene)) {
            playScene = pageNameMap.get(playScene);
        }

        return playScene;
    }

    public static void registerMapValue(String playScene, String mapValue){
        // Null or empty keys and values are ignored, so no null key ever enters the map.
        if (TextUtils.isEmpty(playScene) || TextUtils.isEmpty(mapValue)){
            return;
        }

        final HashMap<String,String> trackFixMap = mPageNameMap;
        //检查
        if(trackFixMap.containsKey(playScene)){
            // An existing mapping only produces a warning; the put below still replaces it, so the
            // last registration wins.
            LogUtil.w(TAG,"mPageNameMap.containsKey "+playScene );
        }

        trackFixMap.put(playScene,mapValue);
    }

}
