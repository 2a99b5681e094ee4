/*
 * Shows the account's message categories on two swipeable pages: subscribed categories on page 0
 * and unsubscribed ones on page 1. onCreate resolves the account, then runs initActionBar,
 * initPager, initTabs and refreshSubscription in that order. SubscriptionController loads the data
 * in the background and posts EventLoadCategoryList results, which the matching onEventMainThread
 * handler routes by type to one of the two adapters. Tapping a row opens the settings screen for
 * that category. Subscription-change and refresh events trigger a new load, so both lists stay
 * current.
 */
package com.daldafen.mc.bussiness.subscript;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.ui.common.RecyclerItemDecoration;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategory;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.mc.bussiness.setting.MCCategorySettingActivity;
import com.daldafen.mc.bussiness.setting.controller.MCCategorySettingController;
import com.daldafen.mc.bussiness.subscript.controller.SubscriptionController;
import com.daldafen.mc.bussiness.subscript.view.MyRecyclerView;
import com.daldafen.mc.bussiness.subscript.view.SubscriptAdapter;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.qui.component.tab.CoFlatTab;
import com.taobao.qui.component.titlebar.CoTitleBar;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String BUNDLE_KEY_RECOMMEND_CATEGORYS = "recommend_categorys";

    CoTitleBar titleBar;
    CoFlatTab mTabLayout;
    ViewPager mViewPager;

    private RecyclerView subscribeView;
    private RecyclerView unSubscribeView;

    protected SubscriptionController mSubscriptionController = new SubscriptionController();

    private SubscriptAdapter subscriptAdapter;
    private SubscriptAdapter unSubscriptAdapter;
    private List<MCCategory> subCategories = new ArrayList<MCCategory>();
    private List<MCCategory> unSubCategories = new ArrayList<MCCategory>();
    private ProgressDialog mProgressDialog;
    private CoFlatTab normalFlatTab;
    private ArrayList<String> recommendCategoryNames;
    private String mCurrentLongNick;
    private IAccount mAccount;

    private List<String>  mSubUnreadList = new ArrayList<>();
    private List<String>  mUnsubUnreadList = new ArrayList<>();

    /**
     * Each call builds a new vertical list that fills its page and carries a
     * RecyclerItemDecoration made from 68dp, the qn_dcdde3 color resource and true; initPager
     * calls it once per page.
     */
    private RecyclerView genRecyclerView() {
        MyRecyclerView recyclerView = new MyRecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.addItemDecoration(new RecyclerItemDecoration(Utils.dp2px(68.0f),
                getResources().getColor(R.color.qn_dcdde3),true));
        return recyclerView;
    }

    /**
     * Delegates to the three-argument overload with null recommendations, so no recommendation
     * extra is added, and then stores canChange under "key_can_change".
     */
    public static Intent getStartIntent(Context context, long userId, boolean canChange) {
        Intent intent = getStartIntent(context, userId,null);
        intent.putExtra("key_can_change",canChange);
        return intent;
    }

    /**
     * 初始化ActionBar
     */
    private void initActionBar() {
        enableStstusBarTintWithPadded();
        // Recomputes the long nick from userId, replacing the value onCreate took from mAccount.
        mCurrentLongNick = CoreApiImpl.getInstance().getAccountBehalfImpl().getLongNickByUserId(userId);
        titleBar.setTitle(getString(R.string.label_message_category));

        // This is null when the launching intent carried no recommendations (getStartIntent leaves
        // out null or empty lists); the value is then passed to both adapters.
        recommendCategoryNames = getIntent().getStringArrayListExtra(BUNDLE_KEY_RECOMMEND_CATEGORYS);

    }

    /**
     * 初始化Pager
     */
    private void initPager() {
        // initActionBar must run first, because recommendCategoryNames is read there and handed to
        // the adapters below.
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter();

        //页面切换时同步tab选中状态
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Null check is needed because initPager runs before initTabs, so normalFlatTab is
                // still unset when this listener is registered.
                if (normalFlatTab != null) {
                    normalFlatTab.setDefaultSelectedTab(position);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Both lists are built once and kept in fields; MyPagerAdapter attaches and detaches these
        // same instances instead of creating views per page.
        subscribeView = genRecyclerView();
        unSubscribeView = genRecyclerView();

        // Both adapters take this activity as their click listener, so every row tap arrives at
        // onClick. Each adapter also gets its own category and unread lists.
        subscriptAdapter = new SubscriptAdapter(this, subCategories, this,recommendCategoryNames,mSubUnreadList);
        unSubscriptAdapter = new SubscriptAdapter(this, unSubCategories, this,recommendCategoryNames,mUnsubUnreadList);
        subscribeView.setAdapter(subscriptAdapter);
        unSubscribeView.setAdapter(unSubscriptAdapter);

        mViewPager.setAdapter(myPagerAdapter);
    }

    /**
     * 初始化Tabs
     */
    private void initTabs() {
        normalFlatTab = (CoFlatTab)findViewById(R.id.tab_layout);
        normalFlatTab.addTab(getResources().getString(R.string.subscrition_yes), new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                selectPage(0);
            }
        });

        normalFlatTab.addTab(getResources().getString(R.string.subscrition_no), new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                selectPage(1);
            }
        });
        // Marks tab 0 as selected, which matches the ViewPager's initial item.
        normalFlatTab.setDefaultSelectedTab(0);
    }

    /**
     * 刷新列表
     */
    private void refreshSubscription() {
        // Passes an empty nick when no account was resolved. The dialog is created after the job
        // is submitted, so the result handler dismisses it only if it is showing.
        mSubscriptionController.loadMCCategoryList(mAccount != null ? mAccount.getLongNick() : "");
        mProgressDialog = DialogUtil.initProgressDialog(this, R.string.pls_wait_for_loading);
    }

    @Override
    public void onClick(final View v) {
        // A row's tag holds its MCCategory; views without one are ignored. The settings screen is
        // always opened with canChange false.
        MCCategory mcCategory = (MCCategory)v.getTag();
        if (mcCategory != null) {
            openMsgCategoryMsgOrSetting(mcCategory, false);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mc_settings_subscribtion);

        titleBar = (CoTitleBar)findViewById(R.id.toolbar);
        mTabLayout = (CoFlatTab)findViewById(R.id.tab_layout);
        mViewPager = (ViewPager)findViewById(R.id.view_pager);


        // A userId of zero or less means the current account; otherwise the account for that id is
        // looked up, and the lookup may return null.
        if (userId <= 0) {
            mAccount = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        } else {
            mAccount = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);
        }
        if (mAccount != null) {
            mCurrentLongNick = mAccount.getLongNick();
        }
        // Order matters: the pager needs the recommendations from initActionBar. The adapters must
        // exist before refreshSubscription, because its result handler calls setData on them
        // without a null check.
        initActionBar();
        initPager();
        initTabs();
        refreshSubscription();
        QnTrackUtil.updatePageName(this, "Page_notifysubscriptlist", "a21ah.8940929");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so it does not outlive the activity's window.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void openConsole(final UIConsole uiConsole) {
        // Opens the message bus for this screen; the onEventMainThread handlers below take the
        // events the controller posts with MsgBus.postMsg.
        uiConsole.openMsgBus();
    }

    /**
     * One load posts two events, subscribed first and then unsubscribed. The first event to arrive
     * dismisses the dialog. Types other than the two known ones are ignored.
     */
    public void onEventMainThread(SubscriptionController.EventLoadCategoryList eventLoadCategoryList) {
        if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
            mProgressDialog.dismiss();
        }
        if (eventLoadCategoryList == null) {
            return;
        }
        switch (eventLoadCategoryList.type) {
            case SubscriptionController.EventLoadCategoryList.TYPE_SUBSCRIBED_MC: {
                subscriptAdapter.setData(eventLoadCategoryList.mlist);
                break;
            }
            case SubscriptionController.EventLoadCategoryList.TYPE_UN_SUBSCRIBED_MC: {
                unSubscriptAdapter.setData(eventLoadCategoryList.mlist);
                break;
            }
        }

    }

    public static Intent getStartIntent(final Context context, final long userId,
                                        final ArrayList<String> recommendCategoryNames) {
        Intent intent = new Intent(context, SubscriptionActivity.class);
        if (!(context instanceof Activity)) {
            //如果不是activity 需要FLAG_ACTIVITY_NEW_TASK,否则会抛异常
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("key_user_id", userId);

        // The recommendation extra is added only for a non-empty list; for example, an empty list
        // leaves it out, and initActionBar later reads null.
        if (recommendCategoryNames != null && recommendCategoryNames.size() > 0) {
            intent.putStringArrayListExtra(BUNDLE_KEY_RECOMMEND_CATEGORYS,recommendCategoryNames);
        }
        return intent;
    }

    @Override
    public AppModule getAppModule() {
        return AppModule.MESSAGE_SETTING;
    }

    public void onEventMainThread(MCCategorySettingController.SubscriptionChangeEvent event) {
        // getListChage is checked for null before it is unboxed, so a missing flag skips the
        // reload instead of throwing.
        if(event != null && event.getListChage() != null && event.getListChage()) {
            // Reloads with mCurrentLongNick, the value initActionBar resolved from userId.
            mSubscriptionController.loadMCCategoryList(mCurrentLongNick);
        }
    }

    /**
     * Has a fixed count of two pages. instantiateItem returns the attached view itself as the page
     * key, so isViewFromObject can compare by identity. Every position other than 0 maps to the
     * unsubscribed list.
     */
    public class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            if (position == 0) {
                container.removeView(subscribeView);
            } else {
                container.removeView(unSubscribeView);
            }
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            if (position == 0) {
                container.addView(subscribeView);
                return subscribeView;
            } else {
                container.addView(unSubscribeView);
                return unSubscribeView;
            }
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            String result;
            if (position == 0) {

                result = getResources().getString(R.string.subscrition_yes);
            } else {

                result = getResources().getString(R.string.subscrition_no);
            }
            return result;
        }
    }

    private void selectPage(int pageNum) {
        // Tab clicks only move the pager; the tab highlight then follows through onPageSelected.
        mViewPager.setCurrentItem(pageNum);
    }

    public void onEventMainThread(final MCCategorySettingController.RefreshMCSubscriptionEvent refreshMCSubscriptionEvent) {
        // Reloads only when the event carries a successful result, using the account's nick or an
        // empty string.
        if (refreshMCSubscriptionEvent != null && refreshMCSubscriptionEvent.result.isSuccess()) {
            mSubscriptionController.loadMCCategoryList(mAccount != null ? mAccount.getLongNick() : "");
        }
    }

    private void openMsgCategoryMsgOrSetting(MCCategory mcCategory, boolean canChange) {
        if (mcCategory != null) {
            // Opens the settings screen for the category's own account id, not for this screen's
            // userId.
            MCCategorySettingActivity.start(this, mcCategory.getAccountId(), mcCategory,canChange);
        }
    }
}
