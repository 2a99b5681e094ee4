/*
 * Hosts the messaging home screen: a ViewPager with a conversation page and a contacts page, tied
 * to a TabLayout, with an inflatable sign-in panel that replaces the tabs when no account is
 * logged in. Lifecycle events of this fragment are passed on by hand to the page currently shown:
 * resume on selection or re-show, pause on pause, and hidden on hide. getPagerFragment finds that
 * page even after the child fragments were restored. A local logout broadcast, registered in
 * onCreate and removed in onDestroy, is relayed through mAtmHandler, which is created in
 * onCreateView. As a result, a broadcast that arrives before the view exists is dropped.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.HermesManager;
import android.alibaba.hermes.HermesSellerExt;
import android.alibaba.hermes.R;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentHomeBase;
import android.alibaba.support.util.ScreenSizeUtil;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.util.Pair;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.graphics.widget.ViewPagerNoCrash;

import java.util.ArrayList;

/**
 * Hermes首页，包括“消息”、"联系人"两个Tab，“消息”Tab标题优先使用 ma_messages_button_title
 */
public class FragmentHermesHome extends FragmentHomeBase implements View.OnClickListener {

    /**
     * Page indexes; they match the order in which initBodyControl adds the title and fragment
     * pairs.
     */
    private static final int MESSENGER_COVERSATION = 0;
    private static final int MESSENGER_CONTACTS = 1;
    /**
     * Kept across view recreation of the same instance, so initBodyControl reselects the last
     * shown tab.
     */
    private int mCurrentTabIndex = MESSENGER_COVERSATION;

    protected View mViewHermesHome;
    protected ViewPagerNoCrash mViewPager;
    protected TabLayout mTabLayout = null;

    protected TabPagerAdapter mAdapterTabPager;
    /**
     * The same list object is given to TabPagerAdapter, so both read the same two pages.
     */
    ArrayList<Pair<String,Fragment>> mTitleAndFragmentPairs;
    protected ViewStub mViewStubSignIn;
    protected View mViewGroupSignIn;

    /**
     * These instances are what the adapter hands to the pager. After a restore, the pager may show
     * other instances, which is why lookups go through getPagerFragment.
     */
    private ConversationFragment mFragmentConversation = new ConversationFragment();
    private ContactsFragment mFragmentContacts = new ContactsFragment();
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Message codes handled by mAtmHandler; within this class only MSG_MEMBER_LOGOUT is posted,
     * from the logout broadcast receiver.
     */
    private final int MSG_ATM_LOGOUT = 1001;
    private final int MSG_ATM_LOGIN = 1002;
    private final int MSG_ATM_CANCEL_LOGIN = 1003;
    private final int MSG_MEMBER_LOGOUT = 2001;

    @Override
    public boolean isNeedDisplayTab() {
        return MemberInterface.getInstance().hasAccountLogin();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerLogoutEvent();
        // Called on every creation of this fragment, before any view exists.
        HermesManager.initAtmModule();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The handler is built on the thread running onCreateView, so relayed broadcasts are
        // handled on that thread's looper.
        registerObserverAtmStatus();
        return view;
    }

    @Override
    public void initHeadControl(View rootView) {
        super.initHeadControl(rootView);
        // In seller style the inherited toolbar is hidden when present.
        if (HermesConstants.isSellerAppStyle()) {
            if (mToolbar != null) {
                mToolbar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initBodyControl(View rootView) {
        super.initBodyControl(rootView);

        mTitleAndFragmentPairs = new ArrayList<Pair<String,Fragment>>();

        String title = getString(R.string.ma_messages_button_title);
        // Falls back to the chat list title when the preferred string resolves to empty.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.messenger_chatlist_title);
        }
        mTitleAndFragmentPairs.add(new Pair<String, Fragment>(title, mFragmentConversation));
        mTitleAndFragmentPairs.add(new Pair<String, Fragment>(getString(R.string.messenger_contacts_title), mFragmentContacts));

        mViewHermesHome = rootView;
        // Uses the child fragment manager, so the pages are nested in this fragment and are
        // restored along with it.
        mAdapterTabPager = new TabPagerAdapter(getChildFragmentManager(), mTitleAndFragmentPairs);
        mViewPager = (ViewPagerNoCrash) rootView.findViewById(R.id.id_view_pager_frag_atm_contacts);
        mViewPager.setAdapter(mAdapterTabPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected page gets an explicit onResume so it can refresh, because swiping
                // between pages does not trigger its lifecycle.
                mCurrentTabIndex = position;
                switch (position) {
                    case MESSENGER_COVERSATION:
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("Messengerchatlist", "Chattab", "", 0);
                        getPagerFragment(MESSENGER_COVERSATION).onResume();
                        break;
                    case MESSENGER_CONTACTS:
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("Contacts", "Contactstab", "", 0);
                        getPagerFragment(MESSENGER_CONTACTS).onResume();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewStubSignIn = (ViewStub) rootView.findViewById(R.id.id_stubview_fragment_hermes_conversation);

        // The app bar belongs to the activity rather than this view, and both pages share it.
        mAppBarLayout = ((AppBarLayout)getActivity().findViewById(R.id.appbar));
        mFragmentConversation.setAppBarLayout(mAppBarLayout);
        mFragmentContacts.setAppBarLayout(mAppBarLayout);

        mTabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        if (mTabLayout != null) {
            mTabLayout.setupWithViewPager(mViewPager);
            TabLayout.Tab tabAt = mTabLayout.getTabAt(mCurrentTabIndex);
            // getTabAt is read right after setupWithViewPager has created one tab per page, so
            // index 0 or 1 is present.
            tabAt.select();
            // On pads the tabs are centred instead of using the layout's gravity.
            if(ScreenSizeUtil.isPad()) {
                mTabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
            }
        }
    }

    /** Returns the page instance the pager actually shows, which may be a restored one. */
    private Fragment getPagerFragment(int position) {
        // FragmentPagerAdapter tags the pages it adds as "android:switcher:<pager id>:<position>",
        // so a pager id of 5 and position 1 gives "android:switcher:5:1". When no page has been
        // added yet, the adapter's own instance is returned.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + position);
        return fragment != null ? fragment : mAdapterTabPager.getItem(position);
    }

    /** Fragment显示状态发生变化时，各个Tab面板的显示状态也要做相应变化 */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        for (int index = 0; index < mAdapterTabPager.getCount(); index++) {
            Fragment childFragment = getPagerFragment(index);
            // Only hiding is forwarded to the pages; on showing, the current page gets onResume
            // instead.
            if (childFragment != null && hidden) {
                childFragment.onHiddenChanged(hidden);
            }
        }
        if (!hidden) {
            // 重新显示Fragment时，当前正在显示的Tab需调用onResume方法，以回调Fragment的相关事件（如：更新界面）
            Fragment currentFragment = null;
            if (mAdapterTabPager != null && mViewPager != null) {
                currentFragment = getPagerFragment(mViewPager.getCurrentItem());
            }
            if (currentFragment != null) {
                currentFragment.onResume();
            }
        }
    }

    @Override
    public int getLayoutContent() {
        return R.layout.fragment_hermes_home_material;
    }

    @Override
    public void onScreenRotate(int rotation) {
        super.onScreenRotate(rotation);
        // Tabs fill the width only on a non-pad device whose rotation value is not 2; every other
        // case centres them. The sign-in state is then checked again.
        if (!ScreenSizeUtil.isPad() && rotation != 2){
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }else {
            mTabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        }
        isSignInStatus();
    }


    @Override
    public String getActivityNavTitle() {
        return getString(R.string.messenger_title);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The login checks run only when the cached current tab id equals this fragment's tag, or
        // when isParentSecondary is set.
        String currentTabId = AppCacheSharedPreferences.getCacheString(getActivity(), "current_tab_id");

        if ((!TextUtils.isEmpty(currentTabId) && currentTabId.equals(getTag())) || isParentSecondary) {
            isSignInStatus();
            if(MemberInterface.getInstance().hasAccountLogin()) {
                // Marks this screen as visible, which lets an ATM logout message open the login
                // activity.
                mIfCurrentFragShow = true;
                showAtmLoginDialog(mHasShowLoginNotice);
                String setting = AppCacheSharedPreferences.getCacheString(getActivity(), "_config_notification_widget");
                // The cached setting is a string; Boolean.parseBoolean accepts only "true"
                // ignoring case, so the widget is displayed only for that value.
                if (!TextUtils.isEmpty(setting) && Boolean.parseBoolean(setting)) {
                    HermesManager.displayWidgetSettings(Boolean.parseBoolean(setting), false);
                }
            }
        }
    }

    /**
     * Set in onResume when an account is logged in and cleared in onPause.
     */
    protected boolean mIfCurrentFragShow;
    /**
     * Set by MSG_ATM_CANCEL_LOGIN and cleared by MSG_ATM_LOGIN and onPause; its value is passed to
     * showAtmLoginDialog.
     */
    protected boolean mHasShowLoginNotice;

    protected Handler mAtmHandler;
    private void registerObserverAtmStatus() {
        mAtmHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                boolean bRes = false;
                // Messages that arrive when isActivityAvaiable is false are reported as unhandled
                // and have no effect.
                if (!isActivityAvaiable()) {
                    return bRes;
                }

                switch (msg.what) {
                    case MSG_ATM_LOGIN:
                        mHasShowLoginNotice = false;
                        bRes = true;
                        break;
                    case MSG_ATM_LOGOUT:
                        if (mIfCurrentFragShow) {
                            AliSourcingHermesRouteImpl.getInstance().startLoginActivity(getActivity(), false);
                        }
                        bRes = true;
                        break;
                    case MSG_ATM_CANCEL_LOGIN:
                        mHasShowLoginNotice = true;
                        bRes = true;
                        break;
                    case MSG_MEMBER_LOGOUT:
                        showLoginUI();
                        bRes = true;
                        break;
                    default:
                        break;
                }

                return bRes;
            }
        });
    }

    private void showAtmLoginDialog(boolean hasShowForce) {
    }

    private void isSignInStatus() {
        // Does nothing until initBodyControl has found the stub.
        if (mViewStubSignIn != null) {
            // In seller style, a missing seller extension leaves isSignIn true, so the tabs are
            // shown.
            boolean isSignIn = true;
            if (HermesConstants.isSellerAppStyle()) {
                if (HermesSellerExt.getInstance() != null) {
                    isSignIn = HermesSellerExt.getInstance().isIcbuAccountLogin();
                }
            } else {
                isSignIn = MemberInterface.getInstance().hasAccountLogin();
            }
            if (!isSignIn){
                showLoginUI();
            }else{
                // After inflation, setVisibility on the stub applies to the inflated panel, so
                // this hides the sign-in view.
                mViewStubSignIn.setVisibility(View.GONE);
                if (mTabLayout != null) {
                    mTabLayout.setVisibility(View.VISIBLE);
                    if (getHeadListener() != null) {
                        getHeadListener().setAppBarShadowVisible(false);
                    }
                }
            }
        }
    }

    private void showLoginUI() {
        // A ViewStub can be inflated only once, so inflation and the sign-in button listener are
        // set up only while mViewGroupSignIn is still null.
        if (mViewGroupSignIn == null && mViewHermesHome != null) {
            mViewStubSignIn.inflate();
            mViewGroupSignIn = mViewHermesHome.findViewById(R.id.id_signin_group_hermes);
            mViewHermesHome.findViewById(R.id.id_btn_signin_view_signin_hermes).setOnClickListener(this);
        }
        mViewStubSignIn.setVisibility(View.VISIBLE);
        if (mTabLayout != null) {
            mTabLayout.setVisibility(View.GONE);
        }
        if (getHeadListener() != null) {
            getHeadListener().setAppBarShadowVisible(true);
        }
        // Before the pager exists, the field instance is cleared; otherwise the instance the pager
        // actually holds is cleared.
        Fragment conversation = mViewPager != null ? getPagerFragment(MESSENGER_COVERSATION) : mFragmentConversation;
        if (conversation instanceof ConversationFragment) {
            ((ConversationFragment) conversation).clearPageDataWhenUserLogout();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_btn_signin_view_signin_hermes) {
            // Seller style binds an account through the seller extension; otherwise the member
            // login page opens. The tracking event is sent in both cases.
            if (HermesConstants.isSellerAppStyle()) {
                if (HermesSellerExt.getInstance() != null) {
                    HermesSellerExt.getInstance().bindIcbuAccount(getActivity());
                }
            } else {
                MemberInterface.getInstance().jumpToPageMemberLogin(getActivity(), "");
            }
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("Messengerchatlist", "Signin", "", 0);
        }
    }

    @Override
    public void onPause() {
        // Both flags are reset, so a logout message received while paused does not open the login
        // activity.
        mIfCurrentFragShow = false;
        mHasShowLoginNotice = false;
        /** Fragment挂在后台时,当前Tab面板也要暂停*/
        if (mAdapterTabPager != null && mViewPager != null) {
            // The current page is paused before super.onPause, because the pager does not pause it
            // on its own.
            Fragment pagerFragment = getPagerFragment(mViewPager.getCurrentItem());
            if (pagerFragment != null) {
                pagerFragment.onPause();
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterLogoutEvent();
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created once and then reused for every later call.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("MessengerHome");
        }
        return mPageTrackInfo;
    }

    class TabPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Pair<String,Fragment>> mTitleAndFragmentPairs;

        /**
         * Keeps the caller's list rather than a copy, so its count and items follow that list.
         */
        public TabPagerAdapter(FragmentManager fm, ArrayList<Pair<String,Fragment>> titleAndFragmetPairs) {
            super(fm);
            mTitleAndFragmentPairs = titleAndFragmetPairs;
        }

        @Override
        public int getCount() {
            return mTitleAndFragmentPairs.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mTitleAndFragmentPairs.get(position).second;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return  mTitleAndFragmentPairs.get(position).first;
        }
    }


    private void registerLogoutEvent() {
        // The null check prevents a second registration; when no application context is available,
        // nothing is registered and the field stays null.
        if (mBroadcastReceiver == null) {
            Application application = SourcingBase.getInstance().getApplicationContext();
            if (application != null) {
                mBroadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The filter and this check use the same action, and each matching
                        // broadcast posts one MSG_MEMBER_LOGOUT when the handler exists.
                        if (intent != null && "enalibaba.android.intent.action.HERMESLOGOUT".equals(intent.getAction())) {
                            if (mAtmHandler != null) {
                                Message msg = mAtmHandler.obtainMessage(MSG_MEMBER_LOGOUT);
                                mAtmHandler.sendMessage(msg);
                            }
                        }
                    }
                };
                IntentFilter intentFilter = new IntentFilter("enalibaba.android.intent.action.HERMESLOGOUT");
                LocalBroadcastManager.getInstance(application).registerReceiver(mBroadcastReceiver, intentFilter);
            }
        }
    }

    private void unregisterLogoutEvent() {
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(SourcingBase.getInstance().getApplicationContext())
                    .unregisterReceiver(mBroadcastReceiver);
            // Cleared so that a later registerLogoutEvent can register again.
            mBroadcastReceiver = null;
        }
    }
}
