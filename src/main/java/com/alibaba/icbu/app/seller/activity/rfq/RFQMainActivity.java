/*
 * Hosts the RFQ section as child activities inside a TabHost driven by a bottom RadioGroup.
 * onCreate shows a loading dialog and asks RfqHomePresenter whether the customized tab applies;
 * the tabs are built only when loadTabSet receives that answer. Until then mActMgr is null, which
 * is why every lifecycle hook guards it. The tab index from the intent always uses three-tab
 * numbering (0 home, 1 my RFQ, 2 quote management), and initTabs shifts it by one when the
 * customized tab is inserted at position 1.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.CustomziedRfqTabEntity;
import com.alibaba.icbu.app.seller.activity.rfq.presenter.RfqHomePresenter;
import com.alibaba.icbu.app.seller.api.OceanAPIClient;
import com.alibaba.icbu.app.seller.business.BusinessManager;
import com.alibaba.icbu.app.seller.util.LocalAccessor;
import com.alibaba.icbu.app.seller.util.TextDensityUtil;

@RouteScheme(scheme_host = "rfqList")
public class RFQMainActivity extends BaseActivity {

    // 页面载体
    private TabHost mTabHost;
    /**
     * Created in initTabs, so it stays null until the presenter's result arrives. The lifecycle
     * overrides below forward to the child activities through it.
     */
    private LocalActivityManager mActMgr;

    // 悬浮Tab
    private RadioGroup mTabContainer;

    /**
     * Kept because the tabs are created later in loadTabSet, and LocalActivityManager needs this
     * bundle to restore the child activities' state.
     */
    private Bundle mSavedInstanceState;
    /**
     * Holds a three-tab index (0, 1 or 2) even when the customized tab is present; initTabs and
     * getCheckId do the translation.
     */
    public static final String EXTRA_TAB_INDEX = "extra_tab_index";

    /** 询盘定制数据器 */
    private RfqHomePresenter mDataPresenter;
    /**
     * Stays null unless the tutorial tip was shown in this activity instance, hence the null check
     * before hiding it.
     */
    private TextView mNoticeCustomizedNotice;

    /**
     * Stored flag that limits the customized-tab tutorial to a single showing per installation's
     * saved preferences.
     */
    private static final String SP_KEY_CUSTOMIZED_RFQ_TUTORIAL = "sp_key_customized_rfq_tutorial";

    @Override
    public String getPerformancePageName() {
        return "RFQTabBar";
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.rfq_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPageReady();

        mSavedInstanceState = savedInstanceState;

        initTitle();
        initViews();

        // The dialog stays up until loadTabSet dismisses it, once the tabs exist.
        showDialogLoading();
        mDataPresenter = new RfqHomePresenter(this);
        // Tab construction is deferred to loadTabSet, which receives this check's result.
        mDataPresenter.checkRfqCustomizedTab();
    }

    private void initTitle() {
        setActivityNavTitle(getResources().getString(R.string.rfq_title));
    }

    private void initViews() {

        mTabHost = (TabHost) findViewById(R.id.tabhost);
        mTabContainer = (RadioGroup) findViewById(R.id.tab_container);

        // Kept hidden until initTabs has installed the matching checked-change listener.
        mTabContainer.setVisibility(View.GONE);//	隐藏tab
    }

    /**
     * A null entity is treated as "customized tab disabled", so the three-tab layout is still
     * built and the loading dialog still closes.
     */
    public void loadTabSet(CustomziedRfqTabEntity entity) {

        if (null != entity) {
            initTabs(mSavedInstanceState, getIntent(), entity.result);
        } else {
            initTabs(mSavedInstanceState, getIntent(), false);
        }

        BusinessManager.readPushMessage(getIntent());

        onPageLoadFinished();
        reportFullyDisplayed();

        dismissDialogLoading();
    }

    private void initTabs(Bundle savedInstanceState, Intent intent,
                          boolean isCustomizedEnable) {

        // singleMode true keeps only one child activity resumed at a time. dispatchCreate must run
        // before setup so the restored child state is available when the tabs are added.
        mActMgr = new LocalActivityManager(this, true);
        mActMgr.dispatchCreate(savedInstanceState);
        mTabHost.setup(mActMgr);

        mTabHost.addTab(mTabHost
                .newTabSpec("home")
                .setContent(new Intent(this, RFQOpenMarketActivity.class))
                .setIndicator("home"));
        // 不满足询盘定制的条件的不展示询盘定制
        if (isCustomizedEnable) {
            mTabHost.addTab(mTabHost
                    .newTabSpec("customized")
                    .setContent(new Intent(this, RfqCustomizedActivity.class))
                    .setIndicator("customized"));

            // 显示询盘定制tab按钮
            findViewById(R.id.tab_rfq_customized).setVisibility(View.VISIBLE);
        }

        mTabHost.addTab(mTabHost.newTabSpec("myrfq")
                .setContent(new Intent(this, RFQActivity.class))
                .setIndicator("myrfq"));
        mTabHost.addTab(mTabHost
                .newTabSpec("quotemgr")
                .setContent(new Intent(this, RFQQuoManageActivity.class))
                .setIndicator("quotemgr"));


        // 定位到指定的分页
        int tabIndex = intent.getIntExtra("extra_tab_index", 0);
        // The radio check is set before any checked-change listener exists, so it changes only the
        // highlighted button; the tab itself is chosen by setCurrentTab below.
        mTabContainer.check(getCheckId(tabIndex));

        // Registered before setCurrentTab so a start on a non-home tab updates the title. Starting
        // on tab 0 changes nothing, so the title from initTitle stays.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {

                if ("home".equals(tabId)) {

                    setActivityNavTitle(getResources().getString(R.string.rfq_title));

                } else if ("customized".equals(tabId)) {

                    setActivityNavTitle(getResources().getString(R.string.customization_seller));

                } else if ("myrfq".equals(tabId)) {

                    setActivityNavTitle(getResources().getString(R.string.recommended_rfq));

                } else if ("quotemgr".equals(tabId)) {

                    setActivityNavTitle(getResources().getString(R.string.rfq_managerment));

                }
            }
        });

        // Skips the customized tab at position 1. For example, index 1 (my RFQ) becomes tab 2 and
        // index 2 (quote management) becomes tab 3, while 0 stays 0.
        if (isCustomizedEnable && tabIndex > 0) {

            tabIndex += 1;
        }
        mTabHost.setCurrentTab(tabIndex);

        // The two listeners differ only in tab positions: with the customized tab, my RFQ and
        // quote management sit at 2 and 3 instead of 1 and 2. Each button also logs a click event
        // before switching.
        if (isCustomizedEnable) {

            mTabContainer
                    .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group,
                                                     int checkedId) {

                            if (checkedId == R.id.tab_rfq_home) {

                                BusinessTrackInterface.getInstance().onClickEvent("", "btnchannel", null);
                                mTabHost.setCurrentTab(0);

                            } else if (checkedId == R.id.tab_rfq_customized) {

                                BusinessTrackInterface.getInstance().onClickEvent("", "rfq_customized", null);
                                mTabHost.setCurrentTab(1);

                                // Once the user opens the customized tab, the tutorial tip is
                                // hidden for the rest of this instance.
                                if (null != mNoticeCustomizedNotice) {

                                    mNoticeCustomizedNotice.setVisibility(View.GONE);
                                }

                            } else if (checkedId == R.id.tab_my_rfq) {

                                BusinessTrackInterface.getInstance().onClickEvent("", "rfq_alisourcepro_btnmyrfq", null);
                                mTabHost.setCurrentTab(2);

                            } else if (checkedId == R.id.tab_quote_mgr) {

                                BusinessTrackInterface.getInstance().onClickEvent("", "btnquo_manager", null);
                                mTabHost.setCurrentTab(3);

                            }
                        }
                    });

        } else {

            mTabContainer
                    .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group,
                                                     int checkedId) {

                            if (checkedId == R.id.tab_rfq_home) {

                                BusinessTrackInterface.getInstance().onClickEvent("", "btnchannel", null);
                                mTabHost.setCurrentTab(0);

                            } else if (checkedId == R.id.tab_my_rfq) {

                                BusinessTrackInterface.getInstance().onClickEvent("", "rfq_alisourcepro_btnmyrfq", null);
                                mTabHost.setCurrentTab(1);

                            } else if (checkedId == R.id.tab_quote_mgr) {

                                BusinessTrackInterface.getInstance().onClickEvent("", "btnquo_manager", null);
                                mTabHost.setCurrentTab(2);

                            }

                        }
                    });

        }

        /**
         * 维持询盘首页状态和底下栏保持一致
         */
        mTabContainer.setVisibility(View.VISIBLE);

        if (isCustomizedEnable) {

            // Runs after the customized tab's button is made visible, because the tip is
            // positioned relative to the tab bar.
            showCustomizedRfqTutorial();
        }
    }

    private void showCustomizedRfqTutorial() {

        // 未展示过，展示新手指导
        LocalAccessor localAccessor = LocalAccessor.getInstance();
        // The flag is saved before the tip is shown, so it appears at most once even if this
        // activity is recreated.
        if (localAccessor.getSavedBoolean(SP_KEY_CUSTOMIZED_RFQ_TUTORIAL) == false) {

            localAccessor.saveBoolean(SP_KEY_CUSTOMIZED_RFQ_TUTORIAL, true);

            // 构造tip位置和内容
            mNoticeCustomizedNotice = (TextView) findViewById(R.id.id_view_customized_tab_notice_layout_rfq_main);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mNoticeCustomizedNotice.getLayoutParams();
            String noticeCustomized = getResources().getString(R.string.customization_rfq_seller);
            int screenWidth = ScreenSizeUtil.getDeviceWidth(this);
            // Centers the tip on 3/8 of the screen width. For example, a 1080 px screen gives 405;
            // a 200 px text width and 15 px padding (5dp at density 3) give 405 - 100 - 15 = 290
            // as the left margin. The 49dp bottom margin lifts the tip above the tab bar.
            int leftMargin = screenWidth * 3 / 8;
            int noticeCustomizedWidth = TextDensityUtil.getStringWidthPx(
                    noticeCustomized, mNoticeCustomizedNotice.getPaint());
            final int padding = DensityUtil.dip2px(getContext(), 5.0F);
            leftMargin = leftMargin - noticeCustomizedWidth / 2 - padding;
            int bottomMargin = DensityUtil.dip2px(getContext(), 49.0F);
            params.setMargins(leftMargin, 0, 0, bottomMargin);
            mNoticeCustomizedNotice.setLayoutParams(params);

            mNoticeCustomizedNotice.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        int tabIndex = intent.getIntExtra(EXTRA_TAB_INDEX, 0);

        // Re-checking the radio button fires the listener from initTabs, which switches the tab
        // and logs a click. If the tabs are not built yet, no listener exists and only the
        // highlight changes.
        if (getCheckId(tabIndex) != mTabContainer.getCheckedRadioButtonId()) {

            mTabContainer.check(getCheckId(tabIndex));
        }

        //推送消息可见
        readMessage(intent);
    }

    /**
     *	消息可见
     * @param intent
     */
    private void readMessage(Intent intent){
        // Only intents carrying a msgId report the push message as read; msgType may be null.
        if (intent.hasExtra("msgId")) {
            String msgId = intent.getStringExtra("msgId");
            String msgType = intent.getStringExtra("msgType");
            OceanAPIClient.getInstance().readPushedMessageTrace(msgId,"",msgType, null);
        }
    }

    /**
     * Converts a three-tab index to a radio button id. Any value other than 1 or 2, including
     * negatives, falls back to the home button; for example, 5 selects home.
     */
    private int getCheckId(int tabIndex) {

        int rtnId = 0;

        switch (tabIndex) {
            case 1:
                rtnId = R.id.tab_my_rfq;
                break;
            case 2:
                rtnId = R.id.tab_quote_mgr;
                break;
            default:
                rtnId = R.id.tab_rfq_home;
                break;
        }

        return rtnId;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mActMgr != null) {
            mActMgr.dispatchResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mActMgr != null) {
            // Passing isFinishing lets the child activities know whether this pause precedes their
            // destruction.
            mActMgr.dispatchPause(isFinishing());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mActMgr != null) {
            mActMgr.dispatchStop();
        }
    }

    @Override
    public void onDestroy() {

        if (null != mDataPresenter) {

            // The presenter is detached before super.onDestroy, so any result that arrives late is
            // not delivered to a destroyed view.
            mDataPresenter.onViewerDestroy();
        }

        super.onDestroy();

        if (mActMgr != null) {

            mActMgr.dispatchDestroy(isFinishing());
        }
    }

    @Override
    public void onRefresh() {

    }
}
