// Written from the program's own callers: the members they use.
package com.taobao.android.diva.player.model;

import android.content.Context;
import java.io.File;

public class PlayerConfig {
    public static final double DEFAULT_ROTATE_RANGE_RADIAN = 0;

    public static File getDivaExtractRootDir(Context arg0) {
        return null;
    }
}
