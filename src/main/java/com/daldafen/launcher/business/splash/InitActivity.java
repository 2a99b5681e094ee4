/*
 * Launch activity that reads the incoming intent and then either routes straight to the main
 * desktop page or shows a first-run guide before starting the login workflow. onCreate runs
 * initData, checkoutHeadLineJump and checkoutAdAndGuide in that order. initData fixes the tab,
 * page and URLs that the later steps forward. checkoutHeadLineJump finishes the activity when the
 * controller needs no login; otherwise the guide pager or init hands a bundle to the controller's
 * login workflow. A registered app-status callback finishes this activity shortly after any other
 * activity resumes, and onDestroy unregisters it and cancels that pending finish.
 */
package com.daldafen.launcher.business.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.PageIndicator;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.config.IAppContext;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.launcher.business.splash.controller.InitActivityController;
import com.daldafen.launcher.business.splash.view.adapter.GuideImagePagerAdapter;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.onlinemonitor.OnLineMonitorApp;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.login.workflow.biz.EventHandleNode;
import com.ut.mini.UTAnalytics;
import com.ut.mini.module.appstatus.UTAppStatusCallbacks;
import com.ut.mini.module.appstatus.UTAppStatusRegHelper;

import java.util.HashMap;

public class InitActivity extends BaseFragmentActivity {
    static {
        // Reports this class's loading through ReportUtil as soon as the class is initialized.
        ReportUtil.recordClassLoad(1733269343);
    }

    // 传递url地址
    public static final String INTENT_KEY_H5_URL = "key_scheme_h5_url";
    /**
     * Key under which the outside URL is passed to the router and also stored in global PriviVel.
     */
    public static final String INTENT_KEY_OUTSIDE_URL = "key_scheme_outside_url";
    // 启动页的类名：从桌面图标启动时系统打开的 Activity
    public static final String LAUNCH_CLASS_NAME = InitActivity.class.getName();
    /**
     * Guide drawables, one pager page each; the length decides whether the guide can show at all
     * and whether a page indicator is added.
     */
    public static int[] guideImages = new int[]{R.drawable.guide_01, R.drawable.guide_02, R.drawable.guide_03};
    /**
     * Explanation strings listed in the same order as guideImages.
     */
    public static int[] guideExplains = new int[]{R.string.guide_explain_01, R.string.guide_explain_02, R.string.guide_explain_03};
    private final String TAG = "InitActivity";

    private ViewPager mViewPager;
    /**
     * Controller that decides whether login is needed and whether the version changed, and runs
     * the login workflow and event nodes.
     */
    InitActivityController mControllerLazy = new InitActivityController();
    /**
     * Tab code forwarded to the main desktop and the login workflow; initData never leaves it
     * blank.
     */
    private String mDefaultTab;
    /**
     * Page code forwarded with the tab; it stays null when the intent has no page extra.
     */
    private String mDefaultPage;
    private UTAppStatusCallbacks mUTAppStatusCallbacks;
    /**
     * Created only when the finish delay is first posted, so onDestroy must null-check it.
     */
    private Handler handler;
    private PageIndicator mPageIndicator;
    private String mH5Url;
    private String mOutsideUrl;
    private GuideImagePagerAdapter mPagerAdapter;
    private View mRootView;
    private ImageView mAdImageView;

    private AccountManager mAccountManager = AccountManager.getInstance();
    public long mActivityCreateTime = 0;
    private boolean mIsDebug;
    /**
     * Set by initView so that onCreate does not replace the guide layout with the default layout.
     */
    private boolean mContentViewInited = false;

    public InitActivity() {
    }

    public static void start(Context context, String tab, String page) {
        // The two extras are read back by initData as the default tab and page.
        Intent intent = new Intent(context, InitActivity.class);
        intent.putExtra("key_tab_code", tab);
        intent.putExtra("key_page_code", page);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs a new task, so the flag is
            // added only in that case.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The create time is taken before super.onCreate so that the timing includes the base
        // class setup.
        mActivityCreateTime = System.currentTimeMillis();
        HashMap<String, String> params = new HashMap<>(16);
        params.put("taskName", "InitActivityOnCreate");
        params.put("onCreateStartTime", String.valueOf(mActivityCreateTime));
        params.put("process", AppContext.getInstance().getProcessSimpleName());
        params.put("thread", Thread.currentThread().getName());
        mIsDebug = AppContext.getInstance().isDebug();
        Log.i("PerfTime", "init act start");

        // The tracker is told to skip this page before super.onCreate runs.
        UTAnalytics.getInstance().getDefaultTracker().skipPage(this);

        super.onCreate(savedInstanceState);
        // Portrait is locked on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (mIsDebug) {
            Log.e("PerfTime", "init act oncreate end");
        }


        initData();
        if (mIsDebug) {
            Log.e("PerfTime", "init act initData end");
        }


        // Runs before the guide check because it may finish the activity; checkoutAdAndGuide then
        // returns at once on isFinishing.
        checkoutHeadLineJump();
        if (mIsDebug) {
            Log.e("PerfTime", "checkoutHeadLineJump end");
        }

        // checkNeedUI returns true here, so the transition is only disabled by a subclass
        // override.
        if (!checkNeedUI()) {
            //disable transition animation
            overridePendingTransition(0, 0);
        }

        checkoutAdAndGuide();
        if (mIsDebug) {
            Log.e("PerfTime", "init act checkoutAdAndGuide end");
        }
        // Falls back to the plain layout when neither the guide view nor an early finish set the
        // content view.
        if (!mContentViewInited) {
            setContentView(R.layout.activity_main_dex_guide);
        }
    }

    private void initData() {
        // Defaults apply only when there is no intent; with an intent the page is overwritten even
        // by a missing extra, while a blank tab falls back to home.
        mDefaultTab = ModuleCodeInfo.ROOT_HOME.getCode();
        mDefaultPage = "hot";

        //解析传过来的数据
        Intent intent = getIntent();
        if (null != intent) {
            mDefaultTab = intent.getStringExtra("key_tab_code");
            if (StringUtils.isBlank(mDefaultTab)) {
                mDefaultTab = ModuleCodeInfo.ROOT_HOME.getCode();
            }
            mDefaultPage = intent.getStringExtra("key_page_code");

            Uri uri = intent.getData();
            if (null != uri) {
                String uriString = uri.toString();
                String scheme = uri.getScheme();
                //跳转H5页面，url中添加特殊字符适配weex
                if ("scme20180518600968585ff819".equals(scheme)) {
                    if ("h5.example".equals(uri.getHost())) {
                        mH5Url = uriString + (uri.getQuery() == null ? "?" : "&") + "wh_weex=true";
                        mH5Url = mH5Url.replace("scme20180518600968585ff819", "https");
                        // The URL is also written to global PriviVel under the same key used for the
                        // router extra, so it outlives this activity.
                        PriviVel.global(AppContext.getInstance().getContext()).putString(INTENT_KEY_H5_URL, mH5Url);
                    }
                } else if ("alisupplier".equals(scheme)) {
                    if ("open".equals(uri.getHost())) {
                        mOutsideUrl = uri.toString();
                        // The whole URI string is kept unchanged and is also written to global
                        // PriviVel.
                        PriviVel.global(AppContext.getInstance().getContext()).putString(INTENT_KEY_OUTSIDE_URL, mOutsideUrl);
                    }
                }
            }

            Bundle bundle = intent.getExtras();
            // Push content is stored only when the flag is set and both the body and the target
            // tab are non-empty.
            if (bundle != null && bundle.getBoolean("is_from_3rd_party_push", false)) {
                Log.d("3rdNotify", "initData -- there is 3rd party push content");

                String body = bundle.getString("body");
                String defaultTab = bundle.getString("backPlatformWhichTab");

                Log.d("3rdNotify", "default tab:" + defaultTab + ", push is null" + (body != null ? "f" : "t"));

                if (!StringUtils.isEmpty(defaultTab) && !StringUtils.isEmpty(body)) {
                    PriviVel.global().putString("3rd_party_push_content", body);
                    PriviVel.global().putString("3rd_party_push_which_tab", defaultTab);

                    Log.d("3rdNotify", "initData -- there is 3rd party push content\r\n" + body);
                }
            }
        }

        mUTAppStatusCallbacks = new UTAppStatusCallbacks() {
            @Override
            public void onSwitchForeground() {

            }

            @Override
            public void onSwitchBackground() {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Resuming this activity itself is ignored; only a different activity triggers the
                // finish.
                if (activity instanceof InitActivity) {
                    return;
                }
                //如果切换到非Init页面的时候需要finish
                UTAppStatusRegHelper.unRegisterAppStatusCallbacks(mUTAppStatusCallbacks);
                if (handler == null) {
                    handler = new Handler();
                }
                // The finish runs 100 ms later on the main thread handler, and onDestroy removes
                // it if this activity is destroyed first.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InitActivity.this.finish();
                    }
                }, 100);
                // Clears the controller's finish listener because this callback now handles
                // finishing.
                mControllerLazy.setFinishListener(null);
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

        };

        // Registered on every create and unregistered both in the resume callback and in
        // onDestroy.
        UTAppStatusRegHelper.registerAppStatusCallbacks(mUTAppStatusCallbacks);
    }

    /**
     * Swaps in the guide layout and wires the pager to the page indicator; it runs only from the
     * guide branch of checkoutAdAndGuide.
     */
    private void initView() {
        setContentView(R.layout.activity_launcher_init_guide);
        mContentViewInited = true;
        final long initViewStaytime = System.currentTimeMillis();
        mRootView = findViewById(R.id.init_root_view);
        mAdImageView = (ImageView) findViewById(R.id.init_ad_gif_image);
        mViewPager = (ViewPager) findViewById(R.id.view_pager_guide_images);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions start at 0 and indicator pages at 1, so position 0 selects page
                // 1.
                mPageIndicator.setCurrentPage(position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        LogUtil.d(TAG, "initView called end staytime : " + (System.currentTimeMillis() - initViewStaytime));
    }

    private void checkoutHeadLineJump() {
        final long headLineStayTime = System.currentTimeMillis();
        // When login is needed the activity stays open and checkoutAdAndGuide continues with the
        // guide or init.
        if (mControllerLazy.needsLogin()) {
            LogUtil.d(TAG, "checkoutLogin called end staytime : " + (System.currentTimeMillis() - headLineStayTime));
            return;
        }
        Bundle args = new Bundle();
        //默认进入的tab是头条时，带上页面code
        if (StringUtils.equals(mDefaultTab, ModuleCodeInfo.ROOT_HEADLINE.getCode())) {
            args.putString("backPlatformWhichTab", ModuleCodeInfo.ROOT_HEADLINE.getCode());
            args.putString("key_niuba_code", mDefaultPage);
        } else {
            args.putString("backPlatformWhichTab", mDefaultTab);
            args.putBoolean("i_open_slide_menu", false);
        }

        //跳转到H5
        if (!TextUtils.isEmpty(mH5Url)) {
            args.putString(INTENT_KEY_H5_URL, mH5Url);
        }
        if (!TextUtils.isEmpty(mOutsideUrl)) {
            args.putString(INTENT_KEY_OUTSIDE_URL, mOutsideUrl);
        }

        UIPageRouter.startActivity(InitActivity.this, "main_desktop", args);
        // The event node runs with the init-mode bundle after routing, and the activity then
        // finishes so the desktop page replaces it.
        mControllerLazy.runNode(new EventHandleNode(), generateWorkBundle());
        InitActivity.this.finish();
    }

    private void checkoutAdAndGuide() {
        if (isFinishing()) {
            return;
        }
        // The guide shows only when images exist and the controller reports a version change;
        // otherwise init starts the login workflow at once.
        if (guideImages != null && guideImages.length > 0 && mControllerLazy.checkVersionChanged()) {
            initView();
            mPagerAdapter = new GuideImagePagerAdapter(this, new GuideImagePagerAdapter.AdapterCallback() {
                @Override
                public void onSkipGuide() {
                    //启动账户加载
                    init(null);
                }
            });
            OnLineMonitorApp.setPageSuffix(":guide");
            // A transparent window background lets the guide layout show without the launch
            // background behind it.
            getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.transparent)));
            mAdImageView.setVisibility(View.GONE);
            mViewPager.setAdapter(mPagerAdapter);
            mViewPager.setVisibility(View.VISIBLE);
            // The indicator is set up only for more than one guide image, starting on page 1 and
            // hidden on the last page.
            if (guideImages.length > 1) {
                mPageIndicator = (PageIndicator) findViewById(R.id.page_indicator);
                mPageIndicator.setIndicator(getResources().getDrawable(R.drawable.guide_pager_indicator_nor));
                mPageIndicator.setSelectedIndicator(getResources().getDrawable(R.drawable.guide_pager_indicator_sel));
                mPageIndicator.hideIndicatorForLastPage(true);
                mPageIndicator.setPages(mPagerAdapter.getCount());
                mPageIndicator.setCurrentPage(1);
            }
        } else {
            //no ad
            IAppContext appContext = CoreApiImpl.getInstance().getAppContextImpl();
            if (appContext.isDebug()) {
                Log.e("PerfTime", "start getForeAccount");
            }
            // Both the account and the no-account branches end in the same init(null) call; only
            // the logging differs.
            if (mAccountManager.getForeAccount() != null) {
                if (mIsDebug) {
                    Log.i("PerfTime", "start validAd");
                }
                boolean validAd = appContext.isDebug() || appContext.isTester();
                Log.i("PerfTime", "validAd:" + false);
                LogUtil.d(TAG, "fastCheckHasValidAds no ads");
                init(null);
            } else {
                LogUtil.d(TAG, "account is null");
                init(null);
            }

        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.d(TAG, "onStart called ");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as in init and generateWorkBundle, see the
        // new intent.
        setIntent(intent);
        checkOpenChat(intent.getExtras());
    }

    private void checkOpenChat(Bundle extras) {
        if (extras != null) {
            LogUtil.d(TAG, "checkOpenChat:" + extras);
            String conversationId = extras.getString("conversationId");
            String peerId = extras.getString("receiverId");
            // A chat is opened only when both the conversation id and the receiver id are
            // non-empty.
            if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(peerId)) {
                Bundle args = new Bundle();
                args.putString("backPlatformWhichTab", ModuleCodeInfo.ROOT_QN_SESSION.getCode());
                args.putBoolean("openConv", true);
                // putAll runs after the defaults, so an extra with the same key overrides the tab
                // or the openConv flag.
                args.putAll(extras);
                UIPageRouter.startActivity(InitActivity.this, "main_desktop", args);
            }
        }
    }

    /**
     * Builds the bundle for the event node: init-mode 1 with the URI under "uniform" for
     * non-router intent data, init-mode 0 otherwise, and an empty bundle when there is no intent.
     */
    private Bundle generateWorkBundle() {
        Bundle bundle = new Bundle();
        //Uri Router
        Intent intent = getIntent();
        if (null != intent) {
            final Uri uri = intent.getData();
            if (null != uri && !isUIPageRouterUri(uri)) {
                bundle.putParcelable("uniform", uri);
                bundle.putInt("init-mode", 1);
            } else {
                bundle.putInt("init-mode", 0);
            }
        }
        return bundle;
    }

    private boolean isUIPageRouterUri(final Uri uri) {
        // Both host and scheme must match exactly, so an https URI with the router host is not
        // treated as a router URI.
        return uri != null && TextUtils.equals(uri.getHost(), UIPageRouter.HOST) && TextUtils.equals(uri.getScheme(), "http");
    }

    /**
     * An explicit URI goes under open_main_and_open_url. Otherwise intent data that is not a
     * router URI goes under open_daldafen_url.
     */
    protected void init(final Uri uri) {
        // The tab and page codes are put last, so they override any same-named keys copied from
        // the chat extras.
        Bundle bundle = new Bundle();
        if (uri != null) {
            bundle.putParcelable("open_main_and_open_url", uri);
        } else {
            Uri data = getIntent().getData();
            if (data != null && !isUIPageRouterUri(data)) {
                bundle.putParcelable("open_daldafen_url", data);
            }
        }

        //旺信
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("receiverId") && getIntent().getExtras().containsKey("conversationId")) {
            bundle.putAll(getIntent().getExtras());
        }
        bundle.putString("key_tab_code", mDefaultTab);
        bundle.putString("key_page_code", mDefaultPage);
        mControllerLazy.startLoginWorkflow(bundle);
    }

    /**
     * Back presses are ignored, so the user cannot leave this activity with the back key.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mViewPager != null) {
            // Detaching the adapter and nulling the indicator and adapter drops their references
            // once the activity is gone.
            mViewPager.setAdapter(null);
        }
        mPageIndicator = null;
        mPagerAdapter = null;
        if (handler != null) {
            // Removes the delayed finish posted by the app-status callback.
            handler.removeCallbacksAndMessages(null);
        }
        // Unregisters here too, because the callback unregisters itself only when another activity
        // resumes.
        UTAppStatusRegHelper.unRegisterAppStatusCallbacks(mUTAppStatusCallbacks);
        notifyPageResponseLoadFinished();
    }

    @Override
    public void finish() {
        // The transition override comes after super.finish so that the exit animation is disabled.
        super.finish();

        //disable transition animation
        overridePendingTransition(0, 0);
    }

    /**
     * Subclasses can return false to disable the enter transition in onCreate.
     */
    protected boolean checkNeedUI() {
        return true;
    }

    @Override
    protected boolean isGatheringPageResponseData() {
        return true;
    }
}
