/*
 * Hosts the email login screen in a frame layout with the action bar hidden. getCallingIntent
 * packs the email and the login param string as extras, and initViews passes those extras to the
 * fragment as its arguments. The fragment is a custom one from the registered appearance
 * extensions when one is provided, and the default AliUserEmailLoginFragment otherwise. It is
 * added at most once, under a fixed tag.
 */
package com.ali.user.mobile.icbu.login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.icbu.base.ui.IcbuBaseActivity;
import com.ali.user.mobile.icbu.common.api.LoginApprearanceExtensionsForICBU;
import com.alibaba.icbu.app.seller.R;

public class AliUserEmailLoginActivity extends IcbuBaseActivity {
    public static Intent getCallingIntent(Context callingContext, String loginParam,
                                          String email) {
        Intent loginIntent = new Intent(callingContext, AliUserEmailLoginActivity.class);
        loginIntent
                .putExtra("PARAM_EMAIL", email);

        // The login param is carried as a string under "PARAM_LOGIN_PARAM", beside the email under
        // "PARAM_EMAIL".
        loginIntent.putExtra("PARAM_LOGIN_PARAM", loginParam);

        return loginIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base activity sees the flag during its own creation.
        isLoginObserver = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutContent() {
        return R.layout.aliuser_activity_frame_content;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Any exception here, such as a null action bar, is caught and printed so the rest of
        // setup still runs.
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadEmailLoginFragment(getIntent());
    }

    /**
     * 接入信任邮箱登录
     *
     * @param intent
     */
    private void loadEmailLoginFragment(Intent intent) {
        try {
            // The tag check keeps a second fragment from being added when one is already attached,
            // for example after recreation.
            if (getSupportFragmentManager().findFragmentByTag("aliuser_email_login") != null) {
                return;
            }
            AliUserEmailLoginFragment fragment;
            if (AliUserLogin.mAppreanceExtentions != null
                    && AliUserLogin.mAppreanceExtentions
                            .getCustomEmailLoginFragment() != null) {
                // The cast requires the extensions to be the ICBU type and the new instance to be
                // an AliUserEmailLoginFragment; a failure here is caught below.
                fragment = (AliUserEmailLoginFragment) (((LoginApprearanceExtensionsForICBU) AliUserLogin.mAppreanceExtentions)
                        .getCustomEmailLoginFragment().newInstance());
            } else {
                fragment = new AliUserEmailLoginFragment();
            }
            if (intent != null) {
                fragment.setArguments(intent.getExtras());
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.aliuser_content_frame, fragment,
                            "aliuser_email_login")
                    .commitAllowingStateLoss();
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
