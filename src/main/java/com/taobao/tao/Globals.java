package com.taobao.tao;

import android.app.Application;

import com.alibaba.android.sourcingbase.SourcingBase;

/**
 * Process-wide values of the app: its Application.
 */
public class Globals {

    /**
     * The Application, as the app's base registered it at start; null before that.
     */
    public static Application getApplication() {
        return SourcingBase.getInstance().getApplicationContext();
    }
}
