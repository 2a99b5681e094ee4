/*
 * Developer tool hooks that do nothing: the block detector and strict-mode setup are empty, and
 * both environment lookups return 0 whatever the context or process flag.
 */
package com.alibaba.icbu.app.seller.tools;

import android.content.Context;

public class StrictModeTools {

    public static void startBlockDetector() {


    }

    public static void initStrictMode(Context context, boolean isForMainProcess) {

    }

    public static int getAccsEnvValue(Context context, boolean isForMainProcess) {


        return 0;
    }

    public static int getMtopEnvValue(Context context, boolean isForMainProcess) {

        return 0;
    }

}
