/*
 * Reuses InitActivity while reporting that no UI is needed, and reruns init with a null argument
 * whenever a new intent reaches an existing instance.
 */
package com.daldafen.launcher.business.splash.view;

import android.content.Intent;

import com.daldafen.launcher.business.splash.InitActivity;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ExportInitActivity extends InitActivity {

    static {
        ReportUtil.by(-922710307);
    }

    @Override
    protected boolean checkNeedUI() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        init(null);
    }
}
