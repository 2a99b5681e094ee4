/*
 * Runs the app's side drawer: a header for the current account (name, avatar, online status, shop
 * or company details) and a list of the other accounts, with rows that can switch to, delete or
 * change the background-online state of an account. The constructor finds the views on the
 * activity, registers with MsgBus, wires the listeners and calls refreshData. refreshData starts
 * queries on MainSlideMenuController, and the results come back as onEventMainThread callbacks
 * that update the views; several of these drop results when the drawer is closed or when they
 * belong to an account other than the current one. onShow, onModuleSelected and
 * applySlideTransform share the isShow flag and the root view's layer type, and destroy undoes the
 * MsgBus registration.
 */
package com.taobao.daldafen.desktop.slidemenu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.event.DeleteAccountEvent;
import com.alibaba.icbu.alisupplier.api.event.EventSessionUpdate;
import com.alibaba.icbu.alisupplier.api.event.SetHistoryAccountOnLineEvent;
import com.alibaba.icbu.alisupplier.api.event.UpdateAvatarEvent;
import com.alibaba.icbu.alisupplier.api.icbu.IcbuAccountInfoEvent;
import com.alibaba.icbu.alisupplier.api.icbu.IcbuService;
import com.alibaba.icbu.alisupplier.api.im.AccountUnreadCountEvent;
import com.alibaba.icbu.alisupplier.api.im.YWConnectionChangeEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.shop.Shop;
import com.alibaba.icbu.alisupplier.bizbase.base.shop.ShopInfoGetter;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.track.TrackHelper;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.login.WWOnlineStatus;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.track.TrackSpHelper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.NumberUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.desktop.controller.MainSlideMenuController;
import com.alibaba.icbu.app.seller.slidemenu.IMainSlideMenuListener;
import com.taobao.daldafen.desktop.tab.TabType;
import com.alibaba.icbu.app.seller.activity.MainActivity;
import com.taobao.daldafen.module.login.mutilaccount.model.StepLoadingController;
import com.taobao.qianniu.module.login.oa.performance.ActivityLoaderTime;
import com.taobao.daldafen.module.login.workflow.biz.AddAccountWorkflow;
import com.taobao.qianniu.module.login.workflow.core.DefaultWrokflowEngine;
import com.taobao.qui.cell.CeHeadImageView;
import com.taobao.top.android.TrackConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 主侧滑菜单
 */
public class MainSlideMenu {
    /**
     * Log tag, used when a shop event's user id does not match the current user.
     */
    private static final String TAG = "MainSlideMenu";

    /**
     * Root view of the drawer: it takes the slide transform and layer changes, closes row editing
     * when clicked, and its message queue is cleared in destroy.
     */
    private View view;
    private long userId;
    private IMainSlideMenuListener listener;
    private Activity mActivity;

    CeHeadImageView headImage;
    ImageView statusIcon;
    TextView txtName;
    TextView jobNameText;
    TextView shopNameText;
    ImageView shopTypeIcon;
    TextView shopTypeExtText;
    View shopExtDivider;
    TextView shopExtText;

    ListView accountListView;
    TextView emptyView;

    TextView addAccountButton;
    TextView switchAccountText;

    View bottomLine;

    private LinearLayout shopExtLayout;
    private LinearLayout shopNameLayout;
    private ViewGroup accountInfoView;

    /**
     * Carries out account switches started from a list row and reports each outcome through the
     * SwitchResultCallback built in initAccountList.
     */
    protected StepLoadingController mStepLoadingController = new StepLoadingController();
    /**
     * Source of the current account, the account list and the caches; its queries report back
     * through the events handled below.
     */
    MainSlideMenuController slideMenuController = new MainSlideMenuController();


    /**
     * Set by onShow and cleared by onModuleSelected; page tracking in onModuleSelected and
     * onActivityResume runs only while it is true.
     */
    private boolean isShow;//是否展示
    UniformUriExecutor uniformUriExecuteHelperLazy = UniformUriExecutor.create();
    /**
     * Created once in initAccountList; the event handlers read it back through
     * accountListView.getAdapter(), which returns this same instance.
     */
    private SubAccountAdapter subAccountAdapter;//子账号adapter
    /**
     * Row position whose edit mode was asked for before the list had rows; -1 means none. For
     * example, switchEditStatus(2) on an empty list stores 2, and the next updateAccountList
     * applies switchEditStatus(2) and resets this to -1.
     */
    private int pendingEditStatus = -1;//待修改的编辑状态

    /**
     * Asks the controller to reload unread counts; destroy removes any pending post of it from the
     * root view.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            slideMenuController.refreshUnreadMsgCount();//刷新未读数
        }
    };

    static {
        ReportUtil.by(1157686968);
    }

    /**
     * Every child view is looked up on the activity, not on view, so the activity's layout must
     * hold all these ids. Registering with MsgBus before onCreate lets the handlers receive
     * results of the queries that the first refreshData starts.
     */
    public MainSlideMenu(Activity mActivity, View view, IMainSlideMenuListener listener, long userId) {
        this.view = view;
        this.userId = userId;
        this.listener = listener;
        this.mActivity = mActivity;

        headImage = this.mActivity.findViewById(R.id.img_head);//店铺头像
        statusIcon = this.mActivity.findViewById(R.id.img_status);//在线状态
        txtName = this.mActivity.findViewById(R.id.txt_name);//昵称
        jobNameText = this.mActivity.findViewById(R.id.text_job_name);//职位名
        shopNameText = this.mActivity.findViewById(R.id.text_shop_name);//店铺名
        shopTypeIcon = this.mActivity.findViewById(R.id.image_shop_type);//店铺等级icon
        shopTypeExtText = this.mActivity.findViewById(R.id.text_shop_type_ext);//店铺等级text
        shopExtDivider = this.mActivity.findViewById(R.id.div_ext);//扩展信息分割线
        shopExtText = this.mActivity.findViewById(R.id.txt_ext);//扩展信息text
        accountListView = this.mActivity.findViewById(R.id.list_account);//账号列表
        emptyView = this.mActivity.findViewById(R.id.empty);//空布局
        addAccountButton = this.mActivity.findViewById(R.id.btn_add);//添加账号的按钮
        switchAccountText = this.mActivity.findViewById(R.id.txt_switch);//切换账号
        bottomLine = this.mActivity.findViewById(R.id.bottom_divider_line);//线布局

        shopExtLayout = this.mActivity.findViewById(R.id.layout_shop_ext);//店铺扩展布局
        shopNameLayout = this.mActivity.findViewById(R.id.layout_shop_name);//店铺名
        // EventBus 监听
        MsgBus.register(this);
        onCreate();
        // Applies the avatar shape once the header views are in place.
        headImage.setHeadType(CeHeadImageView.HeadType.HEAD_TYPE_3);//头像样式
    }
    /**
     * 更改子账号小店编辑状态
     */
    public void switchEditStatus(int pos){
        // With rows present the adapter switches edit mode right away; otherwise the position
        // waits in pendingEditStatus until updateAccountList has loaded data.
        if (subAccountAdapter.getCount() > 0) {
            subAccountAdapter.switchEditStatus(pos);
        } else {
            pendingEditStatus = pos;
        }
    }
    /**
     * 消除 EventBus 监听
     */
    public void destroy(){
        // Stops bus delivery so no handler touches these views after the owner is gone, then drops
        // any queued refreshRunnable.
        MsgBus.unregister(this);
        if (view != null) {
            view.removeCallbacks(refreshRunnable);
        }
    }
    /**
     * initAccountList must run before refreshData, because refreshSubAccounts reads
     * subAccountAdapter and throws a NullPointerException if it is still null.
     */
    private void onCreate() {
        initUserCenterEntry(); //短按跳转设置
        initEmptyHooks(); //初始化空函数
        initAccountList(); //店铺列表
        initAddAccountButton();//添加账号
        initSwitchButton();//切换按钮
        refreshData();//刷新头部和子账号数据
    }
    /**
     * 展示侧边栏
     */
    public void onShow() {
        // Marks the drawer as visible so the later module selection or resume is tracked against
        // it.
        isShow = true;
        trackPage("Page_LeftBar", "a21ah.8216060");
        //轨迹埋点
        TrackHelper.trackLogs(AppModule.SLIDE_MENU, TrackConstants.ACTION_APPEAR);
        // Removes the hardware layer that applySlideTransform turns on during a long-press drag,
        // so the shown drawer is drawn normally.
        if (view.getLayerType() != View.LAYER_TYPE_NONE) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }

        slideMenuController.getCurrentAccount();//请求账号
        refreshData();//刷新数据
    }
    //页面埋点
    private void trackPage(String s, String s1) {
        QnTrackUtil.trackSimplePage(mActivity, s, s1);
    }
    /**
     * 选择哪个页面
     * @param moduleCode 模块代码
     */
    public void onModuleSelected(String moduleCode) {
        // Tracking happens only if the drawer was showing. Each known root module maps to its own
        // page, ROOT_MESSAGE and ROOT_QN_SESSION map to the same page, and any other code tracks
        // nothing.
        if (isShow) {
            if (TextUtils.equals(moduleCode, ModuleCodeInfo.ROOT_HOME.getCode())) {
                trackPage("Page_NewHome", "a271x.11427193");
            } else if (TextUtils.equals(moduleCode, ModuleCodeInfo.ROOT_FW.getCode())) {
                trackPage("Page_fw", "a21ah.8593002");
            } else if (TextUtils.equals(moduleCode, ModuleCodeInfo.ROOT_HEADLINE.getCode())) {
                trackPage("Page_niuba", "a21ah.8221128");
            } else if (TextUtils.equals(moduleCode, ModuleCodeInfo.ROOT_MESSAGE.getCode())) {
                trackPage("Page_message", "a2141.7631765");
            } else if (TextUtils.equals(moduleCode, ModuleCodeInfo.ROOT_MINE.getCode())) {
                trackPage("Page_My", "a312c.7883815");
            } else if(TextUtils.equals(moduleCode, ModuleCodeInfo.ROOT_QN_SESSION.getCode())){
                trackPage("Page_message", "a2141.7631765");
            }
        }
        // Whatever the module, the drawer counts as hidden from here on, loses any drag layer and
        // closes the row that was being edited.
        isShow = false;
        if (view.getLayerType() != View.LAYER_TYPE_NONE) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        // The local variable hides the field but refers to the same adapter.
        SubAccountAdapter subAccountAdapter = (SubAccountAdapter)accountListView.getAdapter();
        subAccountAdapter.switchEditStatus(-1);
    }
    // 更新底部线条展示
    private void updateBottomLineVisibility() {
        // Posted so the check runs after the list has laid out its new rows; before layout the
        // child count and bottoms are stale.
        accountListView.post(new Runnable() {
            @Override
            public void run() {
                int childCount = accountListView.getChildCount();
                if (childCount > 0) {
                    View lastChild = accountListView.getChildAt(childCount -1);
                    // The divider shows only when the last visible row reaches the list's height,
                    // that is, when the list is full. With a list height of 600, a last row ending
                    // at 580 hides the line and one ending at 600 shows it; a list not yet laid
                    // out (bottom <= 0) also hides it.
                    if (lastChild == null || accountListView.getBottom() <= 0 || lastChild.getBottom() < accountListView.getHeight()) {
                        bottomLine.setVisibility(View.GONE);
                    } else {
                        bottomLine.setVisibility(View.VISIBLE);
                    }
                } else {
                    bottomLine.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * activity 恢复
     */
    public void onActivityResume() {
        // Data is reloaded only if the drawer is open on resume; page tracking runs only if onShow
        // was the last visibility change.
        if(listener.isOpened()) {
            refreshData();
        }

        if (isShow) {
            trackPage("Page_LeftBar", "a21ah.8216060");
        }
    }

    // ---- 添加账号按钮 ----
    private void initAddAccountButton() {
        // Adding an account runs AddAccountWorkflow on the shared workflow engine.
        addAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackHelper.trackLogs(AppModule.SLIDE_MENU_ADDACCOUNT, TrackConstants.ACTION_CLICK_POSTFIX);
                DefaultWrokflowEngine.getInstance().execute(new AddAccountWorkflow());
            }
        });

        // Tints the button's left compound drawable while it is pressed and clears the tint on up
        // or cancel. The button must have a left drawable, since drawables[0] is used without a
        // null check.
        addAccountButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable[] drawables = ((TextView)v).getCompoundDrawables();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        drawables[0].setColorFilter(new PorterDuffColorFilter(Color.parseColor("#880354B0"), PorterDuff.Mode.MULTIPLY));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        drawables[0].setColorFilter(null);
                }
                // Returning false leaves the event unconsumed, so the click listener above still
                // fires.
                return false;
            }
        });
    }

    // ---- 店铺列表 ----
    private void initAccountList() {
        // The switch outcome is posted to the list view so that the refresh or the failure
        // handling runs on the UI thread.
        final StepLoadingController.SwitchResultCallback switchResultCallback = new StepLoadingController.SwitchResultCallback() {
            @Override
            public void invokeSwitchAccount(final boolean result) {
               accountListView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result){
                            refreshData();
                            return;
                        }
                        listener.onSwitchAccountFailed();
                    }
                });
            }
        };
        // Row actions go to the controller or the step-loading controller; delete and online-state
        // changes report back as DeleteAccountEvent and SetHistoryAccountOnLineEvent.
        subAccountAdapter = new SubAccountAdapter(new SubAccountAdapter.SubAccountListener() {
            @Override
            public void onReqDeleteAccount(SubAccountAdapter.HisAccount account) {
                TrackHelper.trackLogs(AppModule.SLIDE_MENU_DELACCOUNT, TrackConstants.ACTION_CLICK_POSTFIX);
                slideMenuController.deleteAccountAsync(account.nick, account.online);
            }

            @Override
            public void onReqSwitchStatus(SubAccountAdapter.HisAccount account, boolean checked) {
                TrackHelper.trackLogs(AppModule.SLIDE_MENU_SETACCOUNT, checked ? "set_background_on_" + TrackConstants.ACTION_CLICK_POSTFIX :
                        "set_background_off_" + TrackConstants.ACTION_CLICK_POSTFIX);
                // Sends 1 to keep the account online in the background and 0 to turn that off.
                slideMenuController.setHistoryAccountOnline(checked ? 1 : 0, account.nick);
            }

            @Override
            public void onSwitchAccount(SubAccountAdapter.HisAccount account) {
                // Records the start time under this key so the duration of the switch can be
                // measured.
                ActivityLoaderTime.setStartTime("account_switch_time");
                listener.closePane();
                // 上线态账号按上线态切换, 否则按下线态切换
                if (account.online && !slideMenuController.isSessionExpired(account.longNick)) {
                    TrackHelper.trackLogs(AppModule.SLIDE_MENU_SWITCHACCOUNT, TrackConstants.ACTION_CLICK_POSTFIX);
                    mStepLoadingController.invokeSwitchAccount(account.longNick, 3, switchResultCallback);
                    listener.onSwitchAccount(R.string.home_tip_switch);
                    TrackSpHelper.setLongValue("SwitchOnline", SystemClock.elapsedRealtime());
                    QnTrackUtil.ctrlClickWithParamMap("Page_login", "a2141.7631782", "button-switch", "biz_type", "online");
                } else {
                    mStepLoadingController.invokeLoginSwitchAccount(account.longNick, 3, switchResultCallback);
                    listener.onSwitchAccount(R.string.home_tip_switch);
                    TrackSpHelper.setLongValue("SwitchOffline", SystemClock.elapsedRealtime());
                    QnTrackUtil.ctrlClickWithParamMap("Page_login", "a2141.7631782", "button-switch", "biz_type", "offline");
                }
            }
        });
        accountListView.setAdapter(subAccountAdapter);
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is being edited closes edit mode; tapping any other row
                // opens edit mode on that row.
                if (subAccountAdapter.isInEditMode(position)) {
                    subAccountAdapter.switchEditStatus(-1);
                } else {
                    subAccountAdapter.switchEditStatus(position);
                }
            }
        });
        // The empty view appears whenever the adapter has no rows, for example after
        // setData(null).
        accountListView.setEmptyView(emptyView);
        // 点击空白区域, 关闭编辑状态
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subAccountAdapter.switchEditStatus(-1);
            }
        });
    }

    /**
     * 刷新子账号列表
     */

    private void updateAccountList(String accountId, List<SubAccountAdapter.HisAccount> datas) {
        // Data goes in first so that the row positions exist when the bottom line is measured and
        // any pending edit position is applied.
        SubAccountAdapter subAccountAdapter = (SubAccountAdapter) accountListView.getAdapter();
        subAccountAdapter.setData(datas, accountId);
        updateBottomLineVisibility();
        if (pendingEditStatus > -1) {
            subAccountAdapter.switchEditStatus(pendingEditStatus);
            pendingEditStatus = -1;
        }
    }
    /**
     * 更新店铺信息
     * @param event 店铺信息事件
     */
    private void updateShopExtInfo(MainSlideMenuController.GetShopInfoEvent event) {
        // The summary line is hidden when there is no shop, when the shop id is null or not
        // positive, for an Aliyun account, or for shop type 1688. Otherwise six values from the
        // event fill the format string.
        if (event == null){
            return;
        }
        // 店铺概况
        if (event.shop == null || event.shop.getShopId() == null || event.shop.getShopId() <= 0 || slideMenuController.isAliYunAccount() || event.shop.getShopType().intValue() == 1688) {
            shopExtDivider.setVisibility(View.GONE);
            shopExtText.setVisibility(View.GONE);
        } else {
            shopExtDivider.setVisibility(View.VISIBLE);
            shopExtText.setVisibility(View.VISIBLE);
            shopExtText.setText(shopExtText.getContext().getString(R.string.shop_info_format_6, event.merchDescribeText, event.merchDescribeGapText, event.serviceScoreText, event.serviceGapText,
                    event.deliveryScoreText, event.deliveryGapText));
        }
    }

    private void initEmptyHooks() {}

    private void initUserCenterEntry() {
        ((View)headImage.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.closePane();
                QnTrackUtil.ctrlClick("Page_LeftBar", "a21ah.8216060", "button-usercenter");
                Intent intent = MainActivity.getMainActivityIntent(AppContext.getInstance().getContext(),
                        TabType.MINE);
                if (intent != null){
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getInstance().getContext().startActivity(intent);
                }
            }
        });
    }
    /**
     * 更新账号头部信息
     * @param account 账号
     */
    private void updateAccountHeader(Account account) {
        // The shop comes only from the cache; on a miss it is null and the name falls back to the
        // account nick.
        if (account == null) {
            return;
        }

        final Shop shop = ShopInfoGetter.getShopFromCache(account.getLongNick());

        updateShopName(shop, account);
        loadAvatar(account.getAvatar());
        updateJobName(); // 职位名
    }

    /**
     * The shop nick wins. Without a shop, an open account, or a null account, leaves the current
     * name unchanged.
     */
    private void updateShopName(Shop shop, Account account) {
        if (shop != null) {
            txtName.setText(shop.getNick());
        } else if (account == null || account.isOpenAccount()) {
        } else {
            txtName.setText(account.getNick());
        }
    }

    private void loadAvatar(String avatarUrl) {
        // The default avatar drawable is shown while the image loads and when it cannot be loaded.
        ImageLoaderUtils.displayImage(avatarUrl, headImage,R.drawable.jdy_ww_default_avatar);
    }

    private void initSwitchButton() {
        switchAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    // ---- 其他操作 ----
    private void updateAccountInfoView(Account currentAccount) {
        // ICBU accounts take their header from IcbuService. The info request answers later with
        // IcbuAccountInfoEvent, and the service's view is rebuilt only when none exists, when it
        // is empty, or when its tag holds a different long nick, so repeated refreshes for one
        // account reuse it. All other accounts clear that view and fill the header from the
        // account itself.
        if (AccountHelper.isIcbuAccount(currentAccount)) {
            IcbuService icbuService = ServiceManager.getInstance().getService(IcbuService.class);
            if (icbuService != null) {
                icbuService.getIcbuAccountInfo(currentAccount.getUserId());
                if (accountInfoView == null || accountInfoView.getChildCount() == 0
                        || !StringUtils.equals(currentAccount.getLongNick(), accountInfoView.getTag().toString())) {

                    accountInfoView = (ViewGroup) icbuService.createSlideMenuAccountInfoView(mActivity, currentAccount.getUserId());
                    accountInfoView.setTag(currentAccount.getLongNick());
                    // removeAllViewsInLayout skips its own layout request; the addView that
                    // follows requests one.
                    shopExtLayout.removeAllViewsInLayout();
                    shopExtLayout.addView(accountInfoView);
                }
            }
        } else {
            shopExtLayout.removeAllViews();
            accountInfoView = null;
            updateAccountHeader(currentAccount);
        }
    }

    private void refreshData() {
        // An open account returns early and leaves the whole drawer as it was; a null account
        // still runs the steps below.
        Account currentAccount = slideMenuController.getCurrentAccount();
        if (currentAccount != null && currentAccount.isOpenAccount()) {
            return;
        }
        // The texts and the account list update at once, while the shop, background-online and
        // online-status queries finish later through their events. The header is filled last.
        refreshView();

        refreshSubAccounts();

        slideMenuController.startQueryShopInfo(currentAccount);

        slideMenuController.queryBackgroundOnlineList(currentAccount);

        slideMenuController.queryAccountOnlineList(currentAccount);

        updateAccountInfoView(currentAccount);
    }

    private void refreshView() {
        // Sets the fixed texts from resources again on every refresh.
        switchAccountText.setText(R.string.account_switch);
        addAccountButton.setText(R.string.login_add_account);
        emptyView.setText(R.string.main_slide_account_empty);
        shopTypeExtText.setText(R.string.wxsdk_normal_members);
    }

    public void onEventMainThread(AccountUnreadCountEvent event) {
        // Cached unread counts are applied only if the query succeeded and the drawer is open.
        if (event.isSuccess && listener.isOpened()) {
            SubAccountAdapter subAccountAdapter = (SubAccountAdapter) accountListView.getAdapter();
            subAccountAdapter.setUnReadMsgCache(event.msgMap, event.wwMap);
        }
    }

    public void onEventMainThread(SetHistoryAccountOnLineEvent event) {
        SubAccountAdapter subAccountAdapter = (SubAccountAdapter) accountListView.getAdapter();
        // On failure a toast shows the server's message, or a generic one if that message is
        // empty. The adapter gets the result in both cases, with status 1 meaning online.
        if (!event.isSuc) {
            String toastMsg = TextUtils.isEmpty(event.errorMsg) ?
                    AppContext.getInstance().getContext().getString(R.string.set_failed_try_other) : event.errorMsg;
            ToastUtils.showShort(AppContext.getInstance().getContext(), toastMsg);
        }

        subAccountAdapter.onResultOfSwitch(event.isSuc, event.nick, event.status == 1);
    }

    public void onEventMainThread(DeleteAccountEvent event) {
        SubAccountAdapter subAccountAdapter = (SubAccountAdapter) accountListView.getAdapter();
        // The failure toast works as in the online-state handler. The bottom line is measured
        // again because a row may have gone.
        if(!event.isSuc){
            String toastMsg = TextUtils.isEmpty(event.errorMsg) ? AppContext.getInstance().getContext().getString(R.string.widget_settings_opt_failed)
                    : event.errorMsg;
            ToastUtils.showShort(AppContext.getInstance().getContext(), toastMsg);
        }

        subAccountAdapter.onResultOfDelAccount(event.isSuc, event.userNick);
        updateBottomLineVisibility();
    }

    public void onEventMainThread(MainSlideMenuController.GetAccountOnlineListEvent event) {
        // Results that come back after the drawer has closed, or after the current account has
        // changed, are dropped.
        if (!listener.isOpened()) {
            return;
        }

        if (!StringUtils.equals(event.account.getLongNick(), slideMenuController.getLongNick())) {
            return;
        }

        SubAccountAdapter.setAccountStatusIcon(statusIcon, event.onlineStatus, event.account.isOnline());
    }

    /**
     * The list is rebuilt only when the adapter was last filled for a different current account.
     */
    private void refreshSubAccounts() {
        String currentAccount = slideMenuController.getLongNick();

        if (StringUtils.equals(currentAccount, subAccountAdapter.getCurrentForeAccount())) {
            return;
        }

        Collection<Account> otherAccounts = slideMenuController.getAllAccounts();

        // No accounts gives a null list, so the empty view shows.
        if (otherAccounts == null || otherAccounts.size() == 0) {
            updateAccountList(slideMenuController.getLongNick(), null);
            return;
        }
        List<SubAccountAdapter.HisAccount> onlineStates = new ArrayList<>(otherAccounts.size());

        for (Account account : otherAccounts) {
            if (account == null) {
                continue;
            }

            String longNick = account.getLongNick();
            // An account counts as online when its survive status is set and not zero: status 2
            // gives true, null or 0 gives false. Null entries are skipped.
            SubAccountAdapter.HisAccount history = new SubAccountAdapter.HisAccount(account.getNick(), longNick,
                    account.getSurviveStatus() != null && account.getSurviveStatus() != 0,
                    slideMenuController.buildAccountTypeLabel(longNick, slideMenuController.getShopFromCache(longNick), false),
                    account.getAvatar(), slideMenuController.getOnlineStatus(longNick));
            onlineStates.add(history);
        }

        updateAccountList(currentAccount, onlineStates);
    }

    public void onEventMainThread(UpdateAvatarEvent event) {
        Account currentAccount = slideMenuController.getCurrentAccount();
        if (currentAccount == null) {
            return;
        }

        // A new avatar for the current account updates the cached account and the header. One for
        // another account triggers a fresh background-online query, whose event rebuilds the list
        // with new avatars.
        if (StringUtils.equals(event.longNick, currentAccount.getLongNick())) {
            currentAccount.setAvatar(event.newAvatar);
            loadAvatar(event.newAvatar);
        } else {
            slideMenuController.queryBackgroundOnlineList(currentAccount);
        }
    }
    //获取后台在线列表
    public void onEventMainThread(MainSlideMenuController.GetBackgroundOnlineListEvent event) {
        // Ignored while the drawer is closed. This path rebuilds the list without the
        // current-account check that refreshSubAccounts makes.
        if (!listener.isOpened()) {
            return;
        }

        List<Account> accounts = event.accounts;
        List<String> accountTypes = event.accountTypeLabels;
        List<String> avatars = event.avatarUrls;

        if (accounts == null || accounts.size() == 0) {
            updateAccountList(event.accountId, null);

            return;
        }
        List<SubAccountAdapter.HisAccount> onlineStates = new ArrayList<>(accounts.size());

        // The labels, avatar URLs and online statuses are lists parallel to accounts, so each must
        // have at least as many entries. An account with a null or empty avatar takes
        // avatars.get(i) instead.
        for (int i = 0, size = accounts.size(); i < size; i++) {
            Account account = accounts.get(i);
            String accountType = accountTypes.get(i);
            String avatar = account.getAvatar() == null || account.getAvatar().isEmpty() ? avatars.get(i) : account.getAvatar();

            SubAccountAdapter.HisAccount history = new SubAccountAdapter.HisAccount(account.getNick(),
                    account.getLongNick(),
                    account.getSurviveStatus() != null && account.getSurviveStatus() != 0,
                    accountType,
                    avatar,
                    event.onlineStatuses.get(i));
            onlineStates.add(history);
        }
        updateAccountList(event.accountId, onlineStates);
    }
    // 店铺信息更新
    public void onEventMainThread(MainSlideMenuController.GetShopInfoEvent event) {
        if (event == null || !listener.isOpened()) {
            return;
        }

        // A shop whose user id is set but differs from the current user is stale and dropped. A
        // null shop or null user id passes on, and updateShopExtInfo then hides the summary.
        if(event.shop!=null && event.shop.getUserId()!=null && event.shop.getUserId().longValue()!=slideMenuController.getUserId()) {
            LogUtil.w(TAG,"current userId not equal shop event userId!");
            return;
        }

        updateShopExtInfo(event);
    }

    // ---- 回调 ----
    /**
     * 旺旺连接状态变化
     * @param event 事件
     */
    public void onEventMainThread(YWConnectionChangeEvent event) {
        WWOnlineStatus status = null;
        // Connection state 0 maps to logging in, 1 to online, and every other value to offline.
        switch (event.state) {
            case 0:
                status = WWOnlineStatus.LOGINING;
                break;
            case 1:
                status = WWOnlineStatus.ONLINE;
                break;
            default:
                status = WWOnlineStatus.OFFLINE;
                break;
        }

        // Other accounts update their own list row; the current account updates the header status
        // icon, which also uses its own online flag.
        if (!StringUtils.equals(event.accountId, slideMenuController.getLongNick())) {
            SubAccountAdapter subAccountAdapter = (SubAccountAdapter)accountListView.getAdapter();
            LogUtil.e("Slide", event.accountId + event.state);
            subAccountAdapter.onWWStatusEvent(event.accountId, status);
        }
        else {
            SubAccountAdapter.setAccountStatusIcon(statusIcon, status, slideMenuController.getCurrentAccount().isOnline());
        }
    }
    //侧边栏转换
    private Paint slideLayerPaint;
    /**
     * A long press switches the root view to a hardware layer, with one Paint created on first use
     * and reused, while the drag animates. onShow and onModuleSelected remove that layer.
     * Translation and uniform scale are set on each call, for example scale 0.9 with transitionX
     * 120.
     */
    public void applySlideTransform(float scale, float transitionX, boolean longpress) {
        if (longpress && view.getLayerType() == View.LAYER_TYPE_NONE) {
            if (slideLayerPaint == null) {
                slideLayerPaint = new Paint();
            }
            view.setLayerType(View.LAYER_TYPE_HARDWARE, slideLayerPaint);
        }

        view.setTranslationX(transitionX);
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    public int getWidth() {
        // Returns the measured width, which is 0 until the view has been measured.
        return view.getMeasuredWidth();
    }

    public void setVisibility(int visibility) {
        view.setVisibility(visibility);
    }
    public void onEventMainThread(EventSessionUpdate event){
        SubAccountAdapter subAccountAdapter = (SubAccountAdapter) accountListView.getAdapter();
        // Unread counts are reloaded only while the drawer is open and the list has rows to show
        // them.
        if (listener.isOpened() && subAccountAdapter.getCount() > 0) {
            slideMenuController.refreshUnreadMsgCount();
        }
    }
    public void onEventMainThread(MainSlideMenuController.AccUnreadCountEvent event){
        SubAccountAdapter subAccountAdapter = (SubAccountAdapter) accountListView.getAdapter();
        // Negative counts are ignored; the account id is turned into the raw user id before the
        // row is looked up.
        if (event.unreadCount >= 0) {
            subAccountAdapter.updateAccountWWUnRead(UserNickHelper.getRawUserID(event.accountId), event.unreadCount);
        }
    }

    private void updateJobName() {
        Account account = slideMenuController.getCurrentAccount();
        // The job line shows only for a sub-account with a non-blank title whose long nick is a CN
        // Taobao user id; in every other case it is hidden.
        if (account == null || !account.isSubAccount()) {
            jobNameText.setVisibility(View.GONE);
            return;
        }

        String accountTitle = slideMenuController.getJobStatusText(account);

        if (StringUtils.isNotBlank(accountTitle) && UserNickHelper.isCnTaobaoUserId(account.getLongNick())) {
            jobNameText.setText(AppContext.getInstance().getContext().getResources().getString(R.string.label_job_name, accountTitle));
            jobNameText.setVisibility(View.VISIBLE);
        } else {
            jobNameText.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(ShopInfoGetter.GetShopInfoEvent event) {
        if(event==null){
            return;
        }
        // ICBU accounts are skipped here because IcbuAccountInfoEvent fills their header, and
        // shops for any account other than the current one are skipped as stale. A null shop hides
        // the shop name row.
        if (AccountHelper.isIcbuAccount(event.longNick)) {
            return;
        }
        if (!StringUtils.equals(event.longNick, slideMenuController.getLongNick())) {
            return;
        }

        Shop shop = event.shop;
        if (shop == null) {
            shopNameLayout.setVisibility(View.GONE);
            return;
        }

        updateShopName(shop, slideMenuController.getCurrentAccount()); // 需要使用username更新

        shopNameLayout.setVisibility(View.VISIBLE);
        if (StringUtils.isNotEmpty(shop.getShopName())) {
            shopNameText.setText(AppContext.getInstance().getContext().getResources().getString(R.string.label_shop_name, shop.getShopName()));
        } else {
            shopNameText.setText("");
        }
        // Clears any icon left from an earlier shop before a new one may be set below.
        shopNameText.setCompoundDrawables(null, null, null, null);
        // 先适配1688
        if (shop.getShopType().intValue() == 1688) {
            if (shop.getSubType().intValue() == 16880) {
                shopTypeIcon.setVisibility(View.GONE);
                shopTypeExtText.setVisibility(View.VISIBLE);
            } else {
                shopTypeIcon.setVisibility(View.GONE);
                shopTypeExtText.setVisibility(View.VISIBLE);
                // The icon is sized to a square of the text size in pixels, so a text size of 42.0
                // gives 42 by 42 bounds and it lines up with the name.
                int textSize = (int) shopNameText.getTextSize();
                if (shop.getShopCredit() != null) {
                    Drawable rightDrawable = AppContext.getInstance().getContext().getResources().getDrawable(R.drawable.ic_desk_shop_name);
                    rightDrawable.setBounds(0, 0, textSize, textSize);
                    shopNameText.setCompoundDrawables(null, null, rightDrawable, null);
                    shopTypeExtText.setText(AppContext.getInstance().getContext().getResources().getString(R.string.yeares_1688, shop.getLevel()));
                } else {
                    if (shop.getShopName() != null) {
                        Drawable rightDrawable = AppContext.getInstance().getContext().getResources().getDrawable(R.drawable.ic_desk_shop_name_disable);
                        rightDrawable.setBounds(0, 0, textSize, textSize);
                        shopNameText.setCompoundDrawables(null, null, rightDrawable, null);
                    }
                    LogUtil.e(TAG, "shop.getShopCredit() is null");
                }
            }
        } else {
            shopTypeIcon.setVisibility(View.VISIBLE);
            shopTypeExtText.setVisibility(View.GONE);

            // A Tmall seller (flag 1) gets the Tmall icon. Other shops use the drawable of their
            // credit level and hide the icon when the id is not positive.
            if (shop.getIsTmallSeller() == 1) {
                shopTypeIcon.setImageResource(R.drawable.ic_desk_flag_tmall_seller);
            } else {
                try {
                    int resId = shop.getShopCredit().getResDrawableId();

                    if (resId > 0) {
                        shopTypeIcon.setImageResource(resId);
                    } else {
                        shopTypeIcon.setVisibility(View.GONE);
                    }
                } catch (Exception e) { // 取不到店铺等级时隐藏图标
                    if (shopTypeIcon != null) {
                        shopTypeIcon.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public void onEventMainThread(IcbuAccountInfoEvent event) {
        Map icbuAccountInfo = event.accountInfoIcbu;

        // The info is used only if the map is not empty, the current account is an ICBU account
        // and the map's userid matches that account.
        if (icbuAccountInfo != null && icbuAccountInfo.size() > 0) {
            Account currentAccount = slideMenuController.getCurrentAccount();
            if (currentAccount == null) {
                return;
            }
            if (!AccountHelper.isIcbuAccount(currentAccount)) {
                return;
            }

            if (currentAccount.getUserId() != NumberUtils.toLong(String.valueOf(icbuAccountInfo.get("userid")))) {
                return;
            }

            // Missing keys leave empty strings. First and last names are joined with no separator,
            // so "Ann" and "Lee" give "AnnLee".
            String firstName = "";
            String lastName = "";
            String companyName = "";
            if (icbuAccountInfo.containsKey("firstName")) {
                firstName = String.valueOf(icbuAccountInfo.get("firstName"));
            }
            if (icbuAccountInfo.containsKey("lastName")) {
                lastName = String.valueOf(icbuAccountInfo.get("lastName"));
            }
            if (icbuAccountInfo.containsKey("companyName")) {
                companyName = String.valueOf(icbuAccountInfo.get("companyName"));
            }

            // ICBU accounts never show the job line.
            jobNameText.setVisibility(View.GONE);

            // 名字
            txtName.setText((firstName + lastName));

            // 公司名字
            if (StringUtils.isNotEmpty(companyName)) {
                // A company name takes the place of the shop line and hides the shop-level icon
                // and text; without one the whole row is hidden.
                shopTypeIcon.setVisibility(View.GONE);
                shopTypeExtText.setVisibility(View.GONE);
                shopNameLayout.setVisibility(View.VISIBLE);
                shopNameText.setText(AppContext.getInstance().getContext().getResources().getString(R.string.label_conpany_name, companyName));
                shopNameText.setCompoundDrawables(null, null, null, null);
            } else {
                shopNameLayout.setVisibility(View.GONE);
            }

            // 头像
            if (icbuAccountInfo.containsKey("portrait")) {
                // The avatar is replaced only when the map holds a portrait key.
                loadAvatar(String.valueOf(icbuAccountInfo.get("portrait")));
            }
        }
    }
}
