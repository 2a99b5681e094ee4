/*
 * Hosts the workbench home screen. It inflates the layout, picks one of three header kinds by
 * account type, and attaches the widget cards, then forwards lifecycle calls and activity results
 * to both. onCreate chooses the tracking page by login type. header and contentWidgets are set
 * only in onCreateView, which therefore must run before onStart, onResume and onActivityResult.
 * The feedback SDK is set up once per loaded class after a delay. A shop-number event for the
 * foreground user can trigger the desktop guide.
 */
package com.daldafen.workbench.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.feedback.Feedback;
import com.alibaba.icbu.alisupplier.api.desktop.IDesktopService;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.content.ContentWidgets;
import com.daldafen.workbench.business.content.EnvProvider;
import com.daldafen.workbench.business.feedback.FeedbackBridgeImpl;
import com.daldafen.workbench.business.feedback.FeedbackBypassItem;
import com.daldafen.workbench.business.feedback.FeedbackChannel;
import com.daldafen.workbench.business.feedback.FeedbackContainerImpl;
import com.daldafen.workbench.business.feedback.FeedbackI18NImpl;
import com.daldafen.workbench.business.feedback.FeedbackPostData;
import com.daldafen.workbench.business.feedback.FeedbackSwitch;
import com.daldafen.workbench.business.feedback.FeedbackUserInfoImpl;
import com.daldafen.workbench.business.header.ContentHeader;
import com.daldafen.workbench.business.header.ContentHeaderIcbu;
import com.daldafen.workbench.business.header.Header;
import com.daldafen.workbench.business.header.OAContentHeader;
import com.daldafen.workbench.business.widget.block.number.model.NumberInfo;
import com.daldafen.workbench.controller.HomeController;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.OpenAccountCompatible;
import com.taobao.daldafen.module.login.workflow.performance.LoginPerformanceUtils;
import com.taobao.top.android.TrackConstants;

import java.util.List;

public class WidgetFragment extends BaseFragment {

    private final String TAG = "WidgetFragment";
    private ContentWidgets contentWidgets;
    private Header header;
    private View view;
    protected EnvProvider envProvider = new EnvProvider();
    private AccountManager accountManager = AccountManager.getInstance();
    /**
     * Static, so it is shared by every instance. It is set before the delayed task is posted, so a
     * second onStart never posts the init again.
     */
    private static boolean sHasInitFeedback = false;

    static {
        ReportUtil.by(-321411125);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate()");

        // The user id is set only when a current account exists.
        Account account = OpenAccountCompatible.getCurrentAccount();
        if(account != null) {
            setUserId(account.getUserId());
        }
        envProvider.setFragment(this);
        // Enterprise login selects a different page name and tracking code for this screen.
        if(Utils.isEnterpriseLogin()){
            QnTrackUtil.updatePageName(this , "Page_workbenchent", "a21ah.8985897");
        }else{
            QnTrackUtil.updatePageName(this , "Page_NewHome", "a271x.11427193");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LogUtil.d(TAG, "onCreateView()");
        view = inflater.inflate(R.layout.fragment_workbench_widget_home,container,false);
        init();
        return view;
    }

    private void init(){
        // The env is filled first because both the header and the cards receive envProvider when
        // they attach.
        envProvider.getEnv().setUniqueId(getUniqueId());
        envProvider.getEnv().setUserId(getUserId());
        initViews();
    }

    private void initViews() {
        //加载头部
        if(envProvider.getAccountManager().isOpenAccount()){
            header = new OAContentHeader();
        }else if(AccountHelper.isIcbuAccount(envProvider.getAccountManager().getForeAccount())){
            header = new ContentHeaderIcbu();
        }else {
            header = new ContentHeader();
        }

        // The header is attached before the cards, and both go into the same inflated root view.
        header.attachFragment(getUserId(), this, (ViewGroup) view, envProvider);
        //加载卡片
        contentWidgets = new ContentWidgets(getUserId());
        contentWidgets.attachFragment(this, (ViewGroup) view, envProvider);
    }

    @Override
   public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume()");
        LoginPerformanceUtils.reportMainActivityOnResume();
        // The appear event is tracked only while the fragment is visible.
        if(isVisible()) {
            trackLogs(AppModule.HOME, TrackConstants.ACTION_APPEAR);
        }

        // The domain_chg flag is stored per foreground user id and defaults to false.
        boolean flag = PriviVel.account(String.valueOf(AccountManager.getInstance().getForeAccountUserId())).getBoolean("domain_chg", false);
        if(flag){
            //域名切换后重新初始化头部和卡片
            header.reInit();
            contentWidgets.reInit();
            // The flag is cleared after the rebuild, so reInit runs once per change and later
            // resumes take the normal onResume path.
            PriviVel.account(String.valueOf(AccountManager.getInstance().getForeAccountUserId())).putBoolean("domain_chg", false);
        }else {
            header.onResume();
            contentWidgets.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cards are started on every onStart, while the feedback setup below runs at most once.
        contentWidgets.onStart();
        //延迟初始化反馈组件，只初始化一次
        final Activity activity = getActivity();
        // Setup is skipped if it already ran, the activity is gone or finishing, or the view was
        // never inflated.
        if (!sHasInitFeedback && activity != null && !activity.isFinishing() && !activity.isDestroyed() && view != null) {
            sHasInitFeedback = true;
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Feedback.getInstance().init(AppContext.getInstance().getContext(), new Feedback.FeedbackConfig.Builder()
                            .setAppKey("YOUR_APP_KEY")
                            .setFeedbackChannel(new FeedbackChannel())
                            .setFeedbackBridge(new FeedbackBridgeImpl())
                            .setFeedbackContainer(new FeedbackContainerImpl())
                            .setBypassItems(new FeedbackBypassItem())
                            .setPostData(new FeedbackPostData())
                            .setFeedbackSwitch(new FeedbackSwitch())
                            .setFeedbackUserInfo(new FeedbackUserInfoImpl())
                            .setFeedbackI18N(new FeedbackI18NImpl())
                            .setDebug(PriviVel.global().getInt("switch_evn_key", -1) == 1)
                            .build());
                }
            }, INIT_FEEDBACK_DELAY);
        }
    }

    /**
     * Delay in milliseconds, as passed to postDelayed.
     */
    public static final int INIT_FEEDBACK_DELAY = 5000;

    @Override
    public void onStop() {
        // Cards stop before the base class does.
        contentWidgets.onStop();
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause()");
        contentWidgets.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy()");
        // Unlike the other callbacks, onDestroy checks header and contentWidgets for null, so it
        // does not touch them if onCreateView never assigned them.
        if(header != null){
            header.onDestroy();
        }
        if(contentWidgets != null){
            contentWidgets.onDestroy();
        }
    }

    @Override
    public void onDetach() {
        LogUtil.d(TAG, "onDetach()");
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first handler that returns true consumes the result. The base class is called only
        // when neither the header nor the cards handle it.
        LogUtil.d(TAG, "onActivityResult " + requestCode);
        //如果头部有业务需要回调
        if (header.onActivityResult(requestCode, resultCode, data)){
            LogUtil.d(TAG, "onActivityResult -- header");
        } else if(contentWidgets.onActivityResult(requestCode, resultCode, data)){//如果卡片有业务需要回调
            LogUtil.d(TAG, "onActivityResult -- widgets");
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void openConsole(UIConsole console) {
    }

    @Override
    protected void onLineMonitorFragment() {
    }

    public void onEventMainThread(HomeController.GetShopNumberEvent event) {
        if (event != null) {
            // Events for a user other than the foreground one are dropped, so a stale result from
            // an earlier account is ignored.
            if (event.userId != accountManager.getForeAccountUserId()) {
                LogUtil.w(TAG, "current userId not equal event userId!");
                return;
            }
            List<NumberInfo> list = event.numberInfos;
            if (list != null && !list.isEmpty()) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // The view is found through the activity, and every step returns quietly if the
                // view or its parent is missing.
                View gridShopDataView = activity.findViewById(R.id.grid_shop_data_parent);
                if (gridShopDataView != null) {
                    View parentView = (View) gridShopDataView.getParent();
                    if (parentView != null) {
                        // 仅当父视图接近顶部（top <= 5）时检查是否展示引导
                        if (parentView.getTop() <= 5) {
                            // The desktop service may be absent, in which case the guide check is
                            // skipped.
                            IDesktopService desktopService = ServiceManager.getInstance().getService(IDesktopService.class);
                            if (desktopService != null) {
                                desktopService.checkShowGuide();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected boolean isGatheringPageResponseData() {
        // Always true for this page.
        return true;
    }

    @Override
    public ModuleCodeInfo getGroupModuleInfo() {
        // Reports the root home module as this fragment's group.
        return ModuleCodeInfo.ROOT_HOME;
    }
}
