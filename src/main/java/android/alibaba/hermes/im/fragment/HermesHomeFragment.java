package android.alibaba.hermes.im.fragment;

import android.alibaba.hermes.HermesManager;
import android.alibaba.hermes.atm.AtmTaskManager;
import android.alibaba.hermes.im.adapter.ConversationAdapter;
import android.alibaba.hermes.im.login.ImStatusTipsView;
import android.alibaba.hermes.im.model.ConversationModel;
import android.alibaba.hermes.im.model.impl.ImConversationModel;
import android.alibaba.hermes.im.presenter.ConversationAtmPluginImpl;
import android.alibaba.hermes.im.presenter.ConversationFeedbackPluginImpl;
import android.alibaba.hermes.im.presenter.ConversationMsgPushPluginImpl;
import android.alibaba.hermes.im.presenter.ConversationNewContactsPluginImpl;
import android.alibaba.hermes.im.presenter.ConversationPlugin;
import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.hermes.im.sdk.pojo.ProductRelation;
import android.alibaba.hermes.im.view.HermesMsgBoxView;
import android.alibaba.im.common.presenter.PresenterBusinessCard;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.func.AFunc1;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.PageOpenClose;
import android.alibaba.support.util.SatisfactionPopupWindow;
import android.alibaba.support.util.msg.model.MsgUnreadWrapper;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.feedback.Feedback;
import com.alibaba.feedback.bean.SceneParam;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.msgbox.base.MsgBoxInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

@Deprecated
public class HermesHomeFragment extends HermesBaseFragment implements ImStatusTipsView.OnRefreshListener,
        ConversationPlugin.ConversationContext, PresenterBusinessCard.BusinessCardViewer, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {

    private static final String KEY_AS_CHILD = "as_messenger_child";
    private static final String SP_KEY_MSG_STATES = "sp_key_msg_state_time";
    private static final String ACTION_MEMBER_LOGOUT = "enalibaba.android.intent.action.HERMESLOGOUT";

    public static HermesHomeFragment newInstance(boolean asChild) {
        HermesHomeFragment fragment = new HermesHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_AS_CHILD, asChild);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static final int MSG_MEMBER_LOGOUT = 2001;

    private ImStatusTipsView mImStatusTipsView;
    private HermesMsgBoxView mMsgBoxView;

    private RecyclerViewExtended mRecyclerView;
    private ConversationAdapter mConversationAdapter;
    private List<ConversationPlugin.ConversationPresenter> mConversationPresenters;
    private ConversationUpdateMgr mUpdateMgr;

    private View mRootView;
    private ViewStub mViewStubSignIn;
    private View mViewGroupSignIn;
    private Handler mAtmHandler;
    private BroadcastReceiver mBroadcastReceiver;

    private MemberInterface mMemberInterface;
    private Handler mUiHandler;
    private long mPreTrackMessageStatesTime;

    private SatisfactionPopupWindow mSatisfactionPopupWindow;
    private boolean mHasCheckedSatisfactionTip = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        registerLogoutEvent();
        registerObserverAtmStatus();
        init();
    }

    @Override
    public void initBodyControl(View root) {
        super.initBodyControl(root);
        mRootView = root;
        mViewStubSignIn = (ViewStub) root.findViewById(R.id.id_stubview_fragment_hermes_conversation);

        mSwipeRefreshLayout = root.findViewById(R.id.id_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView = (RecyclerViewExtended) root.findViewById(R.id.id_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addHeaderView(initHeader());
        mRecyclerView.setAdapter(mConversationAdapter);

        Toolbar mToolBar = root.findViewById(R.id.id_toolbar_hermes_home);
        boolean isChild = getArguments() != null && getArguments().getBoolean(KEY_AS_CHILD);
        if (isChild) {
            mToolBar.setNavigationIcon(R.drawable.ic_md_arrow_back_black);
            mToolBar.setNavigationOnClickListener(v -> {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            });
        }
        mToolBar.setTitle(R.string.tabbar_messenger);
        mToolBar.inflateMenu(R.menu.menu_home_messenger);
        mToolBar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_im_contacts) {
                MemberInterface memberInterface = getMemberInterface();
                if (memberInterface.hasAccountLogin()) {
                    Router.getInstance().getRouteApi().jumpPage(getContext(), "enalibaba://contacts");
                } else {
                    memberInterface.jumpToPageMemberLogin(getContext(), "enalibaba://contacts");
                }

                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Contacts");
                return true;
            } else if (item.getItemId() == R.id.menu_im_feedback) {
                Feedback.getInstance().open(new SceneParam(getActivity(), "chat"));
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Feedback");
                return true;
            }
            return false;
        });
    }

    @Override
    public int getLayoutContent() {
        return R.layout.fragment_hermes_home_layout;
    }

    @Override
    public void onResume() {
        super.onResume();

        showSatisfactionTip();

        if (mImStatusTipsView != null) mImStatusTipsView.setContextOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mConversationPresenters != null) {
            for (ConversationPlugin.ConversationPresenter presenter : mConversationPresenters) {
                presenter.onPause();
            }
        }

        if (mImStatusTipsView != null) mImStatusTipsView.setContextOnPause();
    }

    private View initHeader() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.hermes_home_header_layout, null);
        rootView.findViewById(R.id.id_hermes_home_header_search).setOnClickListener(this);

        mMsgBoxView = rootView.findViewById(R.id.id_hermes_home_header_msg_box);
        mMsgBoxView.setViewer(this);

        mImStatusTipsView = rootView.findViewById(R.id.id_hermes_home_header_im_status);
        mImStatusTipsView.setViewer(this);
        mImStatusTipsView.setOnRefreshListener(this);
        return rootView;
    }

    public PageTrackInfo getCurrentPagerInfo() {
        if (getMemberInterface().hasAccountLogin()) {
            if (mPageTrackInfo == null) {
                mPageTrackInfo = new PageTrackInfo("Messengerchatlist", "Z01");
            }
            return mPageTrackInfo;
        } else {
            return new PageTrackInfo("MessagerNotSign");
        }
    }

    public static String getCurrentPageName() {
        if (MemberInterface.getInstance().hasAccountLogin()) {
            return "Messengerchatlist";
        } else {
            return "MessagerNotSign";
        }
    }

    @Override
    public void goTopAndRefresh() {
        super.goTopAndRefresh();
        if (mRecyclerView != null && isAdded() && !mSwipeRefreshLayout.isRefreshing()) {
            mRecyclerView.scrollToPosition(0);
            mSwipeRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        Lifecycle.Event lifecycleEvent = hidden ? Lifecycle.Event.ON_PAUSE : Lifecycle.Event.ON_RESUME;
        ((LifecycleRegistry) getLifecycle()).handleLifecycleEvent(lifecycleEvent);
    }

    @Override
    public void onScreenRotate(int currentOrientation) {
        super.onScreenRotate(currentOrientation);

        boolean hasLogin = MemberInterface.getInstance().hasAccountLogin();
        checkAccountStatus(hasLogin);
    }

    @SuppressLint("HandlerLeak")
    private void registerObserverAtmStatus() {
        mAtmHandler = new Handler(message -> {
            if (!isActivityAvaiable()) {
                return false;
            }
            if (message.what == MSG_MEMBER_LOGOUT) {
                showLoginUI();

                // close sub-pages.
                AtmTaskManager.getInstance().finishAllPage();
                return true;
            }
            return false;
        });
    }

    @Override
    public void resume() {
        boolean hasAccountLogined = getMemberInterface().hasAccountLogin();
        checkAccountStatus(hasAccountLogined);
        if (hasAccountLogined) {
            resumeConversations();
            if (MsgBoxInterface.getInstance().isToolbarWidgetSwitchOn()) {
                HermesManager.displayWidgetSettings(true, false);
            }
        }
    }

    private void checkAccountStatus(boolean hasLogin) {
        if (mViewStubSignIn != null) {
            if (hasLogin) {
                mViewStubSignIn.setVisibility(View.GONE);
            } else {
                showLoginUI();
            }
        }
    }

    private void showLoginUI() {
        if (mRootView == null) return;
        if (mViewGroupSignIn == null) {
            mViewStubSignIn.inflate();
            mViewGroupSignIn = mRootView.findViewById(R.id.id_signin_group_hermes);
        }

        mViewStubSignIn.setVisibility(View.VISIBLE);
        View btnSign = mRootView.findViewById(R.id.id_btn_signin_view_signin_hermes);
        btnSign.setVisibility(View.VISIBLE);
        btnSign.setOnClickListener(this);

        if (!NirvanaDevice.isLowLevelDevice()) {
            try {
                ImageView imageViewIcon = (ImageView) mRootView.findViewById(R.id.id_hermes_tips_view_signin_icon);
                imageViewIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_hermes_tips_empty_icon));
            } catch (RuntimeException exception) {
                ApplicationUtil.ignoreRuntimeException(exception);
            }
        }

        clearPageDataWhenUserLogout();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.id_btn_signin_view_signin_hermes) {
            getMemberInterface().jumpToPageMemberLogin(getActivity(), "");
            BusinessTrackInterface.getInstance().onClickEvent("MessagerNotSign", "Signin");
        } else if (id == R.id.id_hermes_home_header_search) {

            MemberInterface memberInterface = getMemberInterface();
            if (!memberInterface.hasAccountLogin()) {
                memberInterface.jumpToPageMemberLogin(getContext(), "enalibaba://imSearch");
            } else {
                Router.getInstance().getRouteApi().jumpPage(getContext(), "enalibaba://imSearch");
            }
            searchMenuClickTrack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterLogoutEvent();
        if (mConversationAdapter != null) {
            mConversationAdapter.setArrayList(null);
        }
        if (mConversationPresenters != null) {
            for (ConversationPlugin.ConversationPresenter presenter : mConversationPresenters) {
                presenter.onDestroy();
            }
        }

        if (mImStatusTipsView != null) mImStatusTipsView.setContextOnDestroy();
    }

    @Override
    public PageTrackInfo getPageInfo() {
        return getCurrentPagerInfo();
    }

    @Override
    public TrackMap getAnalyticsTrackPageEnterParams() {
        return new TrackMap("_allow_override_value", "true");
    }

    private void registerLogoutEvent() {
        if (mBroadcastReceiver != null) {
            return;
        }
        Application application = SourcingBase.getInstance().getApplicationContext();
        if (application == null) {
            return;
        }
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                if (ACTION_MEMBER_LOGOUT.equals(intent.getAction())) {
                    if (mAtmHandler != null) {
                        Message message = mAtmHandler.obtainMessage(MSG_MEMBER_LOGOUT);
                        mAtmHandler.sendMessage(message);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_MEMBER_LOGOUT);
        LocalBroadcastManager.getInstance(application).registerReceiver(mBroadcastReceiver, filter);
    }

    private void unregisterLogoutEvent() {
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(SourcingBase.getInstance().getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    private void init() {
        PresenterBusinessCard.getInstance().addBusinessCardViewer(this);
        mConversationAdapter = new ConversationAdapter(getActivity());
        mConversationAdapter.setOnItemClickListener(this);

        List<Class<? extends ConversationPlugin>> conversationPluginClasses = Arrays.asList(ConversationAtmPluginImpl.class,
                ConversationNewContactsPluginImpl.class, ConversationMsgPushPluginImpl.class, ConversationFeedbackPluginImpl.class);
        mConversationPresenters = new ArrayList<>(conversationPluginClasses.size());
        ConversationUpdateMgr mgr = mUpdateMgr = new ConversationUpdateMgr();
        for (Class<? extends ConversationPlugin> clazz : conversationPluginClasses) {
            try {
                ConversationPlugin conversationPlugin = clazz.newInstance();
                mConversationPresenters.add(conversationPlugin.createConversationPresenter(mgr.getConversationViewer(), this));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    private static class CacheDataView implements ConversationPlugin.ConversationViewer {
        private List<ConversationModel> mCachedData;
        private AFunc1<List<ConversationModel>> mUpdateListener;

        CacheDataView(AFunc1<List<ConversationModel>> updateListener) {
            mUpdateListener = updateListener;
        }

        List<ConversationModel> getCachedData() {
            return mCachedData;
        }

        @Override
        public void showConversation(List<ConversationModel> conversationModels) {
            mCachedData = conversationModels;
            if (mUpdateListener != null) {
                mUpdateListener.call(conversationModels);
            }
        }
    }

    /**
     * Merges the cached conversations of all plugin viewers into the adapter.
     */
    private class ConversationUpdateMgr implements AFunc1<List<ConversationModel>> {
        private List<CacheDataView> mCacheDataViews = new ArrayList<>(4);

        ConversationUpdateMgr() {
        }

        ConversationPlugin.ConversationViewer getConversationViewer() {
            CacheDataView cacheDataView = new CacheDataView(this);
            mCacheDataViews.add(cacheDataView);
            return cacheDataView;
        }

        @Override
        public void call(List<ConversationModel> conversationModels) {
            ArrayList<ConversationModel> data = new ArrayList<>();
            for (CacheDataView cacheDataView : mCacheDataViews) {
                List<ConversationModel> cacheData = cacheDataView.getCachedData();
                if (cacheData != null && !cacheData.isEmpty()) {
                    for (ConversationModel model : cacheData) {
                        if (model != null) {
                            data.add(model);
                        }
                    }
                }
            }
            Collections.sort(data);
            mConversationAdapter.setArrayList(data);

            if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setRefreshing(false);

            // fetch identify product
            if (data.size() > 0 && (System.currentTimeMillis() - mLastFetchIdentifyProductTime > 3000L)) {
                mLastFetchIdentifyProductTime = System.currentTimeMillis();
                fetchIdentifyProduct(getSingleChatItems(data));
                BusinessTrackInterface.getInstance().onCustomEvent("Show_Product_Pic", null);
            }

            if (data.size() > 0) {
                tryTrackMCMessageStates();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        ConversationModel model = mConversationAdapter.getItem(position);
        if (model != null) {
            model.onConversationItemClicked(position);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        ConversationModel model = mConversationAdapter.getItem(position);
        if (model != null) {
            model.onConversationItemLongClicked();
        }
        return true;
    }

    public void resumeConversations() {
        refreshConversationData();

        if (mConversationPresenters != null) {
            for (ConversationPlugin.ConversationPresenter presenter : mConversationPresenters) {
                presenter.onResume();
            }
        }
    }

    private void clearPageDataWhenUserLogout() {
        if (mUpdateMgr != null) {
            for (CacheDataView view : mUpdateMgr.mCacheDataViews) {
                view.mCachedData = null;
            }
        }
        if (mConversationAdapter != null) {
            mConversationAdapter.setArrayList(null);
        }
    }

    private long mLastRefreshTime;
    private long mLastFetchIdentifyProductTime;

    private boolean checkCanRefresh() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastRefreshTime < 1000) {
            return false;
        }
        mLastRefreshTime = currentTime;
        return getMemberInterface().hasAccountLogin();
    }

    private boolean refreshConversationData() {
        if (!checkCanRefresh()) {
            return false;
        }
        if (mConversationPresenters != null) {
            for (ConversationPlugin.ConversationPresenter presenter : mConversationPresenters) {
                presenter.requestUpdate();
            }
        }
        return true;
    }

    @Override
    public PageTrackInfo getPageTrackInfo() {
        return getPageInfo();
    }

    @Override
    public void updateBusinessCard() {
        if (mConversationAdapter != null) {
            mConversationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefreshStatus() {
        onMessengerBadgeChange(null);
        refreshConversationData();
    }

    @Override
    public boolean isMarginSidesInPadLand() {
        return true;
    }

    @Override
    public void onRefresh() {
        if (!checkCanRefresh()) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        if (mImStatusTipsView.getImLoginTipsView() != null && !ImContextFactory.getInstance().with().isLogin()) {
            mSwipeRefreshLayout.setRefreshing(false);
            mImStatusTipsView.getImLoginTipsView().loginIm(false, "_ConvsRefresh");
            return;
        }

        if (mConversationPresenters != null) {
            for (ConversationPlugin.ConversationPresenter presenter : mConversationPresenters) {
                presenter.requestUpdate();
            }
        }
    }

    private void showSatisfactionTip() {
        if (mSwipeRefreshLayout != null && !mHasCheckedSatisfactionTip) {
            if (mSatisfactionPopupWindow == null || !mSatisfactionPopupWindow.isShowing()) {
                int currentState = PageOpenClose.getInstance().getPageEvent("chat");
                if (currentState != 2) {
                    return;
                }
                PageOpenClose.getInstance().setPageCloseConsume("chat");
                mSatisfactionPopupWindow = SatisfactionPopupWindow.create(getActivity(), 2, "chat_list", "a271p.8147076");
                if (mSatisfactionPopupWindow == null) {
                    mHasCheckedSatisfactionTip = true;
                    return;
                }

                int yOffset = DensityUtil.dip2px(getActivity(), 60.0f);
                try {
                    mSatisfactionPopupWindow.showAtLocation(mSwipeRefreshLayout,
                            Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, yOffset);
                } catch (Exception e) {
                }

                mSwipeRefreshLayout.postDelayed(() -> {
                    if (mSatisfactionPopupWindow != null && mSatisfactionPopupWindow.isShowing()) {
                        try {
                            mSatisfactionPopupWindow.dismiss();
                        } catch (Exception e) {
                        }
                        mSatisfactionPopupWindow = null;
                    }
                }, 5000);
            }
        }
    }

    private List<String> getSingleChatItems(List<ConversationModel> data) {
        //  target id.
        List<String> items = new ArrayList<>(data.size());
        for (ConversationModel model : data) {
            if (model instanceof ImConversationModel) {
                ImConversationModel imItem = (ImConversationModel) model;
                if (imItem.singleChat()) {
                    items.add(imItem.getTargetLoginId());
                }
            }
        }
        return items;
    }

    private void fetchIdentifyProduct(List<String> items) {
        if (items == null || items.size() == 0) {
            mLastFetchIdentifyProductTime = 0L;
            return;
        }
        Async.on(this, () -> {
            return BizChat.getInstance().fetchIdentifyProduct(items);
        }).success(response -> {
            if (response != null && response.list != null && response.list.size() > 0) {
                if (mConversationAdapter != null) {
                    List<ProductRelation> relations = response.list;
                    HashMap<String, String> productRelations = new HashMap<>(relations.size());
                    for (ProductRelation relation : relations) {
                        productRelations.put(relation.loginId, relation.productPicUrl);
                    }
                    mConversationAdapter.setProductRelations(productRelations);
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    private void searchMenuClickTrack() {
        BusinessTrackInterface.getInstance().onClickEvent("Messengerchatlist", "2020MC_SearchMessages_Click");
    }

    public void onMessengerBadgeChange(MsgUnreadWrapper wrapper) {
        if (mImStatusTipsView != null) {
            mImStatusTipsView.onMessengerBadgeChange(wrapper != null ? wrapper.getTotalCount() : 0);
        }
        if (mMsgBoxView != null) {
            mMsgBoxView.updateUnreadStatus(wrapper);
        }
    }

    private MemberInterface getMemberInterface() {
        if (mMemberInterface == null) {
            mMemberInterface = MemberInterface.getInstance();
        }
        return mMemberInterface;
    }

    private Handler getUiHandler() {
        if (mUiHandler == null) {
            mUiHandler = new Handler();
        }
        return mUiHandler;
    }

    private void tryTrackMCMessageStates() {
        final Context context = getActivity();
        if (context == null) {
            return;
        }
        getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    if (mPreTrackMessageStatesTime == 0L) {
                        mPreTrackMessageStatesTime = AppCacheSharedPreferences.getCacheLong(context, SP_KEY_MSG_STATES, 0L);
                    }
                    final long current = System.currentTimeMillis();
                    if (current - mPreTrackMessageStatesTime <= TimeUnit.DAYS.toMillis(1)) {
                        return;
                    } else {
                        mPreTrackMessageStatesTime = current;
                    }

                    Async.on(new Job<Object>() {
                        @Nullable
                        @Override
                        public Object doJob() {
                            trackMCMessageStates(current);
                            return null;
                        }
                    }).fireDbAsync();
                }
            }
        }, TimeUnit.MINUTES.toMillis(1));
    }

    private void trackMCMessageStates(long current) {
        List<ConversationModel> conversationModels = mConversationAdapter.getArrayList();
        if (conversationModels == null || conversationModels.isEmpty()) {
            return;
        }
        final TrackMap trackMap = new TrackMap("countTime", String.valueOf(current));
        if (mMsgBoxView != null) {
            mMsgBoxView.trackMsgBoxByBizType(trackMap);
        }

        List<ConversationModel> chatModels = new ArrayList<>(conversationModels.size());
        List<ConversationModel> groupModels = new ArrayList<>(conversationModels.size());
        ConversationModel newContactModel = null;
        ConversationModel xfeedbackModel = null;
        for (ConversationModel model : conversationModels) {
            String bizType = model.bizType();
            if ("single".equals(bizType)) {
                chatModels.add(model);
            } else if ("group".equals(bizType)) {
                groupModels.add(model);
            } else if ("notice_newContacts".equals(bizType)) {
                newContactModel = model;
            } else if ("notice_xfeedback".equals(bizType)) {
                xfeedbackModel = model;
            }
        }

        if (chatModels.size() > 0) {
            trackByBizType(trackMap, chatModels, "single");
        }
        if (groupModels.size() > 0) {
            trackByBizType(trackMap, groupModels, "group");
        }
        if (newContactModel != null) {
            trackByBizType(trackMap, newContactModel, "notice_newContacts");
        }
        if (xfeedbackModel != null) {
            trackByBizType(trackMap, xfeedbackModel, "notice_xfeedback");
        }

        BusinessTrackInterface.getInstance().onCustomEvent("2020MC_Message_States", trackMap);
        AppCacheSharedPreferences.putCacheLong(SourcingBase.getInstance().getApplicationContext(), SP_KEY_MSG_STATES, current);
    }

    private void trackByBizType(TrackMap trackMap, List<ConversationModel> models, String bizType) {
        // * 未读_静默_有未读_有静默_个人_群_会话数量*
        int unReadMessageCount = 0;
        int unReadMessageMuteCount = 0;
        int unReadConversationCount = 0;
        int unReadConversationMuteCount = 0;
        for (ConversationModel model : models) {
            final int unReadCount = model.getConversationUnreadNumber();
            if (unReadCount > 0) {
                if (model.isMute()) {
                    unReadMessageMuteCount += unReadCount;
                    unReadConversationMuteCount += 1;
                } else {
                    unReadMessageCount += unReadCount;
                    unReadConversationCount += 1;
                }
            }
        }
        // *1*未读_2*静默_3*有未读_4*有静默_5*个人_6*群_7*会话数量*
        int trackPersonalCount = 0;
        int trackGroupCount = -1;
        if ("single".equals(bizType)) {
            trackPersonalCount = mConversationAdapter.getProductRelationsCount();
        }
        trackMap.addMap(bizType, unReadMessageCount + "_" + unReadMessageMuteCount + "_" + unReadConversationCount
                + "_" + unReadConversationMuteCount + "_" + trackPersonalCount + "_" + trackGroupCount + "_" + models.size());
    }

    private void trackByBizType(TrackMap trackMap, ConversationModel model, String bizType) {
        int unReadCount = model.getConversationUnreadNumber();
        trackMap.addMap(bizType, 0 + "_" + unReadCount + "_" + 0 + "_" + (unReadCount > 0 ? 1 : 0) + "_" + 0 + "_" + -1 + "_" + 1);
    }
}
