/*
 * Shows an inquiry's chat history as a pager of ChatHistoryFragment pages under a tab bar.
 * onCreate and onNewIntent both call init, which reads the chat parameters from intent extras or
 * the data URI, fills missing self ids from the current account, and turns on a system-message
 * compatibility switch that onDestroy turns off again. With no message time it loads the period
 * list on a network thread and builds one tab per period. With a message time it builds a single
 * page from a blank period item and hides the tabs. The TabPagerAdapter constructor fills the
 * shared mFragments list, so onNewIntent removes and clears those fragments before init builds a
 * new adapter.
 */
package com.alibaba.hermes.im;

import android.alibaba.member.MemberSignInBefore;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.TimeUtil;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.hermes.im.fragment.ChatHistoryFragment;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.hermes.im.sdk.pojo.ChatHistoryPeriodItem;
import com.alibaba.hermes.im.sdk.pojo.ChatHistoryPeriodList;
import com.alibaba.hermes.im.util.ChatHistorySellerBefore;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import com.alibaba.hermes.im.util.config.ChatUiThemeManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import android.alibaba.hermes.im.ActivityAtmBase;

/**
 * Reached through the imhistory route scheme, with MemberSignInBefore and ChatHistorySellerBefore
 * listed as its before steps.
 */
@RouteScheme(
        scheme_host = "imhistory",
        before = {MemberSignInBefore.class, ChatHistorySellerBefore.class}
)
public class ChatHistoryActivity extends ActivityAtmBase {

    public static final String SOURCE_INQUIRY_HISTORY = "SourceInquiryHistory";
    public static final String SOURCE_INQUIRY_FOLLOW = "SourceInquiryFollow";
    public static final String SOURCE_TRANSFER_RECEPTION = "SourceTransferReception";
    // Upper bound for the ViewPager offscreen limit: initTab uses min(tabCount, 5), so 3 tabs give
    // a limit of 3 and 8 tabs give 5.
    private static final int MAX_OFFSCREEN_PAGE_LIMIT = 5;
    private ViewPager mViewPager;
    private TabPagerAdapter mPagerAdapter;
    private TabLayout mTabLayout;
    // Holds one fragment per entry of mPeriodItems, in the same order, so a tab's position indexes
    // both lists. The adapter constructor appends to it without clearing, so it must be emptied
    // before a new adapter is built.
    private final List<ChatHistoryFragment> mFragments = new ArrayList<>();
    // Set by init to a single blank item in single-page mode, or by the period-list response; the
    // adapter constructor and getTabView read it by position.
    private List<ChatHistoryPeriodItem> mPeriodItems;
    private String mAssignId;
    private String mInquiryId;
    private String mBuyerAliId;
    private String mSellerAliId;
    private String mSelfAliId;
    // A non-empty value selects single-page mode with hidden tabs; set to "-1" when the URI
    // carries msgTime with an empty value.
    private String mMsgTime;
    // Filled only on the URI path; the extras path resets it to null.
    private String mChatToken;
    private String mSelfLoginId;

    @Override
    public void initBodyControl() {
        super.initBodyControl();
        mTabLayout = findViewById(R.id.tabs);
        mViewPager = findViewById(R.id.id_view_pager_chat_history);
    }

    @Override
    public boolean enableFacebookLifecycleCallback() {
        return false;
    }

    @Override
    public int getAppbarLayout() {
        return R.layout.appbar_with_tab;
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_atm_chat_history;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultItem) {
        super.onActivityResult(requestCode, resultCode, resultItem);
    }

    @Override
    public void onCreate(Bundle bundle) {
        //初始化uitheme配置
        ChatUiThemeManager.getInstance().initColorConfig(this);
        super.onCreate(bundle);
        // First launch, so initTab does not need to notify the freshly set adapter.
        init(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PresenterBusinessCard.getInstance().removeFreeBlockEngine(this);
        PresenterBusinessCard.getInstance().clearFbBizCardViewCache();
        BizChat.getInstance().clearHistoryFirstPageCache();
        //关闭开关
        ImAbUtils.setCompatSystemMessageShowType(false);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that init, which reads getIntent(), sees its extras and URI
        // instead of the old ones.
        setIntent(intent);

        // Removes the old pages synchronously so they are gone before init creates a new adapter;
        // allowing state loss lets this run even after state was saved. Notifying the old adapter
        // while mFragments is empty drops its pages, because getItemPosition returns
        // POSITION_NONE.
        if (mFragments.size() > 0) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (ChatHistoryFragment fragment : mFragments) {
                transaction.remove(fragment);
            }
            transaction.commitNowAllowingStateLoss();
            mFragments.clear();
            if (mPagerAdapter != null) {
                mPagerAdapter.notifyDataSetChanged();
            }
        }

        init(true);

        //show一下
        if (TextUtils.isEmpty(mMsgTime)) {
            // An earlier single-page intent may have set the tabs to GONE; in the period-list path
            // the tabs themselves are only filled once the async load succeeds.
            mTabLayout.setVisibility(View.VISIBLE);
        }
    }

    private void init(boolean isFromNewIntent) {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The extras path is taken only when an inquiryId extra is present; otherwise the URI is
        // read even if other extras exist. If neither applies, the fields keep their previous
        // values.
        if (extras != null && intent.hasExtra("inquiryId")) {
            mSelfAliId = extras.getString("_self_aliId");
            mInquiryId = extras.getString("inquiryId");
            mAssignId = extras.getString("assignId");
            mBuyerAliId = extras.getString("buyerAliId");
            mSellerAliId = extras.getString("sellerAliId");
            mMsgTime = extras.getString("msgTime");
            mChatToken = null;
        } else {
            //没有extras时从uri读取参数
            Uri uri = intent.getData();
            if (uri != null) {
                mSelfAliId = uri.getQueryParameter("_self_aliId");
                mInquiryId = uri.getQueryParameter("inquiryId");
                mAssignId = uri.getQueryParameter("assignId");
                mBuyerAliId = uri.getQueryParameter("buyerAliId");
                mSellerAliId = uri.getQueryParameter("sellerAliId");
                mMsgTime = uri.getQueryParameter("msgTime");
                mChatToken = uri.getQueryParameter("chatToken");
                // Only the seller app takes its title from the URI, with a default string when the
                // title is empty; the buyer app's title comes from getActivityNavTitle.
                if (ImUtils.sellerApp()) {
                    String title = uri.getQueryParameter("title");
                    if (!TextUtils.isEmpty(title)) {
                        setActivityNavTitle(title);
                    } else {
                        setActivityNavTitle(getString(R.string.im_history_chatpage_pagetitle));
                    }
                }
                //如果当前msgTimeStr为空，并且有从uri取到msgTime参数，默认置为-1
                if (TextUtils.isEmpty(mMsgTime) && uri.getQueryParameter("msgTime") != null) {
                    // Example: imhistory?msgTime= yields an empty string, not null, so mMsgTime
                    // becomes "-1" and the single-page branch runs; with no msgTime parameter at
                    // all it stays null and the tabs load.
                    mMsgTime = "-1";
                }
            }
        }

        if (TextUtils.isEmpty(mSelfAliId)) {
            // Falls back to the signed-in account when neither source gave a self id.
            mSelfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        }

        // Resolved again on every init, so the login id always matches the current self id.
        mSelfLoginId = MemberInterface.getInstance().getLoginIdByAliId(mSelfAliId);
        // Falls back to the current account's login id when the self id maps to none.
        if (TextUtils.isEmpty(mSelfLoginId)) {
            mSelfLoginId = MemberInterface.getInstance().getCurrentAccountLoginId();
        }

        //打开开关
        boolean compatShowType = ImBizAbUtils.enableByOrangeChatConfig("compatShowType", true);
        // A global switch set on every init and reset to false in onDestroy.
        ImAbUtils.setCompatSystemMessageShowType(compatShowType);

        //初始化的一些参数用于监控
        ImUtils.monitorUT("ImChatHistoryInitArgsMonitor", new TrackMap("compatShowType", compatShowType)
                .addMap("selfLoginId", TextUtils.isEmpty(mSelfLoginId) ? "Empty" : mSelfLoginId)
                .addMap("selfAliId", !TextUtils.isEmpty(mSelfAliId) ? mSelfAliId : "Empty")
                .addMap("chatToken", mChatToken));

        //有消息时间时不加载tab列表，直接展示单页并隐藏tab
        if (TextUtils.isEmpty(mMsgTime)) {
            loadPeriodListForTabs(isFromNewIntent);
        } else {
            // One blank item makes the adapter create exactly one fragment, built from that item's
            // chatPeriodId together with mMsgTime.
            ChatHistoryPeriodItem periodItem = new ChatHistoryPeriodItem();
            mPeriodItems = new ArrayList<>();
            mPeriodItems.add(periodItem);

            initTab(isFromNewIntent);
            // Hidden only after initTab, because setupWithViewPager fills the tab layout.
            mTabLayout.setVisibility(View.GONE);
        }
    }

    // Callers pass only a non-empty mPeriodItems. With more than two tabs the bar scrolls, so 3
    // periods give MODE_SCROLLABLE and 2 give MODE_FIXED.
    private void initTab(boolean isFromNewIntent) {
        int tabCount = mPeriodItems.size();
        if (tabCount > 2) {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        mViewPager.setOffscreenPageLimit(Math.min(tabCount, MAX_OFFSCREEN_PAGE_LIMIT));
        // Each call builds a new adapter, whose constructor appends one fragment per period to
        // mFragments.
        mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        if (isFromNewIntent) {
            mPagerAdapter.notifyDataSetChanged();
        }
        // setupWithViewPager creates one tab per adapter page; getPageTitle is not overridden, so
        // tabs get text only through the custom views set below.
        mTabLayout.setupWithViewPager(mViewPager);
        //这次再根据tabCount数量，设置tabset view
        ViewGroup.LayoutParams layoutParams = mTabLayout.getLayoutParams();
        // Tabs get a fixed 60dp height, which is set to 0 below when no tab received a custom view
        // and the hideHistoryInvalidTab switch is on.
        layoutParams.height = DensityUtil.dip2px(this, 60f);
        boolean useSelfTab = false;
        // Every period that is not blank gets an inflated avatar, name and time view; useSelfTab
        // records whether at least one did.
        for (int index = 0; index < tabCount; index++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(index);
            if (tab != null) {
                View tabView = mPagerAdapter.getTabView(index);
                if (tabView != null) {
                    useSelfTab = true;
                    tab.setCustomView(tabView);
                }
            }
        }
        //没有渲染tab的情况
        if (!useSelfTab) {
            if (ImBizAbUtils.hideHistoryInvalidTab()) {
                layoutParams.height = 0;
            }
            ImUtils.monitorUT("ChatHistoryNoTabMonitor",
                    new TrackMap("fromNewIntent", isFromNewIntent)
                            .addMap("selfAliId", mSelfAliId)
                            .addMap("inquiryId", mInquiryId)
                            .addMap("assignId", mAssignId)
                            .addMap("hideHistoryInvalidTab", ImBizAbUtils.hideHistoryInvalidTab()));

        }
    }

    // Shows a loading dialog, fetches the period list on a network thread, and builds the tabs on
    // success only when the list is non-empty. An empty or missing list leaves the pager without
    // an adapter but is still logged. Errors show a retry toast, and complete dismisses the dialog
    // in both cases.
    private void loadPeriodListForTabs(boolean isFromNewIntent) {
        showDialogLoading(false);

        Async.on(this, () -> BizChat.getInstance().getChatHistoryPeriodListForTabs(mSelfAliId, mInquiryId, mAssignId))
                .success(chatHistoryPeriodList -> {
                    if (chatHistoryPeriodList != null && chatHistoryPeriodList.object != null) {
                        mPeriodItems = chatHistoryPeriodList.object.chatPeriodList;
                        if (mPeriodItems != null && mPeriodItems.size() > 0) {
                            initTab(isFromNewIntent);
                        }
                    }
                    ImLog.tlogMsg("SourceInquiryHistoryStep1", "ChatHistoryActivityLoadPeriodListSuccess selfAliId=" + mSelfAliId);
                    ImUtils.monitorUT("SellerNewHistoryPageMonitorSourceInquiryHistoryStep1", new TrackMap("case", "ChatHistoryActivityLoadPeriodListSuccess").addMap("selfAliId", mSelfAliId)
                            .addMap("inquiryId", mInquiryId)
                            .addMap("assignId", mAssignId)
                            .addMap("newIntent", isFromNewIntent)
                            .addMap("chatPeriodListSize", chatHistoryPeriodList != null && chatHistoryPeriodList.object != null && chatHistoryPeriodList.object.chatPeriodList != null ? chatHistoryPeriodList.object.chatPeriodList.size() : -1));
                })
                .error(e -> {
                    showToastMessage(R.string.common_failed_retry, Toast.LENGTH_SHORT);
                    ImLog.tlogMsg("SourceInquiryHistoryStep1", "ChatHistoryActivityLoadPeriodListError selfAliId=" + mSelfAliId);
                    ImUtils.monitorUT("SellerNewHistoryPageMonitorSourceInquiryHistoryStep1", new TrackMap("case", "ChatHistoryActivityLoadPeriodListError").addMap("selfAliId", mSelfAliId)
                            .addMap("inquiryId", mInquiryId)
                            .addMap("assignId", mAssignId)
                            .addMap("newIntent", isFromNewIntent)
                            .addMap("errorMessage", e.getMessage()));
                })
                .complete(this::dismissDialogLoading)
                .fireNetworkAsync();
    }

    private ChatHistoryFragment createFragment(String chatPeriodId) {
        // Each page gets the same ids, message time and token and differs only in its
        // chatPeriodId.
        return ChatHistoryFragment.newInstance(mSelfLoginId, mSelfAliId, mBuyerAliId, mSellerAliId, chatPeriodId, mInquiryId, mAssignId, mMsgTime, mChatToken);
    }

    private String formatTime(long startTime, long endTime) {
        // Joins the start and end dates, each formatted by TimeUtil.formatDate, with " - ".
        return TimeUtil.formatDate(startTime) + " - " + TimeUtil.formatDate(endTime);
    }

    private boolean isInvalidTab(ChatHistoryPeriodItem item) {
        // A period counts as blank only when it has no avatar URL, no name, and both times are 0;
        // such periods get no custom tab view.
        return TextUtils.isEmpty(item.portraitUrl) && TextUtils.isEmpty(item.name) && item.startTimeLong == 0L && item.endTimeLong == 0L;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily on first request and reused afterwards.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("AssignChatHistory");
        }
        return mPageTrackInfo;
    }

    @Override
    public String getActivityNavTitle() {
        // The buyer app gets a fixed title; the seller app returns null here and its title is set
        // from the URI in init.
        return ImUtils.buyerApp() ? getString(R.string.atm_chat_history_title) : null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the theme colours on each resume, as onCreate does before the layout is built.
        ChatUiThemeManager.getInstance().initColorConfig(this);
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            // Reads mPeriodItems, so that list must be set before the adapter is created.
            for (ChatHistoryPeriodItem periodItem : mPeriodItems) {
                mFragments.add(createFragment(periodItem.chatPeriodId));
            }
        }

        @Nullable
        private View getTabView(int position) {
            // Returns null for blank periods, and initTab then leaves the default tab in place.
            ChatHistoryPeriodItem item = mPeriodItems.get(position);
            if (ChatHistoryActivity.this.isInvalidTab(item)) {
                return null;
            }
            View tabView = LayoutInflater.from(ChatHistoryActivity.this).inflate(R.layout.item_hermes_chat_history_tab, null);
            CircleImageView avatar = tabView.findViewById(R.id.id_avatar);
            TextView name = tabView.findViewById(R.id.id_name);
            TextView time = tabView.findViewById(R.id.id_time);
            avatar.setDrawLetter(item.name);
            avatar.load(item.portraitUrl);
            name.setText(item.name);
            time.setText(ChatHistoryActivity.this.formatTime(item.startTimeLong, item.endTimeLong));
            return tabView;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment for this position rather than creating a new one.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Making every page report POSITION_NONE forces the ViewPager to drop and reload all
            // pages on notifyDataSetChanged, which onNewIntent and initTab rely on when fragments
            // are replaced.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
