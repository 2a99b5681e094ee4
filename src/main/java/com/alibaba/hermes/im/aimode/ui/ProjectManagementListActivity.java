/*
 * Shows the project list in either a normal or an archived mode, chosen from the launching intent,
 * and drives its paging, empty states and project actions. onCreate reads the mode and may start
 * the first normal page request before the layout is built. It then wires a RecyclerView adapter
 * whose item click, long click and load-more callbacks come back here. Each mode pages with its
 * own cursor field, but both share one loading flag and one cancellable task, and resetLoadState
 * clears them before any reload. After the first normal page, a separate archive query decides
 * whether the more menu item appears and which empty view shows. Create, rename and delete flows,
 * and some activity results, end in refreshList.
 */
package com.alibaba.hermes.im.aimode.ui;

import android.alibaba.member.MemberSignInBefore;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Task;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.android.intl.teldrassil.base.inter.FlutterRouterResponse;
import com.alibaba.hermes.HermesManager;
import android.alibaba.hermes.im.ActivityAtmBase;
import com.alibaba.hermes.im.aimode.biz.impl.BizProjectManagement;
import com.alibaba.hermes.im.aimode.biz.model.ProjectListGroup;
import com.alibaba.hermes.im.aimode.biz.model.ProjectListPageQueryParam;
import com.alibaba.hermes.im.aimode.biz.model.ProjectListResult;
import com.alibaba.hermes.im.aimode.biz.model.ProjectListUserInfoModel;
import com.alibaba.hermes.im.aimode.biz.model.ProjectOperateResult;
import com.alibaba.hermes.im.aimode.util.OperateCallbackResult;
import com.alibaba.hermes.im.aimode.util.ProjectManagementUtil;
import com.alibaba.hermes.im.conversationlist.view.ConversationListLongClickItem;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.List;
import java.util.Map;

/**
 * 项目列表页
 */
@RouteScheme(
        scheme_host = "imProjectList",
        before = MemberSignInBefore.class)
public class ProjectManagementListActivity extends ActivityAtmBase {

    /**
     * Log tag for the debug-only messages written after each page query.
     */
    private static final String TAG = "ProjectManagementList";

    /**
     * Paging cursor for the normal list. 0 means the next load is the first page; otherwise it
     * holds the groupLastVersion of the last normal response and is sent as the start of the next
     * query.
     */
    private long mNormalStartTime = 0L;

    /**
     * Paging cursor for the archived list, with the same rule as mNormalStartTime;
     * isFirstArchivePage treats 0 as the first page.
     */
    private long mArchiveStartTime = 0L;

    /**
     * One flag for both modes. It is set when a page request starts and cleared in that request's
     * success or error callback, so no second page load starts while one is running.
     */
    private boolean mIsPageLoading = false;
    /**
     * Copied from groupHasMore of the latest page response; onLoadMore does nothing while it is
     * false.
     */
    private boolean mHasMorePageData = false;
    /**
     * The page request in flight, normal or archive; a reset cancels it so that its answer is
     * dropped.
     */
    private Task<ProjectListResult> mPageLoadTask;

    /**
     * Assigned in onCreate after super.onCreate. The preloaded first normal page uses it only in
     * its callbacks, not when the request starts.
     */
    private ProjectManagementListAdapter mAdapter;

    /**
     * Mode flag from the launching intent. True selects archive queries, the archived title and
     * page name, and hides the create menu item.
     */
    private boolean mViewArchiveList = false;
    private String mFromPage;

    /**
     * The more item. It is hidden when the menu is built and shown only when the archive check
     * finds archived projects; it stays null until onCreateOptionsMenu runs.
     */
    private MenuItem mMoreMenuItem;

    /**
     * Banner shown when queryUserProjectListInfo reports the latest project as paused.
     */
    private View mLimitBudgetView;

    /**
     * Holds the list. The empty views hide it, and it is shown again when a page returns groups.
     */
    private View mListContainer;

    /**
     * aliIds returned by the select-user flow, kept while a project is created from them; cleared
     * at the start of each select-user result.
     */
    private String mCreateSelectedAliIds;

    /**
     * Applies this page's toolbar style after the base class has set up the head controls.
     */
    @Override
    public void initHeadControl() {
        super.initHeadControl();
        changeToolbarStyle();
    }

    /**
     * Finds the toolbar's more menu view, the anchor for the more popup and the archive tips.
     * Returns null when there is no toolbar or the item view is not found.
     */
    @Nullable
    private View getMoreMenuView() {
        View toolbar = getToolbar();
        if (toolbar == null) {
            return null;
        }
        return toolbar.findViewById(R.id.id_menu_more);
    }

    /**
     * Handles the result of the select-user screen (request code 1002). It parses the Flutter
     * router response and, when that carries added aliIds, stores them and asks the bottom
     * fragment to create a project from them.
     */
    private void handleSelectUserActivityResult(Intent data) {

        // hasSelectedAliIds records whether an earlier selection was still held before this result
        // clears it.
        TrackMap trackMap = commonTrackArgs()
                .addMap("hasSelectedAliIds", !TextUtils.isEmpty(mCreateSelectedAliIds));
        // 不return或存储的话,需要主动清除数据
        clearCreateSelectedAliIds();
        FlutterRouterResponse response = FlutterInterface.getInstance().getFlutterRouterResponse(data);
        // A missing response, a failed one, or one without a result map is only reported, with no
        // toast.
        if (response == null || !response.success || response.result == null) {
            ImUtils.monitorUT("ProjectsResultErrorMonitor", trackMap);
            return;
        }

        Map<String, Object> result = response.result;
        // The cast expects addedAliIds to be a String. An empty or missing value shows the retry
        // toast and stops here.
        String aliIds = (String) result.get("addedAliIds");
        if (TextUtils.isEmpty(aliIds)) {
            ToastUtil.showToastLong(this, R.string.common_failed_retry);
            ImUtils.monitorUT("ProjectsResultAliIdsEmptyMonitor", trackMap);
            return;
        }

        mCreateSelectedAliIds = aliIds;
        // The util builds the chat tokens from the aliIds and the raw addedChatTokens value; the
        // returned string may be null.
        String chatTokens = ProjectManagementUtil.fillEmptyChatTokens(
                aliIds, (String) response.result.get("addedChatTokens"));
        // Both counts are string lengths in characters, not numbers of ids or tokens.
        trackMap
                .addMap("chatTokensCnt", chatTokens != null ? chatTokens.length() : 0)
                .addMap("aliIdsCnt", aliIds.length());

        ProjectManagementBottomFragment bottomFragment =
                ProjectManagementUtil.getInstance().getProjectManagementBottomFragment(1);
        // When the util returns no fragment, no project is created, but mCreateSelectedAliIds
        // stays set.
        if (bottomFragment != null) {
            bottomFragment.asyncCreateProject(aliIds, chatTokens, new TrackFrom("List"));
        }
    }

    /**
     * 初始化 arguments
     *
     * @return false 时数据错误
     */
    private boolean initData() {
        // Zeroes the cursors and flags, and cancels any earlier page task, before the mode is
        // read.
        resetLoadState();
        Intent intent = getIntent();
        if (intent != null) {
            // A data URI takes precedence and its showArchive and fromPage query parameters are
            // read. Otherwise the same names are read as intent extras, which is how
            // startArchiveList passes the mode. Example: a URI with showArchive=true opens the
            // archived list.
            Uri data = intent.getData();
            if (data != null) {
                mViewArchiveList = data.getBooleanQueryParameter("showArchive", false);
                mFromPage = data.getQueryParameter("fromPage");
            } else {
                mViewArchiveList = intent.getBooleanExtra("showArchive", false);
                mFromPage = intent.getStringExtra("fromPage");
            }
            return true;
        }
        // With no intent the page falls back to the normal list and reports failure to onCreate.
        mViewArchiveList = false;
        return false;
    }

    /**
     * 加载归档数据第一页,有归档数据时展示归档列表的更多按钮
     *
     * @param hasNormalData 是否是渲染了正常列表
     */
    private void loadArchiveDataAfterNormalFirstPage(boolean hasNormalData) {
        // This query is not kept in mPageLoadTask, so resetLoadState does not cancel it. It always
        // asks for the first archive page (cursor 0) and changes neither mArchiveStartTime nor the
        // adapter.
        Async.on(this, () -> {
            ProjectListPageQueryParam queryParam = ProjectListPageQueryParam.buildQueryArchive(0L);
            return BizProjectManagement.getInstance().queryProjectListPage(queryParam);
        }).success(result -> {
                    // Dismisses the loading dialog that loadPageNormalData leaves showing when the
                    // first normal page was empty.
                    dismissDialogLoading();
                    List<ProjectListGroup> groups;
                    // size is -1 when the result or its groups are null, so a null result and an
                    // empty list both give hasArchiveData false. Three groups give size 3 and
                    // true.
                    int size = result != null && (groups = result.groups) != null ? groups.size() : -1;
                    boolean hasArchiveData = size > 0;

                    if (ImLog.debug()) {
                        ImLog.d(TAG, "loadArchiveDataAfterNormalFirstPage result=" + size + ",hasNormalData=" + hasNormalData + ",hasArchiveData=" + hasArchiveData);
                    }

                    if (hasArchiveData) {
                        // If the menu has not been built yet, the more item is not shown and no
                        // tips popup appears.
                        if (mMoreMenuItem != null) {
                            mMoreMenuItem.setVisible(true);
                            showMoreMenuSeeArchiveTipsPop();
                            ImUtils.trackExposure(getPageInfo(), "project_list_more_button_expose", commonTrackArgs());
                        }
                    }
                    // Empty view choice: no normal and no archived projects shows the all-empty
                    // view with its create button. No normal but some archived projects shows the
                    // archive empty view. With normal data, neither is shown.
                    if (!hasNormalData && !hasArchiveData) {
                        showAllEmptyView();
                    } else if (!hasNormalData) {
                        showArchiveEmptyView();
                    }
                }).error(e -> {
                    dismissDialogLoading();
                    // On failure the archive state is unknown, so only the all-empty view is
                    // shown, and only when the normal page was empty.
                    if (!hasNormalData) {
                        showAllEmptyView();
                    }
                    TrackMap trackMap = commonTrackArgs()
                            .addMap("error", e.getMessage())
                            .addMap("hasNormalData", hasNormalData);
                    if (e instanceof MtopException) {
                        trackMap.addMap("errorCode", ((MtopException) e).getErrorCode());
                    }
                    ImUtils.monitorUT("QueryArchivesAfterNormalError", trackMap);
                }).fireNetworkAsync();
    }

    /**
     * Tracking arguments shared by every event on this page: fromPage and the current mode.
     */
    private TrackMap commonTrackArgs() {
        return commonTrackArgs(null);
    }

    /**
     * With a group it also adds the group's projectId and projectName; a null group gives only the
     * shared arguments.
     */
    private TrackMap commonTrackArgs(@Nullable ProjectListGroup group) {
        TrackMap trackMap = new TrackMap("fromPage", mFromPage)
                .addMap("viewArchiveList", mViewArchiveList);
        if (group != null) {
            trackMap.addMap("projectId", group.projectId)
                    .addMap("projectName", group.projectName);
        }
        return trackMap;
    }

    /**
     * Starts the first page for the current mode; onCreate calls it only when no preload was
     * started.
     */
    private void loadDataOnCreate() {
        if (mViewArchiveList) {
            loadPageArchive();
        } else {
            loadPageNormalData();
        }
    }

    /**
     * 加载归档列表
     */
    private void loadPageArchive() {
        // Also blocks this load while a normal page load is still running, since both modes share
        // mIsPageLoading.
        if (mIsPageLoading) {
            // 避免一次有多个分页加载
            return;
        }
        mIsPageLoading = true;
        // Decided before the request. It selects the loading dialog for the first page or the
        // adapter's loading state for later pages, and later whether results replace or append.
        final boolean firstArchivePage = isFirstArchivePage();
        if (firstArchivePage) {
            showDialogLoading();
        } else {
            mAdapter.setLoading(true);
        }
        TrackMap trackMap = commonTrackArgs()
                .addMap("firstArchivePage", firstArchivePage)
                .addMap("startTime", mArchiveStartTime);
        mPageLoadTask = Async.on(this, () -> {
            // The lambda reads mArchiveStartTime when the task runs, not when it was built.
            ProjectListPageQueryParam queryParam = ProjectListPageQueryParam.buildQueryArchive(mArchiveStartTime);
            return BizProjectManagement.getInstance().queryProjectListPage(queryParam);
        }).success(result -> {
            dismissDialogLoading();
            mIsPageLoading = false;
            if (result != null) {
                // Advances the cursor. Example: a first call sending 0 that returns
                // groupLastVersion 42 makes the next call send 42 and append. A returned 0 would
                // make the next load count as a first page and replace the list.
                mArchiveStartTime = result.groupLastVersion;
            }
            List<ProjectListGroup> groups;
            int size = result != null && (groups = result.groups) != null ? groups.size() : -1;
            boolean hasArchiveData = size > 0;
            boolean hasMore = result != null && result.groupHasMore;
            mHasMorePageData = hasMore;
            mAdapter.setHasMore(hasMore);
            mAdapter.setLoading(false);
            // A later page with no groups changes nothing on screen; only an empty first page
            // shows the archive empty view.
            if (hasArchiveData) {
                mListContainer.setVisibility(View.VISIBLE);
                if (firstArchivePage) {
                    mAdapter.setData(result);
                } else {
                    mAdapter.addData(result);
                }
            } else if (firstArchivePage) {
                showArchiveEmptyView();
            }

            if (ImLog.debug()) {
                ImLog.d(TAG, "loadPageArchive result=" + size + ",hasMore=" + hasMore + ",hasArchiveData=" + hasArchiveData);
            }
        }).error(e -> {
            // The cursor is not advanced on error, so the next load asks for the same page again.
            mIsPageLoading = false;
            mAdapter.setLoading(false);
            dismissDialogLoading();
            ToastUtil.showToastLong(this, R.string.common_failed_retry);
            if (e instanceof MtopException) {
                trackMap.addMap("errorCode", ((MtopException) e).getErrorCode());
            }
            // The error message is added to the same trackMap that was built when the request
            // started.
            ImUtils.monitorUT("QueryProjectsArchiveError", trackMap.addMap("error", e.getMessage()));
        }).fireNetworkAsync();
    }

    /**
     * True until the first archive response sets the cursor, and again after resetLoadState.
     */
    private boolean isFirstArchivePage() {
        return mArchiveStartTime == 0L;
    }

    /**
     * Same rule for the normal list cursor.
     */
    private boolean isFirstNormalPage() {
        return mNormalStartTime == 0L;
    }

    /**
     * 加载正常列表数据
     */
    private void loadPageNormalData() {
        if (mIsPageLoading) {
            // 避免一次有多个分页加载
            return;
        }
        mIsPageLoading = true;
        final boolean firstNormalPage = isFirstNormalPage();

        if (firstNormalPage) {
            // On a first page this dialog stays up when no groups return;
            // loadArchiveDataAfterNormalFirstPage then dismisses it.
            showDialogLoading();
        } else {
            mAdapter.setLoading(true);
        }
        TrackMap trackMap = commonTrackArgs()
                .addMap("firstNormalPage", firstNormalPage)
                .addMap("startTime", mNormalStartTime);
        mPageLoadTask = Async.on(this, () -> {
            // Reads mNormalStartTime when the task runs.
            ProjectListPageQueryParam queryParam = ProjectListPageQueryParam.buildQueryNormal(mNormalStartTime);
            return BizProjectManagement.getInstance().queryProjectListPage(queryParam);
        }).success(result -> {
            mIsPageLoading = false;
            if (result != null) {
                // Moves the cursor to the response's groupLastVersion, as loadPageArchive does.
                mNormalStartTime = result.groupLastVersion;
            }
            List<ProjectListGroup> groups;
            int size = result != null && (groups = result.groups) != null ? groups.size() : -1;
            boolean hasNormalData = size > 0;

            mAdapter.setLoading(false);
            // Unlike the archive path, an empty normal page shows no empty view here; that choice
            // waits for the archive check.
            if (hasNormalData) {
                dismissDialogLoading();
                mListContainer.setVisibility(View.VISIBLE);
                if (firstNormalPage) {
                    mAdapter.setData(result);
                } else {
                    mAdapter.addData(result);
                }
            }

            boolean hasMore = result != null && result.groupHasMore;
            mHasMorePageData = hasMore;
            mAdapter.setHasMore(hasMore);
            if (ImLog.debug()) {
                ImLog.d(TAG, "loadPageNormalData result=" + size + ",hasMore=" + hasMore + ",hasNormalData=" + hasNormalData);
            }
            // Only the first normal page triggers the archive check, so loading further pages
            // never re-shows the more item or the empty views.
            if (firstNormalPage) {
                loadArchiveDataAfterNormalFirstPage(hasNormalData);
            }
            // size is -1 for a null result or null groups, and 0 for an empty list.
            ImUtils.monitorUT("QueryProjectsNormalSuccess", trackMap
                    .addMap("hasMore", hasMore)
                    .addMap("size", size)
            );
        }).error(e -> {
            mIsPageLoading = false;
            mAdapter.setLoading(false);
            dismissDialogLoading();
            ToastUtil.showToastLong(this, R.string.common_failed_retry);
            if (e instanceof MtopException) {
                trackMap.addMap("errorCode", ((MtopException) e).getErrorCode());
            }
            ImUtils.monitorUT("QueryProjectsNormalError", trackMap.addMap("error", e.getMessage()));
        }).fireNetworkAsync();
    }

    /**
     * Called by the adapter's load-more listener. It does nothing while a page is loading or when
     * the last page reported no more data.
     */
    private void onLoadMore() {
        if (mIsPageLoading || !mHasMorePageData) {
            return;
        }
        if (mViewArchiveList) {
            loadPageArchive();
        } else {
            loadPageNormalData();
        }
    }

    /**
     * Opens the project detail for the current account and logs the click with the project's id
     * and name.
     */
    private void onProjectItemClick(ProjectListGroup item) {
        if (item == null) {
            return;
        }
        ProjectManagementDetailActivity.start(this, MemberInterface.getInstance().getCurrentAccountAlid(), item);
        ImUtils.trackClick2101(getPageInfo(), "project_list_item_click", commonTrackArgs(item));
    }

    /**
     * Common end of the create, rename and delete flows; it reloads the list from the first page.
     */
    private void onProjectOperateSuccess(OperateCallbackResult operateResult) {
        // 新建项目时延迟500毫秒再刷新
        if (operateResult != null && operateResult.isCreateProject()) {
            // A created project refreshes after a 500 ms delay on the main thread, skipped if the
            // activity is finishing by then; other operations refresh at once.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (isFinishing()) {
                    return;
                }
                refreshList();
            }, 500L);
        } else {
            refreshList();
        }
        // Logged for every operation, with or without the delay.
        ImUtils.monitorUT("ProjectOperateSuccess", OperateCallbackResult.buildTrackMap(operateResult));
    }

    /**
     * 这是创建入口，为首次进入列表且只展示正常列表时提前加载数据
     */
    private boolean preLoadDataBeforeCreate() {
        // Only the normal mode with a zero cursor preloads. The archive mode always loads from
        // loadDataOnCreate, after the layout exists.
        if (!mViewArchiveList && isFirstNormalPage()) {
            // 只有在默认展示普通列表,且是第一次加载
            loadPageNormalData();
            return true;
        }
        return false;
    }

    /**
     * Request 1003 refreshes the list only on RESULT_OK. Request 1002 is handled for any result
     * code, cancel included, and logged as a selection. Every other result refreshes the adapter's
     * chat list if the adapter exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            refreshList();
        } else if (requestCode == 1002) {
            handleSelectUserActivityResult(data);
            ImUtils.trackClick2101(getPageInfo(), "select_user_sure", commonTrackArgs()
                    .addMap("requestCode", requestCode)
                    .addMap("resultCode", resultCode)
                    .addMap("operateType", 1)
            );
        } else {
            if (mAdapter != null) {
                mAdapter.refreshChatList();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Mode and cursors are set before super.onCreate so the first normal request can start
        // before the layout is inflated. That request's callbacks use mAdapter and mListContainer,
        // which are assigned further down.
        boolean initSuccess = initData();
        final boolean preLoaded = initSuccess && preLoadDataBeforeCreate();
        super.onCreate(savedInstanceState);
        RecyclerView rvProjectList = (RecyclerView) findViewById(R.id.id_aimode_projects_recyclerview);
        mLimitBudgetView = findViewById(R.id.id_projects_list_limit_view);
        mListContainer = findViewById(R.id.id_projects_list_container);
        mAdapter = new ProjectManagementListAdapter(this);
        rvProjectList.setLayoutManager(new LinearLayoutManager(this));
        rvProjectList.setAdapter(mAdapter);

        mAdapter.setOnProjectItemClickListener(this::onProjectItemClick);
        mAdapter.setOnProjectItemLongClickListener(this::onProjectItemLongClick);
        mAdapter.setOnLoadMoreListener(this::onLoadMore);

        HermesManager.compatEdgeToEdgeAndDarkModeForChat(this);

        if (mViewArchiveList) {
            setActivityNavTitle(getString(R.string.project_list_archived_title));
        } else {
            setActivityNavTitle(getString(R.string.project_list_title));
        }
        // Skips the first load when the preload already started it; otherwise the shared loading
        // flag would make that call return at once.
        if (!preLoaded) {
            loadDataOnCreate();
        }
        if (!initSuccess) {
            ImUtils.monitorUT("ProjectListNoDataMonitor", new TrackMap("url", getIntent().getDataString()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The more item starts hidden here, and the archive check reveals it later.
        getMenuInflater().inflate(R.menu.menu_project_list, menu);
        // 归档列表隐藏「新建项目」入口
        if (mViewArchiveList) {
            MenuItem item = menu.findItem(R.id.id_menu_project_create);
            if (item != null) {
                item.setVisible(false);
            }
        }
        // Kept so the archive check can show the item later.
        mMoreMenuItem = menu.findItem(R.id.id_menu_more);
        if (mMoreMenuItem != null) {
            mMoreMenuItem.setVisible(false);
        }
        ImUtils.trackExposure(getPageInfo(), "project_item_menu_create_expose", commonTrackArgs());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only reports the new intent's URL; the mode and the list already shown are not changed.
        ImUtils.monitorUT("ProjectListNewIntentMonitor", new TrackMap("url", intent.getDataString()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes the click on a destroyed activity without doing anything.
        if (isDestroyed()) {
            return true;
        }
        if (item.getItemId() == R.id.id_menu_project_create) {
            // Opens the create sheet. A successful create comes back through
            // onProjectOperateSuccess and refreshes after the delay.
            ProjectManagementUtil.getInstance().showCreateBottomFragment(this, new TrackFrom("ListMenu"),
                    this::onProjectOperateSuccess);
            ImUtils.trackClick2101(getPageInfo(), "project_item_menu_create_click", commonTrackArgs());
            return true;
        } else if (item.getItemId() == R.id.id_menu_more) {
            showMoreMenuPopup();
            ImUtils.trackClick2101(getPageInfo(), "project_list_more_button_click", commonTrackArgs());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showMoreMenuPopup() {
        // Does nothing when the anchor view is not found.
        View anchor = getMoreMenuView();
        if (anchor != null) {
            new ProjectManagementListPopup(this).showAsDropDown(anchor);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks the paused banner every time the page resumes, including after returning from a
        // project detail.
        queryUserProjectListInfo();
    }

    /**
     * 查询最近项目是否处于暂停状态，暂停时展示提示条
     */
    private void queryUserProjectListInfo() {
        final String selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        // selfAliId is read before the task runs, so the click handler and tracking use the
        // account that was queried.
        Async.on(this, () -> BizProjectManagement.getInstance().queryUserProjectListInfo(selfAliId))
                .success(userProjectListInfo -> {
                    // Results that arrive after the activity is destroyed or finishing are
                    // dropped.
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    if (userProjectListInfo != null) {
                        ProjectListUserInfoModel.DataBean data = userProjectListInfo.data;
                        if (data != null) {
                            ProjectListUserInfoModel.DataBean.LatestProject project = data.latestProject;
                            if (project != null) {
                                String projectId = project.projectId;
                                // The banner is shown only when data.paused is set; otherwise it
                                // is hidden.
                                if (data.paused) {
                                    mLimitBudgetView.setVisibility(View.VISIBLE);
                                    ImUtils.trackExposure(getPageInfo(), "project_paused_banner_expose", new TrackMap("projectId", projectId)
                                            .addMap("selfAliId", selfAliId)
                                            .addMap("projectName", project.projectName));
                                } else {
                                    mLimitBudgetView.setVisibility(View.GONE);
                                }
                                // The resume button is bound whenever a latest project exists,
                                // paused or not, and it opens that project's detail.
                                findViewById(R.id.tv_resume).setOnClickListener(v -> {
                                    ProjectManagementDetailActivity.start(ProjectManagementListActivity.this, selfAliId, project);
                                    ImUtils.trackClick2101(getPageInfo(), "project_paused_resume_click", new TrackMap("projectId", projectId)
                                            .addMap("selfAliId", selfAliId)
                                            .addMap("projectName", project.projectName));
                                });
                                // Returns so that the hide below applies only when the response,
                                // its data or its latest project is missing.
                                return;
                            }
                        }
                    }
                    mLimitBudgetView.setVisibility(View.GONE);
                }).error(e -> {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    mLimitBudgetView.setVisibility(View.GONE);
                    ImUtils.monitorUT("QueryProjectLimitStatusError", new TrackMap("error", e.getMessage())
                            .addMap("selfAliId", selfAliId));
                }).fireNetworkAsync();
    }

    /**
     * Reloads the current mode from the first page: resets cursors and cancels the running page
     * task, hides both empty views, then loads. The list container is shown again only when groups
     * arrive.
     */
    private void refreshList() {
        resetLoadState();
        findViewById(R.id.id_aimode_projects_empty_nor).setVisibility(View.GONE);
        findViewById(R.id.id_aimode_projects_empty_archived).setVisibility(View.GONE);
        if (mViewArchiveList) {
            loadPageArchive();
        } else {
            loadPageNormalData();
        }
    }

    /**
     * Must run before a fresh first-page load, because the cursors decide whether results replace
     * or append, and the cleared flag lets the new load start.
     */
    private void resetLoadState() {
        mNormalStartTime = 0L;
        mArchiveStartTime = 0L;
        mIsPageLoading = false;
        mHasMorePageData = false;
        if (mPageLoadTask != null) {
            mPageLoadTask.cancel();
            mPageLoadTask = null;
        }
    }

    /**
     * Ignores null items; otherwise shows the rename and delete dialog.
     */
    private void onProjectItemLongClick(ProjectListGroup item) {
        if (item == null) {
            return;
        }
        showLongClickActionDialog(item);
    }

    /**
     * Shows the given empty view and binds its create button. The from string only picks which
     * click event trackEmptyEvent logs.
     */
    private void setupEmptyView(View emptyView, String from) {
        if (emptyView == null) {
            return;
        }
        emptyView.setVisibility(View.VISIBLE);
        emptyView.findViewById(R.id.id_btn_aimode_create_project).setOnClickListener(v -> {
            ProjectManagementUtil.getInstance().showCreateBottomFragment(this, new TrackFrom("ListEmpty"),
                    this::onProjectOperateSuccess);
            trackEmptyEvent(from);
        });
    }

    /**
     * Used when neither normal nor archived projects exist, or when the archive check fails after
     * an empty normal page.
     */
    private void showAllEmptyView() {
        mListContainer.setVisibility(View.GONE);
        // 展示「新建」按钮
        View view = findViewById(R.id.id_aimode_projects_empty_nor);
        setupEmptyView(view, "showAllEmptyView");
        ImUtils.trackExposure(getPageInfo(), "project_item_empty_create_expose", commonTrackArgs().addMap("url", getIntent().getDataString()));
    }

    /**
     * Used when the current list is empty. It shows a separate empty layout, which also has a
     * create button.
     */
    private void showArchiveEmptyView() {
        mListContainer.setVisibility(View.GONE);
        View view = findViewById(R.id.id_aimode_projects_empty_archived);
        setupEmptyView(view, "showArchiveEmptyView");
        ImUtils.trackExposure(getPageInfo(), "project_item_empty_no_progress_expose", commonTrackArgs().addMap("url", getIntent().getDataString()));
    }

    private void trackEmptyEvent(String from) {
        // Any from value other than "showAllEmptyView" is logged as the no-progress click.
        if (TextUtils.equals("showAllEmptyView", from)) {
            ImUtils.trackClick2101(getPageInfo(), "project_item_empty_create_click", commonTrackArgs().addMap("url", getIntent().getDataString()));
        } else {
            ImUtils.trackClick2101(getPageInfo(), "project_item_empty_no_progress_click", commonTrackArgs().addMap("url", getIntent().getDataString()));
        }
    }

    /**
     * Builds a dialog with the project name plus rename and delete actions; both actions dismiss
     * it first.
     */
    private void showLongClickActionDialog(ProjectListGroup item) {
        // This one map is passed to every event in the dialog, so keys added by the delete
        // confirmation stay on it for later events.
        TrackMap trackMap = commonTrackArgs(item);
        View actionDialogView = LayoutInflater.from(this).inflate(R.layout.layout_project_list_long_click_dialog, null);
        AlertDialog actionDialog = new AlertDialog.Builder(this).setView(actionDialogView).create();

        ((TextView) actionDialogView.findViewById(R.id.id_action_dialog_title)).setText(item.projectName);
        ((ConversationListLongClickItem) actionDialogView.findViewById(R.id.id_action_dialog_item_rename)).setOnClickListener(v -> {
            actionDialog.dismiss();
            ProjectManagementUtil.getInstance().showRenameBottomFragment(this, item.projectId, item.projectName,
                    new TrackFrom("List"), this::onProjectOperateSuccess);
            ImUtils.trackClick2101(getPageInfo(), "project_item_rename_click", trackMap);
        });
        ImUtils.trackExposure(getPageInfo(), "project_item_rename_expose", trackMap);
        ((ConversationListLongClickItem) actionDialogView.findViewById(R.id.id_action_dialog_item_delete)).setOnClickListener(v -> {
            actionDialog.dismiss();
            // Deletion goes through a confirmation dialog. Only a result with deleteSuccess counts
            // as success; that shows a toast and refreshes the list at once.
            ProjectManagementUtil.showConfirmDialog(this, item.projectId, null, false, (ProjectOperateResult result, Exception error) -> {
                if (result != null && result.deleteSuccess) {
                    ToastUtil.showToastLong(this, R.string.albbRemoveSuccess);
                    onProjectOperateSuccess(OperateCallbackResult.delete(item.projectId, item.projectName,
                            new TrackFrom("List")));
                } else {
                    ToastUtil.showToastLong(this, R.string.common_failed_retry);
                }
                // result is recorded as its String.valueOf text, "null" when absent. The error
                // text is empty when there is no exception.
                ImUtils.trackClick2101(getPageInfo(), "ProjectDeleteConfirmYes", trackMap
                        .addMap("result", String.valueOf(result))
                        .addMap("error", error != null ? error.getMessage() : ""));
            });
            ImUtils.trackClick2101(getPageInfo(), "project_item_delete_click", trackMap);
        });
        ImUtils.trackExposure(getPageInfo(), "project_item_delete_expose", trackMap);

        actionDialog.show();
        ImUtils.trackClick2101(getPageInfo(), "ProjectsItemLongClickShow", trackMap);
    }

    @Override
    public int getEntireLayout() {
        return R.layout.layout_hermes_project_management_list;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // The page name is chosen by the mode at the first call only; later calls return the
        // cached info unchanged.
        String pageName = mViewArchiveList ? "ImArchivedProjectList" : "ImProjectList";
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo(pageName);
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    /**
     * The aliIds held from the latest select-user result, or null once cleared.
     */
    @Nullable
    public String getCreateSelectedAliIds() {
        return mCreateSelectedAliIds;
    }

    /**
     * Also called at the start of each select-user result, so an earlier selection does not carry
     * over to a new one.
     */
    public void clearCreateSelectedAliIds() {
        mCreateSelectedAliIds = null;
    }

    /**
     * Shows the archive tips next to the more menu view; the anchor passed may be null.
     */
    private void showMoreMenuSeeArchiveTipsPop() {
        ProjectManagementUtil.showProjectSeeArchiveTipsPop(this, getMoreMenuView());
    }

    @Override
    public boolean needTintMenuIcon() {
        return false;
    }

    /**
     * Opens the archived list through the showArchive extra, which initData reads when the intent
     * has no data URI.
     */
    public static void startArchiveList(Activity activity) {
        Intent intent = new Intent(activity, ProjectManagementListActivity.class);
        intent.putExtra("showArchive", true);
        activity.startActivity(intent);
    }

    /**
     * Returns the normal list title in both modes; onCreate sets the archived title separately
     * through setActivityNavTitle.
     */
    @Override
    public String getActivityNavTitle() {
        return getString(R.string.project_list_title);
    }
}
