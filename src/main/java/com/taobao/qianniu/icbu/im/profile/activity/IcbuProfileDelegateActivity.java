/*
 * Activity started through getProfileIntent, which packs a user ID under a private extra key.
 * onCreate sets the orientation and then passes the launching intent into onNewIntent, so the
 * first intent and any later ones go through one handler, and that handler only calls the
 * superclass.
 */
package com.taobao.qianniu.icbu.im.profile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class IcbuProfileDelegateActivity extends Activity {


    private final static String _INTENT_EXTRA_LOGIN_ID = "_login_id";

    static {
        ReportUtil.by(-66276084);
    }


    public static Intent getProfileIntent(Context context, String userId) {
        Intent intent = new Intent(context, IcbuProfileDelegateActivity.class);
        intent.putExtra(_INTENT_EXTRA_LOGIN_ID, userId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android 8.0 (API 26) keeps its default orientation; every other version is locked to
        // portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
