/*
 * Runs the SMS code step of registration in a single content frame, showing the China or the
 * foreign verification fragment depending on the country code passed in. initViews reads the
 * session id, phone number, country and sns type from the extras that getCallingIntent writes,
 * closes the activity when no country is present, and otherwise calls changeFragmentByCountry. A
 * country picked in the country list comes back through onActivityResult, which may swap the
 * fragment and then forwards every result to whichever fragment is current. Of these values, only
 * the session id is written to saved instance state.
 */
package com.ali.user.mobile.icbu.register.ui.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.icbu.base.ui.IcbuBaseActivity;
import com.ali.user.mobile.icbu.common.api.LoginApprearanceExtensionsForICBU;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;
import com.alibaba.icbu.app.seller.R;
import com.ut.mini.UTAnalytics;

public class AliUserRegisterSMSVerificationActivity extends IcbuBaseActivity {


    private static final String TAG = "login.AliUserRegisterSMSVerificationActivity";
    public static final String PAGE_NAME = "P_reg_reg";

    private String mSessionId;
    private String mPhoneNumber;
    private RegisterCountryModel mCountryData;
    /**
     * The fragment now in the content frame; it stays null until changeFragmentByCountry adds one,
     * and onActivityResult calls into it without a null check.
     */
    private Fragment mCurrentFragment;
    private String snsType;

    /**
     * Swaps in the SMS fragment that matches the selected country. Returns false when there is no
     * country data or the matching fragment type is already showing, and true otherwise.
     * onActivityResult then passes the result to whichever fragment is current.
     */
    private boolean changeFragmentByCountry() {
        if (mCountryData == null) {
            return false;
        }
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment;
            // Lowercasing lets both "CN" and "cn" select the China fragment, while an empty or
            // missing code falls through to the foreign branch.
            if (!TextUtils.isEmpty(mCountryData.countryCode) && "cn".equals(mCountryData.countryCode.toLowerCase())) {
                // If a China fragment is already showing, the method returns false before anything
                // is swapped.
                if (mCurrentFragment != null && mCurrentFragment instanceof RegisterChinaSMSVerificationFragment) {
                    return false;
                }
                // A custom fragment class from the appearance extensions takes priority. It is
                // built through its no-argument newInstance, so none of the session, phone,
                // country or sns values are given to it here, and it is cast to the China fragment
                // type.
                if (AliUserLogin.mAppreanceExtentions != null && AliUserLogin.mAppreanceExtentions.getCustomRegisterSMSChinaFragment() != null) {
                    fragment = (RegisterChinaSMSVerificationFragment) ((LoginApprearanceExtensionsForICBU) AliUserLogin.mAppreanceExtentions).getCustomRegisterSMSChinaFragment().newInstance();
                } else {
                    fragment = RegisterChinaSMSVerificationFragment.newInstance(mSessionId, mPhoneNumber, mCountryData, snsType);
                }
                // Removing the old fragment and adding the new one in the same transaction leaves
                // exactly one fragment in the frame.
                if (mCurrentFragment != null) {
                    transaction.remove(mCurrentFragment);
                }
                transaction.add(R.id.aliuser_content_frame, fragment);
                // Committing while allowing state loss lets the swap happen even when state is
                // already saved, as it can be during onActivityResult.
                transaction.commitAllowingStateLoss();

                mCurrentFragment = fragment;
            } else {
                // This is the foreign branch, and it mirrors the China branch. If a foreign
                // fragment is already showing, nothing changes.
                if (mCurrentFragment != null && mCurrentFragment instanceof RegisterForeignSMSVerificationFragment) {
                    return false;
                }
                if (AliUserLogin.mAppreanceExtentions != null && AliUserLogin.mAppreanceExtentions.getCustomRegisterSMSForeignFragment() != null) {
                    fragment = (RegisterForeignSMSVerificationFragment) ((LoginApprearanceExtensionsForICBU) AliUserLogin.mAppreanceExtentions).getCustomRegisterSMSForeignFragment().newInstance();
                } else {
                    // The foreign fragment is built without the phone number.
                    fragment = RegisterForeignSMSVerificationFragment.newInstance(mSessionId, mCountryData, snsType);
                }
                if (mCurrentFragment != null) {
                    transaction.remove(mCurrentFragment);
                }
                transaction.add(R.id.aliuser_content_frame, fragment);
                transaction.commitAllowingStateLoss();

                mCurrentFragment = fragment;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Builds the launch intent. initViews reads these extras back under the same keys, and the
     * country is read back with getParcelableExtra.
     */
    public static Intent getCallingIntent(Activity activity, String sessionId, String phoneNum, RegisterCountryModel registerCountryModel, String  snsType) {
        Intent intent = new Intent(activity, AliUserRegisterSMSVerificationActivity.class);
        intent.putExtra("PARAM_SESSION_ID", sessionId);
        intent.putExtra("PARAM_PHONE_NUM", phoneNum);
        intent.putExtra("PARAM_COUNTRY_DATA", registerCountryModel);
        intent.putExtra("PARAM_SNS_TYPE", snsType);


        return intent;
    }

    @Override
    public int getLayoutContent() {
        return R.layout.aliuser_activity_frame_content;
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            mSessionId = getIntent().getStringExtra("PARAM_SESSION_ID");
            mPhoneNumber = getIntent().getStringExtra("PARAM_PHONE_NUM");
            mCountryData = getIntent().getParcelableExtra("PARAM_COUNTRY_DATA");
            snsType = getIntent().getStringExtra("PARAM_SNS_TYPE");
        }
        getSupportActionBar().setTitle(R.string.aliuser_signup_page_title);
        // Without a country there is no way to pick a fragment, so the activity finishes before
        // any fragment is added.
        if (mCountryData == null) {
            finish();
            return;
        }
        changeFragmentByCountry();
    }

    @Override
    public void onResume() {
        // Reports the page to the analytics tracker under the name ICBU_Page_Msg, paired with
        // pageDisAppear in onPause.
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(this, "ICBU_Page_Msg");
        super.onResume();
    }

    @Override
    public void onPause() {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate, so it is already in place when the base class's
        // onCreate runs.
        isLoginObserver = true;
        super.onCreate(savedInstanceState);
        // Tells the analytics tracker to skip the page for this activity; onResume then reports it
        // by hand under ICBU_Page_Msg.
        UTAnalytics.getInstance().getDefaultTracker().skipPage(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // 1992: country list selection
            if (requestCode == 1992) {
                // If the result carries no country, the current country and fragment are left
                // unchanged.
                RegisterCountryModel newCountryData = data.getParcelableExtra("PARAM_COUNTRY_DATA");
                if (newCountryData != null) {
                    mCountryData = newCountryData;
                    changeFragmentByCountry();
                }
            }
        }
        // Every result, whatever its request code, goes to the current fragment. After a country
        // swap, that is the newly added fragment.
        mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The session id is the only value put into the saved state; the phone number, country and
        // sns type are not saved here.
        if (mSessionId != null) {
            outState.putString("PARAM_SESSION_ID", mSessionId);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mSessionId = savedInstanceState.getString("PARAM_SESSION_ID");
        }
    }

    @Override
    public void onBackPressed() {
        // Records the back tap under the same page name that onResume reports.
        UserTrackAdapter.sendControlUT("ICBU_Page_Msg", "Btn_Back");
        super.onBackPressed();
    }
}
