/*
 * Hosts the message tab for one account: it embeds the IM kit's conversation list fragment and
 * adds a pull-to-refresh wrapper, a tips bar, a PC-online row and a status layout around it. The
 * account id and session mode come from the arguments, falling back to the foreground account, and
 * on resume checkAccount rebinds everything when the foreground account changes in mode 1. Loads
 * go through loadRecentSessions to the conversation controller, and the LoadSessionEvent it
 * answers with drives the status layout and an adapter refresh. Tip state is built inside a job
 * from refreshTipsView, posted as a RefreshTipsEvent and applied in its main-thread handler; in
 * WW-only mode both ends return early. One Handler, created in onCreate and cleared in
 * onDestroyView, delays connection changes and retries list setup.
 */
package com.taobao.qianniu.module.im.ui.message;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.icbu.alisupplier.api.desktop.TabClickEvent;
import com.alibaba.icbu.alisupplier.api.event.DeleteAccountEvent;
import com.alibaba.icbu.alisupplier.api.event.DiagnoseResultEvent;
import com.alibaba.icbu.alisupplier.api.event.EventLoadGuidePage;
import com.alibaba.icbu.alisupplier.api.event.EventSessionUpdate;
import com.alibaba.icbu.alisupplier.api.event.SetHistoryAccountOnLineEvent;
import com.alibaba.icbu.alisupplier.api.im.YWConnectionChangeEvent;
import com.alibaba.icbu.alisupplier.api.system.IHealthService;
import com.alibaba.icbu.alisupplier.api.system.IScanService;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.NetworkChangeEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.push.PhonePushService;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.SettingManager;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseAccountFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.FastLoadFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreapi.login.WWOnlineStatus;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginActivity;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;
import com.alibaba.icbu.alisupplier.utils.PhoneInfoUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.kit.common.TransferReceptionHelper;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.ui.WxConversationFragment;
import com.alibaba.wxlib.util.FirstTimeUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.qianniu.module.im.biz.openim.OpenIMUtils;
import com.taobao.qianniu.module.im.controller.OpenIMController;
import com.taobao.qianniu.module.im.controller.QnConversationContorller;
import com.taobao.qianniu.module.im.event.WWUserBlackEvent;
import com.taobao.qianniu.module.im.event.YWAccountEvent;
import com.taobao.qianniu.module.im.floatball.FloatChatController;
import com.taobao.qianniu.module.im.ui.openim.conversation.AbsConversationTitle;
import com.taobao.qianniu.module.im.ui.openim.conversation.ConversationTitle;
import com.taobao.daldafen.module.im.utils.CommonHelper;
import com.taobao.qui.QUI;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.qui.component.CoStatusLayout;
import com.taobao.qui.component.refresh.AbsOnRefreshHandler;
import com.taobao.qui.component.refresh.CoPullToRefreshView;
import com.taobao.top.android.TrackConstants;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 我的消息 (Tab: 消息)
 *
 */
public class QNSessionFragment extends BaseAccountFragment implements View.OnClickListener {

    private static final String sTAG = "QNSessionFragment";

    /**
     * Argument key for the account id; initBundleData reads it and onCreate falls back to the
     * foreground account when it is empty.
     */
    public static final String EXTRA_ACCOUNT_ID = "extra_account_id";

    //展示会话的模式，1: WW + MC会话列表，2：只展示WW会话列表
    public static final String EXTRA_SESSION_MODE = "extra_session_mode";

    //1: WW + MC会话列表，
    public static final int MODE_SESSION_ALL = 1;

    //2：只展示WW会话列表
    public static final int MODE_SESSION_WW_ONLY = 2;

    /**
     * Page that the push alert dialog opens in the H5 plugin from its detail button.
     */
    private static final String QN_HWPUSH_DETAIL = "https://h5.app.example/feeds/detail/10177678";

    /**
     * Shared float chat controller: hidden while this tab is resumed and visible, recovered on
     * stop or when the fragment is hidden.
     */
    private FloatChatController floatChatController = FloatChatController.getInstance();

    /**
     * Used only by isMCNotifyCloseWhenPcOnline to read the MC push model of an account.
     */
    private SettingManager settingManager = new SettingManager();

    ActionBar actionBar;

    protected OpenIMManager openIMManager = OpenIMManager.getInstance();
    //OpenIM 的帮助类工具
    OpenIMController openIMController = new OpenIMController();

    /**
     * Loads sessions from the options built in loadRecentSessions; its LoadSessionEvent and
     * ReloadSessionEvent types are handled further down.
     */
    QnConversationContorller mConversationContorller = new QnConversationContorller();
    /**
     * Built in onCreate, so it exists before onCreateView calls initActionBar on it.
     */
    private AbsConversationTitle mConversationTitle;
    private ConversationItemLongClickDialog mConversationItemLongClickDialog;

    /**
     * Comes from the account's IM kit; it stays null while no kit exists, which is why onResume
     * retries the setup.
     */
    private WxConversationFragment conversationFragmemt;

    //ActionBar下面的提示
    private View tipsView;

    private View btnCloseTips;

    private TextView textTips;

    /**
     * Set only when getListTitleView inflates a header, so it is null until then; the tips handler
     * guards for that.
     */
    private View pcOnlineView;

    CoPullToRefreshView pullToRefreshView;

    CoStatusLayout statusLayout;

    View searchStub;

    /**
     * Keeps the refresh handler from being installed again, because resetConversationListView runs
     * on every account switch and retry.
     */
    boolean pullToRefreshViewInited;

    /**
     * Looked up lazily by checkHealthService and cached once found.
     */
    IHealthService healthService;

    /**
     * Defaults to showing WW and MC sessions; initBundleData overrides it from the arguments.
     */
    private int mShowSessionMode = MODE_SESSION_ALL;

    /**
     * Request code that onActivityResult matches to forward a scan result.
     */
    public static final int REQUEST_SCAN = 3;

    /**
     * 顶部提示刷新事件
     */
    public static class RefreshTipsEvent {
        /**
         * -1 until a TIPS_SHOW_* code is chosen; the value becomes the tag of the tip text and
         * close button, and onClick switches on it.
         */
        int type = -1;
        String accountId;
        boolean showTipsView;

        /**
         * 0 means no icon, and the tip text is then centered.
         */
        int drawableId;

        int tipResId;

        /**
         * When set, it is shown instead of tipResId.
         */
        SpannableString tipSpanned;

        boolean showCancelBtn;

        /**
         * Independent of showTipsView; it controls the PC-online row in the list header.
         */
        boolean showPcOnline;
        boolean isWWNotifyClosed;
        boolean isMCNotifyClosed;
    }

    /**
     * Elapsed-realtime time of a pending first tab click; 0 means no click is pending.
     */
    private long firstClickTime = 0;

    private static final int TIPS_SHOW_OFFLINE = 1;
    private static final int TIPS_SHOW_SUSPEND = 2;
    private static final int TIPS_SHOW_PC_ONLINE_NOTIFY = 4;
    private static final int TIPS_SHOW_PC_ONLINE_SILENCE = 5;
    private static final int TIPS_SHOW_MC_DIAGNOSE = 6;
    private static final int TIPS_SHOW_NO_NETWORK = 7;
    private static final int TIPS_SHOW_LOGINING = 8;

    /**
     * Static, so the two-hour throttle on the diagnose track event applies across every instance
     * of this fragment.
     */
    private static long lastDiagnoseTrackTime = 0;


    /**
     *
     * @param profileId 帐号id
     * @param showWW    false：展示WW + MC会话列表，true ：只展示WW会话列表
     */
    public static QNSessionFragment newInstance(String profileId, boolean showWW) {
        // showWW true gives MODE_SESSION_WW_ONLY and false gives MODE_SESSION_ALL, stored in the
        // arguments so they survive re-creation.
        QNSessionFragment qnSessionFragment = new QNSessionFragment();

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ACCOUNT_ID, profileId);
        bundle.putInt(EXTRA_SESSION_MODE, showWW == true ? MODE_SESSION_WW_ONLY : MODE_SESSION_ALL);
        qnSessionFragment.setArguments(bundle);

        return qnSessionFragment;
    }


    /**
     * Walks up from a WxConversationFragment to its parent and unwraps a FastLoadFragment, so a
     * list child nested in a fast-load wrapper still resolves to this fragment; any other fragment
     * type, including null, yields null.
     */
    public static QNSessionFragment getQNSessionFragment(Fragment fragment) {
        if (fragment instanceof WxConversationFragment) {
            return getQNSessionFragment(fragment.getParentFragment());
        } else if (fragment instanceof QNSessionFragment) {
            return (QNSessionFragment) fragment;
        } else if (fragment instanceof FastLoadFragment) {
            return getQNSessionFragment(((FastLoadFragment) fragment).getFragment());
        }
        return null;
    }

    /**
     * While the service is missing, each call repeats the lookup, so callers can keep using this
     * as their guard.
     */
    private boolean checkHealthService() {
        if (healthService == null) {
            healthService = ServiceManager.getInstance().getService(IHealthService.class);
        }

        return healthService != null;
    }

    @Override
    protected void openConsole(UIConsole console) {
        super.openConsole(console);
        console.openMsgBus();
    }


    /**
     * The Handler is created here, before onResume or any event handler posts to it. The arguments
     * are read first, so the foreground-account fallback only applies when no account id was
     * passed, and the title is built with the final id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        initBundleData();
        if (StringUtils.isEmpty(getAccountId())) {
            String accountId = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
            setAccountId(accountId);
        }
        mConversationTitle = new ConversationTitle(this);
        mConversationTitle.setArguments(getAccountId(), mShowSessionMode);
        mConversationItemLongClickDialog = new ConversationItemLongClickDialog(getActivity(), openIMManager, mConversationContorller);
        preCheckTransferReception();
        QnTrackUtil.updatePageName(this, "Page_message", "a2141.7631765");
        CommonHelper.updateConvABTest(getActivity());
        CommonHelper.updateIMLoginABTest(getActivity());
    }

    /**
     * Without arguments, the account id and mode keep their current values.
     */
    private void initBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            setAccountId(bundle.getString(EXTRA_ACCOUNT_ID));
            mShowSessionMode = bundle.getInt(EXTRA_SESSION_MODE, MODE_SESSION_ALL);
        }
    }

    @Override
    public ModuleCodeInfo getGroupModuleInfo() {
        return ModuleCodeInfo.ROOT_QN_SESSION;
    }

    /**
     * Views are bound before the title and search setup use actionBar and searchStub. The status
     * layout stays hidden until the first load result, and resetConversationListView needs
     * pullToRefreshView already bound for initPullToRefresh.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_message, container, false);

        actionBar = contentView.findViewById(R.id.actionbar);
        tipsView = contentView.findViewById(R.id.layout_tip);
        textTips = contentView.findViewById(R.id.text_tips);
        btnCloseTips = contentView.findViewById(R.id.btn_tip_close);
        textTips.setOnClickListener(this);
        btnCloseTips.setOnClickListener(this);
        pullToRefreshView = contentView.findViewById(R.id.refresh_list);
        statusLayout = contentView.findViewById(R.id.layout_status);
        searchStub = contentView.findViewById(R.id.lyt_search);

        mConversationTitle.initActionBar(actionBar);
        initSearchView();
        mConversationTitle.registerSkinModuleProxy();

        statusLayout.setVisibility(View.GONE);
        resetConversationListView();
        openIMController.checkIsEServiceEnable(getAccountId());

        checkAndShowHwPushAlert();
        return contentView;
    }

    /**
     * Only mode 1 follows the foreground account. For example, a fragment built for account A
     * rebinds its title, skin proxy, list and service check to B once B becomes the non-empty
     * foreground account.
     */
    private void checkAccount() {
        String localUserId = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
        if (mShowSessionMode == MODE_SESSION_ALL &&
                !TextUtils.isEmpty(localUserId) && !TextUtils.equals(localUserId, getAccountId())) {
            setAccountId(localUserId);
            mConversationTitle.setArguments(getAccountId(), mShowSessionMode);
            mConversationTitle.resetPopupMenuResource();
            mConversationTitle.registerSkinModuleProxy();
            resetConversationListView();
            openIMController.checkIsEServiceEnable(getAccountId());
        }
    }

    /**
     * Non-enterprise logins get a title action that opens global search. Separately, the WW-only
     * mode outside an AMP child shows the inline search stub, which opens the WW search with type
     * 44.
     */
    private void initSearchView() {
        if (!Utils.isEnterpriseLogin()) {
            actionBar.setTitleAction(new ActionBar.Action() {
                @Override
                public View getContentView() {
                    return LayoutInflater.from(getActivity()).inflate(R.layout.search_layout_session_title, null);
                }

                @Override
                public void performAction(View view) {
                    trackLogs(AppModule.WW_CONTACT_SEARCH, "find_friend" + TrackConstants.ACTION_CLICK_POSTFIX);
                    QnTrackUtil.ctrlClick("Page_message", "a2141.7631765", "button-search");

                    Bundle bundle = new Bundle();
                    bundle.putString("kb", "message");
                    bundle.putBoolean("back", true);

                    UIPageRouter.startActivity(getContext(), "global_search", bundle);
                }

                @Override
                public void setColorFilter(ColorFilter cf) {

                }

                @Override
                public Drawable getDrawable() {
                    return null;
                }
            });
        }

        if (isOnlyWWSeession() && !isAmpChild()) {
            searchStub.setVisibility(View.VISIBLE);
            searchStub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("com.alibaba.icbu.app.seller.action.ww.search");
                    intent.putExtra("account_id", getAccountId());
                    intent.putExtra("type", 44);
                    startActivity(intent);
                }
            });
        } else {
            searchStub.setVisibility(View.GONE);
        }
    }

    /**
     * An AMP child is marked by a non-empty VIRTUAL_CCODE argument.
     */
    private boolean isAmpChild() {
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("VIRTUAL_CCODE"))) {
            return true;
        }
        return false;
    }

    /**
     * 初始化下拉刷新view
     */
    private void initPullToRefresh() {
        if (pullToRefreshViewInited) {
            return;
        }
        pullToRefreshView.setOnRefreshHandler(new AbsOnRefreshHandler() {
            @Override
            public void onPullDown() {
                // Offline, the pull ends at once without a load, so the spinner does not hang.
                if (NetworkUtils.checkNetworkStatus(getActivity())) {
                    loadRecentSessions(true, getAccountId());
                } else {
                    pullToRefreshView.setRefreshCompleteWithTimeStr();
                }
            }

            @Override
            public void onPullUp() {

            }

            @Override
            protected View getRefreshContentView() {
                // Null while no list fragment exists, so the pull has no content view until setup
                // succeeds.
                return conversationFragmemt != null ? conversationFragmemt.getListView() : null;
            }
        });
        pullToRefreshViewInited = true;
    }

    /**
     * When no kit exists for the account, the field keeps whatever fragment it held before, and
     * nothing is replaced.
     */
    private void resetConversationListView() {

        YWIMKit ywIMKit = openIMManager.getKit(getAccountId());
        if (ywIMKit != null) {
            conversationFragmemt = (WxConversationFragment) (ywIMKit.getConversationFragment());
        }

        if (conversationFragmemt != null) {
            // The list fragment's existing arguments are reused so their other keys survive;
            // VIRTUAL_CCODE is copied over, null when this fragment has none.
            if (getArguments() != null) {
                Bundle bundle = new Bundle();
                if (conversationFragmemt.getArguments() != null) {
                    bundle = conversationFragmemt.getArguments();
                }
                bundle.putString("VIRTUAL_CCODE", getArguments().getString("VIRTUAL_CCODE"));
                conversationFragmemt.setArguments(bundle);
            }
            FragmentManager fragmentManager = getChildFragmentManager();
            // commitAllowingStateLoss lets this run even after the state has been saved, and
            // executePendingTransactions attaches the list fragment before the method returns.
            fragmentManager.beginTransaction().replace(R.id.content_layout, conversationFragmemt).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();

            initPullToRefresh();

        }

    }


    public boolean isOnlyWWSeession() {
        return mShowSessionMode == MODE_SESSION_WW_ONLY;
    }

    /**
     * 会话列表的标题view
     */
    public View getListTitleView() {

        View head_view = LayoutInflater.from(getActivity()).inflate(R.layout.qnsession_list_title_view, null);

        View fakeEdit = head_view.findViewById(R.id.fake_edit);
        fakeEdit.setOnClickListener(this);

        if (checkHealthService()) {
            healthService.loadMobileConfigGuide(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountNick());
        }

        pcOnlineView = head_view.findViewById(R.id.view_pc_online);
        pcOnlineView.setOnClickListener(this);
        return head_view;
    }

    /**
     * Order matters: checkAccount may switch the account before the list is retried and loaded. If
     * the list is still missing, one more retry runs after 2000 ms. The load is local unless the
     * local list is empty.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkAccount();
        reTryInitFragment();
        if (conversationFragmemt == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reTryInitFragment();
                }
            }, DELAY_REFRESH_TIME_NET);
        }
        // The float view is hidden only when the tab is actually visible, so a resumed but hidden
        // tab leaves it alone.
        if (isResumeAndVisible()) {
            floatChatController.toggleFloatView(FloatChatController.FLAG.HIDE_MODE);
        }
        mConversationTitle.onResume();

        //载入会话
        loadRecentSessions(false, getAccountId());

        if (checkHealthService()) {
            healthService.diagnoseAsync(true);
        }

    }

    private void reTryInitFragment() {
        if (conversationFragmemt == null) {
            resetConversationListView();
        }
    }

    /**
     * Hiding recovers the float view and showing hides it. Diagnosis runs either way, but the
     * transfer pre-check runs only when the fragment becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        floatChatController.toggleFloatView(hidden ? FloatChatController.FLAG.RECOVER : FloatChatController.FLAG.HIDE_MODE);
        if (checkHealthService()) {
            healthService.diagnoseAsync(true);
        }
        if (!hidden) {
            preCheckTransferReception();
        }
    }

    private void preCheckTransferReception() {
        TransferReceptionHelper.getInstance().preCheck(getAccountId());
    }

    @Override
    public void onStop() {
        super.onStop();
        floatChatController.toggleFloatView(FloatChatController.FLAG.RECOVER);
    }

    /**
     * Always returns true, so the long click counts as consumed. AMP tribe conversations inside a
     * child list get no dialog.
     */
    public boolean onConversationItemLongClick(YWConversation conversation) {
        if (conversation.getConversationType() == YWConversationType.AMPTribe && conversationFragmemt != null && conversationFragmemt.isChildConversationFragment()) {
            return true;
        }

        mConversationItemLongClickDialog.showDialog(getAccountId(), conversation);
        return true;
    }

    /**
     * Dispatches by view id. The tip actions depend on the tag that the RefreshTipsEvent handler
     * last stored on the tip views.
     */
    @Override
    public void onClick(View v) {
        String accountId = getAccountId();
        Intent intent = null;
        switch (v.getId()) {
            case R.id.edit_container:
            case R.id.fake_edit:
                trackLogs(AppModule.WW_CONTACT_SEARCH, "find_friend" + TrackConstants.ACTION_CLICK_POSTFIX);
                QnTrackUtil.ctrlClick("Page_message", "a2141.7631765", "button-search");
                if (mShowSessionMode == MODE_SESSION_ALL) {
                    Utils.isEnterpriseLogin();
                }
                intent = new Intent("com.alibaba.icbu.app.seller.action.ww.search");
                intent.putExtra("account_id", getAccountId());
                intent.putExtra("type", 62);
                startActivity(intent);
                break;
            case R.id.text_tips:
                // The tag is null before the first tips event has been applied, and the click is
                // then ignored.
                Integer tag = (Integer) v.getTag();
                if (tag == null) {
                    break;
                }
                switch (tag.intValue()) {
                    // 离线
                    case TIPS_SHOW_OFFLINE:
                        // 上线
                        if (!openIMController.isConnected(accountId)) {
                            openIMController.changeOnlineStatus(accountId, WWOnlineStatus.ONLINE, true);
                        }
                        textTips.setText(getResources().getString(R.string.handling));
                        break;
                    // 暂停接入
                    case TIPS_SHOW_SUSPEND:
                        textTips.setText(getResources().getString(R.string.handling));
                        break;
                    case TIPS_SHOW_PC_ONLINE_SILENCE:
                        break;
                    case TIPS_SHOW_PC_ONLINE_NOTIFY:
                        break;
                    case TIPS_SHOW_MC_DIAGNOSE:
                        QnTrackUtil.ctrlClick("Page_MessageTab", "", "NoticeCheck");
                        QnTrackUtil.ctrlClick("Page_message", "a2141.7631765", "button-detectopen");
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("kd", false);
                        UIPageRouter.startActivity(getActivity(), "health_diagnose", bundle);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.btn_tip_close:
                // For the diagnose tip, the close button also silences diagnosis. For every tag it
                // re-runs refreshTipsView, so the bar is recomputed rather than simply hidden.
                tag = (Integer) v.getTag();
                if (tag != null && tag.intValue() == TIPS_SHOW_MC_DIAGNOSE) {
                    QnTrackUtil.ctrlClick("Page_MessageTab", "", "NoticeClose");
                    QnTrackUtil.ctrlClick("Page_message", "a2141.7631765", "button-detectclose");
                    if (checkHealthService()) {
                        healthService.markDiagnoseSilent();
                    }
                }
                refreshTipsView();
                break;
            case R.id.view_pc_online:
                QnTrackUtil.ctrlClick("Page_message", "a2141.7631765", "button-multilogin");
                Bundle bd = new Bundle();
                bd.putString("key_account_id", accountId);
                UIPageRouter.startActivity(getActivity(), "setting_pc_online", bd);
                break;
        }
    }

    /**
     * 顶部tips view提示
     */
    private void refreshTipsView() {
        //过滤场景，不显示顶部提示
        if (mShowSessionMode == MODE_SESSION_WW_ONLY) {
            return;
        }
        submitJob("refreshTips", new Runnable() {
            @Override
            public void run() {
                String accountId = getAccountId();
                RefreshTipsEvent event = new RefreshTipsEvent();
                event.accountId = accountId;
                event.showCancelBtn = false;
                event.showTipsView = false;
                event.showPcOnline = false;
                if (!Utils.checkNetwork(false)) {
                    event.showTipsView = true;
                    event.drawableId = R.drawable.notice;
                    event.tipResId = R.string.download_error_net_work_disconnected;
                    event.type = TIPS_SHOW_NO_NETWORK;
                    EventBus.getDefault().post(event);
                    return;
                }
                boolean isPCOnline = openIMController.isPCOnline(accountId);
                boolean isNotifyOn = openIMController.isNotifyWhenPCOnline(accountId);
                // The IM read-time mode is reset on every refresh that gets past the network
                // check, before the login state is examined.
                openIMManager.resetIMReadTimeMode(accountId, isNotifyOn);
                if (openIMController.isLogining(accountId)) {
                    event.tipResId = R.string.logining;
                    event.showTipsView = true;
                    event.type = TIPS_SHOW_LOGINING;
                } else if (!openIMController.isConnected(accountId)) {
                    String logMessage = "onlineState: "
                            + (openIMManager == null ? "null" : openIMManager.getOnlineState(accountId));
                    WxLog.d(sTAG, logMessage);
                    logMessage = "loginState: "
                            + (openIMManager == null ? "null" : openIMManager.getConnectState(accountId));
                    WxLog.d(sTAG, logMessage);
                    event.tipResId = R.string.login_invalid;
                    // Enterprise logins still get the offline type, but the bar stays hidden.
                    event.showTipsView = !Utils.isEnterpriseLogin();
                    event.type = TIPS_SHOW_OFFLINE;
                } else if (checkHealthService() && healthService.isAutoDiagnose() && !Utils.isEnterpriseLogin()) {
                    //无问题时，隐藏无任何提示
                    int result = healthService.getLastDiagnoseResultSize(false);
                    // With zero problems, no diagnose tip is set and the bar stays hidden.
                    if (result > 0) {
                        event.drawableId = R.drawable.notice;
                        String text = getString(R.string.mc_label_diagnose_float_tips_format1_span4, result);
                        event.tipSpanned = new SpannableString(text);
                        // The span colors the text from its last space to the end.
                        int startPos = text.lastIndexOf(" ");
                        event.tipSpanned.setSpan(new ForegroundColorSpan(Color.parseColor("#3795d0")), startPos, event.tipSpanned.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        event.showTipsView = true;
                        event.showCancelBtn = true;
                        event.type = TIPS_SHOW_MC_DIAGNOSE;

                        long current = System.currentTimeMillis();
                        // 2 * 60 * 60 * 1000 = 7,200,000 ms. A tip shown at t and again at t + 1 h
                        // records one show event; a show at t + 2 h + 1 ms records another.
                        if (current - lastDiagnoseTrackTime > 2 * 60 * 60 * 1000) {
                            lastDiagnoseTrackTime = current;
                            QnTrackUtil.ctrlClick("Page_MessageTab", "", "NoticeCheckShow");
                        }
                    }
                }

                if (isPCOnline) {
                    event.showPcOnline = true;
                    event.isWWNotifyClosed = !isNotifyOn;
                    // Enterprise logins never mark MC notify as closed.
                    event.isMCNotifyClosed = !Utils.isEnterpriseLogin() && isMCNotifyCloseWhenPcOnline(accountId);
                }
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * A push model of 0 counts as closed.
     */
    public boolean isMCNotifyCloseWhenPcOnline(String accountId) {
        return settingManager.getMCPushModel(accountId) == 0;
    }

    /**
     * 处理tips View事件
     */
    public void onEventMainThread(RefreshTipsEvent event) {
        if (!StringUtils.equals(getAccountId(), event.accountId)) {
            return;
        }

        //过滤场景，不显示顶部提示
        if (mShowSessionMode == MODE_SESSION_WW_ONLY) {
            return;
        }

        LogUtil.v("RefreshTips", "onEvent:: type=" + event.type + ", showTips:" + event.showTipsView);
        if (tipsView != null) {
            tipsView.setVisibility(event.showTipsView ? View.VISIBLE : View.GONE);
        }
        if (event.showTipsView) {
            btnCloseTips.setVisibility(event.showCancelBtn ? View.VISIBLE : View.GONE);
            textTips.setTag(event.type);
            btnCloseTips.setTag(event.type);

            // With an icon, the text is left-aligned next to it at its intrinsic size; without
            // one, the icon is cleared and the text centered.
            if (event.drawableId != 0) {
                textTips.setGravity(Gravity.LEFT);
                Drawable drawable = getResources().getDrawable(event.drawableId);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());       //设置边界
                }
                textTips.setCompoundDrawables(drawable, null, null, null);
            } else {
                textTips.setCompoundDrawables(null, null, null, null);
                textTips.setGravity(Gravity.CENTER);
            }
            // Spanned text wins over the resource id. With neither set, the previous text stays.
            if (event.tipSpanned != null) {
                textTips.setText(event.tipSpanned);
            } else if (event.tipResId != 0) {
                textTips.setText(event.tipResId);
            }
        }

        // ICBU accounts never show the PC-online row. Otherwise the row shows, with each
        // notify-closed mark set from the event.
        if (!event.showPcOnline || AccountHelper.isIcbuAccount(getAccountId())) {
            Utils.setVisibilitySafe(pcOnlineView, false);
        } else if (pcOnlineView != null) {
            Utils.setVisibilitySafe(pcOnlineView, true);
            Utils.setVisibilitySafe(pcOnlineView.findViewById(R.id.iv_close_ww_notify), event.isWWNotifyClosed);
            Utils.setVisibilitySafe(pcOnlineView.findViewById(R.id.iv_close_mc_notify), event.isMCNotifyClosed);
        }
    }


    /**
     * In WW-only mode, a list holding only account or system conversations still counts as empty.
     * Empty lists pick status 1 without network, 3 with an offline message when disconnected, 3
     * with an error message on a failed load, and 2 otherwise; a non-empty list gets 5. The pull
     * refresh is ended in every case.
     */
    private void refreshStatusLayout(boolean hasError) {
        boolean isEmpty = true;
        IYWConversationService conversationService = openIMManager.getIYWConversationService(getAccountId());
        List<YWConversation> convlst = null;
        if (conversationService != null) {
            convlst = conversationService.getConversationList();
        }

        if (convlst == null || convlst.isEmpty()) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }

        //如果是只有WW会话列表，必须没有消息才认为会话列表为空
        if (isOnlyWWSeession() && !isEmpty) {
            isEmpty = true;
            for (YWConversation conversation : convlst) {
                //判断是否是子帐号会话，只有子帐号会话和系统会话
                if (!OpenIMUtils.isAccountConversation(conversation) && !OpenIMUtils.isSystemConversation(conversation)) {
                    isEmpty = false;
                    break;
                }
            }
        }

        if (isEmpty) {
            if (!NetworkUtils.checkNetworkStatus(AppContext.getInstance().getContext())) {
                statusLayout.setStatus(1);
            } else if (!openIMController.isConnected(getAccountId())) {
                statusLayout.setStatus(3, R.string.ww_notify_offline);
            } else if (hasError) {
                statusLayout.setStatus(3, R.string.status_layout_error);
            } else {
                statusLayout.setStatus(2);
            }
        } else {
            statusLayout.setStatus(5);
        }
        pullToRefreshView.setRefreshCompleteWithTimeStr();
    }

    /**
     * 会话加载结果事件
     */
    public void onEventMainThread(QnConversationContorller.LoadSessionEvent event) {
        if (StringUtils.equals(getAccountId(), event.accountId)) {
            refreshStatusLayout(!event.isSuccess);
        }
        if (conversationFragmemt != null) {
            conversationFragmemt.refreshAdapter();
        }
    }

    /**
     * 收到服务端数据改变指令，重新拉取
     */
    public void onEventMainThread(QnConversationContorller.ReloadSessionEvent event) {
        if (!StringUtils.equals(getAccountId(), event.accountId)) {
            return;
        }
        mConversationTitle.hideWaitingDialog();
        loadRecentSessions(false, getAccountId());
    }

    /**
     * 黑名单事件修改
     */
    public void onEventMainThread(WWUserBlackEvent event) {
        if (!isResumeAndVisible()) {
            return;
        }

        if (event.getEventType() == 0) {
            mConversationTitle.hideWaitingDialog();
            loadRecentSessions(true, getAccountId());
        }
    }

    /**
     * 会话消息更新
     */
    public void onEventMainThread(EventSessionUpdate event) {
        if (!event.forceRefresh && !isResumeAndVisible()) {
            return;
        }

        //需要重新加载列表的
        if (event.needReloadList) {
            loadRecentSessions(false, getAccountId());
        } else {
            if (conversationFragmemt != null) {
                conversationFragmemt.refreshAdapter();
            }
        }
    }

    /**
     * Only a disconnect schedules the handling. Removing the pending run first collapses bursts of
     * events into one run 2000 ms after the last.
     */
    public void onEventMainThread(NetworkChangeEvent event) {
        if (!isResumeAndVisible()) {
            return;
        }

        if (!event.connection) {
            handler.removeCallbacks(delayRefreshRunnable);
            handler.postDelayed(delayRefreshRunnable, DELAY_REFRESH_TIME_NET);
        }
    }

    /**
     * Delay for YW connection state 0; network drops use DELAY_REFRESH_TIME_NET instead.
     */
    private static final int DELAY_REFRESH_TIME_YW = 3500;

    private static final int DELAY_REFRESH_TIME_NET = 2000;

    /**
     * Created in onCreate and cleared in onDestroyView; the event handlers assume onCreate has
     * run.
     */
    private Handler handler;

    /**
     * A single shared instance, so removeCallbacks can cancel a run that is still pending.
     */
    private Runnable delayRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            handleConnectionChange();
        }
    };

    /**
     * Reads the current connect state rather than the event's, so a delayed run shows the state at
     * the moment it fires.
     */
    private void handleConnectionChange() {
        YWLoginState loginState = openIMManager.getConnectState(getAccountId());
        mConversationTitle.ywConnectionChangeEvent(getAccountId(), loginState);
        refreshTipsView();
    }

    /**
     * 连接状态变更
     */
    public void onEventMainThread(YWConnectionChangeEvent event) {
        if (!isResumeAndVisible()) {
            return;
        }

        if (event.state == 0) {
            handler.removeCallbacks(delayRefreshRunnable);
            handler.postDelayed(delayRefreshRunnable, DELAY_REFRESH_TIME_YW);
        } else {
            if (event.state == 1) {
                handler.removeCallbacks(delayRefreshRunnable);
            }
            handleConnectionChange();
        }
    }

    /**
     * 小二客服事件
     */
    public void onEventMainThread(OpenIMController.EServiceEvent event) {
        mConversationTitle.eServiceEvent(event);
    }

    /**
     * 阿里号用户在线状态变更
     */
    public void onEventMainThread(YWAccountEvent event) {
        if (event.getEventType() == 2) {
            refreshTipsView();
        } else if (event.getEventType() == 1 && isResumeAndVisible() && StringUtils.equals(event.accountId, getAccountId())) {
            mConversationTitle.wwSuspendChangedEvent(event);
            //如果是非出错信息，需要刷新顶部提示
            if (!event.isSuspendErr()) {
                refreshTipsView();
            }
        }
    }

    /**
     * Double-tap detection on this tab. A click at 1000 ms and another at 1200 ms scroll to the
     * next unread and reset the timer, so a third click starts a new pair; a second click 300 ms
     * or more later becomes the new first click. Elapsed realtime is immune to wall-clock changes.
     */
    public void onEventMainThread(TabClickEvent tabClickEvent) {
        if (tabClickEvent == null) {
            return;
        }
        String tabType = tabClickEvent.tabType;
        if (ModuleCodeInfo.ROOT_QN_SESSION.getCode().equals(tabType)) {
            if (firstClickTime != 0 && SystemClock.elapsedRealtime() - firstClickTime < 300) {
                firstClickTime = 0;
                if (conversationFragmemt != null) {
                    conversationFragmemt.scrollToNextUnread();
                }
            } else {
                firstClickTime = SystemClock.elapsedRealtime();
            }
        }
    }

    /**
     * 设置帐号在线或离线
     */

    public void onEventMainThread(SetHistoryAccountOnLineEvent event) {
        if (!isResumeAndVisible()) {
            return;
        }
        if (event != null && event.isSuc) {
            loadRecentSessions(true, event.accountId);
        }
    }

    /**
     * 删除帐号事件
     */
    public void onEventMainThread(DeleteAccountEvent event) {
        if (!isResumeAndVisible()) {
            return;
        }
        if (event != null && event.isSuc) {
            loadRecentSessions(true, getAccountId());
        }
    }

    /**
     * 多终端后台话术指引事件
     */
    public void onEventMainThread(EventLoadGuidePage event) {

        if (event == null || !event.showTips) {
            return;
        }

        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        String brandName;
        if (StringUtils.isNotBlank(event.brandName)) {
            brandName = event.brandName;
        } else {
            brandName = PhoneInfoUtils.getBrandName();
        }
        String tips = event.tips;
        final String guideUrl = event.url;
        if (StringUtils.isBlank(tips)) {
            return;
        }

        tips = tips.replaceAll("<p.*?>", "");
        tips = tips.replaceAll("</p>", "<br>");
        tips = StringUtils.replaceLast(tips, "<br>", "");

        final Spanned html;
        // Compact mode on N and later; older releases only have the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            html = Html.fromHtml(tips, Html.FROM_HTML_MODE_COMPACT);
        } else {
            html = Html.fromHtml(tips);
        }

        LogUtil.d(sTAG, "mobile guide, show dialog..." + tips);
        // With a guide URL, the dialog gets a settings button that opens the URL for the current
        // user's account; without one, it has only an acknowledge button.
        if (StringUtils.isNotBlank(guideUrl)) {
            mDialog = new CoAlertDialog.Builder(getAttachedActivity())
                    .setTitle(getString(R.string.txt_mobile_notify_settings, brandName))
                    .setMessage(html)
                    .setPositiveButton(getString(R.string.label_go_to_settings),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    QnTrackUtil.ctrlClick("Page_message", "a2141.7631765", "button-showGuide");
                                    H5PluginActivity.startActivity(guideUrl, null, CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(getUserId()));
                                }
                            })
                    .setNegativeButton(getString(R.string.aliwx_i_know), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            QnTrackUtil.ctrlClick("Page_message", "a2141.7631765", "button-ignoreGuide");
                        }
                    })
                    .create();
        } else {
            mDialog = new CoAlertDialog.Builder(getAttachedActivity())
                    .setTitle(getString(R.string.txt_mobile_notify_settings, brandName))
                    .setMessage(html)
                    .setPositiveButton(getString(R.string.aliwx_i_know), null)
                    .create();
        }
        mDialog.show();
        // Clears the global flag once the dialog has been shown.
        PriviVel.global().putBoolean("need_show_tips", false);
    }

    public int getInitScrollDistance() {
        return 0;
    }

    /**
     * Public entry point for a local reload of this fragment's account.
     */
    public void refreshConversationList() {
        loadRecentSessions(false, getAccountId());
    }

    /**
     * A remote load is forced when the local list is empty. When the conversation service is
     * missing, the load still goes out with the caller's flag. Inside WWConversationActivity, the
     * top divider is turned off after each load request.
     */
    private void loadRecentSessions(boolean isRemote, String accountId) {
        QnConversationContorller.LoadOptions option = new QnConversationContorller.LoadOptions();
        option.accountId = accountId;
        option.isRemote = isRemote;

        //如果本地为空，则远程请求
        IYWConversationService conversationService = openIMManager.getIYWConversationService(accountId);
        if (conversationService == null) {
            LogUtil.e(sTAG, "conversationService is null, " + accountId);
        } else {
            List<YWConversation> convlst = conversationService.getConversationList();
            if (convlst == null || convlst.isEmpty()) {
                option.isRemote = true;
            }
        }
        mConversationContorller.loadSessions(option);

        if (getActivity() instanceof WWConversationActivity && conversationFragmemt != null) {
            conversationFragmemt.setTopConversationDividerEnable(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu's items are handled in onOptionsItemSelected below.
        inflater.inflate(R.menu.ww_conversation_options_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_sync_conv) {
            // Sync forces a remote load.
            loadRecentSessions(true, getAccountId());
            return true;
        } else if (itemId == R.id.menu_del_conv_all) {
            mConversationTitle.deleteAllSession(getAccountId());
            return true;
        } else if (itemId == R.id.menu_clear_unread) {
            mConversationTitle.alertMarkAllRead();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 诊断结果事件
     */
    public void onEventMainThread(DiagnoseResultEvent event) {
        refreshTipsView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_SCAN:
                // Only successful scans are forwarded, together with the foreground user id; other
                // request codes are ignored.
                if (resultCode == Activity.RESULT_OK) {
                    String scanResult = data.getStringExtra("SCAN_RESULT");

                    long userId = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId();
                    IScanService scanService = ServiceManager.getInstance().getService(IScanService.class);
                    if (scanService!=null) {
                        scanService.onScanResult(getActivity(), scanResult, userId);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void checkAndShowHwPushAlert() {
        // The static flag is cleared before the first-time check, so each push click is considered
        // once, and the dialog appears only the first time after installation.
        if (PhonePushService.IM_NOTICE_CLICK_FROM_HW) {
            PhonePushService.IM_NOTICE_CLICK_FROM_HW = false;
            if (FirstTimeUtil.isFirstTimeAfterInstallation(FirstTimeUtil.FirstTimeAction.HW_PUSH_CLICK)) {
                TextView textView = new TextView(getAttachedActivity());
                // 28 dp horizontal padding, converted to pixels for the current context.
                textView.setPadding(QUI.dp2px(getContext(), 28), 0, QUI.dp2px(getContext(), 28), 0);
                textView.setText(R.string.hw_push_notice);
                textView.setTextSize(14);
                textView.setTextColor(Color.parseColor("#999999"));

                CoAlertDialog dialog = new CoAlertDialog.Builder(getContext()).setTitle(R.string.setting_message_hw_push)
                        .setView(textView)
                        .setNegativeButton(R.string.hw_push_close, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UIPageRouter.startActivity(getAttachedActivity(),"message_settings",null);
                            }
                        })
                        .setPositiveButton(R.string.aliyw_tribe_send_at_message_see_detail, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                H5PluginActivity.startActivity(QN_HWPUSH_DETAIL, null,
                            CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(getUserId()));
                            }
                        }).create();

                dialog.show();

            }
        }

    }

    /**
     * Falls back to the application context when the fragment is detached.
     */
    private Context getAttachedActivity() {
        return getActivity() == null ? AppContext.getInstance().getContext() : getActivity();
    }

    /**
     * Holds the last guide dialog so another one is not stacked while it is showing.
     */
    private CoAlertDialog mDialog;
}
