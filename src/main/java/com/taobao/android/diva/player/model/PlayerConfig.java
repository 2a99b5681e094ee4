package com.taobao.android.diva.player.model;

import android.content.Context;
import java.io.File;

/**
 * Player settings: how far the device turns to move through all frames, and where raw diva
 * files are unpacked.
 */
public class PlayerConfig {
    /** A quarter turn moves through all frames; the largest range a view may set. */
    public static final double DEFAULT_ROTATE_RANGE_RADIAN = Math.PI / 2;

    /** The "diva" folder of the app's cache, made when missing; null without a context. */
    public static File getDivaExtractRootDir(Context context) {
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "diva");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }
}
