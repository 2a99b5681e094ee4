/*
 * Hosts the login screens in one content frame and decides which fragment to show: a custom guide
 * page, a custom or default login page, a custom one-tap page or a change-bind page. On create or
 * a new intent, initParam stamps the start time and parses the JSON login parameter.
 * openFragmentByConfig then refreshes the shared SNS list and computes the goGuide flag on a
 * background task, and goGuide(Intent) uses that flag on completion to pick the page. Fragments
 * move between pages through the public goto/show/hide methods, which find pages by tag. Back
 * presses and destruction send local broadcasts so listeners can cancel or reset login state.
 */
package com.ali.user.mobile.icbu.login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.base.helper.LoginDataHelper;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.common.api.OptionMenuExtension;
import com.ali.user.mobile.coordinator.CoordinatorWrapper;
import com.ali.user.mobile.icbu.base.ui.BaseFragmentMaterial;
import com.ali.user.mobile.icbu.base.ui.IcbuBaseActivity;
import com.ali.user.mobile.icbu.common.api.LoginApprearanceExtensionsForICBU;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.model.AppLaunchInfo;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.utils.SharedPreferencesUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.sns4android.SNSPlatform;
import com.taobao.android.sns4android.SNSRpcServiceImpl;
import com.taobao.android.sns4android.util.Utils;
import com.taobao.login4android.constants.LoginConstants;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.statistic.TBS;

/**
 * Fragments are added to R.id.aliuser_content_frame and found again by tag: aliuser_guide,
 * aliuser_login, aliuser_one_tap_login or aliuser_change_bind; each open method removes whatever
 * is under its tag before adding a new one.
 */
public class AliUserLoginActivity extends IcbuBaseActivity {
    protected static final String TAG = "login.UserLoginActivity";
    protected FragmentManager mFragmentManager;
    /**
     * Parsed from the PARAM_LOGIN_PARAM JSON of the intent or the saved state, and serialized
     * again into the arguments of login pages; when null, gotoLoginFragment falls back to a
     * default login page with no arguments.
     */
    protected LoginParam mLoginParam;
    /**
     * Reset by initParam on every create and new intent, and handed to fragments under
     * "startTime".
     */
    protected long startTime;

    /**
     * Written on the background thread of openFragmentByConfig from the "login_type" preference.
     */
    protected String mLastLoginType;
    /**
     * Set in doInBackground and read by goGuide(Intent) after the task completes, so it holds the
     * decision of the most recent openFragmentByConfig run.
     */
    protected boolean goGuide;

    /**
     * True only for a non-empty source containing "_pop_"; null or "" gives false, and a source
     * such as "a_pop_b" gives true.
     */
    public static boolean popLoginPage(String source){
        if(TextUtils.isEmpty(source)){
            return false;
        }else {
            return source.contains("_pop_");
        }
    }



    @Override
    public int getLayoutContent() {
        return R.layout.aliuser_activity_frame_content;
    }

    /**
     * Builds the arguments from the intent: loginFrom and PARAM_ACCOUNT when non-empty, the
     * register flag, startTime and the serialized login parameter only when mLoginParam is set,
     * and the SNS token with its conflict email when a token extra exists.
     */
    private void addFragmentWithIntent(Intent intent, BaseFragmentMaterial fragment, String tag) {
        if (intent != null) {
            Bundle bundle = new Bundle();
            String loginFrom = intent.getStringExtra("loginFrom");
            if(!TextUtils.isEmpty(loginFrom)){
                bundle.putString("loginFrom", loginFrom);
            }
            String pointParams = intent.getStringExtra("PARAM_ACCOUNT");
            if(!TextUtils.isEmpty(pointParams)) {
                bundle.putString("PARAM_ACCOUNT", pointParams);
            }
            // The try guards the JSON serialization; if it throws, the earlier keys stay in the
            // bundle and the fragment is still added below.
            if (mLoginParam != null) {
                try {
                    bundle.putBoolean("ut_from_register", intent.getBooleanExtra("ut_from_register", false));
                    bundle.putLong("startTime", startTime);
                    bundle.putString("PARAM_LOGIN_PARAM", JSON.toJSONString(mLoginParam));
                    fragment.setArguments(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The conflict email is copied whenever the token key exists, even if the email extra
            // is absent, in which case a null string is stored.
            if(intent.hasExtra("PARAM_SNS_TOKEN")){
                bundle.putString("PARAM_SNS_TOKEN",intent.getStringExtra("PARAM_SNS_TOKEN"));
                bundle.putString("PARAM_SNS_CONFLICT_EMAIL", intent.getStringExtra("PARAM_SNS_CONFLICT_EMAIL"));
            }
            // Setting the arguments again here makes the final bundle, including the SNS keys
            // added after the earlier call, reach the fragment.
            fragment.setArguments(bundle);
        }
        // The fragment is added even when the intent is null, then with no arguments from here;
        // commitAllowingStateLoss lets this run after the state has been saved.
        mFragmentManager.beginTransaction().add(R.id.aliuser_content_frame, fragment, tag).commitAllowingStateLoss();
    }

    @Override
    public void initViews() {
        // The title call is wrapped because getSupportActionBar returns null when the activity has
        // no action bar.
        super.initViews();
        try{
            getSupportActionBar().setTitle(R.string.aliuser_sign_in_title);
        }catch (Exception e){
            e.printStackTrace();
        }


        // The first page choice is made from the launching intent once the views exist.
        openFragmentByConfig(getIntent());
    }

    /**
     * Prepares per-launch state; a null intent or a missing or unparsable PARAM_LOGIN_PARAM leaves
     * mLoginParam unchanged, so a value from an earlier intent stays in use.
     */
    private void initParam(Intent intent) {
        isLoginObserver = true;
        UserTrackAdapter.skipPage(this);
        startTime = System.currentTimeMillis();
        // The fragment manager is cached here because every page method below goes through it.
        mFragmentManager = getSupportFragmentManager();
        if (intent != null) {
            // The change-bind launch returns early, so mLoginParam is not parsed on this path. The
            // page is opened by the caller once the fragment manager has its host.
            if (intent.getBooleanExtra("launchChangeBindFragment", false)) {
                return;
            }
            String loginParam = intent.getStringExtra("PARAM_LOGIN_PARAM");
            if (!TextUtils.isEmpty(loginParam)) {
                try {
                    mLoginParam = JSON.parseObject(loginParam, LoginParam.class);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TLogAdapter.d(TAG, "onCreate");
        // initParam runs before super.onCreate, so the manager, start time and login parameter are
        // set before the base class does its setup; the change-bind page is added only after the
        // base onCreate has returned.
        initParam(getIntent());
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getBooleanExtra("launchChangeBindFragment", false)) {
            openChangeBindFragment(getIntent());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent restarts the timer and may replace mLoginParam; after the optional
        // change-bind page, openFragmentByConfig still runs, so a guide or login page is also
        // added on this path.
        initParam(intent);
        if (intent != null && intent.getBooleanExtra("launchChangeBindFragment", false)) {
            openChangeBindFragment(intent);
        }
        openFragmentByConfig(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When the appearance extension supplies an option-menu extension, its result replaces the
        // default menu handling; otherwise the base class builds the menu.
        LoginApprearanceExtensions loginApprearanceExtensions = AliUserLogin.mAppreanceExtentions;
        if (loginApprearanceExtensions != null) {
            OptionMenuExtension optionMenuExtension = loginApprearanceExtensions.getLoginActivityOptionMenuExtension();
            if (optionMenuExtension != null) {
                return optionMenuExtension.onCreateOptionsMenu(this, getMenuInflater(), menu);
            }
            return super.onCreateOptionsMenu(menu);
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item clicks follow the same delegation as menu creation, so the extension handles every
        // item when it is present.
        LoginApprearanceExtensions loginApprearanceExtensions = AliUserLogin.mAppreanceExtentions;
        if (loginApprearanceExtensions != null) {
            OptionMenuExtension optionMenuExtension = loginApprearanceExtensions.getLoginActivityOptionMenuExtension();
            if (optionMenuExtension != null) {
                return optionMenuExtension.onOptionsItemSelected(this, item);
            }
            return super.onOptionsItemSelected(item);
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Setting the class loader lets the bundle unparcel its entries with this package's
            // classes.
            savedInstanceState.setClassLoader(AliUserLoginActivity.class.getClassLoader());
            String loginParamStr = savedInstanceState.getString("PARAM_LOGIN_PARAM");
            // A missing or unparsable saved value leaves the current mLoginParam as it is.
            if (!TextUtils.isEmpty(loginParamStr)) {
                try {
                    mLoginParam = JSON.parseObject(loginParamStr, LoginParam.class);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The parameter is stored as a JSON string so it survives recreation; a serialization
        // failure skips saving it.
        if (mLoginParam != null) {
            try {
                outState.putString("PARAM_LOGIN_PARAM", JSON.toJSONString(mLoginParam));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Local fallback for the SNS ordering: loads the list saved under "sns_list" and then may move
     * loginFrom within it via LoginDataHelper.adjustSnsList.
     */
    private void readListFromSp(String lastLoginType, String loginFrom) {
        String value = (String) SharedPreferencesUtil.getData(getApplicationContext(), "sns_list", "");


        if (!TextUtils.isEmpty(value)) {
            // Malformed JSON throws here; the exception is not caught in this method but by the
            // try blocks in setOpenGuide.
            String[] list = JSON.parseObject(value, String[].class);
            // A stored list is accepted only with 1 to 6 entries; a list of 7 entries, or an empty
            // one, leaves LoginStatus.snsList unchanged.
            if (list != null && (list.length >= 1 && list.length <= 6)) {
                LoginStatus.snsList = list;
            }
        }

        //保证sns list 数据跟上一次登陆的数据是一致的
        if (SNSPlatform.isSNS(lastLoginType)) {
            return;
        }

        // When the current source equals the last login type, the ordering is left as loaded.
        if (TextUtils.equals(lastLoginType, loginFrom)) {
            return;
        }

        // Only an SNS source is passed to adjustSnsList; a non-SNS loginFrom leaves the list as
        // loaded.
        if (SNSPlatform.isSNS(loginFrom)) {
            LoginDataHelper.adjustSnsList(loginFrom, true);
        }
    }

    /**
     * Fills LoginStatus.snsList either from the server's app launch info or, when that is disabled
     * or fails, from readListFromSp.
     */
    private void setOpenGuide(String lastLoginType, String loginFrom) {
        try {
            boolean appInfoFromServer = DataProviderFactory.getDataProvider().getAppInfoFromServer();
            // The server is asked only while the data provider allows it and the static
            // askServerForGuide flag is still set.
            if (appInfoFromServer && LoginStatus.askServerForGuide) {
                try {
                    RpcResponse<AppLaunchInfo> rpcResponse = SNSRpcServiceImpl.getInstance().getAppLaunchInfo(lastLoginType, loginFrom);
                    if (rpcResponse != null && rpcResponse.returnValue != null) {
                        // A non-empty server order replaces the shared list and is persisted as
                        // JSON under "sns_list" for the local fallback on later runs.
                        if (rpcResponse.returnValue.snsAppOrderResult != null && rpcResponse.returnValue.snsAppOrderResult.length > 0) {
                            LoginStatus.snsList = rpcResponse.returnValue.snsAppOrderResult;
                            SharedPreferencesUtil.saveData(getApplicationContext(), "sns_list", JSON.toJSONString(LoginStatus.snsList));
                        } else {
                            readListFromSp(lastLoginType, loginFrom);
                        }
                        // The flag is cleared only after a response with a return value, so later
                        // runs in this process use the local list without another RPC.
                        LoginStatus.askServerForGuide = false;
                        return;
                    } else {
                        // A null response or return value falls back to local data and leaves the
                        // flag set, so the next run asks the server again.
                        readListFromSp(lastLoginType, loginFrom);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    readListFromSp(lastLoginType, loginFrom);
                }
            } else {
                readListFromSp(lastLoginType, loginFrom);
            }
        } catch (Throwable throwable) {
            // The outer catch also absorbs failures from readListFromSp on the fallback paths, so
            // this method never throws.
            throwable.printStackTrace();
        }
    }

    /**
     * Decides the first page asynchronously: progress is shown, the background step reads the last
     * login type and computes goGuide, and the post-execute step opens the chosen page through
     * goGuide(Intent).
     */
    public void openFragmentByConfig(final Intent intent) {
        CoordinatorWrapper<Object, Void, Void> coordinatorWrapper = new CoordinatorWrapper<>();
        coordinatorWrapper.execute(new AsyncTask<Object, Void, Void>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                showProgress("");
            }

            @Override
            public Void doInBackground(Object... params) {
                // An unset preference reads as "", which is neither the manual login type nor an
                // SNS type in the check below.
                final String lastLoginType = (String) SharedPreferencesUtil.getData(getApplicationContext(), "login_type", "");
                mLastLoginType = lastLoginType;
                final String loginFrom = intent.getStringExtra("loginFrom");
                // setOpenGuide may make an RPC, which is why it runs inside doInBackground rather
                // than on the calling thread.
                setOpenGuide(lastLoginType, loginFrom);
                // The data provider can force the guide on, bypassing the login-type rule below.
                if (DataProviderFactory.getDataProvider().forceGuide()) {
                    goGuide = true;
                } else {
                    // The ternary applies to the whole OR: goGuide is false when the last login
                    // was manual, or when loginFrom is not an SNS type and Utils.isSNSInstalled()
                    // returns false; for example, a manual last login gives false whatever
                    // loginFrom is.
                    goGuide = LoginConstants.LoginSuccessType.TBLoginTypeManualLogin.getType().equals(lastLoginType)
                            || (!SNSPlatform.isSNS(loginFrom) && !Utils.isSNSInstalled()) ? false : true;
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                // The dialog is dismissed before the page is chosen on the completion step, which
                // reads the goGuide value set in the background.
                dismissProgressDialog();
                //根据配置决定是否显示引导页
                goGuide(intent);
            }
        });
    }

    /**
     * 是否引导
     *
     * @param intent
     */
    public void goGuide(Intent intent) {
        // The shared extension is cast to the ICBU type; without an extension, the default login
        // page is always opened.
        LoginApprearanceExtensionsForICBU extPoint = (LoginApprearanceExtensionsForICBU) AliUserLogin.mAppreanceExtentions;

        if (extPoint != null) {
            // A custom guide page is opened only when one is configured, the guide is on and the
            // intent does not ask for the login page. Otherwise a custom login page is opened,
            // or the default login page when no custom login class is configured.
            if (getCustomGuideFragment(extPoint) != null && goGuide
                    && (intent == null || !intent.getBooleanExtra("launchLoginFragment", false))) {
                //自定义引导页
                openCustomGuideFragment(intent, extPoint);
                return;
            }
            // Reached when the guide is not chosen, either because the flag is off, the intent
            // asks for the login page, or no guide class is configured.
            if (getCustomLoginFragment(extPoint) != null) {
                //自定义登录页
                openCustomLoginFragment(intent, extPoint);
                return;
            }
        }
        //默认登录页
        gotoLoginFragment(intent);
    }

    /**
     * Overridable lookup of the guide class; a null result means no custom guide is configured.
     */
    public Class<? extends BaseGuideFragment> getCustomGuideFragment(LoginApprearanceExtensionsForICBU extPoint) {
        return extPoint.getCustomGuideFragment();
    }

    /**
     * Overridable lookup of the custom login class; a null result sends callers to
     * gotoLoginFragment.
     */
    public Class<? extends AliUserLoginFragment> getCustomLoginFragment(LoginApprearanceExtensionsForICBU extPoint) {
        return extPoint.getCustomLoginFragment();
    }

    /**
     * Replaces the page under aliuser_login with a new AliUserLoginFragment carrying the login
     * parameter; any exception is caught and printed.
     */
    public void gotoLoginFragment(Intent intent) {
        try {
            if (mLoginParam != null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("ut_from_register", intent.getBooleanExtra("ut_from_register", false));
                bundle.putLong("startTime", startTime);
                bundle.putString("PARAM_LOGIN_PARAM", JSON.toJSONString(mLoginParam));
                // Any earlier login page is removed first, so a repeated call replaces the page
                // rather than stacking a second one.
                Fragment mLoginFragment = mFragmentManager.findFragmentByTag(
                        "aliuser_login");
                if (mLoginFragment != null) {
                    mFragmentManager.beginTransaction()
                            .remove(mLoginFragment).commitAllowingStateLoss();
                }
                mLoginFragment = new AliUserLoginFragment();
                mLoginFragment.setArguments(bundle);
                mFragmentManager.beginTransaction()
                        .add(R.id.aliuser_content_frame, mLoginFragment,
                                "aliuser_login")
                        .commitAllowingStateLoss();
                // The show step is a separate transaction committed with commit(), unlike the add
                // before it.
                mFragmentManager.beginTransaction().show(mLoginFragment).commit();
            } else {
                // Without a parsed login parameter, the default login page is added with no
                // arguments.
                setDefaultLoginFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the configured guide class by reflection, which needs an accessible no-argument
     * constructor; the old guide is removed whether or not it is visible, and a failure, including
     * a null class, adds nothing.
     */
    public void openCustomGuideFragment(Intent intent, LoginApprearanceExtensionsForICBU extPoint) {
        try {
            Class<? extends BaseGuideFragment> customGuideFragment = getCustomGuideFragment(extPoint);
            BaseGuideFragment fragment = customGuideFragment.newInstance();
            Fragment mGuideFragment = mFragmentManager.findFragmentByTag("aliuser_guide");
            if (mGuideFragment != null) {
                mFragmentManager.beginTransaction()
                        .remove(mGuideFragment).commitAllowingStateLoss();
            }

            addFragmentWithIntent(intent, fragment, "aliuser_guide");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps in the configured login page: a visible guide is removed, the old login page is
     * replaced, and the new instance gets arguments from addFragmentWithIntent.
     */
    public void openCustomLoginFragment(Intent intent, LoginApprearanceExtensionsForICBU extPoint) {
        try {
            //移除引导页
            Fragment mGuideFragment = mFragmentManager.findFragmentByTag("aliuser_guide");
            if (mGuideFragment != null && mGuideFragment.isVisible()) {
                mFragmentManager.beginTransaction().remove(mGuideFragment)
                        .commitAllowingStateLoss();
            }
            //获取登录页
            Class<? extends AliUserLoginFragment> loginFragmentClass = getCustomLoginFragment(extPoint);
            AliUserLoginFragment fragment = loginFragmentClass.newInstance();
            //移除登录页
            Fragment mLoginFragment = mFragmentManager.findFragmentByTag("aliuser_login");
            if (mLoginFragment != null) {
                mFragmentManager.beginTransaction()
                        .remove(mLoginFragment).commitAllowingStateLoss();
            }

            addFragmentWithIntent(intent, fragment, "aliuser_login");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only called by showOneTapLoginFragment after it has checked that a one-tap class is
     * configured.
     */
    private void openCustomOneTapLoginFragment(Intent intent, LoginApprearanceExtensionsForICBU extPoint) {
        try {
            //获取一键登录页
            Class<? extends OneTapLoginFragment> customOneTap = extPoint.getCustomOneTapLoginFragment();
            BaseFragmentMaterial fragment = customOneTap.newInstance();
            //移除一键登录页
            Fragment mOneTapLoginFragment = mFragmentManager.findFragmentByTag("aliuser_one_tap_login");
            if (mOneTapLoginFragment != null) {
                mFragmentManager.beginTransaction()
                        .remove(mOneTapLoginFragment).commitAllowingStateLoss();
            }
            addFragmentWithIntent(intent, fragment, "aliuser_one_tap_login");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a login page with no arguments, after removing any page already under aliuser_login.
     */
    public void setDefaultLoginFragment() {
        AliUserLoginFragment mLoginFragment = new AliUserLoginFragment();
        Fragment mLatestLoginFragment = mFragmentManager.findFragmentByTag(
                "aliuser_login");
        if (mLatestLoginFragment != null) {
            mFragmentManager.beginTransaction()
                    .remove(mLatestLoginFragment).commitAllowingStateLoss();
        }
        mFragmentManager.beginTransaction().add(R.id.aliuser_content_frame, mLoginFragment,
                "aliuser_login").commitAllowingStateLoss();
    }

    /**
     * Closes the change-bind page and fills the account field of an existing login page; the cast
     * holds because both the default and the custom login classes extend AliUserLoginFragment.
     */
    public void goLoginFragmentFromChangeBind(Intent intent, String taobaoNick) {
        Fragment mChangeBindFragment = mFragmentManager.findFragmentByTag("aliuser_change_bind");
        if (mChangeBindFragment != null) {
            mFragmentManager.beginTransaction()
                    .remove(mChangeBindFragment).commitAllowingStateLoss();
        }

        Fragment mLoginFragment = mFragmentManager.findFragmentByTag("aliuser_login");
        if (mLoginFragment != null) {
            AliUserLoginFragment loginFragment = (AliUserLoginFragment) mLoginFragment;
            loginFragment.setAccountContent(taobaoNick);
        }
    }

    /**
     * Moves from the guide to the login page and returns it, or null when no extension is
     * configured, in which case the guide has still been removed.
     */
    public AliUserLoginFragment gotoLoginFragmentFromGuide(String loginFrom) {
        Fragment mGuideFragment = mFragmentManager.findFragmentByTag("aliuser_guide");
        if (mGuideFragment != null && mGuideFragment.isVisible()) {
            mFragmentManager.beginTransaction()
                    .remove(mGuideFragment).commitAllowingStateLoss();
        }
        LoginApprearanceExtensionsForICBU extPoint = (LoginApprearanceExtensionsForICBU) AliUserLogin.mAppreanceExtentions;
        if (extPoint != null) {
            Intent intent = getIntent();
            if(!TextUtils.isEmpty(loginFrom)){
                // The extra is written into the activity's own intent, so later readers of
                // getIntent also see this account.
                intent.putExtra("PARAM_ACCOUNT", loginFrom);
            }
            if (getCustomLoginFragment(extPoint) != null) {
                //自定义登录界面
                openCustomLoginFragment(intent, extPoint);
            } else {
                //默认登录界面
                gotoLoginFragment(intent);
            }
            // Flushing the pending commits lets the lookup below find the newly added page instead
            // of null or the removed one.
            mFragmentManager.executePendingTransactions();
            Fragment loginFragment = mFragmentManager.findFragmentByTag("aliuser_login");
            return (AliUserLoginFragment) loginFragment;
        } else {
            return null;
        }
    }

    /**
     * Opens the change-bind page with all intent extras as its arguments.
     */
    public void openChangeBindFragment(Intent intent) {
        try {
            //先移除,后添加
            Fragment preFragment = mFragmentManager.findFragmentByTag("aliuser_change_bind");
            if (preFragment != null) {
                mFragmentManager.beginTransaction()
                        .remove(preFragment).commitAllowingStateLoss();
            }
            //获取系统配置,如果配置自定义，则取自定义
            LoginApprearanceExtensionsForICBU extPoint = (LoginApprearanceExtensionsForICBU) AliUserLogin.mAppreanceExtentions;
            // The instance comes from the custom class if configured, else the previous instance,
            // else a new default; with no custom class and an existing page, the same instance is
            // removed and added again.
            Fragment mChangeBindFragment = preFragment;
            if (extPoint != null && extPoint.getCustomChangeBindFragment() != null) {
                mChangeBindFragment = extPoint.getCustomChangeBindFragment().newInstance();
            }
            if (mChangeBindFragment == null) {
                //自定义为空则应用默认
                mChangeBindFragment = new AliUserChangeBindFragment();
            }
            mChangeBindFragment.setArguments(intent.getExtras());
            mFragmentManager.beginTransaction()
                    .add(R.id.aliuser_content_frame, mChangeBindFragment,
                            "aliuser_change_bind").commitAllowingStateLoss();
            // As in gotoLoginFragment, the show step is a separate transaction using commit().
            mFragmentManager.beginTransaction().show(mChangeBindFragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setNavigationBackIcon() {
        super.setNavigationBackIcon();
    }

    @Override
    public void setNavigationCloseIcon() {
        super.setNavigationCloseIcon();
    }

    @Override
    public void onBackPressed() {
        // The back click is recorded before the activity decides whether to close a page or
        // finish.
        TBS.Page.buttonClicked("Button_back");
        finishCurrentAndNotify();
    }

    @Override
    public boolean isNavIconLeftBack() {
        return false;
    }

    @Override
    public void onStart() {
        // If the base onStart throws, the error is printed and the activity is finished.
        try{
            super.onStart();
        }catch (Throwable e){
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onStop() {
        // Failures in the base onStop are only printed.
        try{
            super.onStop();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try{
            // The reset broadcast goes out before the fields are cleared; a null manager
            // afterwards makes finishCurrentAndNotify skip its page check.
            sendCancelBroadcast();
            mFragmentManager = null;
            mLoginParam = null;
            super.onDestroy();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }


    /**
     * Sends a local broadcast with the RESET_LOGIN_STATUS action.
     */
    private void sendCancelBroadcast() {
        //通知登录的fragment重置登录状态
        Intent login4AndroidBroadCastIntent = new Intent(RESET_LOGIN_STATUS);
        BroadCastHelper.sendLocalBroadCast(login4AndroidBroadCastIntent);
    }

    /**
     * Action string for the reset broadcast sent from onDestroy; receivers must register for this
     * exact value.
     */
    public static final String RESET_LOGIN_STATUS = "NOTIFY_LOGIN_STATUS_RESET";

    /**
     * Handles back and close: a visible change-bind page is only removed and the activity stays;
     * otherwise a local cancel broadcast is sent, the dialog dismissed and the activity finished.
     */
    public void finishCurrentAndNotify() {
        if (mFragmentManager != null && !mFragmentManager.isDestroyed()) {
            Fragment fragment = mFragmentManager.findFragmentByTag("aliuser_change_bind");
            //移除更换绑定界面
            if (fragment != null && fragment.isVisible()) {
                mFragmentManager.beginTransaction()
                        .remove(fragment).commitAllowingStateLoss();
                return;
            }
        }
        //发出取消登陆的广播
        Intent broadCastIntent= new Intent("com.ali.user.sdk.login.CANCEL");
        BroadCastHelper.sendLocalBroadCast(broadCastIntent);
        dismissProgressDialog();
        // Errors thrown by finish are ignored so the caller is not interrupted.
        try {
            finish();
        }catch(Throwable e){
        }
    }

    /**
     * Same as the account variant with no account, so PARAM_ACCOUNT in the intent is left as it
     * is.
     */
    public AliUserLoginFragment gotoLoginFragmentFromGuide() {
        return  gotoLoginFragmentFromGuide(null);
    }

    /**
     * Moves from a visible one-tap page to the login page built from the current intent and
     * returns it, or null when no extension is configured.
     */
    public AliUserLoginFragment gotoLoginFragmentFromOneTapLogin() {
        Fragment mOneTapFragment = mFragmentManager.findFragmentByTag(
                "aliuser_one_tap_login");
        if (mOneTapFragment != null && mOneTapFragment.isVisible()) {
            mFragmentManager.beginTransaction()
                    .remove(mOneTapFragment).commitAllowingStateLoss();
        }

        LoginApprearanceExtensionsForICBU extPoint = (LoginApprearanceExtensionsForICBU)AliUserLogin.mAppreanceExtentions;
        if (extPoint != null) {
            if (getCustomLoginFragment(extPoint) != null) {
                //自定义登录界面
                openCustomLoginFragment(getIntent(), extPoint);
            } else {
                //默认登录界面
                gotoLoginFragment(getIntent());
            }
            // Pending commits are run so the returned page is the one just added.
            mFragmentManager.executePendingTransactions();
            return (AliUserLoginFragment) mFragmentManager.findFragmentByTag(
                    "aliuser_login");
        } else {
            return null;
        }
    }

    /**
     * The empty source keeps any loginFrom already in the activity intent.
     */
    public void showOneTapLoginFragment() {
        this.showOneTapLoginFragment("");
    }

    /**
     * Does nothing unless the extension provides a one-tap class; a non-empty loginFrom is written
     * into the activity intent before the page is built.
     */
    public void showOneTapLoginFragment(String loginFrom) {
        LoginApprearanceExtensionsForICBU extPoint = (LoginApprearanceExtensionsForICBU) AliUserLogin.mAppreanceExtentions;
        if (extPoint != null && extPoint.getCustomOneTapLoginFragment() != null) {
            Intent intent = getIntent();
            if(intent != null && !TextUtils.isEmpty(loginFrom)){
                intent.putExtra("loginFrom", loginFrom);
            }
            openCustomOneTapLoginFragment(intent, extPoint);
        }
    }

    /**
     * Removes the one-tap page whether or not it is visible; exceptions are caught and printed.
     */
    public void hideOneTapLoginFragment() {
        try{
            Fragment mOneTapFragment = mFragmentManager.findFragmentByTag(
                    "aliuser_one_tap_login");
            if (mOneTapFragment != null) {
                mFragmentManager.beginTransaction()
                        .remove(mOneTapFragment).commitAllowingStateLoss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try{
            UserTrackAdapter.pageDisAppear(this);
            super.onPause();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Forwards results to the visible pages: a visible one-tap page always receives them, and then
     * the login page, or the guide only when no login page is visible; with one-tap and login both
     * visible, both get the same result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment mLoginFragment = mFragmentManager.findFragmentByTag("aliuser_login");
        Fragment mGuideFragment = mFragmentManager.findFragmentByTag("aliuser_guide");
        Fragment mOneTapFragment = mFragmentManager.findFragmentByTag("aliuser_one_tap_login");
        if (mOneTapFragment != null && mOneTapFragment.isVisible()) {
            mOneTapFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mLoginFragment != null && mLoginFragment.isVisible()) {
            mLoginFragment.onActivityResult(requestCode, resultCode, data);
        } else if (mGuideFragment != null && mGuideFragment.isVisible()) {
            mGuideFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds the launch intent; the whole login-parameter string is tested with popLoginPage, so
     * text containing "_pop_" selects UserTransparentLoginActivity.
     */
    public static Intent getCallingIntent(Context context, String loginParam,boolean jumpFirstPage) {
        Intent intent = null;
        if(popLoginPage(loginParam)){
            intent = new Intent(context, UserTransparentLoginActivity.class);
        }else{
            intent = new Intent(context, AliUserLoginActivity.class);
        }
        // goGuide reads this flag, and true skips the custom guide page.
        intent.putExtra("launchLoginFragment", jumpFirstPage);
        intent.putExtra("PARAM_LOGIN_PARAM", loginParam);
        return intent;
    }

    /**
     * Null parameters give false; otherwise the decision rests on the source field alone.
     */
    public static boolean popLoginPage(LoginParam loginParam){
        if(loginParam == null){
            return  false;
        }
        return  AliUserLoginActivity.popLoginPage(loginParam.source);
    }

    /**
     * This intent carries no PARAM_LOGIN_PARAM; with the flag true, initParam returns early and
     * onCreate opens the change-bind page.
     */
    public static Intent getCallingIntent(Context context, boolean openChangeBindFragment) {
        Intent intent = new Intent(context, AliUserLoginActivity.class);
        intent.putExtra("launchChangeBindFragment", openChangeBindFragment);
        return intent;
    }

}
