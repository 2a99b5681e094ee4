/*
 * Hosts the registration country list fragment in the shared content frame and passes
 * PARAM_EXCLUDE_CHINA from its intent into the fragment's arguments. The fragment is the custom
 * one from AliUserLogin's appearance extensions when that is set, and otherwise the default
 * RegisterCountryListFragment. It is added only when the frame is empty. Resume and pause report
 * the page to UTAnalytics, and back presses are tracked before the default handling runs.
 */
package com.ali.user.mobile.icbu.register.ui.countrylist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.icbu.base.ui.IcbuBaseActivity;
import com.ali.user.mobile.icbu.common.api.LoginApprearanceExtensionsForICBU;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.alibaba.icbu.app.seller.R;
import com.ut.mini.UTAnalytics;

public class AliUserRegisterCountryListActivity extends IcbuBaseActivity {

    private boolean isExcludeChina;

    @Override
    public int getLayoutContent() {
        return R.layout.aliuser_activity_frame_content;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is read before super.onCreate so it is already set for anything the base class
        // runs during creation.
        isLoginObserver = true;
        if (getIntent() != null) {
            isExcludeChina = getIntent().getBooleanExtra("PARAM_EXCLUDE_CHINA", false);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        super.initViews();
        getSupportActionBar().setTitle(getString(R.string.aliuser_signup_account_region));
        openFragment();
    }

    private void openFragment() {
        RegisterCountryListFragment registerCountryListFragment = (RegisterCountryListFragment)
                getSupportFragmentManager().findFragmentById(R.id.aliuser_content_frame);
        // After re-creation the frame may already hold the fragment, so it is added only when
        // missing to avoid a duplicate.
        if (registerCountryListFragment == null) {
            try {
                if (null == AliUserLogin.mAppreanceExtentions || null == AliUserLogin.mAppreanceExtentions.getCustomRegisterCountryListFragment()) {
                    registerCountryListFragment = RegisterCountryListFragment.newInstance();
                } else {
                    // The custom fragment is created by calling newInstance on what the extensions
                    // return, then cast; any failure is caught below and leaves the frame empty.
                    registerCountryListFragment = (RegisterCountryListFragment) ((LoginApprearanceExtensionsForICBU) AliUserLogin.mAppreanceExtentions).getCustomRegisterCountryListFragment().newInstance();
                }
                Bundle args = new Bundle();
                args.putBoolean("PARAM_EXCLUDE_CHINA", isExcludeChina);
                registerCountryListFragment.setArguments(args);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.aliuser_content_frame, registerCountryListFragment);
                // commitAllowingStateLoss lets the add go through even if instance state has
                // already been saved.
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, "Page_Reg");
        super.onResume();
    }

    @Override
    public void onPause() {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        UserTrackAdapter.sendControlUT("ICBU_Page_Reg_CountryList", "Btn_Back");
        super.onBackPressed();
    }

    /**
     * Builds the intent that opens this screen with the exclude-China flag the fragment will
     * receive.
     */
    public static Intent getCallingIntent(Activity activity, boolean excludeChina) {
        Intent intent = new Intent(activity, AliUserRegisterCountryListActivity.class);
        intent.putExtra("PARAM_EXCLUDE_CHINA", excludeChina);
        return intent;
    }
}
