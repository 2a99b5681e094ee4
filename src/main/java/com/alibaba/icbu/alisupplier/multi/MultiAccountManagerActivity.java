package com.alibaba.icbu.alisupplier.multi;

import android.alibaba.support.util.CollectionUtil;
import android.alibaba.support.util.EdgeToEdgeUtils;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.taobao.windvane.util.ScreenUtil;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.WindowInsetsCompat;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.api.event.DeleteAccountEvent;
import com.alibaba.icbu.alisupplier.api.event.EventSessionUpdate;
import com.alibaba.icbu.alisupplier.api.event.SetHistoryAccountOnLineEvent;
import com.alibaba.icbu.alisupplier.api.im.AccountUnreadCountEvent;
import com.alibaba.icbu.alisupplier.api.im.YWConnectionChangeEvent;
import com.alibaba.icbu.alisupplier.api.login.LoginService;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.event.ResetMainTabEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.track.TrackHelper;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.MaxHeightListView;
import com.alibaba.icbu.alisupplier.common.utils.StatusBarKt;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.DarkModeController;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.login.WWOnlineStatus;
import com.alibaba.icbu.alisupplier.multi.base.MultiAccountData;
import com.alibaba.icbu.alisupplier.multi.base.SubAccountListener;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.track.CustomTrackUtils;
import com.alibaba.icbu.alisupplier.track.TrackSpHelper;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.orange.OrangeConfig;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.module.login.mutilaccount.model.StepLoadingController;
import com.taobao.daldafen.module.login.view.HeaderImageView;
import com.taobao.daldafen.module.login.workflow.biz.AddAccountWorkflow;
import com.taobao.qianniu.module.login.workflow.core.DefaultWrokflowEngine;
import com.taobao.daldafen.utils.TopConstant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@RouteScheme(scheme_host = "multi_account_manager")
public class MultiAccountManagerActivity extends BaseFragmentActivity implements View.OnClickListener{
    //页面统计SPM
    public static final String PAGE_NAME = "multiaccount";
    public static final String SPAM_PAGE_NAME = "a27e9.page_multiaccount";
    //列表最大高度小与屏幕高度的比例
    private static final float ACCOUNT_LIST_MAX_HEIGHT = 0.6f;

    private static final int DEFAULT_MAX_SUB_ACCOUNT_COUNT = 10;


    private MultiAccountController multiAccountController = new MultiAccountController();

    //子账号列表适配器
    private MultiAccountAdapter subAccountAdapter;
    //当前账号视图
    private ConstraintLayout mCurrentAccountView;
    //子账号列表
    private MaxHeightListView mListAccountView;
    //添加子账号视图
    private ConstraintLayout mAddAccountContentView;
    //最外层布局
    private LinearLayout mRootView;
    //核心布局
    private ConstraintLayout mContentView;
    //step loading弹窗
    private StepLoadingController mStepLoadingController = new StepLoadingController();
    //等待弹窗
    private ProgressDialog progressDialog;

    private int maxSubAccountCount = DEFAULT_MAX_SUB_ACCOUNT_COUNT;

    /**
     * 初始化当前前台账号展示视图
     */
    private void initCurrentAccountView() {
        HeaderImageView currentAccountImageView = (HeaderImageView) mCurrentAccountView.findViewById(R.id.current_account_img_head);
        TextView currentAccountNick = (TextView) mCurrentAccountView.findViewById(R.id.current_account_name);
        TextView currentAccountTip = (TextView) mCurrentAccountView.findViewById(R.id.current_account_current_tip);
        ImageView deleteAccountImageView = (ImageView) mCurrentAccountView.findViewById(R.id.current_account_delete_ic);
        // The foreground account row never shows a delete icon; if there is no foreground account,
        // the row keeps its layout defaults.
        deleteAccountImageView.setVisibility(View.GONE);
        IAccount foreAccount = multiAccountController.getForeAccount();
        if(foreAccount == null){
            return;
        }
        String avatar = foreAccount.getAvatar();
        String nick = foreAccount.getNick();
        ImageLoaderUtils.displayImage(avatar, currentAccountImageView, R.drawable.jdy_ww_default_avatar);
        currentAccountNick.setText(nick);
        currentAccountTip.setVisibility(View.VISIBLE);
        deleteAccountImageView.setOnClickListener(this);
        // A tap on the current-account row goes to onClick and closes the page.
        mCurrentAccountView.setOnClickListener(this);
    }

    private void initMaxSubAccountCountConfig() {
        String maxSubAccountCountConfig = OrangeConfig.getInstance().getConfig("multi_account_config",
                "maxSubAccountCount", String.valueOf(DEFAULT_MAX_SUB_ACCOUNT_COUNT));
        try {
            // A missing or non-numeric config value leaves the field at its initial default of 10,
            // because the parse failure is swallowed.
            maxSubAccountCount = Integer.parseInt(maxSubAccountCountConfig);
        } catch (Exception e) {
        }
    }

    /**
     * 初始化子账号列表视图
     */
    private void initMultiAccountsView(){
        StepLoadingController.SwitchResultCallback callback = new StepLoadingController.SwitchResultCallback() {
            @Override
            public void invokeSwitchAccount(boolean success) {
                // The result is posted through the list view so that the dialog, list and tracking
                // work runs on the UI thread.
                mListAccountView.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject monitorData = new JSONObject();
                        monitorData.put("loginPhase", "switchUser");
                        if(success){
                            refreshData(false);
                            // 登录自定义Alarm
                            AppMonitor.Alarm.commitSuccess("ASLogin", "Login", monitorData.toJSONString());
                            // 多账号切换登录成功埋点
                            TrackMap trackMap = new TrackMap();
                            trackMap.put("spm", "a27e9.login.multiaccount_switch_user_succ.1");
                            CustomTrackUtils.onCustomTrack("login","multiaccount_switch_user_succ", trackMap);
                        }else{
                            // Hiding first clears the old dialog reference before a fresh
                            // switch-tip dialog is shown.
                            updateDialogShowState(false, "");
                            updateDialogShowState(true, getString(R.string.home_tip_switch));
                            // 登录自定义Alarm
                            AppMonitor.Alarm.commitFail("ASLogin", "Login", monitorData.toJSONString(), "-1", "unknown");
                            // 多账号切换登录失败埋点
                            TrackMap trackMap = new TrackMap();
                            trackMap.put("spm", "a27e9.login.multiaccount_switch_user_fail.1");
                            trackMap.put("errorCode", "-1");
                            trackMap.put("errorMsg", "unknown");
                            CustomTrackUtils.onCustomTrack("login", "multiaccount_switch_user_fail", trackMap);
                        }
                    }
                });
            }
        };

        SubAccountListener listener = new SubAccountListener() {
            @Override
            public void onReqDeleteAccount(MultiAccountData data) {
                TrackHelper.trackLogs(AppModule.SLIDE_MENU_DELACCOUNT, TopConstant.TrackConstants.ACTION_CLICK_POSTFIX);
                multiAccountController.invokeDeleteAccountTask(data.nick, data.online);
            }

            @Override
            public void onSwitchAccount(MultiAccountData data) {
                // A null item is ignored and does not close the page.
                if(data == null){
                    return;
                }
                if(data.online) {
                    TrackHelper.trackLogs(AppModule.SLIDE_MENU_SWITCHACCOUNT, TopConstant.TrackConstants.ACTION_CLICK_POSTFIX);
                    mStepLoadingController.invokeSwitchAccount(data.longNick, 3, callback);
                    updateDialogShowState(true, getString(R.string.home_tip_switch));
                    // 埋点
                    TrackSpHelper.setLongValue("SwitchOnline", SystemClock.elapsedRealtime());
                    //等待效果埋点
                    QnTrackUtil.ctrlClickWithParamMap("Page_login", "a2141.7631782", "button-switch",
                            "biz_type", "online");
                }else{
                    mStepLoadingController.invokeLoginSwitchAccount(data.longNick, 3, callback);
                    updateDialogShowState(true, getString(R.string.home_tip_switch));
                    TrackSpHelper.setLongValue("SwitchOffline", SystemClock.elapsedRealtime());
                    //埋点
                    QnTrackUtil.ctrlClickWithParamMap("Page_login", "a2141.7631782", "button-switch",
                            "biz_type", "offline");
                }
                // finish also hides any progress dialog, because finish calls
                // updateDialogShowState(false, "") before closing.
                finish();
            }

            @Override
            public void onAccountRemoved() {
                // After a removal, the adapter's item count, not the cached back-account list,
                // decides whether the add entry comes back, using the same at-most-the-limit rule.
                mAddAccountContentView.setVisibility(subAccountAdapter.getCount() <= maxSubAccountCount ? View.VISIBLE : View.INVISIBLE);
            }
        };

        subAccountAdapter = new MultiAccountAdapter(listener);
        mListAccountView.setAdapter(subAccountAdapter);

        mListAccountView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                subAccountAdapter.setCurrentIndex(position);

                TrackMap trackMap = new TrackMap();
                // The spm suffix is one-based, so position 0 is reported as ".select_account.1".
                trackMap.put("spm", "a27e9.page_multiaccount.select_account."+String.valueOf(position+1));
                BusinessTrackInterface.getInstance().onClickEvent(PAGE_NAME, "select_account", trackMap);
            }
        });
    }

    /**
     * 快速刷新子账号列表，即用缓存的子账号
     */
    private void refreshBackAccountListFast(boolean needUpdate){
        String forerAccountLongNick = multiAccountController.getLongNick();

        //如果列表中已经有前台账号，则不重新加载子账号
        if(StringUtils.equals(forerAccountLongNick, subAccountAdapter.getCurrentForeAccount())){
            return;
        }

        //查找子账号
        Collection<Account> accounts = multiAccountController.getCachedBackAccounts();
        //如果没有子账号，则列表中只显示前台账号
        if(accounts == null || accounts.size() == 0){
            // A null list makes the adapter show only the foreground account, and the add entry is
            // then always visible.
            this.refreshSubAccountArea(multiAccountController.getLongNick(), null);
            return;
        }
        List<MultiAccountData> backAccountDatas = new ArrayList<>(accounts.size());
        for (Account account : accounts) {
            // Null entries in the cache are skipped, so the list can be shorter than the cache
            // size.
            if (account == null) continue;
            String longNick = account.getLongNick();
            String aliId = account.getStrAliId();
            // A null or offline survive status counts as not alive.
            MultiAccountData backAccountData = new MultiAccountData(account.getNick(), longNick, account.getSurviveStatus() != null && account.getSurviveStatus() != Account.SURVIVE_OFFLINE,
                    multiAccountController.getShopType(longNick, false), account.getAvatar(), multiAccountController.getWWOnlineStatus(aliId));
            backAccountDatas.add(backAccountData);
        }
        this.refreshSubAccountArea(forerAccountLongNick, backAccountDatas);
    }

    private void refreshData(boolean needUpdate) {
        refreshBackAccountListFast(needUpdate);
        multiAccountController.invokeGetUnreadMsgCount();
    }

    /**
     * 刷新视图
     */
    private void refreshSubAccountArea(String foreAccountLongNick, List<MultiAccountData> cachedBackDatas){
        MultiAccountAdapter subAccountAdapter = (MultiAccountAdapter) mListAccountView.getAdapter();
        subAccountAdapter.setData(cachedBackDatas, foreAccountLongNick);
        mAddAccountContentView.setVisibility(isAddSubAccountEnable(cachedBackDatas) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void finish() {
        updateDialogShowState(false, "");
        super.finish();
        // The exit animation must be set after super.finish() so that it applies to this closing
        // transition.
        overridePendingTransition(R.anim.no_anim, R.anim.anim_slide_out_bottom);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_account_content_view) {
            // The entry is hidden once the limit is reached, so a click that still arrives must
            // not start the add flow.
            if(mAddAccountContentView.getVisibility() == View.INVISIBLE){
                return;
            }
            // 多账号添加账号
            TrackHelper.trackLogs(AppModule.SLIDE_MENU_ADDACCOUNT, TopConstant.TrackConstants.ACTION_CLICK_POSTFIX);
            // With a foreground account the add-account workflow runs; without one, a plain login
            // is started instead.
            if(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount() != null) {
                DefaultWrokflowEngine.getInstance().execute(new AddAccountWorkflow());
            }else{
                LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
                if(loginService != null){
                    loginService.login(2);
                }
            }

            TrackMap trackMap = new TrackMap();
            trackMap.put("spm", "a27e9.page_multiaccount.add_account.1");
            BusinessTrackInterface.getInstance().onClickEvent(PAGE_NAME, "add_account", trackMap);
        }else if(v.getId() == R.id.multi_account_cancel_view || v.getId() == R.id.multi_account_manager_root_view ||
                v.getId() == R.id.multi_current_account_content){
            finish();
            // 多账号管理退出（点击返回、退出空白区域）
            TrackMap trackMap = new TrackMap();
            trackMap.put("spm", "a27e9.page_multiaccount.manager_cancel.1");
            BusinessTrackInterface.getInstance().onClickEvent(PAGE_NAME, "manager_cancel", trackMap);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muti_account_manager);
        mRootView = (LinearLayout) findViewById(R.id.multi_account_manager_root_view);
        mRootView.setOnClickListener(this);
        mContentView = (ConstraintLayout) findViewById(R.id.multi_account_manager_content_view);
        // Giving the content view a click listener lets it take taps inside the panel, so they do
        // not reach the root view and close the page; onClick has no branch for this id.
        mContentView.setOnClickListener(this);
        ImageView cancelView = (ImageView)findViewById(R.id.multi_account_cancel_view);
        cancelView.setOnClickListener(this);
        mCurrentAccountView = (ConstraintLayout) findViewById(R.id.multi_current_account_content);
        // Slide in from the bottom on entry; finish pairs this with a slide out to the bottom.
        overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.no_anim);
        setStatusBarColor();

        mListAccountView = (MaxHeightListView) findViewById(R.id.multi_account_content);
        mAddAccountContentView = (ConstraintLayout) findViewById(R.id.add_account_content_view);
        mAddAccountContentView.setOnClickListener(this);
        mListAccountView.setDividerHeight(0);
        // The list may take at most 60% of the screen height; for example, a 2400 px screen gives
        // a 1440 px cap.
        mListAccountView.setMaxHeight((int)((float)ScreenUtil.getScreenHeight() * ACCOUNT_LIST_MAX_HEIGHT));

        // The limit has to be loaded before refreshData, and initMultiAccountsView must create the
        // adapter before refreshData reads it through the list view.
        initMaxSubAccountCountConfig();
        initCurrentAccountView();
        initMultiAccountsView();
        refreshData(true);

        // Android 15 及以上：导航栏适配，为内容区域留出导航栏高度
        if (Build.VERSION.SDK_INT >= 35) {
            EdgeToEdgeUtils.setLightNavigationBar(getWindow(), true);
            mContentView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsets onApplyWindowInsets(@NonNull View v, @NonNull WindowInsets insets) {
                    int navigationBarHeight = 0;
                    //拿到NavigationBars高度
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        //android 11 及以后
                        navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                    } else {
                        //android 11 前
                        navigationBarHeight = insets.getSystemWindowInsetBottom();
                    }
                    if (mContentView != null) {
                        // Bottom padding equal to the navigation bar height keeps the panel's last
                        // rows above the bar.
                        mContentView.setPadding(0, 0, 0, navigationBarHeight);
                    }
                    // The insets are returned unconsumed so child views still receive them.
                    return insets;
                }
            });
        }
    }

    public void onEventMainThread(YWConnectionChangeEvent event) {
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageOnResume();
    }

    private void trackPageOnResume(){
        TrackMap trackMap = new TrackMap();
        //切换统计
        Collection<Account> backAccountList = multiAccountController.getCachedBackAccounts();
        int onLineCount = 0;
        int offLineCount = 0;
        if(backAccountList != null && backAccountList.size() != 0) {
            List<MultiAccountData> cachedBackDatas = new ArrayList<>(backAccountList.size());
            for (Account account : backAccountList) {
                if (account == null) continue;
                String longNick = account.getLongNick();
                MultiAccountData backAccountData = new MultiAccountData(account.getNick(), longNick, account.getSurviveStatus() != null && account.getSurviveStatus() != Account.SURVIVE_OFFLINE,
                        multiAccountController.getShopType(longNick, false), account.getAvatar(), WWOnlineStatus.ONLINE);
                cachedBackDatas.add(backAccountData);
            }
            for (MultiAccountData cache : cachedBackDatas) {
                if (cache != null && cache.online) {
                    ++onLineCount;
                }
            }
            if (subAccountAdapter != null && subAccountAdapter.getCount() != 0) {
                // Offline is whatever the adapter holds beyond the online back accounts; for
                // example, 5 adapter items with 3 online gives 2. It stays 0 when the adapter is
                // empty or there are no cached back accounts.
                offLineCount = subAccountAdapter.getCount() - onLineCount;
            }
        }
        trackMap.put("spm-cnt", SPAM_PAGE_NAME+".0.0");
        trackMap.put("accountCount", String.valueOf(onLineCount));
        trackMap.put("offlineCount", String.valueOf(offLineCount));
        CustomTrackUtils.onCustomTrack(PAGE_NAME, "0", trackMap);
    }

    /**
     * 设置状态栏颜色
     */
    public void setStatusBarColor() {
        Window window = this.getWindow();
        //去掉半透明状态栏
        window.clearFlags((WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS));
        // Layout-fullscreen plus stable lets the content draw under the status bar without
        // relayout when bars change.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        //设置
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // A transparent status bar colour only takes effect together with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set above.
        window.setStatusBarColor(Color.TRANSPARENT);
        //设置状态栏文字颜色
        StatusBarKt.setDarkStatusIcon(window, !DarkModeController.isDarkModeEnable() || !DarkModeController.isDarkMode(this));
    }

    /**
     * Showing always replaces any visible dialog with a new one, and DialogUtil may return null,
     * so show is guarded. Hiding only clears the reference when a dialog was actually showing.
     */
    public void updateDialogShowState(boolean isShow, String message) {
        if (isShow) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = DialogUtil.initProgressDialog(this, message);
            if (progressDialog != null) {
                progressDialog.show();
            }
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }


    public void onEventMainThread(AccountUnreadCountEvent event) {
        // Failed unread queries leave the adapter's unread cache unchanged.
        if (event.isSuccess) {
            MultiAccountAdapter subAccountAdapter = (MultiAccountAdapter) mListAccountView.getAdapter();
            subAccountAdapter.setUnReadMsgCache(event.msgMap, event.wwMap);
        }
    }

    public void onEventMainThread(SetHistoryAccountOnLineEvent event) {
        MultiAccountAdapter subAccountAdapter = (MultiAccountAdapter) mListAccountView.getAdapter();

        if(!event.isSuc){
            String errorMsg;
            if(!TextUtils.isEmpty(event.errorMsg)){
                errorMsg = event.errorMsg;
            }else{
                errorMsg = AppContext.getInstance().getContext().getString(R.string.set_failed_try_other);
            }
            ToastUtils.showShort(AppContext.getInstance().getContext(), errorMsg);
        }

        // Only a status of 1 is passed on as the online flag, and the adapter is told the result
        // even after a failure toast.
        subAccountAdapter.onResultOfSwitch(event.isSuc, event.nick, event.status == 1);
    }

    public void onEventMainThread(DeleteAccountEvent event) {
        MultiAccountAdapter subAccountAdapter = (MultiAccountAdapter) mListAccountView.getAdapter();

        if(!event.isSuc){
            String errorMsg;
            if(!TextUtils.isEmpty(event.errorMsg)){
                errorMsg = event.errorMsg;
            }else{
                errorMsg = AppContext.getInstance().getContext().getString(R.string.widget_settings_opt_failed);
            }
            ToastUtils.showShort(AppContext.getInstance().getContext(), errorMsg);
        }

        // The adapter gets the delete result in both cases, after any failure toast.
        subAccountAdapter.onResultOfDelAccount(event.isSuc, event.userNick);
    }

    public void onEventMainThread(EventSessionUpdate event) {
        // Unread counts are only fetched when the list has at least one item.
        if (((MultiAccountAdapter) mListAccountView.getAdapter()).getCount() > 0) {
            multiAccountController.invokeGetUnreadMsgCount();
        }
    }

    public void onEventMainThread(MultiAccountController.AccUnreadCountEvent event) {
        // A negative unread count is ignored, so the badge keeps its last value.
        if (event.wwUnread >= 0) {
            MultiAccountAdapter subAccountAdapter = (MultiAccountAdapter) mListAccountView.getAdapter();
            // The adapter is keyed by the raw user ID, so the event's account ID is converted
            // first.
            subAccountAdapter.updateAccountWWUnRead(UserNickHelper.getRawUserID(event.accountId), event.wwUnread);
        }
    }

    public void onEventMainThread(ResetMainTabEvent event) {
        // A main-tab reset closes this page.
        finish();
    }

    private boolean isAddSubAccountEnable(List<MultiAccountData> backDatas) {
        // The add entry stays available while there are no back accounts or their count is at most
        // the limit; with the default limit of 10, ten cached back accounts still show it and
        // eleven hide it.
        return CollectionUtil.isEmpty(backDatas) || backDatas.size() <= maxSubAccountCount;
    }
}
