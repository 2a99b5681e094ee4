/*
 * Shows the archived conversations in a pull-to-refresh list. Each load reads the archived id set
 * and the full model map from the shared ConversationListDataManager singleton. It keeps the
 * models whose ids are archived, sorts pinned ones first and then newest first, and submits a copy
 * to the adapter. Row actions from the adapter go to the presenter, which calls back through
 * ConversationListInterface; of those callbacks only refreshConversationList reloads the list.
 * Loading runs from onCreate, onResume, pull-to-refresh and that callback, and needs initViews and
 * initRecyclerView to have run first.
 */
package com.alibaba.hermes.im.conversationlist.activity;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.util.msg.model.MsgUnreadWrapper;
import android.content.Context;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.hermes.im.conversationlist.adapter.ConversationListBuyerArchiveAdapter;
import com.alibaba.hermes.im.conversationlist.adapter.ConversationListNewAdapter;
import com.alibaba.hermes.im.conversationlist.model.CLMuteTagInfoModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListInterface;
import com.alibaba.hermes.im.conversationlist.model.ConversationListNewModel;
import com.alibaba.hermes.im.conversationlist.model.TagFilterItem;
import com.alibaba.hermes.im.conversationlist.presenter.ArchiveConversationListPresenter;
import com.alibaba.hermes.im.conversationlist.presenter.ConversationListDataManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.login.ConnectionStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 归档会话列表页面 (带下拉刷新)
 */
@RouteScheme(scheme_host = "archiveConversationNew")
public class ArchiveConversationActivity extends ParentSecondaryActivity implements ConversationListInterface, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "ArchiveConversationActivity";
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private View mInfoBanner;
    private ConversationListBuyerArchiveAdapter mAdapter;
    /**
     * Built with this activity as its view; released through cleanup both on toolbar back and in
     * onDestroy.
     */
    private ArchiveConversationListPresenter mConversationListNewPresenter;
    private String mSelfAliId;
    /**
     * Working list rebuilt in place on every load; the adapter receives a new ArrayList so later
     * clear and sort calls here do not alter the list it holds.
     */
    private List<ConversationListNewModel> mArchiveConversations = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views by id.
        setContentView(R.layout.activity_archive_conversation);

        // 从路由参数中获取selfAliId
        Uri uri = getIntent().getData();
        // The route query parameter selfAliId takes priority when the activity is opened from a
        // URI.
        if (uri != null) {
            mSelfAliId = uri.getQueryParameter("selfAliId");
        }
        // if没有selfAliId，使用当前登录用户的aliId
        if (TextUtils.isEmpty(mSelfAliId)) {
            // An absent or empty parameter falls back to the currently logged-in account.
            mSelfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        }
        // 初始化Presenter
        mConversationListNewPresenter = new ArchiveConversationListPresenter(this);

        // 初始化视图
        initViews();

        // 初始化Toolbar
        initToolbar();

        // 初始化RecyclerView
        initRecyclerView();

        // 加载数据
        loadArchiveConversations();
    }

    @Override
    public void onDestroy() {
        if (mConversationListNewPresenter != null) {
            // Lets the presenter release what it holds before the activity goes away.
            mConversationListNewPresenter.cleanup();
        }
        super.onDestroy();
    }

    /**
     * 处理列表项操作
     */
    private void handleOperation(ConversationListNewAdapter.OperationType type, ConversationListNewModel item) {
        // A null row is ignored, so no presenter call is made.
        if (item == null) {
            return;
        }
        // Unarchive, block and unblock act on the target ali id, while delete acts on the
        // conversation id alone.
        String fullAliId = item.getConversationListItemBasicModel().getTargetAliId();
        String cId = item.getConversationListItemBasicModel().getcId();
        
        switch (type) {
            case UNARCHIVE:
                // 取消归档
                mConversationListNewPresenter.unarchiveConversation(fullAliId, cId);
                break;
            case DELETE:
                // 删除会话
                mConversationListNewPresenter.deleteConversation(cId);
                break;
            case BLOCK:
                // 屏蔽
                mConversationListNewPresenter.blockConversation(fullAliId);
                break;
            // UNBLOCK then reaches default, which only breaks, so nothing else runs.
            case UNBLOCK:
                mConversationListNewPresenter.unblockConversation(fullAliId);
            default:
                break;
        }
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // 创建Adapter
        mAdapter = new ConversationListBuyerArchiveAdapter(this, new ConversationListNewAdapter.ConversationOperationListener() {
            @Override
            public void onOperation(ConversationListNewAdapter.OperationType type, ConversationListNewModel item) {
                // Every row action is forwarded unchanged; the third constructor argument is an
                // empty lambda, so position callbacks have no effect.
                handleOperation(type, item);
            }
        }, position -> { });

        // 设置LayoutManager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 设置Adapter
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 初始化Toolbar
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Guarded because getSupportActionBar can return null; the navigation listener below is
        // still set on the toolbar either way.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.im_cl_archive_archived_name);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleans up before finishing, so the presenter is cleaned up again later from
                // onDestroy.
                mConversationListNewPresenter.cleanup();
                finish();
            }
        });
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mEmptyView = findViewById(R.id.ll_archive_no_tips);
        mInfoBanner = findViewById(R.id.info_banner);
        // 初始化 SwipeRefreshLayout
        mSwipeRefreshLayout = findViewById(R.id.id_refresh_cl_list);
        // A pull gesture now calls onRefresh on this activity.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // 设置下拉刷新的颜色
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.dpl_colorPrimary));
        // Insets are applied to the outer container so both the toolbar and the list stay clear of
        // the system bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.buyer_archive_layout_container), new WindowInsetsListener());
    }

    class WindowInsetsListener implements OnApplyWindowInsetsListener {
        @NonNull
        @Override
        public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat windowInsetsCompat) {
            // 处理系统窗口边衬区的insets
            Insets bottomInset = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars());
            // For example, a 24 px status bar and a 48 px navigation bar give padding (left, 24,
            // right, 48), with left and right padding kept.
            int bottomNav = bottomInset.bottom;
            int topHeight = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars()).top;
            v.setPadding(v.getPaddingLeft(), topHeight, v.getPaddingRight(), bottomNav);
            // Insets are returned unconsumed, so child views still receive them.
            return windowInsetsCompat;
        }
    }

    /**
     * 加载归档会话列表
     */
    private void loadArchiveConversations() {
        ConversationListDataManager dataManager = ConversationListDataManager.getInstance();
        Set<String> archiveAliIds = dataManager.getArchiveAliIds();
        // With no archived ids the empty view is shown and the method returns before clearing or
        // submitting, so the adapter keeps its previous list behind the hidden RecyclerView.
        if (archiveAliIds == null || archiveAliIds.isEmpty()) {
            updateEmptyView(true);
            return;
        }
        Map<String, ConversationListNewModel> totalModelMap = dataManager.getTotalModelMap();
        // Same early return when the data manager holds no models yet.
        if (totalModelMap == null || totalModelMap.isEmpty()) {
            updateEmptyView(true);
            return;
        }
        mArchiveConversations.clear();
        // Ids with no model in the map are skipped: three archived ids with two present in the map
        // give two rows, and none present leads to the empty view below.
        for (String aliId : archiveAliIds) {
            ConversationListNewModel item = totalModelMap.get(aliId);
            if (item != null) {
                mArchiveConversations.add(item);
            }
        }
        // 按时间排序
        sortConversationsByTime();
        updateEmptyView(mArchiveConversations.isEmpty());
        // Submitted after the sort so the adapter always receives pinned rows first.
        mAdapter.submitList(new ArrayList<>(mArchiveConversations));
    }

    /**
     * 更新空视图显示
     */
    private void updateEmptyView(boolean isEmpty) {
        // The info banner is shown only together with a non-empty list.
        if (isEmpty) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mInfoBanner.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            mInfoBanner.setVisibility(View.VISIBLE);
        }
    }

    // ==================== 下拉刷新 ====================

    @Override
    public void onRefresh() {
        // 停止下拉刷新动画
        mSwipeRefreshLayout.setRefreshing(false);
        // 重新加载数据
        loadArchiveConversations();
    }

    // ==================== ConversationListInterface 实现 ====================

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean isViewHidden() {
        // Always reports the page as visible to the presenter.
        return false;
    }

    @Override
    public void refreshConversationList(ArrayList<ConversationListNewModel> latestLists) {
        // 刷新归档列表，重新从ConversationListDataManager获取数据
        loadArchiveConversations();
    }

    /**
     * This and the following interface callbacks are empty, so those presenter notifications do
     * not change this page.
     */
    @Override
    public void refreshGGSTabList(boolean inserted) {

    }

    @Override
    public void updateArchiveUnreadCount(int num) {

    }

    @Override
    public void refreshTabList(CLMuteTagInfoModel muteTagInfoModel) {

    }

    @Override
    public void refreshTagList(List<TagFilterItem> tagList) {

    }

    @Override
    public void refreshTagRelationList(Map<String, List<String>> tagRelationMap) {

    }

    @Override
    public void refreshIMLoginStatus(ConnectionStatus connectStatus) {
    }

    @Override
    public void refreshMemberLoginStatus(boolean valid, String aliId) {
    }

    @Override
    public void clearUnreadNumberFinish() {
    }

    @Override
    public void unReadCountChange(@Nullable MsgUnreadWrapper unreadMessageWrapperList) {
    }
    @Override
    public void showLoading() {
    }
    @Override
    public void onConversationListLoadComplete() {
    }
    @Override
    public void showAccountConversation(String currentAliId) {
    }
    @Override
    public void reloadRecommendView() {

    }
    /**
     * 按时间排序会话列表（最新的在前）
     * 先按置顶排序
     */
    private void sortConversationsByTime() {
        // Pinned rows sort before unpinned ones, and within the same pin state the larger
        // timestamp comes first. Example: A pinned at 100, B unpinned at 500, C unpinned at 300
        // sorts to A, B, C. Long.compare avoids the overflow a subtraction of two longs could
        // cause.
        mArchiveConversations.sort((item1, item2) -> {
            boolean isTop1 = item1.getConversationListItemBasicModel().getTop();
            boolean isTop2 = item2.getConversationListItemBasicModel().getTop();
            if (isTop1 != isTop2) {
                return isTop1 ? -1 : 1;
            }

            long time1 = item1.getConversationListItemBasicModel().getLatestTimeStamp();
            long time2 = item2.getConversationListItemBasicModel().getLatestTimeStamp();
            return Long.compare(time2, time1);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the page comes to the foreground so that changes made elsewhere in
        // the data manager appear. On first start this runs right after the load in onCreate.
        loadArchiveConversations();
    }
}
