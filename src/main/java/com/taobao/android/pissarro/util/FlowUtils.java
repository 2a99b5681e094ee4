/*
 * Reports which editing features are switched on, reading the shared Pissarro configuration on
 * every call so that later configuration changes are picked up.
 */
package com.taobao.android.pissarro.util;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.external.Config;

public class FlowUtils {

    public static boolean hasMultipleEdit(){
        Config config = Pissarro.instance().getConfig();
        return config.isEnableClip() || config.isEnableMosaic() || config.isEnableGraffiti();
    }

    /**
     * Unlike hasMultipleEdit, clipping does not count here; only mosaic or graffiti do.
     */
    public static boolean hasUnityEdit(){
        Config config = Pissarro.instance().getConfig();
        return config.isEnableMosaic() || config.isEnableGraffiti();
    }

    public static boolean hasMultipleEffect(){
        Config config = Pissarro.instance().getConfig();
        return config.isEnableClip() || config.isEnableFilter() || config.isEnableSticker() || config.isEnableGraffiti() || config.isEnableMosaic();
    }

    /**
     * Same checks as hasMultipleEffect, but without clipping.
     */
    public static boolean hasUnityEffect(){
        Config config = Pissarro.instance().getConfig();
        return config.isEnableFilter() || config.isEnableSticker() || config.isEnableGraffiti() || config.isEnableMosaic();
    }

    public static boolean hasClip(){
        Config config = Pissarro.instance().getConfig();
        return config.isEnableClip();
    }
}
