/*
 * Shows the messages of one notification category for one account in a pull-to-refresh list, with
 * filtering by sub type and quick unsubscribe. start and startForResult pack the category name,
 * the account and optionally a checked category list into the intent. onCreate first tries to
 * forward a notification tap to a plugin or website, and if that succeeds it closes the screen.
 * Otherwise initMeta has the controller bind the category under a fresh request id. Results come
 * back through the onEventMainThread handlers, and the data events are dropped unless their reqId
 * matches meta's. Bind data fills meta and starts the initial load, while later pull loads widen
 * the top/bottom time window kept in meta's shared query.
 */
package com.daldafen.mc.bussiness.message;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.alisupplier.api.circles.entity.FMCategory;
import com.alibaba.icbu.alisupplier.api.login.AuthService;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.SwitchAccountEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.common.uriaction.UriActionWrapper;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategory;
import com.alibaba.icbu.alisupplier.mc.domain.Message;
import com.alibaba.icbu.alisupplier.mc.domain.MsgListQuery;
import com.alibaba.icbu.alisupplier.mc.domain.MsgSubScribe;
import com.alibaba.icbu.alisupplier.mc.domain.MsgSubscribeEntity;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.container.ContainerRouter;
import com.daldafen.mc.bussiness.message.controller.MCMessageListController;
import com.daldafen.mc.bussiness.message.model.Meta;
import com.daldafen.mc.bussiness.message.view.MsgListAdapter;
import com.daldafen.mc.bussiness.setting.MCCategorySettingActivity;
import com.daldafen.mc.utils.EShopUtils;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.utils.TopConstant;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.qui.component.CoContextMenu;
import com.taobao.qui.component.CoStatusLayout;
import com.taobao.qui.component.CoToast;
import com.taobao.qui.component.refresh.CoPullToRefreshView;
import com.ut.mini.UTAnalytics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener only for the filter close icon wired in initView, so onClick
 * always means clearing the filter.
 */
public class MCMessageListActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "MCMessageListActivity";
    /**
     * Request code used by startForResult; because finish always sets RESULT_OK, the caller sees
     * OK whenever the screen closes through finish.
     */
    public static final int ACTIVITY_REQUEST_MESSAGE_LIST = 101;

    /**
     * Intent extra holding the serialized FMCategory list; when it is absent, initMeta asks the
     * controller to check messages instead.
     */
    private static final String KEY_MSG_UNSUBCRIBE_LIST = "kl";
    private static final String KEY_MSG_CATEGORY_NAME = "kc";
    private static final String KEY_MSG_ACCOUNT_ID = "ka";
    private static final String KEY_NEED_REFRESH = "kr";

    private ActionBar actionBar;
    private ActionBar.AbstractDrawableAction filterAction;
    private ActionBar.AbstractDrawableAction settingAction;
    private CoPullToRefreshView pullToRefreshView;
    private CoStatusLayout statusLayout;
    private View layoutFilter;
    private TextView textFilter;

    /**
     * Replaced by a new instance on every initMeta call, together with meta and its reqId.
     */
    private MCMessageListController mMessageListController;
    private MsgListAdapter mMsgListAdapter;

    /**
     * Holds the current reqId, account, category, list query and subscription map; handlers
     * compare incoming reqIds against it to drop responses from an older binding.
     */
    private Meta meta;
    /**
     * Resolved from the account extra in initMeta and turned back into a long nick for
     * checkMessage and for unsubscribe requests.
     */
    private long userId;
    private String mCategoryName;
    /**
     * Set by the first InitialLoadDataEvent, even a stale one, and read by the one-second runnable
     * in requestInitialData to decide whether to show the refreshing header.
     */
    private boolean isInitDataReady;
    /**
     * Categories whose listed sub types get canCancelSub 0; every other sub type in the
     * subscription map gets 1.
     */
    private List<FMCategory> mCategoryCheckedList;

    @Override
    public void openConsole(UIConsole console) {
        console.openMsgBus();
    }

    /**
     * Starts from the application context, which is why FLAG_ACTIVITY_NEW_TASK is added: Android
     * requires it when an activity is launched from a non-activity context. No checked list is
     * passed, so initMeta will call checkMessage.
     */
    public static void start(String accountId, String categoryName, boolean needRefresh) {
        Intent intent = new Intent(AppContext.getInstance().getContext(), MCMessageListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle data = new Bundle();
        data.putString(KEY_MSG_CATEGORY_NAME, categoryName);
        data.putString(KEY_MSG_ACCOUNT_ID, accountId);
        data.putBoolean(KEY_NEED_REFRESH, needRefresh);

        intent.putExtras(data);
        AppContext.getInstance().getContext().startActivity(intent);
    }

    /**
     * The list is cast to Serializable, so the caller must pass a serializable List implementation
     * such as ArrayList or the cast throws ClassCastException. It is launched from the given
     * activity, so no new-task flag is needed.
     */
    public static void startForResult(Activity activity, String accountId, String categoryName, boolean needRefresh, List<FMCategory> mCategoryList) {
        Intent intent = new Intent(AppContext.getInstance().getContext(), MCMessageListActivity.class);
        Bundle data = new Bundle();
        data.putString(KEY_MSG_CATEGORY_NAME, categoryName);
        data.putString(KEY_MSG_ACCOUNT_ID, accountId);
        data.putBoolean(KEY_NEED_REFRESH, needRefresh);
        data.putSerializable(KEY_MSG_UNSUBCRIBE_LIST, (Serializable) mCategoryList);
        intent.putExtras(data);
        activity.startActivityForResult(intent, ACTIVITY_REQUEST_MESSAGE_LIST);
    }

    @Override
    public void finish() {
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Forwarding is decided before the layout is set, but initView and initMeta still run
        // afterwards, so the fields used by event handlers are set even on a screen that is about
        // to close.
        boolean needFinishActivity = handleForwardDetail(getIntent());
        setContentView(R.layout.activity_mc_message_list);

        initView();
        initMeta();
        if (needFinishActivity) {
            // When forwarding succeeded, the screen closes after 300 ms instead of immediately.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 300);
        } else {
            // Page naming for tracking happens only when the screen stays open to show the list.
            QnTrackUtil.updatePageName(this, "Page_notifycard", "a21ah.8936781");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Rebuilds the controller, meta and a new reqId from getIntent(), so events that belong to
        // the previous binding no longer match and are ignored.
        initMeta();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with pageAppear in onResume so the tracker sees matching appear and disappear
        // calls.
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        trackLogs(AppModule.MSG_LIST, TopConstant.TrackConstants.ACTION_APPEAR);

    }

    /**
     * Returns true only when the intent was handed to the container router or to the uniform URI
     * executor; onCreate uses that to close the screen. bizData is parsed as JSON, where blank or
     * the literal "null" gives an empty object, then "from" is set to bizFrom and the JSON is
     * serialized again. For example, bizFrom "p" with bizData {"url":"u"} gives arg
     * {"url":"u","from":"p"}. If parsing fails, arg keeps the raw string and jsonArg stays null.
     */
    private boolean handleForwardDetail(Intent intent) {
        if (intent != null) {
            String fromPkg = intent.getStringExtra("bizFrom");
            String arg = intent.getStringExtra("bizData");
            JSONObject jsonArg = null;
            try {
                if (StringUtils.isNotBlank(arg) && !StringUtils.equalsIgnoreCase(arg, "null")) {
                    jsonArg = new JSONObject(arg);
                } else {
                    jsonArg = new JSONObject();
                }
                jsonArg.put("from", fromPkg);
                arg = jsonArg.toString();
            } catch (JSONException e) {
                LogUtil.e(TAG, e.getMessage());
            }
            // With no bizFrom there is nothing to forward, so the list is shown normally.
            if (TextUtils.isEmpty(fromPkg) || TextUtils.isEmpty(arg)) {
                return false;
            }
            try {
                String bizEventName = intent.getStringExtra("bizEventName");
                // Only these two event names are forwarded; any other name returns false.
                if ("openPlugin".equals(bizEventName) || "openWebsite".equals(bizEventName)) {
                    // Websites are tried with the container router first
                    if ("openWebsite".equals(bizEventName) && jsonArg != null) {
                        // getString throws if the url key is missing; the Throwable catch below
                        // turns that into false, so the list screen stays open.
                        String url = jsonArg.getString("url");
                        // A true result means the router opened the page, so the protocol URI path
                        // is skipped.
                        if (ContainerRouter.getsInstance().router(this, url)) {
                            return true;
                        }
                    }
                    // Builds the protocol URI from the event name and the enriched JSON argument,
                    // with "notification" as the source.
                    Uri uri = UniformUri.buildProtocolUri(
                            bizEventName, arg, "notification"
                    );

                    UniformUriExecutor executor = UniformUriExecutor.create();
                    String accountId = intent.getStringExtra(KEY_MSG_ACCOUNT_ID);
                    // The code treats -1 as "no user found" both before and after the long-nick
                    // lookup.
                    long foreUserId = -1;
                    if (!TextUtils.isEmpty(accountId)) {
                        foreUserId = CoreApiImpl.getInstance().getAccountBehalfImpl().getUserIdByLongNick(accountId);
                    }
                    // Fall back to the foreground account
                    if (foreUserId == -1) {
                        foreUserId = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId();
                    }
                    // Runs the URI on behalf of the resolved user, so the plugin or website opens
                    // in that account's context.
                    executor.execute(uri, this,
                            UniformCallerOrigin.QN,
                            foreUserId,
                            null);

                    return true;
                }
                return false;
            } catch (Throwable t) {
                t.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Reads two different account extras. "key_account_id" only triggers an account switch when it
     * differs from the current account. KEY_MSG_ACCOUNT_ID is the account actually bound to the
     * list and resolved to userId. Binding is asynchronous and its result arrives as EventBindData
     * carrying the same reqId.
     */
    private void initMeta() {
        mMessageListController = new MCMessageListController();
        AuthService iAuth = ServiceManager.getInstance().getService(AuthService.class);
        Intent intent = getIntent();
        String currentAccountId = mMessageListController.getCurrentAccountId();
        String accountId = intent.getStringExtra("key_account_id");
        if (StringUtils.isNotBlank(accountId) && !StringUtils.equals(accountId, currentAccountId)) {
            if (iAuth != null) {
                // The value 4 marks this switch; onEventMainThread(SwitchAccountEvent) checks for
                // it and then skips the base class handling.
                iAuth.submitSwitchAccountTask(accountId, 4);
            }
        }
        Map<String, String> pageProperties = new HashMap<>();
        pageProperties.put("topic", intent.getStringExtra(KEY_MSG_CATEGORY_NAME));
        QnTrackUtil.updatePageProperties(this, pageProperties);
        // 1.绑定数据
        long reqId = System.nanoTime();
        accountId = intent.getStringExtra(KEY_MSG_ACCOUNT_ID);

        // The same value 4 is what the SwitchAccountEvent handler filters on.
        userId = CoreApiImpl.getInstance().getAccountBehalfImpl().getUserIdByLongNick(accountId);

        mCategoryName = intent.getStringExtra(KEY_MSG_CATEGORY_NAME);

        mMessageListController.bindCategory(accountId, mCategoryName, reqId);
        // meta is created with the same reqId passed to bindCategory, so only that binding's
        // events match.
        meta = new Meta(reqId);
        // The cast is unchecked; the value is null when the screen was opened through start, which
        // has no list extra.
        mCategoryCheckedList = (List<FMCategory>) getIntent().getSerializableExtra(KEY_MSG_UNSUBCRIBE_LIST);
        if (mCategoryCheckedList == null) {
            String longNick = CoreApiImpl.getInstance().getAccountBehalfImpl().getLongNickByUserId(userId);
            // Its answer arrives as MessageCheckResultEvent, which fills mCategoryCheckedList and
            // the canCancelSub flags.
            mMessageListController.checkMessage(longNick);
        }
    }

    /**
     * Binding results are applied only when the reqId matches and success is set. Any other case,
     * including a stale reqId, clears the adapter and shows the status view with true.
     */
    public void onEventMainThread(MCMessageListController.EventBindData bindData) {
        QnTrackUtil.commitCustomUTEvent("Page_notifycard", "a21ah.8936781", 0, new TrackMap().addMap("EventBindData", "got"));
        if (bindData.reqId == meta.getReqId() && bindData.success) {
            fillMeta(bindData.account, bindData.mcCategory, bindData.msgListQuery, bindData.msgSubScribeHashMap);
        } else {
            mMsgListAdapter.setData(null, null, null);
            refreshStatusView(true);
        }
    }

    /**
     * Stores the bound data in meta, then applies the checked list when the intent supplied one.
     * Every sub type is first set to canCancelSub 1, then the sub types listed for the first
     * category whose name matches get 0. For example, a map {A,B} with a matching entry listing
     * [B] ends as A=1, B=0. The action bar is refreshed before loading because both steps need the
     * category.
     */
    private void fillMeta(IAccount account, MCCategory mcCategory, MsgListQuery msgListQuery, HashMap<String, MsgSubScribe> msgSubScribeHashMap) {
        meta.setAccount(account);
        meta.setMcCategory(mcCategory);
        meta.setMsgListQuery(msgListQuery);
        meta.setSubScribeHashMap(msgSubScribeHashMap);
        if (mCategoryCheckedList != null && meta.getSubScribeHashMap() != null) {
            for (Map.Entry<String, MsgSubScribe> entry : meta.getSubScribeHashMap().entrySet()) {
                entry.getValue().setCanCancelSub(1);
            }
            for (FMCategory fmCategory : mCategoryCheckedList) {
                if (fmCategory.getCategoryName().equals(meta.getMcCategory().getCategoryName())) {
                    if (fmCategory.getSubMessageTypes() != null) {
                        for (MsgSubScribe msgSubscribeEntity : fmCategory.getSubMessageTypes()) {
                            if (meta.getSubScribeHashMap().containsKey(msgSubscribeEntity.getSubMsgType())) {
                                meta.getSubScribeHashMap().get(msgSubscribeEntity.getSubMsgType()).setCanCancelSub(0);
                            }
                        }

                    }
                    break;
                }
            }
        }
        refreshActionBar();
        requestInitialData();
    }

    public void onEventMainThread(MCMessageListController.InitialLoadDataEvent event) {
        // Set before the reqId check, so even a stale response stops the delayed refreshing header
        // from appearing.
        isInitDataReady = true;
        if (event.reqId != meta.getReqId()) {
            return;
        }
        boolean isNetDate = event.fromNet;
        if (isNetDate) {
            // Only network results finish the pull-header animation; other sources leave the
            // header untouched.
            pullToRefreshView.setHeaderRefreshComplete(null);
        }

        if (!event.result) {
            // On failure, a toast appears only for a network result while the list is still empty;
            // the status view is refreshed either way.
            if (isNetDate && mMsgListAdapter.getItemCount() == 0) {
                ToastUtils.showShort(AppContext.getInstance().getContext(),
                        AppContext.getInstance().getContext().getString(R.string.load_failed_try_later));
            }
            refreshStatusView(event.netStatus);
            return;
        }
        // A successful initial load replaces the adapter contents and sets both time bounds from
        // the event, so later pull loads continue from this window.
        mMsgListAdapter.setData(event.list, event.htmlCache, event.formatTimes);
        LogUtil.i(TAG, "tpn- init data, set bottom: %1$s, set top: %2$s", event.bottomTime, event.topTime);
        meta.getMsgListQuery().setBottomTime(event.bottomTime);
        meta.getMsgListQuery().setTopTime(event.topTime);
        refreshStatusView(event.netStatus);
        QnTrackUtil.commitCustomUTEvent("Page_notifycard", "a21ah.8936781", 0, new TrackMap().addMap("onEventMainThread", "got"));
    }

    public void onEventMainThread(MCMessageListController.LoadDataEvent event) {
        if (event.reqId != meta.getReqId()) {
            return;
        }
        // dir 0 is a pull-down refresh, anything else loads older messages
        boolean isLoadRecentData = event.dir == 0;
        // Completes the header for both directions, including failed and empty results.
        pullToRefreshView.setHeaderRefreshComplete(null);
        if (!event.result) {
            ToastUtils.showShort(AppContext.getInstance().getContext(),
                    AppContext.getInstance().getContext().getString(R.string.load_failed_try_later));
            refreshStatusView(event.netStatus);
            return;
        }

        // An empty page leaves the time window unchanged, so the next pull in that direction asks
        // with the same bounds.
        if (event.list == null || event.list.size() == 0) {
            refreshStatusView(event.netStatus);
            return;
        }

        LogUtil.d(TAG, "tpn- load data, %1$s ,result: %2$d, %3$s",
                isLoadRecentData ? "pullDown" : "pullUp", event.list.size(), event.list.toString());

        // A pull-down always moves bottomTime to the event's value and lowers topTime only when
        // the event's value is smaller. A pull-up does the opposite. For example, with a window of
        // top 100 and bottom 200, a pull-down returning top 150 and bottom 300 gives bottom 300
        // and keeps top 100. A pull-up returning top 50 and bottom 120 gives top 50 and keeps
        // bottom 200.
        if (isLoadRecentData) {
            mMsgListAdapter.addNewData(event.list, event.htmlCache, event.formatTimes);
            meta.getMsgListQuery().setBottomTime(event.bottomTime);
            LogUtil.i(TAG, "tpn- load data, pull down, set bottom: %1$s", event.bottomTime);
            if (meta.getMsgListQuery().getTopTime() == null ||
                    meta.getMsgListQuery().getTopTime() > event.topTime) {
                meta.getMsgListQuery().setTopTime(event.topTime);
                LogUtil.i(TAG, "tpn- load data, pull down, set top: %1$s", event.topTime);
            }
        } else {
            mMsgListAdapter.addOldData(event.list, event.htmlCache, event.formatTimes);
            meta.getMsgListQuery().setTopTime(event.topTime);
            LogUtil.i(TAG, "tpn- load data, pull up, set top: %1$s", event.topTime);
            if (meta.getMsgListQuery().getBottomTime() == null ||
                    meta.getMsgListQuery().getBottomTime() < event.bottomTime) {
                meta.getMsgListQuery().setBottomTime(event.bottomTime);
                LogUtil.i(TAG, "tpn- load data, pull up, set bottom: %1$s", event.bottomTime);
            }
        }
        refreshStatusView(event.netStatus);
        QnTrackUtil.commitCustomUTEvent("Page_notifycard", "a21ah.8936781", 0, new TrackMap().addMap("LoadDataEvent", "got"));
    }

    @Override
    public void onEventMainThread(SwitchAccountEvent event) {
        // Only switches started with from 4, as initMeta does, skip the base class handling; all
        // other switch events reach super.
        if (event.from != 4) {
            super.onEventMainThread(event);
        }
    }

    /**
     * After an unsubscribe, the toast is optional, and checkMessage is run again so
     * MessageCheckResultEvent can recompute the canCancelSub flags.
     */
    public void onEventMainThread(MCMessageListController.MsgSubCategoryUnSubscribeEvent event) {
        if (event != null) {
            if (event.isDisplayToast) {
                CoToast.showShort(MCMessageListActivity.this, getString(R.string.mc_category_checked_item_unsubscribe_success));
            }
            String longNick = CoreApiImpl.getInstance().getAccountBehalfImpl().getLongNickByUserId(userId);
            mMessageListController.checkMessage(longNick);
        }
    }

    /**
     * This handler has no reqId check. If the subscription map is not filled yet because bind data
     * has not arrived, it records a monitor event and returns without storing the checked list.
     * Otherwise it resets all flags to 1, refills mCategoryCheckedList in place, and marks this
     * category's listed sub types with 0. When the event or its list is null, all flags stay at 1.
     */
    public void onEventMainThread(final MCMessageListController.MessageCheckResultEvent event) {
        HashMap<String, MsgSubScribe> subScribeHashMap = meta.getSubScribeHashMap();
        if (subScribeHashMap == null) {
            IcbuTrack.icbuMonitorTrack("SellerImMonitor", new TrackMap("result", "subScribeHashMap null").addMap("case", "McListMessageCheckResultEvent"));
            return;
        }
        for (Map.Entry<String, MsgSubScribe> entry : subScribeHashMap.entrySet()) {
            entry.getValue().setCanCancelSub(1);
        }
        if (event != null && event.checkedListList != null) {
            if (mCategoryCheckedList == null) {
                mCategoryCheckedList = new ArrayList<>();
            } else {
                mCategoryCheckedList.clear();
            }
            mCategoryCheckedList.addAll(event.checkedListList);
            for (FMCategory fmCategory : mCategoryCheckedList) {
                if (fmCategory.getCategoryName().equals(meta.getMcCategory().getCategoryName())) {
                    if (fmCategory.getSubMessageTypes() != null) {
                        for (MsgSubScribe msgSubscribeEntity : fmCategory.getSubMessageTypes()) {
                            if (meta.getSubScribeHashMap().containsKey(msgSubscribeEntity.getSubMsgType())) {
                                meta.getSubScribeHashMap().get(msgSubscribeEntity.getSubMsgType()).setCanCancelSub(0);
                            }
                        }
                    }
                    break;
                }
            }
        }
        // The adapter receives the updated map after the flags are set, so the unsubscribe options
        // it shows match canCancelSub.
        mMsgListAdapter.clearAndAndSubScribeHashMap(meta.getSubScribeHashMap());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Clearing the filter also clears both time bounds, so the reload starts a fresh window
        // instead of mixing filtered and unfiltered pages.
        layoutFilter.setVisibility(View.GONE);
        LogUtil.i(TAG, "tpn- clean mc filter, set top/bottom time null...");
        meta.getMsgListQuery().setSubTopic(null);
        meta.getMsgListQuery().setTopTime(null);
        meta.getMsgListQuery().setBottomTime(null);
        try {
            // The controller gets a clone of meta's query rather than meta's own object; the
            // result comes back as InitialLoadDataEvent.
            mMessageListController.loadInitialData(meta.getMsgListQuery().clone(), meta.getReqId(), mMsgListAdapter);
        } catch (CloneNotSupportedException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        // Runs right away against the current adapter count, before the reload answers.
        refreshStatusView(true);
    }

    private void initView() {
        pullToRefreshView = (CoPullToRefreshView) findViewById(R.id.mc_message_list_pull_to_refresh);
        // Pull-up asks loadData with direction 1 for older messages; pull-down goes through
        // requestRefreshLisView with direction 0, matching the dir check in the LoadDataEvent
        // handler.
        pullToRefreshView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullUp() {
                try {
                    mMessageListController.loadData(1,
                            meta.getMsgListQuery().clone(), meta.getReqId(), mMsgListAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPullDown() {
                requestRefreshLisView();
            }
        });
        statusLayout = (CoStatusLayout) findViewById(R.id.mc_message_list_status_layout);
        layoutFilter = findViewById(R.id.mc_message_list_filter_layout);
        textFilter = (TextView) findViewById(R.id.mc_message_list_filter_text);
        ImageView closeFilter = (ImageView) findViewById(R.id.mc_message_list_filter_close);
        closeFilter.setOnClickListener(this);
        initActionBar();
        initListView();
    }

    /**
     * The setting action is added here and may later be removed by refreshActionBar if the
     * category hides subscriptions. The filter action is only built here; refreshActionBar adds it
     * when more than one visible sub type exists.
     */
    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.mc_message_list_actionbar);
        actionBar.useStatusBarPaddingOnKitkatAbove();
        actionBar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View view) {
                MCMessageListActivity.this.finish();
            }
        });

        settingAction = new ActionBar.AbstractDrawableAction(
                getResources().getDrawable(R.drawable.ic_mc_message_title_bar_setup)) {
            @Override
            public void performAction(View view) {
                QnTrackUtil.ctrlClickWithParamMap("Page_notifycard",
                        "a21ah.8936781", "button-setup", "topic", getIntent().getStringExtra(KEY_MSG_CATEGORY_NAME));
                jump2SettingActivity();
            }
        };
        actionBar.addAction(settingAction);

        filterAction = new ActionBar.AbstractDrawableAction(
                getResources().getDrawable(R.drawable.ic_mc_message_title_bar_filter)) {
            @Override
            public void performAction(View view) {
                // Without bound category data there is nothing to list, so the tap does nothing.
                if (meta == null || meta.getMcCategory() == null ||
                        meta.getMcCategory().getMsgSubScribes() == null) {
                    return;
                }
                // A null visible flag counts as shown; only an explicit 0 hides a sub type. For
                // example, flags [null, 1, 0] give allCount 2, three menu items and three tags.
                int allCount = 0;
                for (MsgSubScribe entity : meta.getMcCategory().getMsgSubScribes()) {
                    if (entity.getVisible() != null && entity.getVisible().intValue() == 0) {
                        continue;
                    }
                    allCount++;
                }
                int count = allCount + 1;
                String[] items = new String[count];
                MsgSubScribe[] dialItemHolders = new MsgSubScribe[count];
                // Slot 0 is always "all messages" with a null tag; filterMenuListener relies on
                // index 0 to clear the filter.
                items[0] = AppContext.getInstance().getContext().getString(R.string.mcmessage_list_all_messages);
                dialItemHolders[0] = null;
                int idx = 1;
                for (MsgSubScribe entity : meta.getMcCategory().getMsgSubScribes()) {
                    if (entity.getVisible() != null && entity.getVisible().intValue() == 0) {
                        continue;
                    }
                    items[idx] = entity.getSubMsgChineseName();
                    dialItemHolders[idx] = entity;
                    idx++;
                }
                //点击筛选，弹出actionSheet
                CoContextMenu.builder()
                        .title(getString(R.string.title_filter_message_subcribe))
                        .items(items, dialItemHolders)
                        .listener(filterMenuListener)
                        .build(MCMessageListActivity.this).show();
            }
        };
    }

    /**
     * Index 0 removes the sub-topic filter and hides the banner; any other index with a
     * MsgSubScribe tag filters on that sub type and shows its name in the banner. In both cases
     * the time window is cleared and the initial load restarts with the new query.
     */
    private CoContextMenu.SelectMenuTagListener filterMenuListener = new CoContextMenu.SelectMenuTagListener() {
        @Override
        public void onSelectMenu(int itemIdx, Object tag) {
            if (itemIdx == 0) {
                meta.getMsgListQuery().setSubTopic(null);
                layoutFilter.setVisibility(View.GONE);
            } else {
                if (tag != null && tag instanceof MsgSubScribe) {
                    // MsgSubScribe is assignable to MsgSubscribeEntity, so only the base type's
                    // getters are used here.
                    MsgSubscribeEntity msgSubscribeEntity = (MsgSubScribe) tag;
                    meta.getMsgListQuery().setSubTopic(msgSubscribeEntity.getSubMsgType());
                    layoutFilter.setVisibility(View.VISIBLE);
                    textFilter.setText(getString(R.string.message_list_filter_tips,
                            msgSubscribeEntity.getSubMsgChineseName()));
                }
            }
            LogUtil.i(TAG, "tpn- click filter menu, set top/bottom time null...");
            meta.getMsgListQuery().setTopTime(null);
            meta.getMsgListQuery().setBottomTime(null);

            try {
                if (meta.getMcCategory() != null) {
                    // 点击筛选
                    QnTrackUtil.ctrlClickWithParamMap("Page_notifycard", "a21ah.8936781",
                            "button-filter", "topic", meta.getMcCategory().getCategoryName());
                }

                mMessageListController.loadInitialData(meta.getMsgListQuery().clone(), meta.getReqId(), mMsgListAdapter);
            } catch (CloneNotSupportedException e) {
                LogUtil.e(TAG, e.getMessage());
            }
            // Updates the visible state right away from the current adapter contents; the fresh
            // data arrives later through InitialLoadDataEvent.
            refreshStatusView(true);
        }
    };

    private void initListView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.mc_message_list_recycler_view);
        // 使用这个来优化性能
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter forwards taps, long presses and unsubscribe taps to the three perform
        // methods of this activity.
        mMsgListAdapter = new MsgListAdapter(new MsgListAdapter.AdapterCallBack() {
            @Override
            public void onItemClick(Message msg) {
                performItemClick(msg);
            }

            @Override
            public boolean onItemLongClick(Message msg) {
                return performItemLongClick(msg);
            }

            @Override
            public void onItemUnSubcribeClick(Message message) {
                performItemUnsubcribeClick(message);
            }
        });
        recyclerView.setAdapter(mMsgListAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Does nothing until a category is bound. The adapter gets the subscription map and category
     * before the load starts, and the refreshing header appears only if no InitialLoadDataEvent
     * has arrived within 1000 ms.
     */
    private void requestInitialData() {
        if (meta.getMcCategory() == null) {
            return;
        }
        mMsgListAdapter.initData(meta.getSubScribeHashMap(), meta.getMcCategory());
        //1秒之内没有请求到数据就显示下拉刷新正在加载
        pullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!isInitDataReady) {
                    pullToRefreshView.setHeaderRefreshing();
                }
            }
        }, 1000);
        try {
            mMessageListController.loadInitialData(meta.getMsgListQuery().clone(), meta.getReqId(), mMsgListAdapter);
        } catch (Exception e) {
            LogUtil.d(TAG, e.getMessage());
        }
    }

    /**
     * Pull-down load, direction 0; it does nothing before a category is bound, and exceptions are
     * dropped without logging.
     */
    private void requestRefreshLisView() {
        if (meta.getMcCategory() == null) {
            return;
        }
        try {
            mMessageListController.loadData(0,
                    meta.getMsgListQuery().clone(), meta.getReqId(), mMsgListAdapter);
        } catch (Exception e) {
        }
    }

    /**
     * An empty adapter hides the list and sets the status layout to 2 when the flag is true and 1
     * otherwise. A non-empty adapter hides the status layout and shows the list.
     */
    private void refreshStatusView(boolean b) {
        if (mMsgListAdapter.getItemCount() == 0) {
            statusLayout.setStatus(b ? 2 : 1);
            pullToRefreshView.setVisibility(View.GONE);
        } else {
            statusLayout.hide();
            pullToRefreshView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the title, removes the setting action when the category hides subscriptions, and adds
     * the filter action at position 0 only when the subscription map exists and more than one sub
     * type is visible. For example, two visible sub types add it, while one does not.
     */
    private void refreshActionBar() {
        if (meta.getMcCategory() != null) {
            String title = meta.getMcCategory().getChineseName();
            actionBar.setTitle(title);
            if (meta.getMcCategory().isSubHide()) {
                actionBar.removeAction(settingAction);
            }
            if (meta.getSubScribeHashMap() != null) {
                int allCount = 0;
                for (MsgSubScribe entity : meta.getMcCategory().getMsgSubScribes()) {
                    if (entity.getVisible() != null && entity.getVisible().intValue() == 0) {
                        continue;
                    }
                    allCount++;
                }
                if (allCount > 1) {
                    actionBar.addAction(filterAction, 0);
                }
            }
        }
    }

    private void jump2SettingActivity() {
        if (meta != null && meta.getMcCategory() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("categoryName", meta.getMcCategory().getCategoryName());
            bundle.putSerializable("msgCategory", meta.getMcCategory());
            // A null or 0 selectType opens the settings through jumpActivityWithChoice; any other
            // value opens them through startActivityWithAsset with the category's own account id.
            if (meta.getMcCategory().getSelectType() == null || meta.getMcCategory().getSelectType() == 0) {
                EShopUtils.jumpActivityWithChoice(MCMessageListActivity.this, MCCategorySettingActivity.class, bundle, false);
            } else {
                EShopUtils.startActivityWithAsset(this, MCCategorySettingActivity.class, meta.getMcCategory().getAccountId(), bundle);
            }
        }
    }

    private void performItemClick(Message msg) {
        UriActionWrapper uriActionWrapper = new UriActionWrapper();
        // Runs the message's action for the message's shop user, then tracks the click.
        uriActionWrapper.action(this, msg, "notifi_card", UniformCallerOrigin.QN, msg.getShopUserId().longValue());

        QnTrackUtil.ctrlClickWithParam("Page_notifycard", "a21ah.8936781", "button-click", msg.genTrackParams());

        // tag埋点
        String tag = msg.getTag();
        // The extra tag event is sent only for messages that carry a non-empty tag.
        if (!TextUtils.isEmpty(tag)) {
            Map<String, String> tags = new HashMap<>();
            tags.put("tag", tag);

            QnTrackUtil.commitCustomUTEvent("Page_Allnotifications",
                    2101, "Page_Allnotifications_Click", null, null, tags);
        }
    }


    /**
     * Reads a business id and buyer nick from the message data for the "trade" (tid) and "refund"
     * (refundId) categories; other categories leave both null and are logged. The local userId
     * shadows the field and holds the buyer nick. Always returns true, so the long press counts as
     * handled.
     */
    private boolean performItemLongClick(Message msg) {
        final String categoryName = msg.getMsgCategoryName();
        String bizId = null;
        String userId = null;
        if ("trade".equals(categoryName)) {
            bizId = (String) msg.getMsgData().get("tid");
            userId = (String) msg.getMsgData().get("buyer_nick");
        } else if ("refund".equals(categoryName)) {
            bizId = (String) msg.getMsgData().get("refundId");
            userId = (String) msg.getMsgData().get("buyer_nick");
        }
        if (bizId == null) {
            LogUtil.e("MsgListActivity", "bizId is null." + userId);
        }
        return true;
    }

    private void performItemUnsubcribeClick(final Message message) {
        final HashMap<String, String> arg = new HashMap<>();
        arg.put("spm-cnt", "a21ah.8936781");
        arg.put("category", mCategoryName);
        QnTrackUtil.ctrlClick("Page_notifycard", "a21ah.8936781", "msg_unsubscribe_fast", arg);
        // Builds a label like "[Orders-Shipped]" from the category's display name and the
        // message's sub type name, for the confirmation text.
        StringBuffer unsubscribeCategoryName = new StringBuffer().append("[").append(meta.getMcCategory().getChineseName()).append("-").append(message.getSubMsgTypeName()).append("]");
        String tips = String.format(getString(R.string.mc_category_checked_item_unsubscribe_tips), unsubscribeCategoryName.toString());
        new CoAlertDialog.Builder(this)
                .setTitle(getString(R.string.mc_category_checked_item_unsubscribe_title))
                .setMessage(tips)
                .setPositiveButton(R.string.qui_alert_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only confirmation sends the request: a single MsgSubScribe with
                        // isSubscribe 0 for this message's sub type, under the account of the
                        // userId field and mCategoryName.
                        List<MsgSubScribe> subscribeList = new ArrayList<>();
                        MsgSubScribe msgSubscribeEntity = new MsgSubScribe();
                        msgSubscribeEntity.setSubMsgType(message.getSubMsgType());
                        msgSubscribeEntity.setIsSubscribe(0);
                        subscribeList.add(msgSubscribeEntity);

                        String longNick = CoreApiImpl.getInstance().getAccountBehalfImpl().getLongNickByUserId(userId);
                        mMessageListController.updateSubCategorySubscribeState(longNick, mCategoryName, subscribeList);
                        QnTrackUtil.ctrlClick("Page_notifycard", "a21ah.8936781", "msg_unsubscribe_fast_confrim", arg);
                    }
                })
                .setNegativeButton(R.string.qui_alert_cancel, null).show();
    }
}
