/*
 * Shows one project's detail screen: a header with three progress tabs (quoted, sample order, bulk
 * order) that preview up to three suppliers each, and below it the chat conversations with the
 * project's suppliers. loadPageDetailData fetches the details on a network thread. filterResult
 * keeps only suppliers that have a displayed, unblocked conversation in the shared
 * ConversationListDataManager, and fills mChatListModels alongside. classifyProjectDetailTabs then
 * splits the kept details into the tab lists before the header and contact list are redrawn. The
 * adapter inflates the header itself, so header updates skip while its views are null and
 * onHeaderInflated replays them if data arrived first. Operations from the list, menu, popups and
 * child screens end in setResult(RESULT_OK) plus a reload, or finish() when the project was
 * deleted.
 */
package com.alibaba.hermes.im.aimode.ui;

import android.alibaba.member.MemberSignInBefore;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.support.util.msg.MsgUnreadManager;
import android.alibaba.support.util.msg.model.MsgUnreadWrapper;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.Router;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.android.intl.teldrassil.base.inter.FlutterRouterResponse;
import com.alibaba.hermes.HermesManager;
import android.alibaba.hermes.im.ActivityAtmBase;
import com.alibaba.hermes.im.aimode.biz.impl.BizProjectManagement;
import com.alibaba.hermes.im.aimode.biz.model.ProjectDetail;
import com.alibaba.hermes.im.aimode.biz.model.ProjectDetailExtInfo1;
import com.alibaba.hermes.im.aimode.biz.model.ProjectDetailProgressContent;
import com.alibaba.hermes.im.aimode.biz.model.ProjectDetailProgressOrder;
import com.alibaba.hermes.im.aimode.biz.model.ProjectListGroup;
import com.alibaba.hermes.im.aimode.biz.model.ProjectListUserInfoModel;
import com.alibaba.hermes.im.aimode.biz.model.ProjectOperateRequestParam;
import com.alibaba.hermes.im.aimode.util.OperateCallbackResult;
import com.alibaba.hermes.im.aimode.util.ProjectDataCache;
import com.alibaba.hermes.im.aimode.util.ProjectManagementUtil;
import com.alibaba.hermes.im.conversationlist.adapter.ConversationListNewAdapter;
import com.alibaba.hermes.im.conversationlist.model.CLMuteTagInfoModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListInterface;
import com.alibaba.hermes.im.conversationlist.model.ConversationListItemBasicModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListNewModel;
import com.alibaba.hermes.im.conversationlist.model.TagFilterItem;
import com.alibaba.hermes.im.conversationlist.presenter.ConversationListDataManager;
import com.alibaba.hermes.im.conversationlist.presenter.ConversationListNewPresenter;
import com.alibaba.hermes.im.conversationlist.view.CLLabelManageFactory;
import com.alibaba.hermes.im.login.ImLoginFailedTipsView;
import com.alibaba.hermes.im.util.OpenChatUtil;
import com.alibaba.hermes.im.util.UiUtils;
import com.alibaba.hermes.im.view.RoundedLoadableImageView;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.contact.ImContactService;
import com.alibaba.im.common.login.ConnectionStatus;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 项目详情Activity
 * <p>
 * 显示项目进度概览：已报价/样品订单/批量订单，并提供快捷操作入口（删除/编辑/打开全部进度）
 *
 * @see BizProjectManagement
 */
@RouteScheme(before = MemberSignInBefore.class,
        scheme_host = "imProjectDetail")
public class ProjectManagementDetailActivity extends ActivityAtmBase implements ConversationListInterface {

    // ========== 4. 常量 ==========

    private static final String TAG = "ProjectManagementDetail";

    /**
     * Values stored in mCurrentTab. updateTabContent and getStageType also compare the literals 0,
     * 1 and 2, so these values must stay 0, 1 and 2.
     */
    private static final int TAB_QUOTED = 0;
    private static final int TAB_SAMPLE = 1;
    private static final int TAB_BULK_ORDER = 2;
    /**
     * 每个Tab内容区最多展示的条目数
     */
    private static final int MAX_TAB_CONTENT_ITEMS = 3;

    // ========== 5. 字段 ==========

    private String mProjectId;
    /**
     * Defaults to 1 when the intent lacks the extra. The value 4 makes showMoreMenuPopup use the
     * archive popup. It is also passed to the adapter and the progress page.
     */
    private int mProjectStatus;
    /**
     * Defaults to 17 when the extra is missing. It is sent with the detail query and passed on to
     * the progress page.
     */
    private int mProjectType;
    private String mProjectName;
    private String mProjectNameSuffix;
    /**
     * May be null or unusable from the intent; getSelfAliId then fills it from the current account
     * on first use.
     */
    private String mSelfAliId;
    private ImLoginFailedTipsView mImLoginTipsView;
    /**
     * Set in onCreate as 4dp converted to pixels, and applied to the product image corners in
     * order rows.
     */
    private int mImageCornerRadius;

    // Header views
    private View mHeaderView;
    /**
     * These stay null until the adapter calls onHeaderInflated, so every method that touches them
     * checks for null or runs only after that callback.
     */
    private TextView mTabQuotedTv;
    private TextView mTabSampleTv;
    private TextView mTabBulkTv;
    private View mTabIndicator1;
    private View mTabIndicator2;
    private View mTabIndicator3;
    /**
     * Emptied and rebuilt on every updateTabContent call, so it only ever shows the current tab.
     */
    private LinearLayout mLayoutTabContent;
    private TextView mAllContactsTitleTv;

    // Tab状态
    private int mCurrentTab;
    /**
     * Refilled by classifyProjectDetailTabs from the filtered details. The three checks are
     * independent, so one ProjectDetail can sit in several lists or in none.
     */
    private final List<ProjectDetail> mTabQuoteds = new ArrayList<>();
    private final List<ProjectDetail> mTabSamples = new ArrayList<>();
    private final List<ProjectDetail> mTabBulkOrders = new ArrayList<>();

    // 会话列表相关
    private ProjectManagementDetailAdapter mListAdapter;
    /**
     * Created after initViews. The adapter's operation callback dereferences it, which only
     * happens on user actions after onCreate has finished.
     */
    private ConversationListNewPresenter mConversationListPresenter;
    private ConversationListDataManager.ConversationListDataManagerListener mConversationListDataManagerListener;
    /**
     * filterResult clears this and adds one conversation per kept detail, in detail order.
     * updateContactChatList then sorts it in place, so after that its index no longer matches
     * mResultDetails.
     */
    private final List<ConversationListNewModel> mChatListModels = new ArrayList<>();

    /**
     * 详情页数据源：经过会话过滤后的结果
     */
    @Nullable
    private List<ProjectDetail> mResultDetails;
    /**
     * 接口返回的原始数据，不做过滤
     */
    private List<ProjectDetail> mResultDetailsOrigin;

    // ========== 6. 生命周期 ==========

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Intent extras are read before super.onCreate so that the detail request starts as early
        // as possible. initData returns false only when there is no intent at all.
        boolean initDataSuccess = initData();
        if (initDataSuccess) {
            // The request may finish before or after the header exists. Its success path stores
            // the results, and onHeaderInflated redraws from them if the header comes later.
            loadPageDetailData();
        }

        super.onCreate(savedInstanceState);

        // 4dp becomes pixels for the current screen density; for example, 12px at a density of 3.
        mImageCornerRadius = DensityUtil.dip2px(this, 4);

        // The status bar is made transparent and content is laid out under it; changeToolbarStyle
        // then pads the toolbar by the status-bar height to compensate.
        initImmersionStatusBar();
        HermesManager.compatEdgeToEdgeAndDarkModeForChat(this);
        initViews();
        // Runs after initViews because data-change callbacks call updateContactChatList, which
        // needs mListAdapter.
        initChatListListener();

        // The page exposure carries the launching URL together with the project fields from
        // commonTrackArgs.
        ImUtils.trackExposure(getPageInfo(), "project_detail_expose", commonTrackArgs().addMap("url", getIntent().getDataString()));
        // Records the case where there was no intent, so every project field is null or zero.
        if (!initDataSuccess) {
            ImUtils.monitorUT("ProjectDetailNoDataMonitor", new TrackMap("url", getIntent().getDataString()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu provides the edit and "more" items that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_project_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // After the base teardown, the data listener and the unread listener are removed so the
        // shared managers stop calling back into a finished activity.
        super.onDestroy();

        unregisterConversationListDataListener();
        if (mConversationListPresenter != null) {
            MsgUnreadManager.getInstance().removeUnreadChangeListener(mConversationListPresenter);
        }

        // Drops the chat-list snapshot stored for child screens under this project id.
        ProjectDataCache.getInstance().clearChatList(mProjectId);
    }

    // ========== 9. 事件处理 ==========

    private void onProjectOperateSuccess(OperateCallbackResult result) {
        // Shared result handler for the rename sheet and the detail popup.
        ImUtils.monitorUT("ProjectOperateSuccess", OperateCallbackResult.buildTrackMap(result));

        // A deleted project has nothing left to show, so the page reports RESULT_OK so its caller
        // can refresh, then closes.
        if (result.isDeleteProject()) {
            // 删除项目 -> 直接关闭当前页面;
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }

        // 检查是否需要更新项目名称
        if (!TextUtils.isEmpty(result.projectName)) {
            // The new name replaces mProjectName, so later track maps and popups use it. The title
            // is set from the name alone, without the suffix used in initViews.
            mProjectName = result.projectName;
            // 重置标题
            setActivityNavTitle(mProjectName);
            setResult(Activity.RESULT_OK);
        }

        // 重建列表和Tab
        loadPageDetailData();
    }

    // ========== 10. 工具方法 ==========

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily on first request with behavix disabled, and reused for every exposure and
        // click this page tracks.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("ImProjectDetail");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    @NonNull
    private TrackMap commonTrackArgs() {
        // Each call builds a new TrackMap, so callers can add keys without affecting other events.
        // Name and status reflect the current field values at call time.
        return new TrackMap("projectId", mProjectId)
                .addMap("projectStatus", mProjectStatus)
                .addMap("projectType", mProjectType)
                .addMap("projectName", mProjectName);
    }

    private String getSelfAliId() {
        // Falls back to the signed-in account's id whenever the cached value fails
        // ImUtils.hasAliId, and caches the result.
        if (!ImUtils.hasAliId(mSelfAliId)) {
            mSelfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        }
        return mSelfAliId;
    }

    private String getStageType(int tabIndex) {
        // Maps a tab index to the stage name sent in tracking. For example, 1 gives "sample", 2
        // gives "order", and 0 or any other value gives "quote".
        return 1 == tabIndex ? "sample" : (2 == tabIndex ? "order" : "quote");
    }

    /**
     * 解析 Intent 参数
     */
    private boolean initData() {
        // Reads the extras written by the private start method. A missing status or type falls
        // back to 1 or 17, and missing strings stay null.
        Intent intent = getIntent();
        if (intent != null) {
            mSelfAliId = intent.getStringExtra("selfAliId");
            mProjectId = intent.getStringExtra("args_projectId");
            mProjectStatus = intent.getIntExtra("args_project_status", 1);
            mProjectType = intent.getIntExtra("args_projectType", 17);
            mProjectName = intent.getStringExtra("args_projectName");
            mProjectNameSuffix = intent.getStringExtra("args_projectNameSuffix");
            // Succeeds for any non-null intent, even one without a project id; the later query
            // then runs with a null id.
            return true;
        }
        return false;
    }

    // ========== 1. 初始化 ==========

    private void initImmersionStatusBar() {
        // The translucent flag is cleared and system-bar background drawing is enabled so that
        // setStatusBarColor takes effect.
        Window window = getWindow();
        // 设置沉浸式样式
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 统一设置透明状态栏
        window.setStatusBarColor(Color.TRANSPARENT);

        int flag = window.getDecorView().getSystemUiVisibility();
        // The light-status-bar flag only exists from API 23, so older devices keep their existing
        // flags, which are written back unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 内容延伸到状态栏下，浅色状态栏
            flag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            flag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flag);
    }

    private void initViews() {
        // Toolbar 设置标题
        setActivityNavTitle(ProjectManagementUtil.getDisplayProjectName(mProjectName, mProjectNameSuffix));

        RecyclerView contactsView = findViewById(R.id.rv_contacts);

        // Configured here and told about resume and pause in onResume and onPause.
        mImLoginTipsView = findViewById(R.id.id_login_tips);
        initImLoginTipsView();

        // The lambda routes each row action by operation type. Pin, unpin, mute and unmute use the
        // conversation id; block and unblock use the target id; archive uses both.
        mListAdapter = new ProjectManagementDetailAdapter(this, mProjectStatus, (type, model) -> {
            if (ImLog.debug()) {
                ImLog.dConv(TAG, "onOperation type=" + type + ",model=" + model.getClass().getSimpleName());
            }
            // Both ids are read once from the row's basic model before the branches, because most
            // actions need one of them.
            ConversationListItemBasicModel basicModel = model.getConversationListItemBasicModel();
            String cId = basicModel.getcId();
            String targetAliId = basicModel.getTargetAliId();
            if (type == ConversationListNewAdapter.OperationType.PIN) {
                mConversationListPresenter.pinConversation(cId);
            } else if (type == ConversationListNewAdapter.OperationType.UNPIN) {
                mConversationListPresenter.unpinConversation(cId);
            } else if (type == ConversationListNewAdapter.OperationType.MUTE) {
                mConversationListPresenter.muteConversation(cId);
            } else if (type == ConversationListNewAdapter.OperationType.UNMUTE) {
                // Unmute also passes the row's tag relations to the presenter.
                mConversationListPresenter.unmuteConversation(cId, model.getTagRelationItems());
            } else if (type == ConversationListNewAdapter.OperationType.LABEL) {
                showManageLabelDialog(model);
            } else if (type == ConversationListNewAdapter.OperationType.REMOVE_FROM_PROJECT) {
                // The removal confirmation is tracked as a click here, while its exposure is
                // tracked inside showRemoveSupplierDialog.
                showRemoveSupplierDialog(targetAliId);
                ImUtils.trackClick2101(getPageInfo(), "project_detail_remove_dialog_click", commonTrackArgs()
                        .addMap("cId", cId));
            } else if (type == ConversationListNewAdapter.OperationType.MOVE_TO_OTHER_PROJECT) {
                showMoveToDialog(basicModel);
                ImUtils.trackClick2101(getPageInfo(), "project_detail_move_to_dialog_click", commonTrackArgs()
                        .addMap("cId", cId));
            } else if (type == ConversationListNewAdapter.OperationType.MULTI_SELECT_PROJECT) {
                // 存储最新的会话列表缓存待使用
                ProjectDataCache.getInstance().putChatList(mProjectId, new ArrayList<>(mChatListModels));
                // 跳转多选联系人页面
                ProjectManagementMoveUserActivity.start(this, getSelfAliId(), mProjectId, targetAliId);
                // The tracked cId is the conversation on which multi-select was started.
                ImUtils.trackClick2101(getPageInfo(), "project_detail_multi_select_dialog_click", commonTrackArgs()
                        .addMap("cId", cId));
            } else if (type == ConversationListNewAdapter.OperationType.BLOCK) {
                mConversationListPresenter.blockConversation(targetAliId);
            } else if (type == ConversationListNewAdapter.OperationType.UNBLOCK) {
                mConversationListPresenter.unblockConversation(targetAliId);
            } else if (type == ConversationListNewAdapter.OperationType.ARCHIVE) {
                // 将指定会话移入归档
                mConversationListPresenter.archiveConversation(targetAliId, cId);
            }
        });
        // The header view belongs to the adapter, so this page reaches its tab views only through
        // this callback.
        mListAdapter.setOnHeaderInflatedListener(this::onHeaderInflated);
        contactsView.setLayoutManager(new LinearLayoutManager(this));
        contactsView.setAdapter(mListAdapter);
    }

    private void initImLoginTipsView() {
        // Skips setup when the layout has no login tips view.
        if (mImLoginTipsView == null) {
            return;
        }

        mImLoginTipsView.setSelfInfo(getSelfAliId());
        mImLoginTipsView.setShowConnecting(false);
        mImLoginTipsView.setImTrackFrom("ProjectDetail");
        // Uses the same fixed background color as the toolbar in changeToolbarStyle.
        mImLoginTipsView.setTipsBackgroundColor(Color.parseColor("#FEF2EC"));
    }

    private void initChatListListener() {
        // The presenter receives this activity as its ConversationListInterface; almost all of
        // those callbacks below only log.
        mConversationListPresenter = new ConversationListNewPresenter(this);
        registerConversationListDataListener();
    }

    private void registerConversationListDataListener() {
        // Only onConversationListDataChanged changes state; every other callback only logs.
        mConversationListDataManagerListener = new ConversationListDataManager.ConversationListDataManagerListener() {
            @Override
            public void onConversationListLoadComplete() {
                ImLog.dConv(TAG, "onConversationListLoadComplete");
            }

            @Override
            public void onConversationListDataChanged(Map<String, ConversationListNewModel> displayModelMap) {
                // 数据出现变化, 需要重新过滤数据
                ImLog.dConv(TAG, "onConversationListDataChanged. displayModelMap=" + (displayModelMap != null ? displayModelMap.size() : 0));
                // This re-filters the unfiltered mResultDetailsOrigin, so a supplier dropped
                // earlier can come back once its conversation appears. The tab lists are not
                // reclassified here, so tab counts stay at the values from the last load.
                mResultDetails = filterResult(mResultDetailsOrigin);
                // Refreshes only the contact list and its title; the tab header is not redrawn on
                // this path.
                updateContactChatList();
            }

            @Override
            public void onTagListChanged(List<TagFilterItem> tagFilterItems) {
                ImLog.dConv(TAG, "onTagListChanged. tagFilterItems=" + (tagFilterItems != null ? tagFilterItems.size() : 0));
            }

            @Override
            public void onTagRelationListChanged(Map<String, List<String>> tagRelationItems) {
                ImLog.dConv(TAG, "onTagRelationListChanged. tagRelationItems=" + (tagRelationItems != null ? tagRelationItems.size() : 0));
            }

            @Override
            public void onTabListChanged(CLMuteTagInfoModel model) {
                ImLog.dConv(TAG, "onTabListChanged. model=" + model);
            }

            @Override
            public void onTabConversationListChanged(List<ConversationListNewModel> conversations) {
                ImLog.dConv(TAG, "onTabConversationListChanged. displayModelMap=" + (conversations != null ? conversations.size() : 0));
            }

            @Override
            public void onArchiveListChanged(int archiveUnreadCount) {
                ImLog.dConv(TAG, "onArchiveListChanged. archiveUnreadCount=" + archiveUnreadCount);
            }

            @Override
            public void onGGSTabListChanged(boolean hasNewOpportunity) {
                ImLog.dConv(TAG, "onGGSTabListChanged. hasNewOpportunity=" + hasNewOpportunity);
            }
        };

        // Registered with 3 as the second argument, and unregisterConversationListDataListener
        // removes it with the same 3.
        ConversationListDataManager.getInstance().addConversationListDataManagerListener(
                mConversationListDataManagerListener, 3);
    }

    private void unregisterConversationListDataListener() {
        ConversationListDataManager.getInstance().removeConversationListDataManagerListener(
                mConversationListDataManagerListener, 3);
    }

    /**
     * A blocking loading dialog covers the request. Async.on binds the job to this activity, runs
     * the query on a network thread, and then calls exactly one of success or error.
     */
    private void loadPageDetailData() {
        // 显示加载中
        showDialogLoading();
        Async.on(this, () -> {
                    return BizProjectManagement.getInstance().queryProjectDetail(mProjectId, mProjectType);
                })
                .success(resultDetails -> {
                    dismissDialogLoading();
                    // 在展示之前先进行数据清洗
                    mResultDetailsOrigin = resultDetails;
                    // filterResult also rebuilds mChatListModels, so it must run before
                    // updateContactChatList.
                    mResultDetails = filterResult(resultDetails);
                    // 重新分类
                    classifyProjectDetailTabs(mResultDetails);
                    // Titles, tab content and the contact list are redrawn in turn. The first two
                    // return early when the header is not yet inflated.
                    updateTabTitles();
                    updateTabContent();
                    updateContactChatList();

                    if (ImLog.debug()) {
                        // mResultDetails is never null here, because filterResult always returns a
                        // list.
                        ImLog.d(TAG, "loadPageDetailData result=" + mResultDetails.size());
                    }
                }).error(e -> {
                    dismissDialogLoading();
                    // On failure the previously shown data stays on screen; only a toast and a
                    // monitor event are produced.
                    ToastUtil.showToastLong(ProjectManagementDetailActivity.this, R.string.common_failed_retry);
                    TrackMap trackArgs = commonTrackArgs().addMap("error", e.getMessage());
                    // Only MtopException carries an error code, so the code is added for that type
                    // alone.
                    if (e instanceof MtopException) {
                        trackArgs.addMap("errorCode", ((MtopException) e).getErrorCode());
                    }
                    ImUtils.monitorUT("QueryProjectDetailError", trackArgs);
                })
                .fireNetworkAsync();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1001 goes to the selection handler whatever the resultCode, because that handler
        // checks success in the returned response itself. Code 1004 is handled only when the
        // result is RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);

        TrackMap trackMap = commonTrackArgs()
                .addMap("requestCode", requestCode)
                .addMap("resultCode", resultCode);

        if (requestCode == 1001) {
            // 选择联系人返回
            handleSelectUserActivityResult(data);
        } else if (requestCode == 1004 && resultCode == RESULT_OK) {
            // A missing intent or a missing extra counts as not deleted, which leads to a reload.
            boolean deleted = data != null && data.getBooleanExtra("result_project_deleted", false);
            if (deleted) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                // 移动分组的场景 刷新列表
                loadPageDetailData();
            }
            // The deleted flag is recorded only for code 1004 with RESULT_OK.
            trackMap.addMap("projectDeleted", deleted);
        }

        // Every result reaching this activity is monitored, including codes it does not handle.
        ImUtils.monitorUT("ProjectDetailActivityResultMonitor", trackMap);
    }

    private void handleSelectUserActivityResult(Intent data) {
        TrackMap commonTrackMap = commonTrackArgs();

        // A null, failed or empty router response ends the flow without a toast; only a monitor
        // event records it.
        FlutterRouterResponse response = FlutterInterface.getInstance().getFlutterRouterResponse(data);
        if (response == null || !response.success || response.result == null) {
            ImUtils.monitorUT("ProjectDetailResultErrorMonitor", commonTrackMap);
            return;
        }

        // An empty id string means there is nothing to add, which is reported to the user as a
        // failure.
        String addedAliIds = (String) response.result.get("addedAliIds");
        if (TextUtils.isEmpty(addedAliIds)) {
            ToastUtil.showToastLong(this, R.string.common_failed_retry);
            ImUtils.monitorUT("ProjectDetailResultEmptyMonitor", commonTrackMap);
            return;
        }

        String addedChatTokens = (String) response.result.get("addedChatTokens");
        // The ids and the possibly empty token string go to ProjectManagementUtil, which returns
        // the token string sent with the add request.
        String chatTokens = ProjectManagementUtil.fillEmptyChatTokens(addedAliIds, addedChatTokens);

        // Uses UiUtils' loading dialog rather than the activity's own showDialogLoading.
        UiUtils.showDialogLoading(ProjectManagementDetailActivity.this);
        // 执行添加
        Async.on(this,
                () -> {
                    // The add request runs on a network thread, built from the project id and the
                    // two strings.
                    ProjectOperateRequestParam param = ProjectOperateRequestParam.buildAddSupplier(mProjectId, addedAliIds, chatTokens);
                    return BizProjectManagement.getInstance().addOrRemoveSupplier(param);
                })
                .success(b -> {
                    UiUtils.dismissDialogLoading(ProjectManagementDetailActivity.this);
                    ToastUtil.showToastLong(ProjectManagementDetailActivity.this, R.string.common_success);
                    // After a successful add the page reloads its details and marks its own result
                    // OK so the opener also refreshes.
                    loadPageDetailData();
                    // 通知上一页刷新
                    setResult(RESULT_OK);
                    // Both counts are character lengths of the strings, not numbers of ids; for
                    // example, "ab,cd" gives 5.
                    ImUtils.monitorUT("ProjectDetailAddRelSuccess", commonTrackMap
                            .addMap("aliIdsCnt", addedAliIds.length())
                            .addMap("chatTokensCnt", chatTokens != null ? chatTokens.length() : 0));
                })
                .error(e -> {
                    UiUtils.dismissDialogLoading(ProjectManagementDetailActivity.this);
                    ToastUtil.showToastLong(ProjectManagementDetailActivity.this, R.string.common_failed_retry);
                    if (e instanceof MtopException) {
                        commonTrackMap.addMap("errorCode", ((MtopException) e).getErrorCode());
                    }
                    // The same map object is reused from earlier in this method, so the error keys
                    // are added to it in place.
                    ImUtils.monitorUT("ProjectDetailAddRelError", commonTrackMap
                            .addMap("error", e.getMessage())
                            .addMap("aliIdsCnt", addedAliIds.length())
                            .addMap("chatTokensCnt", chatTokens != null ? chatTokens.length() : 0));
                })
                .fireNetworkAsync();
    }

    /**
     * Runs when the adapter inflates its header. It wires the tab views and their clicks, then
     * catches up with any data already loaded.
     */
    private void onHeaderInflated(View view) {
        mHeaderView = view;

        // 初始化Tab切换View
        mTabQuotedTv = view.findViewById(R.id.tab_quoted_tv);
        mTabSampleTv = view.findViewById(R.id.tab_sample_tv);
        mTabBulkTv = view.findViewById(R.id.tab_bulk_tv);

        mTabIndicator1 = view.findViewById(R.id.tab_indicator_1);
        mTabIndicator2 = view.findViewById(R.id.tab_indicator_2);
        mTabIndicator3 = view.findViewById(R.id.tab_indicator_3);

        mLayoutTabContent = view.findViewById(R.id.tab_content_container);
        mAllContactsTitleTv = view.findViewById(R.id.tv_all_contacts_title);

        // Tab切换点击事件
        view.findViewById(R.id.tab_container_1).setOnClickListener(v -> switchTab(TAB_QUOTED));
        view.findViewById(R.id.tab_container_2).setOnClickListener(v -> switchTab(TAB_SAMPLE));
        view.findViewById(R.id.tab_container_3).setOnClickListener(v -> switchTab(TAB_BULK_ORDER));

        // 全部进度入口
        view.findViewById(R.id.tv_full_progress).setOnClickListener(v -> onFullProgressClick());

        // A non-null mResultDetails means a load already finished while the header was missing, so
        // the header is redrawn from the stored state.
        if (mResultDetails != null) {
            updateTabTitles();
            updateTabContent();
            updateContactChatListTitle(mChatListModels.size());
        }

        // Exposure of the full-progress entry is tracked once per header inflation.
        ImUtils.trackExposure(getPageInfo(), "project_detail_full_progress_expose", commonTrackArgs());
    }

    @Override
    public boolean allowAppBarFitsSystemWindows() {
        // Returns false so the app bar does not apply system-window insets; changeToolbarStyle
        // adds the status-bar space by hand.
        return false;
    }

    @Override
    public void initHeadControl() {
        super.initHeadControl();
        changeToolbarStyle();
    }

    @Override
    public void changeToolbarStyle() {
        // The toolbar grows by the status-bar height and is padded on top by the same amount. For
        // example, a 168px action bar with a 72px status bar gives a height of 240px and a top
        // padding of 72px.
        super.changeToolbarStyle();
        // 设置 Toolbar 背景色，并为状态栏预留空间
        if (mToolbar != null) {
            mToolbar.setBackgroundColor(Color.parseColor("#FEF2EC"));
            int offset = ScreenSizeUtil.getStatusBarHeight(this);
            ViewGroup.LayoutParams params = mToolbar.getLayoutParams();
            int targetHeight = UiUtils.getActionBarHeight(this);
            params.height = targetHeight + offset;
            mToolbar.setLayoutParams(params);
            mToolbar.setPadding(mToolbar.getPaddingLeft(),
                    offset,
                    mToolbar.getPaddingRight(),
                    mToolbar.getPaddingBottom());
        }
    }

    private void initTabIndicatorWidth() {
        // All three tab views come from the header, so a null first view means the header is not
        // inflated.
        if (mTabQuotedTv == null) {
            return;
        }

        // 延迟获取文本宽度
        mTabQuotedTv.post(() -> {
            // Posting waits for the next layout pass; reading getWidth right after setText would
            // still return the old width, or 0 before the first layout.
            updateIndicatorWidth(mTabIndicator1, mTabQuotedTv);
            updateIndicatorWidth(mTabIndicator2, mTabSampleTv);
            updateIndicatorWidth(mTabIndicator3, mTabBulkTv);
        });
    }

    private void updateIndicatorWidth(View indicator, TextView textView) {
        // Each indicator is made exactly as wide as its tab's text.
        int width = textView.getWidth();
        ViewGroup.LayoutParams params = indicator.getLayoutParams();
        params.width = width;
        indicator.setLayoutParams(params);
    }

    private void updateTabTitles() {
        // Returns while the header is missing; onHeaderInflated calls this again later.
        if (mTabQuotedTv == null || mTabSampleTv == null || mTabBulkTv == null) {
            return;
        }

        // The count replaces the "{0}" placeholder; for example, 5 quoted suppliers turn "{0}"
        // into "5".
        String quotedTitle = getString(R.string.project_detail_progress_title_quoted)
                .replace("{0}", String.valueOf(mTabQuoteds.size()));
        String sampleTitle = getString(R.string.project_detail_progress_title_sample_order)
                .replace("{0}", String.valueOf(mTabSamples.size()));
        String bulkTitle = getString(R.string.project_detail_progress_title_bulk_order)
                .replace("{0}", String.valueOf(mTabBulkOrders.size()));

        mTabQuotedTv.setText(quotedTitle);
        mTabSampleTv.setText(sampleTitle);
        mTabBulkTv.setText(bulkTitle);

        // 调整宽度
        initTabIndicatorWidth();
    }

    private void switchTab(int tabIndex) {
        // Repeated clicks on the selected tab do nothing, so they neither redraw nor track.
        if (mCurrentTab == tabIndex) {
            return;
        }
        mCurrentTab = tabIndex;
        updateTabStyles();
        updateTabContent();
        // The names tracked here ("quoted", "sample_order", "bulk_order") differ from the stage
        // names returned by getStageType.
        String tabName = tabIndex == TAB_QUOTED ? "quoted" : (tabIndex == TAB_SAMPLE ? "sample_order" : "bulk_order");
        ImUtils.monitorUT("ProjectDetailTabSwitch", commonTrackArgs()
                .addMap("tab", tabName));
    }

    private void updateTabStyles() {
        // The selected tab gets dark bold text and the others get gray normal text.
        int selectedColor = Color.parseColor("#222222");
        int unselectedColor = Color.parseColor("#767676");

        mTabQuotedTv.setTextColor(mCurrentTab == TAB_QUOTED ? selectedColor : unselectedColor);
        mTabQuotedTv.setTypeface(Typeface.DEFAULT, mCurrentTab == TAB_QUOTED ? Typeface.BOLD : Typeface.NORMAL);

        mTabSampleTv.setTextColor(mCurrentTab == TAB_SAMPLE ? selectedColor : unselectedColor);
        mTabSampleTv.setTypeface(Typeface.DEFAULT, mCurrentTab == TAB_SAMPLE ? Typeface.BOLD : Typeface.NORMAL);

        mTabBulkTv.setTextColor(mCurrentTab == TAB_BULK_ORDER ? selectedColor : unselectedColor);
        mTabBulkTv.setTypeface(Typeface.DEFAULT, mCurrentTab == TAB_BULK_ORDER ? Typeface.BOLD : Typeface.NORMAL);

        updateTabIndicator();
    }

    private void updateTabIndicator() {
        // INVISIBLE rather than GONE keeps each indicator's space, so tab heights do not jump on
        // switch.
        mTabIndicator1.setVisibility(mCurrentTab == TAB_QUOTED ? View.VISIBLE : View.INVISIBLE);
        mTabIndicator2.setVisibility(mCurrentTab == TAB_SAMPLE ? View.VISIBLE : View.INVISIBLE);
        mTabIndicator3.setVisibility(mCurrentTab == TAB_BULK_ORDER ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 全量数据分类
     */
    private void classifyProjectDetailTabs(List<ProjectDetail> details) {
        // The lists are cleared first, so a null or empty input leaves all three tabs empty.
        mTabQuoteds.clear();
        mTabSamples.clear();
        mTabBulkOrders.clear();

        if (details == null || details.isEmpty()) {
            return;
        }

        for (ProjectDetail model : details) {
            // 跳过已删除的供应商
            if (model.status == -1) {
                continue;
            }

            // A detail without cached ext info has no progress to check, so it appears in no tab.
            ProjectDetailExtInfo1 detailExtInfo1 = model.getCacheExtInfo1();
            if (detailExtInfo1 == null) {
                continue;
            }

            // 已报价: quotedGroup
            if (ProjectManagementUtil.hasDetailTabQuotedItem(detailExtInfo1.projectProgress)) {
                // Each ProjectManagementUtil check decides membership on its own, with no else
                // between them.
                mTabQuoteds.add(model);
            }

            // 样品订单: samples
            if (ProjectManagementUtil.hasDetailTabSampleOrderItem(detailExtInfo1.projectProgress)) {
                mTabSamples.add(model);
            }

            // 批量订单: bulkOrders
            if (ProjectManagementUtil.hasDetailTabBulkOrderItem(detailExtInfo1.projectProgress)) {
                mTabBulkOrders.add(model);
            }
        }

        if (ImLog.debug()) {
            ImLog.d(TAG, "classifyProjectDetails result: quoted=" + mTabQuoteds.size() + ",sample=" + mTabSamples.size() + ",bulk=" + mTabBulkOrders.size());
        }
    }

    /**
     * 渲染当前 Tab（已报价/样品订单/批量订单）的头部内容区域，最多展示前 3 个供应商。
     */
    private void updateTabContent() {
        // Returns while the header is missing, leaving its content for onHeaderInflated.
        if (mLayoutTabContent == null || mHeaderView == null) {
            return;
        }

        // Old rows and dividers are removed because every call rebuilds the content.
        mLayoutTabContent.removeAllViews();

        // 控制全部进度显示/隐藏
        View fullProgressView = mHeaderView.findViewById(R.id.tv_full_progress);
        if (fullProgressView != null) {
            // 只有有数据时才显示
            boolean noData = mTabQuoteds.isEmpty() && mTabSamples.isEmpty() && mTabBulkOrders.isEmpty();
            fullProgressView.setVisibility(noData ? View.GONE : View.VISIBLE);
            if (!noData) {
                // Exposure is tracked again on every redraw that shows the entry, including each
                // tab switch.
                trackFullProgressExpose(mCurrentTab);
            }
        }

        // 获取当前 Tab 的数据
        List<ProjectDetail> models;
        // Any tab value other than sample or bulk falls back to the quoted list.
        if (mCurrentTab == TAB_SAMPLE) {
            models = mTabSamples;
        } else if (mCurrentTab == TAB_BULK_ORDER) {
            models = mTabBulkOrders;
        } else {
            models = mTabQuoteds;
        }

        TextView emptyTv = mHeaderView.findViewById(R.id.tv_tab_content_empty);
        if (models == null || models.isEmpty()) {
            emptyTv.setVisibility(View.VISIBLE);
            // 设置空状态文案
            if (mCurrentTab == 0) {
                emptyTv.setText(R.string.project_detail_progress_no_quotes);
                emptyTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_hermes_project_tab_empty_quote, 0, 0, 0);
            } else if (mCurrentTab == 1) {
                emptyTv.setText(R.string.project_detail_progress_no_samples_order);
                emptyTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_hermes_project_tab_empty_sample, 0, 0, 0);
            } else if (mCurrentTab == 2) {
                emptyTv.setText(R.string.project_detail_progress_no_bulk_order);
                emptyTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_hermes_project_tab_empty_order, 0, 0, 0);
            }
        } else {
            emptyTv.setVisibility(View.GONE);
            // 逐条填充 item 布局
            final int totalCount = models.size();
            final int contentCount = Math.min(totalCount, MAX_TAB_CONTENT_ITEMS);
            LayoutInflater inflater = LayoutInflater.from(this);
            int dividerHeightPx = DensityUtil.dip2px(this, 0.5f);
            // One contact service lookup is shared by every row. getUser can return null, and the
            // bind methods then fall back to the target id.
            final ImContactService imContactService = ImEngine.withAliId(getSelfAliId()).getImContactService();

            for (int i = 0; i < contentCount; i++) {
                ProjectDetail detail = models.get(i);
                ImUser detailUser = imContactService.getUser(detail.targetId);

                View itemView;
                // The quoted tab uses the quote row layout; the sample and bulk tabs share the
                // order row layout.
                if (mCurrentTab == TAB_QUOTED) {
                    itemView = inflater.inflate(R.layout.item_project_detail_tab_content_quote, mLayoutTabContent, false);
                    bindTabQuoteItemView(itemView, detail, detailUser);
                } else {
                    itemView = inflater.inflate(R.layout.item_project_detail_tab_content_order, mLayoutTabContent, false);
                    bindTabOrderItemView(itemView, detail, detailUser, mCurrentTab);
                }
                mLayoutTabContent.addView(itemView);

                // 添加分割线
                View divider = new View(this);
                // A 0.5dp divider follows every row; the branch below removes the last one when no
                // "more" card follows.
                divider.setBackgroundColor(Color.parseColor("#DDDDDD"));
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dividerHeightPx);
                mLayoutTabContent.addView(divider, dividerParams);
            }

            // 根据总数拼接更多展示
            if (totalCount > MAX_TAB_CONTENT_ITEMS) {
                // totalCount minus 3 is the number of suppliers not shown as rows.
                View moreView = inflater.inflate(R.layout.item_project_detail_tab_more_suppliers, mLayoutTabContent, false);
                bindMoreSuppliersView(moreView, models, totalCount - MAX_TAB_CONTENT_ITEMS, imContactService, mCurrentTab);
                mLayoutTabContent.addView(moreView);
            } else {
                // 最后一个元素不加 Divider
                int childCount = mLayoutTabContent.getChildCount();
                // With three rows or fewer, the last child is a trailing divider. For example, 2
                // rows give 4 children, and the one at index 3 is removed.
                if (childCount > 0) {
                    mLayoutTabContent.removeViewAt(childCount - 1);
                }
            }
        }
    }

    private void trackFullProgressExpose(int tab) {
        // Tags the exposure with both the numeric tab and its stage name.
        ImUtils.trackExposure(getPageInfo(), "project_detail_more_expose", commonTrackArgs()
                .addMap("currentTab", tab)
                .addMap("stageType", getStageType(tab)));
    }

    private void onFullProgressClick() {
        // 缓存一份详情，供全部进度页复用，避免重复请求。
        ProjectDataCache.getInstance().putDetails(mProjectId, mResultDetails);
        // The progress page opens without a tab index, and the cached list is the filtered
        // mResultDetails, not the unfiltered origin.
        ProjectManagementProgressActivity.start(this, mProjectId, mProjectType, mProjectStatus);
        ImUtils.trackClick2101(getPageInfo(), "project_detail_full_progress_click",
                commonTrackArgs());
    }

    /**
     * 单个供应商 Quotes 项
     */
    private void bindTabQuoteItemView(View itemView, ProjectDetail model, ImUser imUser) {
        CircleImageView ivAvatar = itemView.findViewById(R.id.iv_avatar);
        TextView tvQuoteInfo = itemView.findViewById(R.id.tv_quote_info);
        ImageView ivCheck = itemView.findViewById(R.id.iv_check);
        ImageView ivChat = itemView.findViewById(R.id.iv_chat);

        if (imUser != null) {
            // With no known user, the avatar loads with a null URL and the target id as its name.
            ivAvatar.loadAvatar(imUser.getUserProfile().getAvatar(), imUser.getDisplayName());
        } else {
            ivAvatar.loadAvatar(null, model.targetId);
        }

        StringBuilder quoteInfoBuilder = new StringBuilder();
        boolean hasProductPrice = false;
        boolean hasShippingPrice = false;
        boolean hasleadTime = false;

        ProjectDetailExtInfo1 extInfo = model.getCacheExtInfo1();
        if (extInfo != null && extInfo.projectProgress != null
                && extInfo.projectProgress.content != null
                && extInfo.projectProgress.content.size() > 0) {
            // Only the first progress content entry is read; later entries are ignored.
            ProjectDetailProgressContent progressContent = extInfo.projectProgress.content.get(0);
            if (progressContent.quote_details != null
                    && progressContent.quote_details.size() > 0) {
                // A flag becomes true if any quote detail has "Y" for that field, so the three
                // flags act as an OR across all entries.
                for (ProjectDetailProgressContent.QuoteDetail quoteDetail
                        : progressContent.quote_details) {
                    if (quoteDetail.productPrice != null
                            && "Y".equals(quoteDetail.productPrice.hasProductPrice)) {
                        hasProductPrice = true;
                    }
                    if (quoteDetail.shippingPrice != null
                            && "Y".equals(quoteDetail.shippingPrice.hasShippingPrice)) {
                        hasShippingPrice = true;
                    }
                    if (quoteDetail.leadTime != null
                            && "Y".equals(quoteDetail.leadTime.hasleadTime)) {
                        hasleadTime = true;
                    }
                }
            }
            // 没有商品价格时，有报价文件也算作有价格报价
            if (!hasProductPrice && progressContent.price_file != null
                    && progressContent.price_file.size() > 0) {
                hasProductPrice = true;
            }
        }

        // The labels are joined with ", " in the order price, shipping, lead time. For example,
        // shipping and lead time alone give "shipping label, lead time label".
        if (hasProductPrice) {
            quoteInfoBuilder.append(getString(R.string.project_detail_progress_quote_price));
        }
        if (hasShippingPrice) {
            if (quoteInfoBuilder.length() > 0) {
                quoteInfoBuilder.append(", ");
            }
            quoteInfoBuilder.append(getString(R.string.project_detail_progress_quote_shipping));
        }
        if (hasleadTime) {
            if (quoteInfoBuilder.length() > 0) {
                quoteInfoBuilder.append(", ");
            }
            quoteInfoBuilder.append(getString(R.string.project_detail_progress_quote_leading));
        }

        tvQuoteInfo.setText(quoteInfoBuilder.toString());
        // The check mark shows on every quote row, even when the summary text is empty.
        ivCheck.setVisibility(View.VISIBLE);

        // 点击聊天图标打开会话
        ivChat.setOnClickListener(v -> onTabContentItemChatClick(model));
    }

    private void onTabContentItemChatClick(ProjectDetail model) {
        // The chat opens with this page and "progressQuote" as its origin; only quote rows call
        // this.
        ChatCoreParam chatCoreParam = new ChatCoreParam.Builder()
                .selfAliId(getSelfAliId())
                .targetAliId(model.targetId)
                .chatToken(model.chatToken)
                .fromPage("imProjectDetail")
                .fromBizType("progressQuote").build();
        OpenChatUtil.openChat(this, chatCoreParam);
        ImUtils.monitorUT("ProjectDetailChatClick", commonTrackArgs()
                .addMap("targetId", model.targetId));
    }

    /**
     * 样品订单/批量订单 Order 项
     */
    private void bindTabOrderItemView(View itemView, ProjectDetail model, ImUser imUser, int tabIndex) {
        CircleImageView ivAvatar = itemView.findViewById(R.id.iv_avatar);
        RoundedLoadableImageView ivProductImage = itemView.findViewById(R.id.iv_product_image);
        TextView tvOrderPrice = itemView.findViewById(R.id.tv_order_price);
        TextView tvOrderStatus = itemView.findViewById(R.id.tv_order_status);
        TextView tvOrderButton = itemView.findViewById(R.id.tv_order_button);

        if (imUser != null) {
            ivAvatar.loadAvatar(imUser.getUserProfile().getAvatar(), imUser.getDisplayName());
        } else {
            ivAvatar.loadAvatar(null, model.targetId);
        }

        String orderStatus = null;
        String productImageUrl = null;
        boolean showPaymentButton = false;

        // For sample and bulk tabs this is the last order in the matching list, or null when there
        // is none.
        ProjectDetailProgressOrder ordersInfo = getDetailOrdersInfo(model, tabIndex);
        String currency = null;
        String orderCost = null;
        if (ordersInfo != null) {
            currency = ordersInfo.currency;
            orderCost = ordersInfo.orderCost;
            orderStatus = ordersInfo.orderStatus;
            productImageUrl = ordersInfo.orderProductImageUrl;
            // The payment button appears only when the status name is exactly "unpay".
            showPaymentButton = "unpay".equals(ordersInfo.orderStatusName);
        }

        if (orderStatus == null) {
            orderStatus = "";
        }
        currency = currency == null ? "" : currency;
        // The price text is the currency (empty when null) followed by the trimmed cost, with
        // nothing between them.
        orderCost = ProjectManagementUtil.trimOrderCostTrailingZeros(orderCost);

        // 设置订单价格和状态
        tvOrderPrice.setText(currency + orderCost);
        tvOrderStatus.setText(orderStatus);

        if (TextUtils.isEmpty(productImageUrl)) {
            ivProductImage.setVisibility(View.GONE);
        } else {
            // 加载商品图片
            ivProductImage.setVisibility(View.VISIBLE);
            // Product images are center-cropped, rounded by mImageCornerRadius, and dimmed before
            // loading.
            ivProductImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ivProductImage.setCornerRadiusPx(mImageCornerRadius);
            ivProductImage.setDimOverlay();
            ivProductImage.load(productImageUrl);
        }

        // 设置按钮样式和文案
        if (showPaymentButton) {
            // 支付按钮样式：橙色背景白色文字
            tvOrderButton.setBackgroundResource(R.drawable.bg_btn_major_orange);
            tvOrderButton.setText(R.string.project_detail_progress_order_payment);
            tvOrderButton.setTextColor(Color.WHITE);
        } else {
            // 详情按钮样式：浅色背景深色文字
            tvOrderButton.setBackgroundResource(R.drawable.bg_btn_major_light);
            tvOrderButton.setText(R.string.project_detail_progress_order_details);
            tvOrderButton.setTextColor(Color.parseColor("#222222"));
        }

        // The listener is set even when ordersInfo is null; a click then only tracks, without
        // navigation.
        tvOrderButton.setOnClickListener(v -> onTabContentItemOrderClick(ordersInfo));

        // Exposure is tracked each time a row binds, so tab switches track it again.
        if (ordersInfo != null) {
            ImUtils.trackExposure(getPageInfo(), "project_detail_order_btn_expose", commonTrackArgs()
                    .addMap("orderId", ordersInfo.orderId)
                    .addMap("isWaitingPayment", "unpay".equals(ordersInfo.orderStatusName)));
        }
    }

    @Nullable
    private static ProjectDetailProgressOrder getDetailOrdersInfo(ProjectDetail detail, int tabIndex) {
        // Static, and it returns null for the quoted tab or when ext info, progress or the
        // matching list is missing or empty.
        ProjectDetailExtInfo1 extInfo1 = detail.getCacheExtInfo1();
        ProjectDetailProgressOrder info = null;
        if (extInfo1 != null
                && extInfo1.projectProgress != null) {
            if (tabIndex == TAB_SAMPLE) {
                if (extInfo1.projectProgress.sampleOrders != null) {
                    int count = extInfo1.projectProgress.sampleOrders.size();
                    if (count > 0) {
                        // The last element of the list is taken as the order shown.
                        info = extInfo1.projectProgress.sampleOrders.get(count - 1);
                    }
                }
            } else if (tabIndex == TAB_BULK_ORDER) {
                if (extInfo1.projectProgress.orders != null) {
                    int count = extInfo1.projectProgress.orders.size();
                    if (count > 0) {
                        info = extInfo1.projectProgress.orders.get(count - 1);
                    }
                }
            }
        }
        return info;
    }

    private void onTabContentItemOrderClick(ProjectDetailProgressOrder orderInfo) {
        // 跳转订单详情
        if (orderInfo != null) {
            // The order id is appended to the route string as given, without encoding.
            String targetUri = "enalibaba://orderDetail_flutter?orderId=" + orderInfo.orderId;
            Router.getInstance().getRouteApi().jumpPage(this, targetUri);
        }
        // The click is tracked even with no order, with a null orderId.
        ImUtils.trackClick2101(getPageInfo(), "project_detail_order_btn_click", commonTrackArgs()
                .addMap("orderId", orderInfo != null ? orderInfo.orderId : null));
    }

    /**
     * “更多供应商/联系人”卡片：左侧最多展示 3 个头像（索引从 3 开始），右侧显示剩余数量。
     *
     * @param tabIndex 当前 Tab 的索引，用于点击回调
     */
    private void bindMoreSuppliersView(View moreView, List<ProjectDetail> models,
                                       int remainingCount, ImContactService imContactService, int tabIndex) {
        // Up to three extra avatars are shown here, drawn from the suppliers after the first three
        // rows.
        CircleImageView ivAvatar1 = moreView.findViewById(R.id.iv_avatar_1);
        CircleImageView ivAvatar2 = moreView.findViewById(R.id.iv_avatar_2);
        CircleImageView ivAvatar3 = moreView.findViewById(R.id.iv_avatar_3);
        ImageView ivMoreDot = moreView.findViewById(R.id.iv_more_dot);
        TextView tvMoreText = moreView.findViewById(R.id.tv_more_text);

        // For example, 8 suppliers leave 5 remaining: avatars show models[3] to models[5], the
        // dots show because 5 > 3, and the text reads 5. With 5 suppliers only two avatars are
        // set, and the third keeps its layout default.
        int avatarCount = Math.min(remainingCount, 3);
        // 头像映射：models[3], models[4], models[5]
        CircleImageView[] avatarViews = {ivAvatar1, ivAvatar2, ivAvatar3};
        for (int i = 0; i < avatarCount; i++) {
            int modelIndex = i + MAX_TAB_CONTENT_ITEMS;
            // Guards the list access even though remainingCount already comes from models.size().
            if (modelIndex < models.size()) {
                ProjectDetail model = models.get(modelIndex);
                ImUser imUser = imContactService.getUser(model.targetId);
                CircleImageView avatarView = avatarViews[i];
                avatarView.setVisibility(View.VISIBLE);

                // 加载头像
                if (imUser != null) {
                    avatarView.loadAvatar(imUser.getUserProfile().getAvatar(), imUser.getDisplayName());
                } else {
                    avatarView.loadAvatar(null, model.targetId);
                }
            }
        }

        // 控制"..."显示（如果剩余数量>3）
        if (remainingCount > 3) {
            // The dots signal that more suppliers exist than the three avatars show.
            ivMoreDot.setVisibility(View.VISIBLE);
        } else {
            ivMoreDot.setVisibility(View.GONE);
        }

        // The text counts every remaining supplier, not only the ones with avatars.
        tvMoreText.setText(getString(R.string.project_detail_progress_more_contact)
                .replace("{0}", String.valueOf(remainingCount)));

        // 点击事件：跳转到全部进度页面，并定位到当前 Tab
        moreView.setOnClickListener(v -> onMoreSuppliersClick(tabIndex));
    }

    private void onMoreSuppliersClick(int tabIndex) {
        // 缓存详情，减少二次请求。
        ProjectDataCache.getInstance().putDetails(mProjectId, mResultDetails);
        // The progress page opens on the tab whose "more" card was clicked.
        ProjectManagementProgressActivity.start(this, mProjectId, mProjectType, mProjectStatus, tabIndex);
        ImUtils.trackClick2101(getPageInfo(), "project_detail_more_progress_click", commonTrackArgs()
                .addMap("currentTab", tabIndex)
                .addMap("stageType", getStageType(tabIndex)));
    }

    private void updateContactChatList() {
        // The count is taken before sorting and also drives the header title.
        int cacheSize = mChatListModels.size();
        if (cacheSize == 0) {
            // An empty state still submits an empty list, so old rows are cleared.
            mListAdapter.submitList(new ArrayList<>());
        } else {
            // 按时间戳排序
            sortConversationsByTime();
            // The adapter gets a fresh copy, so later clears and sorts of mChatListModels do not
            // change the list it holds.
            mListAdapter.submitList(new ArrayList<>(mChatListModels));
        }

        // 更新 ProjectDataCache 的过滤缓存
        // 存储最新的会话列表缓存待使用
        ProjectDataCache.getInstance().putChatList(mProjectId, new ArrayList<>(mChatListModels));

        // Also sets the header title, which returns while the header is not yet inflated.
        updateContactChatListTitle(cacheSize);

        if (ImLog.debug()) {
            ImLog.d(TAG, "updateContactList result: resultDetails=" + (mResultDetails != null ? mResultDetails.size() : 0)
                    + ",chatListSize=" + cacheSize);
        }
    }

    private void updateContactChatListTitle(int count) {
        if (mAllContactsTitleTv == null) {
            return;
        }
        // Zero shows the bare header text; otherwise the count is appended, as in "header(3)".
        if (count == 0) {
            mAllContactsTitleTv.setText(getString(R.string.project_detail_contact_header));
        } else {
            String str = getString(R.string.project_detail_contact_header) + "(" + count + ")";
            mAllContactsTitleTv.setText(str);
        }
    }

    private void sortConversationsByTime() {
        // List已经是可变的，直接使用sort方法进行原地排序
        mChatListModels.sort((o1, o2) -> {
            // 先比较置顶状态
            boolean o1Top = o1.getConversationListItemBasicModel().getTop();
            // Pinned conversations come first, then newer ones. For example, a pinned one at time
            // 100 sorts before an unpinned one at 200, and among two unpinned the one at 300
            // precedes the one at 200.
            boolean o2Top = o2.getConversationListItemBasicModel().getTop();
            if (o1Top != o2Top) {
                // Returning 1 when only o2 is pinned places o2 ahead of o1.
                return o2Top ? 1 : -1; // 置顶的排在前面
            }
            // 如果置顶状态相同，再比较时间戳
            long o1TimeStamp = o1.getConversationListItemBasicModel().getLatestTimeStamp();
            long o2TimeStamp = o2.getConversationListItemBasicModel().getLatestTimeStamp();
            return Long.compare(o2TimeStamp, o1TimeStamp); // 时间戳大的排在前面（倒序）
        });
    }

    /**
     * Returns the details that have a displayed, unblocked conversation and refills
     * mChatListModels with those conversations in the same order. Callers always replace
     * mResultDetails with the result.
     */
    @NonNull
    private List<ProjectDetail> filterResult(List<ProjectDetail> details) {
        // clear
        mChatListModels.clear();
        // null
        if (details == null) {
            // A null input yields a new empty list and leaves the conversation list empty.
            return new ArrayList<>();
        }
        // empty
        if (details.isEmpty()) {
            // An empty input is returned as the same instance rather than a copy.
            return details;
        }
        // IM 会话为空时返回空列表
        Map<String, ConversationListNewModel> remoteImExistSupplierMap
                = ConversationListDataManager.getInstance().getDisplayConversationListMap();
        // Until the shared conversation map has content, every supplier is hidden; a later
        // data-change callback refilters mResultDetailsOrigin.
        if (remoteImExistSupplierMap.isEmpty()) {
            return new ArrayList<>();
        }
        // 不为空时取交集: 在全局项目会话中移除IM已删除的会话
        final ImContactService imContactService = ImEngine.withAliId(getSelfAliId()).getImContactService();
        List<ProjectDetail> newDetails = new ArrayList<>(details.size());
        for (ProjectDetail detail : details) {
            // Suppliers with status -1 or without a target id are skipped, as in
            // classifyProjectDetailTabs.
            if (detail.status == -1
                    || detail.targetId == null) {
                if (ImLog.debug()) {
                    ImLog.e(TAG, "filterResult STATUS_DELETED. projectId=" + detail.projectId + ",targetId=" + detail.targetId);
                }
                continue;
            }

            // Conversations are looked up by the supplier's target id.
            ConversationListNewModel conversationModel = remoteImExistSupplierMap.get(detail.targetId);
            if (conversationModel == null) {
                if (ImLog.debug()) {
                    ImLog.e(TAG, "filterResult conversationModel null. projectId=" + detail.projectId + ",targetId=" + detail.targetId);
                }
                continue;
            }

            // 移除被屏蔽的 IMUser
            if (imContactService.isBlock(detail.targetId)) {
                // Blocked contacts are dropped even when they still have a conversation.
                if (ImLog.debug()) {
                    ImLog.e(TAG, "filterResult blocked. projectId=" + detail.projectId + ",targetId=" + detail.targetId);
                }
                continue;
            }

            // 必须全局能找到会话，才添加 detail
            newDetails.add(detail);
            // 添加对应的会话模型记录
            mChatListModels.add(conversationModel);
        }

        // Each detail returned has exactly one matching conversation in mChatListModels.
        return newDetails;
    }

    private void showMoreMenuPopup() {
        // No popup opens until the first load has succeeded.
        if (mResultDetailsOrigin == null) {
            return;
        }
        View toolbar = getToolbar();
        if (toolbar == null) {
            return;
        }
        // The popup anchors to the toolbar's "more" item; without that view nothing is shown.
        View menuAnchorView = toolbar.findViewById(R.id.id_menu_more);
        if (menuAnchorView == null) {
            return;
        }

        ProjectManagementDetailPopup detailPopup;
        // Status 4 uses the archive popup, which gets no details and does not update the chat-list
        // cache.
        if (mProjectStatus == 4) {
            // 状态为 4 时使用归档弹层
            detailPopup = new ProjectManagementDetailArchivePopup(this, mProjectId, mProjectName, null);
        } else {
            // The chat-list cache is written only when there are conversations, so an empty list
            // leaves any older snapshot in place.
            if (!mChatListModels.isEmpty()) {
                // 存储最新的会话列表缓存待使用
                ProjectDataCache.getInstance().putChatList(mProjectId, new ArrayList<>(mChatListModels));
            }
            // The detail popup receives the unfiltered details, including suppliers hidden from
            // this page.
            detailPopup = new ProjectManagementDetailPopup(this, mProjectId, mProjectName, mResultDetailsOrigin);
        }

        detailPopup.setProjectManagementOperateListener(result -> {
            onProjectOperateSuccess(result);
        });
        detailPopup.showAsDropDown(menuAnchorView);

        ImUtils.trackExposure(getPageInfo(), "project_detail_action_view_expose", commonTrackArgs());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Clicks after destruction are consumed and ignored.
        if (isDestroyed()) {
            return true;
        }

        // Edit opens the rename sheet, whose result goes through onProjectOperateSuccess like the
        // popup's.
        if (item.getItemId() == R.id.id_menu_project_edit) {
            // 编辑项目
            ProjectManagementUtil.getInstance().showRenameBottomFragment(
                    this, mProjectId, mProjectName,
                    new TrackFrom("Detail"),
                    result -> {
                        onProjectOperateSuccess(result);
                    });
            ImUtils.trackClick2101(getPageInfo(), "project_detail_rename_click", commonTrackArgs());
            return true;
        } else if (item.getItemId() == R.id.id_menu_more) {
            // 显示弹层
            showMoreMenuPopup();
            ImUtils.trackClick2101(getPageInfo(), "project_detail_action_click", commonTrackArgs());
            return true;
        }

        // Any other item, such as home, falls through to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent is only monitored; the project shown and its fields stay unchanged.
        ImUtils.monitorUT("ProjectDetailNewIntentMonitor", new TrackMap("url", intent.getDataString()));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The login tips view follows the activity's resume and pause.
        if (mImLoginTipsView != null) {
            mImLoginTipsView.setContextOnResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mImLoginTipsView != null) {
            mImLoginTipsView.setContextOnPause();
        }
    }

    /**
     * 跳转到详情页面
     */
    public static void start(Activity activity, String selfAliId, ProjectListGroup projectListGroup) {
        // Both public entry points unpack their model and go through the private start method.
        ProjectManagementDetailActivity.start(activity, selfAliId, projectListGroup.projectId, projectListGroup.status,
                projectListGroup.projectType, projectListGroup.projectName, projectListGroup.projectNameSuffix);
    }

    public static void start(Activity activity, String selfAliId, ProjectListUserInfoModel.DataBean.LatestProject latestProject) {
        // The suffix is parsed from the project's ext info rather than read from a field.
        ProjectManagementDetailActivity.start(activity, selfAliId, latestProject.projectId, latestProject.status,
                latestProject.projectType, latestProject.projectName,
                ProjectManagementUtil.parseNameSuffixFromExtInfo(latestProject.extInfo));
    }

    /**
     * 跳转到详情页面，以 1003 作为请求码
     */
    private static void start(Activity activity, String selfAliId, String projectId, int projectStatus,
                              int projectType, String projectName, String projectNameSuffix) {
        // The suffix extra is written only when non-empty, so initData reads null otherwise.
        Intent intent = new Intent(activity, ProjectManagementDetailActivity.class);
        intent.putExtra("selfAliId", selfAliId);
        intent.putExtra("args_projectId", projectId);
        intent.putExtra("args_project_status", projectStatus);
        intent.putExtra("args_projectType", projectType);
        intent.putExtra("args_projectName", projectName);
        if (!TextUtils.isEmpty(projectNameSuffix)) {
            intent.putExtra("args_projectNameSuffix", projectNameSuffix);
        }
        // Started for a result with code 1003, so the opener learns of RESULT_OK set by this page.
        activity.startActivityForResult(intent, 1003);
    }

    private void showMoveToDialog(ConversationListItemBasicModel basicModel) {
        // A single-item list is built for both the id and the token, because the move sheet takes
        // lists.
        String targetAliId = basicModel.getTargetAliId();
        String chatToken = basicModel.getChatToken();

        ArrayList<String> targetAliIds = new ArrayList<>();
        targetAliIds.add(targetAliId);

        ArrayList<String> chatTokens = new ArrayList<>();
        chatTokens.add(chatToken);

        // 注册选择分组监听器
        getSupportFragmentManager().setFragmentResultListener(
                "request_key_move_to",
                this,
                (requestKey, bundle) -> {
                    // A listener set for the same key replaces the previous one, so opening the
                    // sheet again leaves one handler. A deleted project closes the page.
                    boolean projectDeleted = bundle.getBoolean("result_move_to_delete_success", false);
                    if (projectDeleted) {
                        // 移动供应商页面的操作导致分组被删除, 进入删除流程
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        // When nothing moved, the page keeps its state and result.
                        boolean moveToSuccess = bundle.getBoolean("result_move_to_success", false);
                        if (moveToSuccess) {
                            // 存在移动成功, 刷新页面数据
                            setResult(RESULT_OK);
                            loadPageDetailData();
                        }
                    }
                }
        );

        // The current conversation count is passed along with the single selected supplier.
        ProjectMoveToBottomFragment fragment = ProjectMoveToBottomFragment.newInstance(
                mProjectId,
                targetAliIds,
                chatTokens,
                mChatListModels.size()
        );
        fragment.show(getSupportFragmentManager(), "ProjectMoveToFragment");
    }

    private void showRemoveSupplierDialog(String targetAliId) {
        // The supplier counts as the last one when the adapter reports at most one conversation;
        // without an adapter it is false.
        boolean lastSupplier = mListAdapter != null && (mListAdapter.getChatListCount() <= 1);
        TrackMap commonTrackArgs = commonTrackArgs().addMap("targetAliId", targetAliId).addMap("lastSupplier", lastSupplier);

        ProjectManagementUtil.showConfirmDialog(this, mProjectId, targetAliId, lastSupplier, (result, error) -> {
            // After a successful operation, deleteSuccess closes the page and removeSuccess
            // reloads. Another successful state only shows the toast and sets the result.
            if (result != null && result.isOperateSuccess()) {
                ToastUtil.showToastLong(this, R.string.albbRemoveSuccess);
                setResult(Activity.RESULT_OK);

                if (result.deleteSuccess) {
                    // 删除分组逻辑 直接关闭页面
                    finish();
                } else if (result.removeSuccess) {
                    // 移除单个供应商的场景
                    loadPageDetailData();
                }

                ImUtils.trackClick2101(getPageInfo(), "project_delete_dialog_click", commonTrackArgs);

                return;
            }

            // A null result or an unsuccessful one shows the retry toast; the error argument is
            // not read.
            ToastUtil.showToastLong(this, R.string.common_failed_retry);
        });

        // The exposure fires when the dialog is shown, before any answer.
        ImUtils.trackExposure(getPageInfo(), "project_delete_dialog_expose", commonTrackArgs);
    }

    private void showManageLabelDialog(ConversationListNewModel conversationListNewModel) {
        // Without the presenter's tag list no label dialog is shown.
        List<TagFilterItem> tags = mConversationListPresenter.getTagList();
        if (tags == null) {
            return;
        }

        CLLabelManageFactory.create(this, tags,
                conversationListNewModel.getTagRelationItems(),
                conversationListNewModel.getConversationListItemBasicModel().getTargetAliId()).show();
    }

    // ========== ConversationListInterface ==========

    @Override
    public void showLoading() {
        // Required by ConversationListInterface. This page drives its list from the data manager
        // listener, so this and most callbacks below only log.
        ImLog.dConv(TAG, "showLoading");
    }

    @Override
    public void showAccountConversation(String accountConversationRouter) {
        ImLog.dConv(TAG, "showAccountConversation. router=" + accountConversationRouter);
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the presenter's context.
        return this;
    }

    @Override
    public void refreshConversationList(ArrayList<ConversationListNewModel> conversation) {
        ImLog.dConv(TAG, "refreshConversationList. conversations=" + (conversation != null ? conversation.size() : 0));
    }

    @Override
    public void reloadRecommendView() {
        ImLog.dConv(TAG, "reloadRecommendView");
    }

    @Override
    public void refreshGGSTabList(boolean isAddTabNewTip) {
        ImLog.dConv(TAG, "refreshGGSTabList. hasNewOpportunity=" + isAddTabNewTip);
    }

    @Override
    public void onConversationListLoadComplete() {
        ImLog.dConv(TAG, "onConversationListLoadComplete");
    }

    @Override
    public void clearUnreadNumberFinish() {
        ImLog.dConv(TAG, "clearUnreadNumberFinish");
    }

    @Override
    public void updateArchiveUnreadCount(int unreadCount) {
        ImLog.dConv(TAG, "updateArchiveUnreadCount. archiveUnreadCount=" + unreadCount);
    }

    @Override
    public void refreshTagList(List<TagFilterItem> tagList) {
        ImLog.dConv(TAG, "refreshTagList. tagList=" + (tagList != null ? tagList.size() : 0));
    }

    @Override
    public void refreshTabList(CLMuteTagInfoModel tabModel) {
        ImLog.dConv(TAG, "refreshTabList. model=" + tabModel);
    }

    @Override
    public void refreshTagRelationList(Map<String, List<String>> tagRelationItems) {
        ImLog.dConv(TAG, "refreshTagRelationList. tagRelationMap=" + (tagRelationItems != null ? tagRelationItems.size() : 0));
    }

    @Override
    public void refreshMemberLoginStatus(boolean isLogin, String aliId) {
        ImLog.dConv(TAG, "refreshMemberLoginStatus. isLogin=" + isLogin + ",aliId=" + aliId);
    }

    @Override
    public void refreshIMLoginStatus(ConnectionStatus status) {
        ImLog.dConv(TAG, "refreshIMLoginStatus. status=" + status);
    }

    @Override
    public boolean isViewHidden() {
        // Always reports the view as visible to the presenter.
        return false;
    }

    @Override
    public void unReadCountChange(@Nullable MsgUnreadWrapper unreadWrapper) {
        ImLog.dConv(TAG, "unReadCountChange. ImCount=" + (unreadWrapper != null ? unreadWrapper.getImCount() : 0));
    }

    @Override
    public TrackMap getAnalyticsTrackPageEnterParams() {
        // Page-enter tracking uses the same project fields as every other event.
        return commonTrackArgs();
    }

    @Override
    public int getEntireLayout() {
        // The base activity inflates this layout as the whole screen.
        return R.layout.layout_hermes_project_management_detail;
    }

    @Override
    public boolean needTintMenuIcon() {
        return false;
    }
}
