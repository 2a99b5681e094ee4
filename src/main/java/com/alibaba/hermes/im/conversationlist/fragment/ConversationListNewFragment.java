package com.alibaba.hermes.im.conversationlist.fragment;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.performance.apm.ApmViewUtil;
import android.alibaba.support.util.msg.model.MsgUnreadWrapper;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.UTBaseContext;
import android.alibaba.track.base.model.TrackMap;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.hermes.HermesManager;
import com.alibaba.hermes.im.ActivityMessenger;
import com.alibaba.hermes.im.conversationlist.adapter.ConversationListAdapterFactory;
import com.alibaba.hermes.im.conversationlist.adapter.ConversationListNewAdapter;
import com.alibaba.hermes.im.conversationlist.db.ConversationDatabaseManager;
import com.alibaba.hermes.im.conversationlist.model.CLMuteTagInfoModel;
import com.alibaba.hermes.im.conversationlist.model.CLTagRelationItem;
import com.alibaba.hermes.im.conversationlist.model.ConversationListGroupModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListInterface;
import com.alibaba.hermes.im.conversationlist.model.ConversationListItemBasicModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListItemContactModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListNewModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListNewModelBuyer;
import com.alibaba.hermes.im.conversationlist.model.TagFilterItem;
import com.alibaba.hermes.im.conversationlist.presenter.ConversationListAccountManager;
import com.alibaba.hermes.im.conversationlist.presenter.ConversationListDataManager;
import com.alibaba.hermes.im.conversationlist.presenter.ConversationListFilterPresenter;
import com.alibaba.hermes.im.conversationlist.presenter.ConversationListNewGuideManager;
import com.alibaba.hermes.im.conversationlist.presenter.ConversationListNewPresenter;
import com.alibaba.hermes.im.conversationlist.presenter.ConversationListTagPresenter;
import com.alibaba.hermes.im.conversationlist.presenter.ConversationUIDataVerifyManager;
import com.alibaba.hermes.im.conversationlist.presenter.TagProcessor.CLSellerTagProcessor;
import com.alibaba.hermes.im.conversationlist.recommend.AbsRecommendHandler;
import com.alibaba.hermes.im.conversationlist.recommend.IRecommendCallback;
import com.alibaba.hermes.im.conversationlist.recommend.IRecommendHost;
import com.alibaba.hermes.im.conversationlist.utils.ConversationListUtils;
import com.alibaba.hermes.im.conversationlist.utils.ProjectStyleUtils;
import com.alibaba.hermes.im.conversationlist.utils.ScreenshotUtils;
import com.alibaba.hermes.im.conversationlist.view.CLBuyerEmptyView;
import com.alibaba.hermes.im.conversationlist.view.CLLabelManageFactory;
import com.alibaba.hermes.im.conversationlist.view.ClNewGuideLongPressPopWindow;
import com.alibaba.hermes.im.conversationlist.view.ConversationFilterLayout;
import com.alibaba.hermes.im.conversationlist.view.ConversationFoldBottomView;
import com.alibaba.hermes.im.conversationlist.view.ConversationListBottomFlodViewFactory;
import com.alibaba.hermes.im.conversationlist.view.ConversationListEmptyViewFactory;
import com.alibaba.hermes.im.conversationlist.view.ConversationListFooterView;
import com.alibaba.hermes.im.conversationlist.view.ConversationListHeaderView;
import com.alibaba.hermes.im.conversationlist.view.ConversationListHeaderViewFactory;
import com.alibaba.hermes.im.conversationlist.view.ConversationListLabelFilterView;
import com.alibaba.hermes.im.conversationlist.view.ConversationListLabelFilterViewFactory;
import com.alibaba.hermes.im.conversationlist.view.ConversationListTitleView;
import com.alibaba.hermes.im.conversationlist.view.ConversationListTitleViewFactory;
import com.alibaba.hermes.im.conversationlist.view.ConversationSnackView;
import com.alibaba.hermes.im.conversationlist.view.seller.CLSellerConvEmptyView;
import android.alibaba.hermes.im.fragment.HermesBaseFragment;
import com.alibaba.hermes.im.service.ImBizProvider;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import com.alibaba.hermes.im.util.ImDiskCheckHelper;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.conversation.model.LoadConvParam;
import com.alibaba.im.common.login.ConnectionStatus;
import com.alibaba.im.common.sync.ImSyncPerfHelper;
import com.alibaba.intl.android.lordaeron.view.nested.consecutivescroller.ConsecutiveScrollerLayout;
import com.alibaba.intl.android.material.bar.ImmersionBar;
import com.alibaba.intl.android.material.nestedscroll.recyclerview.ParentRecyclerView;
import com.alibaba.intl.android.msgbox.base.MsgBoxInterface;
import com.alibaba.intl.android.msgbox.sdk.pojo.MsgBoxUnreadCount;
import com.alibaba.newcontact.utils.NContactUtils;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Conversation list page. It receives list and state updates from the presenter through
 * ConversationListInterface and hosts the buyer recommendation module through IRecommendHost. It
 * also serves as the seller app's pull-to-refresh listener.
 */
public class ConversationListNewFragment extends HermesBaseFragment implements ConversationListInterface, IRecommendHost, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "ConversationListNewFragment";

    /**
     * Cleared in takeSnapshot and when the page is shown again.
     */
    private boolean mHandleSnapshot = false; // 避免重复截屏
    /**
     * 记录上次滚动到未读消息的位置
     */
    private int lastUnreadPosition = -1;

    //记录登录状态，用于判断切换账号时是否需要重置tab
    private boolean preLoginStatus = false;

    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected View mChatListFragmentView;
    private ConversationListNewPresenter mConversationListNewPresenter;
    private ParentRecyclerView mConversationListView;
    private ConversationListNewAdapter mConversationListAdapter;
    private MsgUnreadWrapper mMsgUnreadWrapper;
    //滑动到底部的footerView
    private ConversationListFooterView mFooterView;
    private ConversationListHeaderView mHeaderView;
    private ConversationListLabelFilterView mConversationListLabelFilterView;
    private FrameLayout flContainer;
    private ConversationListTitleView mTitleView;
    private ImmersionBar mImmersionBar;
    private boolean hasInitRecommend = false;
    public static final String PAGE_TAG2 = ConversationListNewFragment.class.getSimpleName();
    private ConversationFilterLayout mConversationFilterLayout;
    private ImageView mConversationImageView; //快照

    /**
     * Cleared after the first APM page-finish report. refreshMemberLoginStatus sets it again when
     * the login state changes.
     */
    private boolean needUploadPageLoad = true; // 快照上报需要
    private ConversationFoldBottomView mBottomFoldView;
    private LinearLayout mFoldBottomLayout;
    private ConversationSnackView clHintView;
    private CLSellerConvEmptyView mCLEmptyView;

    private CLBuyerEmptyView mNoMessageView; //（buyer版本）无会话空界面

    @Nullable
    public ConsecutiveScrollerLayout mScrollLayout;
    @Nullable
    protected ViewGroup mRecommendNonStickyContainer; // 非粘性推荐列表
    private AbsRecommendHandler mRecommendHandler;

    /**
     * Time of the last ConversationListLoadRefreshUI report, in elapsedRealtime milliseconds. It
     * is compared against the 2000 ms throttle.
     */
    private long mLastTrackEndLoadProcessTime = 0;
    private static final long TRACK_END_LOAD_PROCESS_THROTTLE_MS = 2000L; // 2秒节流


    /**
     * Pending handler work is dropped here, including delayed snapshots, transfers and
     * reconciliation, so it cannot run after destroy. The presenter's observer gets onDestroy only
     * while the switch is on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ImBizAbUtils.chatListDataRegisterListenerFix()) {
            mConversationListNewPresenter.clFragmentLifecycleObserver.onDestroy(this);
        }
        if (mRecommendHandler != null) {
            mRecommendHandler.onDestroy();
        }
        if (mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Snapshot flow: the flag is set before anything is scheduled, so further list refreshes are
     * ignored until takeSnapshot clears it. A capture runs at once when first-screen data has
     * loaded or no cached snapshot image is showing. Otherwise it waits one second so the cached
     * image is not captured over the real list.
     */
    private void handleScreenShot() {
        boolean bitmapLoaded = mConversationImageView != null && mConversationImageView.getVisibility() == View.VISIBLE;
        boolean isDataLoaded = ConversationListDataManager.getInstance().isFirstScreenFinished();
        
        if (mHandleSnapshot) {
            return;
        }
        mHandleSnapshot = true;
        
        if (isDataLoaded || !bitmapLoaded) {
            takeSnapshot();
            return;
        }
        
        // 首屏数据未加载完成且快照仍在显示，延迟一会再截屏
        getHandler().postDelayed(() -> {
            if (ImLog.debug()) {
                ImLog.dConv(TAG, "Screenshot loaded: delay handleScreenShot: " + bitmapLoaded + " isDataLoaded: " + isDataLoaded);
            }
            takeSnapshot();
        }, 1000);
    }

    /**
     * Applies the login state to header, tabs, hint and footer. On logout, recommendations are set
     * up for the logged-out page and then the flag is reset. After the next login they are set up
     * again.
     */
    private void initLoginStatus(boolean loginStatus, String aliId) {
        this.preLoginStatus = loginStatus;
        mHeaderView.setmPageTrackInfo(getPageInfo());
        mHeaderView.setLoginStatus(loginStatus, aliId);
        mConversationListLabelFilterView.setVisibility(loginStatus ? View.VISIBLE : View.GONE);
        flContainer.setVisibility(loginStatus? View.VISIBLE : View.GONE);
        if (!loginStatus) {
            initLordaeronRecommend();
            hasInitRecommend = false;
            clHintView.setVisibility(View.GONE);
            mFooterView.setVisibility(View.GONE);
        } else {
            clHintView.setVisibility(View.VISIBLE);
            clHintView.showSnack(); //显示滚动文字
        }
        mTitleView.updateLoginStatus(loginStatus);
    }

    /**
     * Order matters here. The image view must be found before loadByFirstScreen, and the empty
     * view must exist before its callback hides it. setupFilterView must run before
     * updateUnReadCount, which reads the label filter view with no null check. The presenter comes
     * from onAttach, and mChatListFragmentView is assigned only after this method returns.
     */
    private void initViews(View rootView) {
        mConversationListView = rootView.findViewById(R.id.cl_conversation_list);
        // With no item animator, submitList changes are applied without item animations.
        mConversationListView.setItemAnimator(null);
        mFooterView = rootView.findViewById(R.id.cl_message_bottom_footer);
        mSwipeRefreshLayout = rootView.findViewById(R.id.id_refresh_cl_list);
        mConversationImageView = rootView.findViewById(R.id.cl_conversation_list_image);
        setupTitleView(rootView);
        setupHeaderView(rootView);
        setupFilterView(rootView);
        setupBottomFoldView(rootView);
        setupCLEmptyView(rootView);
        setupEmptyView(rootView);
        loadByFirstScreen();  //先加载首屏
        clHintView = rootView.findViewById(R.id.cl_snack_view);
        clHintView.showSnack();
        clHintView.setOnHintCloseClickListener(new ConversationSnackView.OnHintCloseClickListener() {
            @Override
            public void onHintCloseClick() {
                clHintView.setVisibility(View.GONE);
            }
        });
        mConversationFilterLayout = rootView.findViewById(R.id.cl_filter_view);
        mConversationFilterLayout.setOnResetClickListener(new ConversationFilterLayout.OnResetClickListener() {
            @Override
            public void onResetClick() {
                mConversationListLabelFilterView.clearCustomFilters();
            }
        });

        // Only the seller app has pull-to-refresh. The buyer app disables the gesture.
        if (ImUtils.sellerApp()) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.dpl_colorPrimary));
        } else {
            mSwipeRefreshLayout.setEnabled(false);
        }

        flContainer = rootView.findViewById(R.id.fl_container);
        mScrollLayout = rootView.findViewById(R.id.id_scroll_layout);
        updateUnReadCount();

        final FrameLayout recommendContainer = rootView.findViewById(R.id.id_frag_recommend_container);
        mRecommendNonStickyContainer = rootView.findViewById(R.id.id_frag_recommend_non_sticky);
        final FrameLayout divider = rootView.findViewById(R.id.id_divider_for_recommend); // 推荐内容与list屏缝隙
        // Outside the buyer app, the recommend containers are hidden and mRecommendHandler stays
        // null. Every later use checks it for null.
        if (!ImUtils.buyerApp()) {
            mRecommendNonStickyContainer.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            recommendContainer.setVisibility(View.GONE);

            return;
        }
        // mRecommendCallback is a field initializer, so it is already set when this runs.
        mRecommendHandler = AbsRecommendHandler.newInstance(this/*IRecommendHost接口*/, mRecommendCallback);
        if (mScrollLayout != null) {
            mScrollLayout.addOnVerticalScrollChangeListener((scrollView, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                if (mRecommendHandler != null) {
                    // 通知推荐模块滚动状态变化
                    mRecommendHandler.dispatchScrollState(scrollView, oldScrollX);
                }
            });
        }

        mRecommendHandler.createRecommendView(getContext(), recommendContainer);
    }

    private void jumpToLoginPageIfUnLogin() {
        if (!MemberInterface.getInstance().hasAccountLogin()) {
            Router.getInstance().getRouteApi().jumpPage(getActivity(), "enalibaba://popSignIn?from=messenger");
        }
    }

    /**
     * Shows the last saved list image for this account until real data arrives. It is skipped when
     * not logged in, and then page finish is reported at once if the snapshot switch is on.
     */
    private void loadByFirstScreen() {//读取会话列表快照
        if (!mConversationListNewPresenter.isLogin()) {
            if (ImLog.debug()) {
                ImLog.eConv(TAG, "loadByFirstScreen unLogin");
            }

            if (needUploadPageLoad && ImBizAbUtils.useSnapshotAsApmFinish()) {
                ApmViewUtil.notifyPageFinishesLoading(mChatListFragmentView);
                needUploadPageLoad = false;
            }
            return;
        }

        String aliId = mConversationListNewPresenter.getSelfAliId();
        if (ImDebug.debug()) {
            ImLog.eConv(TAG, "loadByFirstScreen Screenshot getBitmapAsync begin. selfAliId=" + aliId);
        }
        final Long startTime = SystemClock.elapsedRealtime();

        ScreenshotUtils.getBitmapAsync("conversation_list_snapshot_" + aliId, new ScreenshotUtils.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    long cost = SystemClock.elapsedRealtime() - startTime;
                    if (mConversationImageView != null) {
                        if (ImDebug.debug()) {
                            ImLog.eConv(TAG, "loadByFirstScreen Screenshot onBitmapLoaded and show. cost=" + cost+",selfAliId="+aliId);
                        }
                        mConversationImageView.setVisibility(View.VISIBLE);
                        mConversationImageView.setImageBitmap(bitmap);

                        // 显示快照时隐藏无会话空界面
                        if (mNoMessageView != null) {
                            mNoMessageView.setVisibility(View.GONE);
                        }
                    }
                    // When recommendations are already set up, this returns before the APM report
                    // and the CLUseSnapshotForFirstScreen tracking below.
                    if (mConversationListNewPresenter.isLogin()) {
                        mFooterView.setVisibility(View.GONE);
                        if (hasInitRecommend) {
                            return;
                        }
                        initLordaeronRecommend();
                    }

                    // The snapshot counts as the first screen for APM only under the switch, and
                    // only once per login.
                    boolean needReportSnapshotLoad = needUploadPageLoad && ImBizAbUtils.useSnapshotAsApmFinish();
                    if (needReportSnapshotLoad) {
                        if (ImDebug.debug()) {
                            ImLog.eConv(TAG, "notifyPageFinishesLoading. cost=" + cost+",selfAliId="+aliId);
                        }
                        ApmViewUtil.notifyPageFinishesLoading(mChatListFragmentView);
                        needUploadPageLoad = false;
                    }

                    ImUtils.monitorUT("CLUseSnapshotForFirstScreen",
                            new TrackMap("selfAliId", aliId).addMap("timeCost", cost).addMap("needReportSnapshotLoad", needReportSnapshotLoad));
                }
            }
        });
    }

    /**
     * Reports page-load finish to APM at most once until needUploadPageLoad is set again on a
     * login change. An empty list counts as finished. A non-empty list counts only once its first
     * item has a contact model; until then a later refresh has to report. The list must not be
     * null.
     */
    private void markConversationListLoadEnd(List<ConversationListNewModel> list) {
        if (!needUploadPageLoad) {
            return;
        }

        if (list.isEmpty()) {
            // 列表为空
            ApmViewUtil.notifyPageFinishesLoading(mChatListFragmentView);
            if (ImLog.debug()) {
                ImLog.dConv(TAG, "ConversationListLoadRefreshUI notifyPageFinishesLoading by empty conversation");
            }
            needUploadPageLoad = false;
            return;
        } else {
            ConversationListNewModel firstModel = list.get(0);
            if (firstModel != null && firstModel.getConversationListItemContactModel() != null) {
                ApmViewUtil.notifyPageFinishesLoading(mChatListFragmentView);
                if (ImLog.debug()) {
                    ImLog.dConv(TAG, "ConversationListLoadRefreshUI notifyPageFinishesLoading by contact done");
                }
                needUploadPageLoad = false;
            }
        }
    }

    /**
     * The buyer app toggles only the no-message view. The seller app swaps list, footer and empty
     * view, and fills the empty view for the current tab.
     */
    private void refreshEmptyView(ArrayList<ConversationListNewModel> conversationListModelList) {
        if (ImUtils.buyerApp()) {
            if(mNoMessageView != null){
                mNoMessageView.setVisibility( conversationListModelList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        } else {
            mConversationListView.setVisibility(conversationListModelList.isEmpty() ? View.GONE : View.VISIBLE);
            mCLEmptyView.setVisibility(conversationListModelList.isEmpty() ? View.VISIBLE : View.GONE);
            mFooterView.setVisibility(conversationListModelList.isEmpty() ? View.GONE : View.VISIBLE);

            CLSellerTagProcessor currentTabProcessor = ConversationListFilterPresenter.getInstance().fetchCurrentTabProcessor();

            if(currentTabProcessor != null){
                mCLEmptyView.updateContent(currentTabProcessor);
            }
        }
    }

    /**
     * The factory may return null. mFoldBottomLayout then stays unassigned, which
     * updateBottomFoldView checks for.
     */
    private void setupBottomFoldView(View rootView) {
        mBottomFoldView = ConversationListBottomFlodViewFactory.create(getContext());
        if (mBottomFoldView == null) return;
        if (mBottomFoldView != null) {
            mFoldBottomLayout = rootView.findViewById(R.id.cl_bottom_fold_view);
            mFoldBottomLayout.addView(mBottomFoldView);
            mBottomFoldView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mConversationListAdapter.collapseFoldGroupList(mBottomFoldView.getGroupModel());
                }
            });
        } else {
            mFoldBottomLayout.setVisibility(View.GONE);
        }
    }

    private void setupCLEmptyView(View rootView) {
        mCLEmptyView = rootView.findViewById(R.id.cl_empty_view);
        mCLEmptyView.setVisibility(View.GONE);
    }

    /**
     * 【buyer】创建无会话空界面视图
     * */
    private void setupEmptyView(View rootView) {
        ViewStub stub_header_no_message_view = rootView.findViewById(R.id.id_convs_header_no_message_stub);
        if (stub_header_no_message_view != null) {
            mNoMessageView = ConversationListEmptyViewFactory.createBuyerEmptyView(stub_header_no_message_view,getContext());
            if(mNoMessageView != null){
                mNoMessageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any filter change re-filters through the presenter. In the seller app it also shows the fold
     * button when a collapse item applies and the fold view needs expanding.
     */
    private void setupFilterView(View view) {
        LinearLayout labelContainer = view.findViewById(R.id.cl_label_filter_view);
        mConversationListLabelFilterView = ConversationListLabelFilterViewFactory.create(getContext());
        labelContainer.addView(mConversationListLabelFilterView);
        mConversationListLabelFilterView.setPageTrackInfo(getPageInfo());
        mConversationListLabelFilterView.setFilterDataListener(new ConversationListLabelFilterView.FilterConversationDataListListener() {
            @Override
            public void onFilterConversationListListener() {
                mConversationListNewPresenter.filterConversation(null);
                if (ImUtils.buyerApp()) {
                    return;
                }
                if(ConversationListFilterPresenter.getInstance().needShowCollapseItem()){
                    mFoldBottomLayout.setVisibility(mBottomFoldView.needExpand() ? View.VISIBLE : View.GONE);
                } else {
                    mFoldBottomLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setupHeaderView(View rootView) {
        LinearLayout headerContainer = rootView.findViewById(R.id.cl_header_view);
        mHeaderView = ConversationListHeaderViewFactory.create(getContext());
        headerContainer.addView(mHeaderView);
    }

    private void setupTitleView(View rootView) {
        LinearLayout titleContainer = rootView.findViewById(R.id.cl_title_view_ll);
        mTitleView = ConversationListTitleViewFactory.create(getContext());
        titleContainer.addView(mTitleView);
        mTitleView.setOnCleanMessageClickListener(new ConversationListTitleView.CleanAllUnReadMessageListener() {
            @Override
            public void cleanAllUnRead() {
                mConversationListNewPresenter.markAllRead();
            }
        });
    }

    /**
     * Seller app only, shown once. The flag is stored before the popup opens, so the guide is not
     * offered again even if showing fails. It anchors below the first completely visible row and
     * does nothing while no row is fully visible.
     */
    private void showLongPressGuide() {
        if (ImUtils.buyerApp()) {
            return;
        }
        if (mConversationListView == null) {
            return;
        }
        if (ConversationListNewGuideManager.getInstance().hasShowGuide(getContext())) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) mConversationListView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // 查找第一个完全可见的 ItemView 并获取 View
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (position < 0) {
            return;
        }

        View firstVisibleView = layoutManager.findViewByPosition(position);
        if (firstVisibleView == null) {
            return;
        }

        ConversationListNewGuideManager.getInstance().setShowGuide(getContext(), true);
        // 创建并显示PopupWindow
        ClNewGuideLongPressPopWindow guidePopWindow = new ClNewGuideLongPressPopWindow(getContext());
        guidePopWindow.showAsDropDown(firstVisibleView);
    }


    private void showManageLabelDialog(List<CLTagRelationItem> currentRelationTagList, String accountId) {
        List<TagFilterItem> tagList = mConversationListNewPresenter.getTagList();
        if (tagList == null) {
            return;
        }
        CLLabelManageFactory.create(requireContext(), tagList, currentRelationTagList, accountId).show();
    }

    /**
     * The cached image is hidden and the field set to null, so later handleScreenShot calls see
     * bitmapLoaded as false and capture straight away. The flag is cleared first, so every later
     * refresh schedules another capture.
     */
    private void takeSnapshot() {
        mHandleSnapshot = false; //放开限制
        if (mConversationImageView != null) {
            mConversationImageView.setVisibility(View.GONE);
            mConversationImageView = null;
        }
        ScreenshotUtils.clearCache();
        // The capture runs one second later, and only when logged in, the adapter list is
        // non-empty, all profiles have loaded and the list is visible. Otherwise the file cache
        // stays cleared until the next capture.
        getHandler().postDelayed(() -> {
            View conversationListView = mConversationListView;
            if (!mConversationListNewPresenter.isLogin()) {
                // 登录失效后，就不能截图了，会话列表为空
                return;
            }
            List<ConversationListNewModel> data = mConversationListAdapter.getCurrentList();
            if (data == null || data.isEmpty()) {
                // 有数据时才截图
                return;
            }

            if (!ConversationListDataManager.getInstance().isAllProfileFinished()) {
                // Profile数据没拉完不截屏
                return;
            }
            if(conversationListView != null && conversationListView.getVisibility() == View.VISIBLE) {
                // This key must match the one read in loadByFirstScreen and written in
                // onHiddenChanged. Each account has its own snapshot, so switching accounts never
                // shows another account's list.
                String posterKey = "conversation_list_snapshot_" + mConversationListNewPresenter.getSelfAliId();
                ScreenshotUtils.captureViewAndSave(mChatListFragmentView, posterKey,false);
            }
        }, 1000);
    }

    /**
     * 上报 ConversationListLoadRefreshUI 事件（支持节流）
     */
    private void trackEndLoadProcess(ArrayList<ConversationListNewModel> conversationlist) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastTrackEndLoadProcessTime < TRACK_END_LOAD_PROCESS_THROTTLE_MS) {
            return;
        }
        mLastTrackEndLoadProcessTime = now;

        boolean result = true;  // 默认成功
        TrackMap trackMap = new TrackMap("result", result ? "success" : "error");
        // 埋点字段
        trackMap.put("aliId", mConversationListNewPresenter.getSelfAliId());
        trackMap.put("p2pCount", String.valueOf(conversationlist.size()));

        String cName = (getPageInfo().getPageId() != null) ? getPageInfo().getPageId() : "";
        trackMap.put("businessId", cName);
        MonitorTrackInterface.getInstance().sendCustomEvent("ConversationListLoadRefreshUI", trackMap);
    }


    /**
     * totalPosition is the item count from the layout manager. The bounds check keeps the read
     * inside the adapter list when the two counts differ. lastConvTime stays 0 when the last model
     * or its basic model is missing.
     */
    private void trackScrollToEnd(int totalPosition) {
        long lastConvTime = 0;
        List<ConversationListNewModel> modeList = mConversationListAdapter.getCurrentList();
        if (modeList != null && totalPosition > 0 && totalPosition <= modeList.size()) {
            ConversationListNewModel lastModel = modeList.get(totalPosition - 1);
            if (lastModel != null && lastModel.getConversationListItemBasicModel() != null) {
                lastConvTime = lastModel.getConversationListItemBasicModel().getLatestTimeStamp();
            }
        }
        ImUtils.monitorUT("CLRequestMoreNoMoreData", new TrackMap("selfAliId", mConversationListNewPresenter.getSelfAliId()).addMap("totalCount", String.valueOf(totalPosition)).addMap("lastConvTime", String.valueOf(lastConvTime)));
    }

    /**
     * The bottom fold button shows only while the fold group is still below the visible area.
     * Example: with collapse position 10, a last visible position of 7 shows it when needExpand is
     * true, and a last visible position of 10 hides it. A collapse position under 6, or 0 and
     * below, always hides it. A lastVisiblePosition of -1 means nothing counts as reached yet.
     */
    private void updateBottomFoldView(int lastVisiblePosition) {
        if (mBottomFoldView == null || mFoldBottomLayout == null) {
            return;
        }

        if(!ConversationListFilterPresenter.getInstance().needShowCollapseItem()){
            mFoldBottomLayout.setVisibility(View.GONE);
            return;
        }
        if (mBottomFoldView.getCollapsePosition() > 0) {
            if (lastVisiblePosition >= mBottomFoldView.getCollapsePosition()) {
                //滑动到折叠模块
                mFoldBottomLayout.setVisibility(View.GONE);
            } else {
                if (mBottomFoldView.getCollapsePosition() >= 6) {
                    //还没滑动到折叠模块，展示收起按钮
                    mFoldBottomLayout.setVisibility(mBottomFoldView.needExpand() ? View.VISIBLE : View.GONE);
                } else {
                    mFoldBottomLayout.setVisibility(View.GONE);
                }
            }
        } else {
            mFoldBottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearUnreadNumberFinish() {
        if (mHeaderView != null) {
            mHeaderView.cleanAllUnread();
        }
    }

    /**
     * Created on first use by getHandler. Code that reads mHandler directly may see null before
     * that.
     */
    private Handler mHandler;

    public Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper(), mCallback);
        }
        return mHandler;
    }

    /**
     * SINGLE_TAP scrolls the list to the top. DOUBLE_TAP is consumed with no action. Any other
     * what value is left unhandled.
     */
    private static final int SINGLE_TAP = 1;
    private static final int DOUBLE_TAP = 2;
    private final Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SINGLE_TAP:
                    mConversationListView.scrollToPosition(0);

                    return true;
                case DOUBLE_TAP:
                    return true;
                default:
                    return false;
            }
        }
    };

    /**
     * 供外部调用ConversationListNewFragment使用
     */
    @Override
    public void goTopAndRefresh() {
        if (!ImUtils.buyerApp() || !isHostLogin()) {
            return;
        }
        if (mHandler != null) {
            mHandler.post(() -> scrollToUnread());
        }
    }

    /**
     * 初始化Lordaeron的推荐Fragment
     */
    public void initLordaeronRecommend() {
        if (ImUtils.sellerApp()) {
            return;
        }
        if (mRecommendHandler != null) {
            hasInitRecommend = true;
            mRecommendHandler.initRecommendView();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mConversationListNewPresenter = new ConversationListNewPresenter(this);
        // 检测磁盘空间是否够用，不够时提示
        ImDiskCheckHelper.delayCheckDiskSpaceAndToastIfNecessary(getActivity());
        jumpToLoginPageIfUnLogin();
        mConversationListNewPresenter.registerMultiAccountListener();
    }


    @Override
    public void onConversationListLoadComplete() {
        if (mFooterView != null) {
            mFooterView.showEnd();
        }

        if (ConversationListDataManager.getInstance().hasAllConvLoadFinished() && ProjectStyleUtils.getAIModeStyleGroup() != ProjectStyleUtils.AIModeStyleGroup.STYLE_GROUP_DEFAULT) {
            if (ImLog.debug()) {
                ImLog.dConv(TAG, "refresh");
            }
            mHeaderView.updateIMUnreadCount(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConversationListNewPresenter.clFragmentLifecycleObserver.onCreate(this);
        trackLoadNativeConversationList();
        boolean isMessengerActivity = getActivity() instanceof ActivityMessenger;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hermes_conversation_list_new, container, false);
        initViews(view);
        mChatListFragmentView = view;
        mConversationListAdapter = ConversationListAdapterFactory.create(requireContext(), new ConversationListNewAdapter.ConversationOperationListener() {

            @Override
            public void onOperation(ConversationListNewAdapter.OperationType operationType, ConversationListNewModel model) {
                // Group rows update the fold view with the group's item count. Collapsing also
                // hides the bottom fold button.
                if (model instanceof ConversationListGroupModel) {
                    ConversationListGroupModel groupModel = (ConversationListGroupModel) model;
                    if (operationType == ConversationListNewAdapter.OperationType.EXPAND) {
                        mBottomFoldView.updateStatus(true, groupModel.getGroupItemModelList().size(),groupModel);
                    } else {
                        mBottomFoldView.updateStatus(false, groupModel.getGroupItemModelList().size(),groupModel);
                        mFoldBottomLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Every non-group row is expected to carry a basic model.
                    ConversationListItemBasicModel conversationListItemBasicModel = model.getConversationListItemBasicModel();
                    final String cId = conversationListItemBasicModel.getcId();
                    final String targetAliId = conversationListItemBasicModel.getTargetAliId();
                    if (operationType == ConversationListNewAdapter.OperationType.PIN) {
                        mConversationListNewPresenter.pinConversation(cId);
                    } else if (operationType == ConversationListNewAdapter.OperationType.UNPIN) {
                        mConversationListNewPresenter.unpinConversation(cId);
                    } else if (operationType == ConversationListNewAdapter.OperationType.MUTE) {
                        mConversationListNewPresenter.muteConversation(cId);
                    } else if (operationType == ConversationListNewAdapter.OperationType.UNMUTE) {
                        mConversationListNewPresenter.unmuteConversation(cId, model.getTagRelationItems());
                    } else if (operationType == ConversationListNewAdapter.OperationType.LABEL) {
                        List<CLTagRelationItem> tagRelationItems = model.getTagRelationItems();
                        showManageLabelDialog(tagRelationItems, model.getConversationListItemBasicModel().getTargetAliId());
                    } else if (operationType == ConversationListNewAdapter.OperationType.DELETE) {
                        mConversationListNewPresenter.deleteConversation(cId);
                    } else if (operationType == ConversationListNewAdapter.OperationType.BLOCK) {
                        mConversationListNewPresenter.blockConversation(targetAliId);
                    } else if (operationType == ConversationListNewAdapter.OperationType.UNBLOCK) {
                        mConversationListNewPresenter.unblockConversation(targetAliId);
                    } else if (operationType == ConversationListNewAdapter.OperationType.ARCHIVE) {
                        mConversationListNewPresenter.archiveConversation(targetAliId, cId);
                    } else if (operationType == ConversationListNewAdapter.OperationType.TRANSFER) {
                        // Transfer needs the contact's login id, so rows without a contact model
                        // are ignored. The action runs 250 ms later, and the activity is checked
                        // again because the fragment may be detached by then.
                        ConversationListItemContactModel conversationListItemContactModel = model.getConversationListItemContactModel();
                        if (conversationListItemContactModel == null) {
                            return;
                        }
                        mHandler.postDelayed(() -> {
                            FragmentActivity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            long timeStamp = conversationListItemBasicModel.getLatestTimeStamp();
                            String targetLoginId = conversationListItemContactModel.getLoginId();
                            String selfAliId = mConversationListNewPresenter.getSelfAliId();
                            // The chat action service opens the transfer screen when present.
                            // Otherwise the same data goes through the router URL.
                            if (ImBizProvider.getInstance().getChatActionService() != null) {
                                ImTarget imTarget = ImTarget.create(selfAliId, targetAliId, conversationListItemBasicModel.getcId(), conversationListItemBasicModel.getChatToken());
                                imTarget.setTargetLoginId(targetLoginId);
                                ImBizProvider.getInstance().getChatActionService().openTransferReception(activity, imTarget, String.valueOf(timeStamp));
                            } else {
                                String entry = "enalibaba://assignInquiry?targetLoginId=" + targetLoginId + "&targetAliId=" + targetAliId + "&selfAliId=" + selfAliId + "&lastMsgTime=" + timeStamp;
                                Router.getInstance().getRouteApi().jumpPage(activity, entry);
                            }
                        }, 250L);  // 延迟250ms执行代码
                    } else if (operationType == ConversationListNewAdapter.OperationType.REMARK) {
                        // 刷新列表
                        mConversationListNewPresenter.filterConversation(null );
                    }
                }
            }
        }, new ConversationListNewAdapter.ScrollToExpandPosition() {
            @Override
            public void scrollToPostion(int collapsePostion) {
                mBottomFoldView.updateCollapsePosition(collapsePostion);
                if (collapsePostion == 0) {
                    if (mScrollLayout != null) {
                        // 推荐内容需要折叠，使得「会话列表」全部展示
                        mScrollLayout.scrollTo(0,0);
                    }
                }
                updateBottomFoldView(-1);
            }
        });
        mConversationListView.setAdapter(mConversationListAdapter);
        mConversationListView.setLayoutManager(new LinearLayoutManager(requireContext()));
        mConversationListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The end of the list counts as reached when at least one child is laid out and
                // the last completely visible item is the last one. Example: with 20 items, a last
                // completely visible position of 19 qualifies.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (linearLayoutManager == null) {
                    return;
                }
                int totalItemCount = linearLayoutManager.getItemCount();
                int visibleItemCount = linearLayoutManager.getChildCount();
                int pastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                if (visibleItemCount > 0 && pastVisibleItem >= totalItemCount - 1) {
                    if (ImLog.debug()) {
                        ImLog.eConv(TAG, "scrolled last true! lastVisiblePosition=" + pastVisibleItem + ",totalItemCount=" + totalItemCount);
                    }
                    // The footer is GONE only before the first arrival at the end, and it is
                    // hidden again when the user scrolls away. So the no-more-data event is
                    // tracked once per arrival, not on every onScrolled call.
                    if(mFooterView.getVisibility() == View.GONE) {
                        // 多次触发onScrolled，以第一次为准
                        trackScrollToEnd(totalItemCount);
                    }
                    mFooterView.setVisibility(View.VISIBLE);

                    // Load more starts only when the server reports more data, the switch allows
                    // it, and no load-more or refresh is already running. The return skips
                    // updateBottomFoldView for this scroll event.
                    if(ConversationListDataManager.getInstance().resultHasMore() && ImAbUtils.supportLoadMore()) {
                        if (!ConversationListDataManager.getInstance().isLoadMoreRunning() && !ConversationListDataManager.getInstance().isRefreshRunning()) {
                            if (ImLog.debug()) {
                                ImLog.eConv(TAG, "scrolled last loadMore! lastVisiblePosition=" + pastVisibleItem + ",totalItemCount=" + totalItemCount);
                            }
                            mFooterView.showLoading();
                            mConversationListNewPresenter.fetchConversationListMore();
                        }
                        return;
                    } else {
                        // The footer switches to the end state only when no load-more is in
                        // flight, so a loading footer is not replaced by the end text.
                        if (!ConversationListDataManager.getInstance().isLoadMoreRunning()){
                            mFooterView.showEnd();
                        }
                        if (ImLog.debug()) {
                            ImLog.eConv(TAG, "scrolled last loadMore un support! lastVisiblePosition=" + pastVisibleItem + ",totalItemCount=" + totalItemCount);
                        }
                        // Recommendations are set up at most once per login. initLoginStatus
                        // resets hasInitRecommend on logout.
                        if (hasInitRecommend) {
                            return;
                        }
                        initLordaeronRecommend();
                    }
                }else {
                    // Hiding the footer here re-arms trackScrollToEnd for the next arrival at the
                    // end.
                    mFooterView.setVisibility(View.GONE);
                }
                updateBottomFoldView(pastVisibleItem);
            }
        });
        String aliId = mConversationListNewPresenter.getSelfAliId();
        LoadConvParam loadConvParam = new LoadConvParam.Builder().selfAliId(aliId).build();
        mConversationListNewPresenter.clFragmentLifecycleObserver.onViewCreated(loadConvParam);
        initLoginStatus(mConversationListNewPresenter.isLogin(), aliId);
        return view;
    }

    private void trackLoadNativeConversationList() {
        ImUtils.monitorUT("CLLoadNativeConversationList", new TrackMap("selfAliId", mConversationListNewPresenter.getSelfAliId()));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!isActivityAvaiable() || isDetached()) {
            return;
        }
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        if (!hidden) {
            renderImmersionState();
            jumpToLoginPageIfUnLogin();
            // Showing the page again allows a new snapshot pass.
            mHandleSnapshot = false;
        } else {
            if (mHeaderView != null) {
                mHeaderView.setContextOnHidden();
            }
            if (mTitleView != null) {
                mTitleView.setContextOnHidden();
            }
            View conversationListView = mConversationListView;
            // When the page is hidden, the list is captured under the same per-account key used by
            // loadByFirstScreen.
            if(conversationListView != null && conversationListView.getVisibility() == View.VISIBLE) {
                // 只有列表显示才截图
                List<ConversationListNewModel> data = mConversationListAdapter.getCurrentList();
                if (!mConversationListNewPresenter.isLogin() || null == data || data.isEmpty()) {
                    //未登录或无会话不截图
                } else {
                    String posterKey = "conversation_list_snapshot_" + mConversationListNewPresenter.getSelfAliId();
                    ScreenshotUtils.captureViewAndSave(mChatListFragmentView, posterKey,false);
                }
            }

            // The buyer app stores the list the adapter shows. The seller app stores the lists of
            // all tab processors, not just the filtered view.
            if (ImUtils.buyerApp()) {
                ConversationDatabaseManager.getInstance().saveConversationList(mConversationListNewPresenter.getSelfAliId(),
                        mConversationListAdapter.getCurrentList());
            } else {
                if (ImLog.debug()) {
                    ImLog.dConv("tag:ConversationListDataManager", "refresh saveModellist size: " + ConversationListFilterPresenter.getInstance().getAllTabProcessorModelLists().size());
                }
                ConversationDatabaseManager.getInstance().saveConversationList(mConversationListNewPresenter.getSelfAliId(),
                        ConversationListFilterPresenter.getInstance().getAllTabProcessorModelLists());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHeaderView != null) {
            mHeaderView.setContextOnPause();
        }
        if (mRecommendHandler != null) {
            mRecommendHandler.onPause();
        }
        MonitorTrackInterface.getInstance().sendCustomEvent("CLPageDidDisAppear", new TrackMap("page", getCurrentPageName()));
    }

    /**
     * This listener is set only in the seller app. The spinner stops at once when not logged in or
     * when profiles are still loading. Otherwise refreshConversationList stops it when the new
     * list arrives.
     */
    @Override
    public void onRefresh() {
        if (!isHostLogin()) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        // 避免未拉取到Profile时刷新
        if(!ConversationListDataManager.getInstance().isAllProfileFinished()) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        if (mHeaderView != null) {
            mHeaderView.setContextOnResume();
        }
        if (mTitleView != null) {
            mTitleView.setContextOnResume();
        }
        if(ConversationListDataManager.getInstance().isAllProfileFinished()) {
            if (mConversationListNewPresenter != null) {
                mConversationListNewPresenter.onRefresh();
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHeaderView != null) {
            mHeaderView.setContextOnResume();
        }
        if (mTitleView != null) {
            mTitleView.setContextOnResume();
        }
        if (mRecommendHandler != null) {
            mRecommendHandler.onResume();
        }
        List<ConversationListNewModel> models = mConversationListAdapter.getCurrentList();
        if (!models.isEmpty()) {
            ConversationListTagPresenter.getInstance().forceUpdateTagList();
            ConversationListTagPresenter.getInstance().forceUpdateTagRelationList();
        }

        if(clHintView != null){
            clHintView.showSnack();
        }
        if (mConversationListLabelFilterView != null && !models.isEmpty()) {
            mConversationListLabelFilterView.onFragmentResume();
        }
        String currentUserAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        if (currentUserAliId != null) {
            if (ImUtils.buyerApp() && MsgBoxInterface.getInstance().isToolbarWidgetSwitchOn()) {
                HermesManager.displayWidgetSettings(true, false);
            }
            NContactUtils.newContactSyncWithFatigueSafety(currentUserAliId);
            // The reconciliation starts 10 seconds later (10 * 1000 ms) and is dropped if the
            // activity is no longer available by then.
            getHandler().postDelayed(() -> {
                if (!isActivityAvaiable()) {
                    return;
                }
                ImSyncPerfHelper.startUIConvReconciliation(currentUserAliId);
            }, 10 * 1000);
        }
        MonitorTrackInterface.getInstance().sendCustomEvent("CLPageDidAppear", new TrackMap("page", getCurrentPageName()));
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Dark status bar font is applied only when the page is not hosted in ActivityMessenger.
        if (visible && !(getActivity() instanceof ActivityMessenger)) {
            setStatusBarDarkFont(true);
        }
    }

    @Override
    public void refreshConversationList(ArrayList<ConversationListNewModel> conversationListModelList) {
        if (mConversationListAdapter == null || mConversationListView == null) {
            MonitorTrackInterface.getInstance().sendCustomEvent("CLRefreshConversationListEmpty", new TrackMap("page", getCurrentPageName()).addMap("size", conversationListModelList != null ? conversationListModelList.size() : 0));
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);
        mConversationListView.setVisibility(View.VISIBLE);
        // The snapshot pass runs after the new list is submitted, so the capture reflects fresh
        // data.
        mConversationListAdapter.submitList(conversationListModelList);
        handleScreenShot();
        if(conversationListModelList.size() <= 0) {
            mFooterView.setVisibility(View.GONE);
        }
        if (mConversationListLabelFilterView != null) {
            mConversationListLabelFilterView.updateTabProcessors(conversationListModelList);
        }
        if(ConversationListFilterPresenter.getInstance().needFilterConversationList()){
            mConversationFilterLayout.setVisibility(View.VISIBLE);
            mConversationFilterLayout.setResultNo(conversationListModelList.size());
        } else {
            mConversationFilterLayout.setVisibility(View.GONE);
        }
        refreshEmptyView(conversationListModelList);
        markConversationListLoadEnd(conversationListModelList);
        trackEndLoadProcess(conversationListModelList);
        // An empty list produces no onScrolled call, so recommendations are set up here instead.
        // The early return also skips the long-press guide, which would find no visible item
        // anyway.
        if (conversationListModelList.isEmpty()) {
            if (mConversationListNewPresenter.isLogin()) {
                // 无数据没有onscroll事件，所以要在这里处理加载推荐
                mFooterView.setVisibility(View.GONE);
                if (hasInitRecommend) {
                    return;
                }
                initLordaeronRecommend();
            }
        }

        // A failure in the guide is logged in debug builds and does not interrupt the refresh.
        try {
            showLongPressGuide();
        } catch (Exception e) {
            if (ImLog.debug()){
                ImLog.eMsg(TAG,"showLongPressGuide error=" + e.getMessage());
            }
        }
    }

    @Override
    public void refreshGGSTabList(boolean isOnline) {
        if (mConversationListLabelFilterView != null) {
            mConversationListLabelFilterView.updateGGSTabList(isOnline);
        }
    }

    @Override
    public void refreshIMLoginStatus(ConnectionStatus connectionStatus) {
        if (mTitleView != null) {
            mTitleView.updateConnectStatus(connectionStatus);
        }
    }

    @Override
    public void refreshMemberLoginStatus(boolean loginStatus, String aliId) {
        if (this.preLoginStatus != loginStatus) {
            this.preLoginStatus = loginStatus;
            mConversationListLabelFilterView.clearCustomFilters();  //切换了账号重置一下自定义tab
            needUploadPageLoad = true;  //第一次登陆or切换账号重置上报
        }
        initLoginStatus(loginStatus, aliId);
    }

    @Override
    public void refreshTabList(CLMuteTagInfoModel modelList) {
        if (mConversationListLabelFilterView != null) {
            mConversationListLabelFilterView.updateTabList(modelList);
        }

    }

    @Override
    public void refreshTagList(List<TagFilterItem> tagFilterInfoList) {
        if (mConversationListLabelFilterView != null) {
            mConversationListLabelFilterView.updateTagList(tagFilterInfoList);
            mConversationListLabelFilterView.showWithContainer(flContainer);
        }
    }

    @Override
    public void refreshTagRelationList(Map<String, List<String>> tagRelationList) {
        if (mConversationListLabelFilterView != null) {
            mConversationListLabelFilterView.updateUserRelationTag(tagRelationList);
        }
    }

    @Override
    public void renderImmersionState() {
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this);
        }
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.init();
    }

    /**
     * Each call moves to the next buyer conversation with unread messages after the one found last
     * time, and wraps to the top. Example with unread items at 3 and 8 in a list of 10: the first
     * call lands on 3 and scrolls to 2, the second lands on 8 and scrolls to 7. The third searches
     * from 9, finds nothing and goes back to the top.
     */
    public void scrollToUnread() {
        if (mConversationListView == null) {
            return;
        }
        List<ConversationListNewModel> data = mConversationListAdapter.getCurrentList();
        if (data == null || data.isEmpty()) {
            return;
        }

        int unreadPosition = -1;

        // Once the previous hit was the last item, the search restarts from index 0.
        if (lastUnreadPosition >= data.size() - 1) {
            // 到底部的时候，重置为顶部
            lastUnreadPosition = -1;
        }

        for (int i = lastUnreadPosition + 1; i < data.size(); i++) {
            ConversationListNewModel model = data.get(i);
            if (model instanceof ConversationListNewModelBuyer && model.getConversationListItemBasicModel().getUnreadCount() > 0) {
                unreadPosition = i;
                break;
            }
        }

        // When no unread item is found, position 0 is stored, so the next search starts at index
        // 1.
        if (unreadPosition <= 0){
            unreadPosition = 0;
        }
        lastUnreadPosition = unreadPosition;

        // Positions 0 and 1 also scroll the outer scroller to 0,0, which expands the content above
        // the list. Other positions scroll to one item above the unread one, so it is not pinned
        // to the top edge.
        if (unreadPosition <= 1 && mScrollLayout != null) {
            mScrollLayout.scrollTo(0, 0); // 取消折叠
            mConversationListView.smoothScrollToPosition(0);
        }else {
            mConversationListView.smoothScrollToPosition(unreadPosition - 1);
        }
    }

    @Override
    public void setStatusBarDarkFont(boolean isDarkFont) {
        if (mImmersionBar == null) {
            return;
        }
        mImmersionBar.statusBarDarkFont(isDarkFont);
        mImmersionBar.init();
    }

    @Override
    public void showAccountConversation(@NonNull String state) {
        if (TextUtils.isEmpty(state)) {
            if ( ImLog.debug()) {
                ImLog.eConv("NativeConversationPushHandler", "router is null");
            }
            return;
        }
        Uri uri = Uri.parse(state);
        String isForeground = uri.getQueryParameter("isForeground");
        String aliId = uri.getQueryParameter("aliId");
        String loginId = uri.getQueryParameter("loginId");
        if (TextUtils.equals("1", isForeground)) {
            return; // 当前在前台不需要弹窗
        }
        if(getContext() == null) {
            return;
        }
        View actionDialogView = LayoutInflater.from(getContext()).inflate(R.layout.layout_push_chat_confirm_dialog,null);
        TextView tvContent = actionDialogView.findViewById(R.id.cl_action_dialog_content);
        // The {{}} placeholder in the string resource is replaced by the account nick followed by
        // the login id in parentheses.
        tvContent.setText(getString(R.string.atm_push_click_alert_content)
                .replace("{{}}",ConversationListAccountManager.getInstance().getNickByAliId(aliId) + "(" + loginId + ")"));
        AlertDialog actionDialog = new AlertDialog.Builder(getContext()).setView(actionDialogView).create();
        // Touching outside does not dismiss the dialog. The OK button closes it and opens the
        // multi-account manager.
        actionDialog.setCanceledOnTouchOutside(false);
        View confirmDialogOK = actionDialogView.findViewById(R.id.cl_confirm_dialog_ok);
        confirmDialogOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionDialog.dismiss();
                Router.getInstance().getRouteApi().jumpPage(getContext(), "enalibaba://multi_account_manager");

            }
        });
        actionDialog.show();
    }

    @Override
    public void unReadCountChange(@Nullable MsgUnreadWrapper msgUnreadWrapper) {
        if (msgUnreadWrapper == null) {
            return;
        }
        mMsgUnreadWrapper = msgUnreadWrapper;
        updateUnReadCount();

        try {
            ConversationUIDataVerifyManager.getInstance().updateMsgUnreadWrapper(msgUnreadWrapper);
        } catch (Exception e) {
            if (ImLog.debug()){
                ImLog.eConv(TAG,"unReadCountChange error=" + e.getMessage());
            }
        }
    }

    @Override
    public void updateArchiveUnreadCount(int countUnreadForArchiveTab) {
        if (mConversationListLabelFilterView != null) {
            mConversationListLabelFilterView.updateArchiveUnreadCount(countUnreadForArchiveTab);
        }
    }

    /**
     * Before any wrapper has arrived, the IM total is read from the engine for the self aliId, and
     * only the label filter view is updated. After that, message-box counts reach the header only
     * when the list is non-empty, so an empty list keeps the header's previous counts.
     */
    public void updateUnReadCount() {
        if (mMsgUnreadWrapper == null) {
            int unreadCount = ImEngine.withAliId(mConversationListNewPresenter.getSelfAliId()).getImConversationService().getTotalUnReadNum().count;
            mConversationListLabelFilterView.updateIMUnreadCount(unreadCount);
            return;
        }
        int imTotalUnreadCount = mMsgUnreadWrapper.getImCount();
        List<MsgBoxUnreadCount> msgBoxTotalUnreadCount = mMsgUnreadWrapper.getMsgBoxUnreadCountList();
        if (mHeaderView != null) {
            if (msgBoxTotalUnreadCount != null && msgBoxTotalUnreadCount.size() > 0) {
                mHeaderView.updateMsgBoxUnreadCount(msgBoxTotalUnreadCount);
            }
            mHeaderView.updateIMUnreadCount(imTotalUnreadCount);
        }
        if (mConversationListLabelFilterView != null) {
            mConversationListLabelFilterView.updateIMUnreadCount(imTotalUnreadCount);
        }
    }

    /**
     * 推荐内容回调，填充非粘性推荐容器
     */
    private final IRecommendCallback mRecommendCallback = (views, scrollableViews) -> {
        try {
            if (mRecommendNonStickyContainer != null) {
                mRecommendNonStickyContainer.removeAllViews();
                if (views == null || views.isEmpty()) {
                    mRecommendNonStickyContainer.setVisibility(View.GONE);
                } else {
                    for (View v : views) {
                        mRecommendNonStickyContainer.addView(v);
                    }
                    mRecommendNonStickyContainer.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            if (ImLog.debug()){
                ImLog.eConv(TAG,"mRecommendCallback error="+ e.getMessage());
            }
        }
    };

    @Override
    public PageTrackInfo getPageInfo() {
        return ConversationListUtils.getPageInfo();
    }

    /**
     * Based on member login, not on the IM presenter's login state.
     */
    public static String getCurrentPageName() {
        if (MemberInterface.getInstance().hasAccountLogin()) {
            return "Messengerchatlist";
        }else {
            return "MessagerNotSign";
        }
    }

    @Override
    public UTBaseContext getHostBaseContext() {
        return this;
    }

    @Override
    public String getHostCurrentPageName() {
        return getCurrentPageName();
    }

    @NonNull
    @Override
    public PageTrackInfo getHostPageInfo() {
        return getPageInfo();
    }

    @Override
    public boolean isHostLogin() {
        // False before onAttach has created the presenter.
        return mConversationListNewPresenter != null && mConversationListNewPresenter.isLogin();
    }

    private boolean isHidden;
    @Override
    public boolean isViewHidden() {
        return isHidden;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void reloadRecommendView() {
        initLordaeronRecommend();
    }
}
