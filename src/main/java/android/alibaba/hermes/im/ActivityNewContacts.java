package android.alibaba.hermes.im;

import android.alibaba.hermes.im.fragment.FragmentNewConnections;
import android.alibaba.hermes.im.fragment.FragmentNewRequests;
import android.alibaba.im.common.ImEngine;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.MessageAnchor;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.app.seller.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Locale;

@RouteScheme(scheme_host = "imNewContacts")
public class ActivityNewContacts extends ActivityAtmBase implements FragmentNewConnections.onNewLoadResultListener,
        ViewPager.OnPageChangeListener {
    private int mNewRequestUnreadNum = 0;
    private Handler mHandler = null;
    private TabLayout mTabLayout;

    @Override
    protected int getAppbarLayout() {
        return R.layout.appbar_with_tab;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_new_contacts;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.profile_new_contacts);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        ViewPager viewPager = findViewById(R.id.id_view_pager_new_contacts);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        mTabLayout = findViewById(R.id.tabs);
        if (MemberInterface.getInstance().hasAccountLogin() && ImContextFactory.getInstance().withWx().isLogin()) {
            ImEngine.with().getImConversationService().getConversationById("sysfrdreq", new ImCallback<ImConversation>() {
                @Override
                public void onSuccess(ImConversation conversation) {
                    if (conversation != null) {
                        mNewRequestUnreadNum = conversation.getUnreadNum();
                    }
                }

                @Override
                public void onError(Throwable e, String errorCode) {
                }
            });
        }
        mTabLayout.setupWithViewPager(viewPager);
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                if (tab.getPosition() == mTabLayout.getTabCount() - 1) {
                    ImEngine.with().getImConversationService().markConversationRead("sysfrdreq");
                    mNewRequestUnreadNum = 0;
                    tab.setText(R.string.profile_new_requests);
                }
            }
        });

        mTabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("OI_NewContacts_Container", "");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    @Override
    public void onNewResultZero() {
        ImContext imContext = ImContextFactory.getInstance().withWx();
        if (!imContext.isLogin()) {
            return;
        }
        imContext.getMessageService().listMessages("sysfrdreq", null, new MessageAnchor(0), false, "NewContacts",
                new ImCallback<ArrayList<ImMessage>>() {
                    @Override
                    public void onSuccess(ArrayList<ImMessage> result) {
                        if (isDestroyed()) {
                            return;
                        }
                        if (result != null && !result.isEmpty()) {
                            if (mHandler == null) {
                                mHandler = new Handler();
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mTabLayout != null) {
                                        TabLayout.Tab tab = mTabLayout.getTabAt(1);
                                        if (tab != null) {
                                            tab.select();
                                        }
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable error, String message) {

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),
                position == 0 ? "OI_NewContacts_NewConnections" : "atmsysfrdreq");
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class TabPagerAdapter extends FragmentPagerAdapter {
        private final ArrayList<Fragment> mListFragments = new ArrayList<>();
        private ArrayList<String> mListTitles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);

            mListFragments.add(new FragmentNewConnections());
            mListTitles.add(getString(R.string.profile_merge_to_newconnections));
            mListFragments.add(new FragmentNewRequests());
            mListTitles.add(getString(R.string.profile_new_requests));
        }

        @Override
        public int getCount() {
            return mListFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mListFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == mTabLayout.getTabCount() - 1 && mNewRequestUnreadNum > 0) {
                return String.format(Locale.getDefault(), "%s (%d)", mListTitles.get(position), mNewRequestUnreadNum);
            }
            return mListTitles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
