package com.alibaba.android.intl.privacy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.intl.privacy.PrivacyInterceptor;
import com.alibaba.android.intl.privacy.interfaces.PrivacyControlInterface;

/**
 * Where the app starts while privacy consent is missing: it opens the app's privacy dialog
 * activity, or, once consent is there, the main activity.
 */
public class PrivacyStartupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrivacyControlInterface control = PrivacyInterceptor.getControl();
        if (control != null) {
            Class<?> next = PrivacyInterceptor.isNeedShowPrivacyDialog(this)
                    ? control.getPrivacyDialogActivityClass() : control.getDefaultMainActivityClass();
            startActivity(new Intent(this, next));
        }
        finish();
        overridePendingTransition(0, 0);
    }
}
