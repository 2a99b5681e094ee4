/*
 * Shows the chat history of an inquiry assignment as one tab per chat period, each backed by its
 * own ChatHistoryFragment. init reads the inquiry, assign, buyer, seller and message-time values
 * from extras or the URI. Without a message time it loads the period list asynchronously and
 * builds the tabs when the result arrives. With one, it shows a single tab from a blank period
 * item and hides the tab bar. A new intent tears down the existing fragments and runs init again.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.im.fragment.ChatHistoryFragment;
import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.hermes.im.sdk.pojo.ChatHistoryPeriodItem;
import android.alibaba.hermes.im.sdk.pojo.ChatHistoryPeriodList;
import android.alibaba.member.MemberSignInBefore;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.TimeUtil;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

@RouteScheme(before = MemberSignInBefore.class, scheme_host = "imhistory")
public class ChatHistoryActivity extends ActivityAtmBase {

    /**
     * All of these are filled by init, and the seller and buyer ids plus the period id are passed
     * to each fragment.
     */
    private String mInquiryId;
    private String mAssignId;
    private String mBuyerLoginId;
    private String mSellerLoginId;
    private String mMsgTime;
    private String mSelfId;

    private List<ChatHistoryPeriodItem> mPeriodItems;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private TabPagerAdapter mPagerAdapter;
    /**
     * Filled only by the TabPagerAdapter constructor and emptied only in onNewIntent; it is also
     * the adapter's page source.
     */
    private final List<ChatHistoryFragment> mFragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        mSelfId = MemberInterface.getInstance().getCurrentAccountLoginId();
        // Without a signed-in login id, init stops here, and no tabs or fragments are created.
        if (TextUtils.isEmpty(mSelfId)) {
            return;
        }
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Extras are used only when they carry "inquiryId"; otherwise the values come from the URI
        // query, and a missing URI leaves them unchanged.
        if (bundle != null && intent.hasExtra("inquiryId")) {
            mInquiryId = bundle.getString("inquiryId");
            mAssignId = bundle.getString("assignId");
            mBuyerLoginId = bundle.getString("buyerLoginId");
            mSellerLoginId = bundle.getString("sellerLoginId");
            mMsgTime = bundle.getString("msgTime");
        } else {
            Uri uri = intent.getData();
            if (uri != null) {
                mInquiryId = uri.getQueryParameter("inquiryId");
                mAssignId = uri.getQueryParameter("assignId");
                mBuyerLoginId = uri.getQueryParameter("buyerLoginId");
                mSellerLoginId = uri.getQueryParameter("sellerLoginId");
                mMsgTime = uri.getQueryParameter("msgTime");
            }
        }

        if (TextUtils.isEmpty(mMsgTime)) {
            loadPeriodList();
        } else {
            // A blank period item yields a single fragment whose chatPeriodId comes from the new
            // item.
            ChatHistoryPeriodItem item = new ChatHistoryPeriodItem();
            mPeriodItems = new ArrayList<>();
            mPeriodItems.add(item);
            initTab();
            mTabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Old fragments are removed immediately and the list cleared, because the new adapter
        // appends to mFragments and would otherwise keep the old pages.
        if (mFragments.size() > 0) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (ChatHistoryFragment fragment : mFragments) {
                transaction.remove(fragment);
            }
            transaction.commitNowAllowingStateLoss();
            mFragments.clear();
            if (mPagerAdapter != null) {
                // getItemPosition returns POSITION_NONE, so this makes the pager drop every
                // existing page.
                mPagerAdapter.notifyDataSetChanged();
            }
        }
        init();
        if (TextUtils.isEmpty(mMsgTime)) {
            // The previous intent may have hidden the tab bar; the tabs themselves appear later,
            // when the period list loads.
            mTabLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mTabLayout = findViewById(R.id.tabs);
        mViewPager = findViewById(R.id.id_view_pager_chat_history);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        // Results for request 9926 are passed on to every fragment, not only the visible one.
        if (requestCode == 9926) {
            for (ChatHistoryFragment fragment : mFragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private ChatHistoryFragment createFragment(String chatPeriodId) {
        return ChatHistoryFragment.newInstance(mSelfId, mBuyerLoginId, mSellerLoginId, chatPeriodId, mInquiryId,
                                               mAssignId, mMsgTime);
    }

    private void loadPeriodList() {
        // The loading dialog is dismissed in complete(), which runs after success or error.
        showDialogLoading(false);
        Async.on(this, new Job<ChatHistoryPeriodList>() {
            @Override
            public ChatHistoryPeriodList doJob() throws Exception {
                return BizChat.getInstance().getChatHistoryPeriodList(mInquiryId, mAssignId);
            }
        }).success(new Success<ChatHistoryPeriodList>() {
            @Override
            public void result(ChatHistoryPeriodList result) {
                if (result != null && result.object != null) {
                    mPeriodItems = result.object.chatPeriodList;
                    // A null or empty period list leaves the screen without tabs.
                    if (mPeriodItems != null && mPeriodItems.size() > 0) {
                        initTab();
                    }
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                    showToastMessage(e.getMessage(), Toast.LENGTH_SHORT);
                } else {
                    showToastMessage(getString(R.string.common_error), Toast.LENGTH_SHORT);
                }
            }
        }).complete(() -> dismissDialogLoading()).fireNetworkAsync();
    }

    private void initTab() {
        int count = mPeriodItems.size();
        // Up to two periods fit as fixed tabs; three or more switch to scrollable tabs.
        if (count > 2) {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        // Keeping every page offscreen keeps all fragments alive while switching tabs.
        mViewPager.setOffscreenPageLimit(count);
        mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views must be set
        // afterwards.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.getLayoutParams().height = DensityUtil.dip2px(this, 60);

        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(mPagerAdapter.getTabView(i));
            }
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("AssignChatHistory");
        }
        return mPageTrackInfo;
    }

    @Override
    protected int getAppbarLayout() {
        return R.layout.appbar_with_tab;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_atm_chat_history;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.atm_chat_history_title);
    }

    private String formatTime(long start, long end) {
        return TimeUtil.formatDate(start) + " - " +
                TimeUtil.formatDate(end);
    }

    @Override
    protected boolean isShowImNotificationInThisPage() {
        return false;
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * Builds one fragment per period from mPeriodItems, which must already be set before
         * construction.
         */
        TabPagerAdapter(FragmentManager fm) {
            super(fm);
            for (ChatHistoryPeriodItem item : mPeriodItems) {
                ChatHistoryFragment fragment = createFragment(item.chatPeriodId);
                mFragments.add(fragment);
            }
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        /**
         * Inflates the tab without a parent, showing the period's avatar, name and a "start - end"
         * date range.
         */
        private View getTabView(final int position) {
            final ChatHistoryPeriodItem item = mPeriodItems.get(position);
            View view = LayoutInflater.from(ChatHistoryActivity.this)
                    .inflate(R.layout.item_hermes_chat_history_tab, null);
            CircleImageView avatarView = view.findViewById(R.id.id_avatar);
            TextView nameView = view.findViewById(R.id.id_name);
            TextView timeView = view.findViewById(R.id.id_time);
            avatarView.setDrawLetter(item.name);
            avatarView.load(item.portraitUrl);
            nameView.setText(item.name);
            timeView.setText(formatTime(item.startTimeLong, item.endTimeLong));
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            return FragmentPagerAdapter.POSITION_NONE;
        }
    }
}
