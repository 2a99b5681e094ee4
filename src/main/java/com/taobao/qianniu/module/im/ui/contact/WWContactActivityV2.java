/*
 * Shows the signed-in account's contacts as two swipeable tabs, friends and merged tribes, with a
 * title-bar add button, a search box and pull-down refresh. onCreate reads the account id, wires
 * the views, then builds both fragments into the ViewPager. Every onResume asks the controller for
 * local contacts. Results come back as ContactEvent objects to onEventMainThread, which filters
 * them, caches them in resultGroup and pushes them into the friends fragment. A pull-down starts a
 * server refresh, which is throttled to once per ten seconds and is also started once
 * automatically when the first local load comes back empty.
 */
package com.taobao.qianniu.module.im.ui.contact;

import android.alibaba.support.util.DensityUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.openim.ContactEvent;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.fundamental.widget.slidingtab.SlidingTabLayout;
import com.alibaba.mobileim.gingko.presenter.contact.IGroup;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.daldafen.module.im.ui.contact.WWAddContactActivity;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.daldafen.module.im.controller.WWContactController;
import com.taobao.qianniu.module.im.event.WWUserBlackEvent;
import com.taobao.daldafen.module.im.ui.contact.tribe.MergeTribeContactsFragment;
import com.taobao.daldafen.module.im.utils.CommonHelper;
import com.taobao.qui.component.refresh.CoPullToRefreshView;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.DrawableAction;
import com.taobao.top.android.TrackConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.taobao.daldafen.module.im.ui.contact.ContactFragmentPagerAdapter;
import com.taobao.daldafen.module.im.ui.contact.ContactFriendsFragment;

public class WWContactActivityV2 extends BaseFragmentActivity {

    private CoPullToRefreshView qnSwipeRefreshLayout;
    private OpenIMManager openIMManager;
    private ContactFriendsFragment mContactFriendsFragment;
    private MergeTribeContactsFragment mContactTribeFragment;
    private WWContactController mContactController;
    /**
     * Set to the friends fragment in initFragment and updated in onPageSelected; it decides
     * whether pull-down is allowed and whether refreshAllData also reloads friends from the
     * server.
     */
    private BaseContactFragment mCurrentFragment;//当前显示的页面
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    public static final String sTAG = "WWContactActivityV2";
    private ContactFragmentPagerAdapter mContactFragmentPagerAdapter;
    /**
     * Limits the automatic refresh after an empty local load to one per account; setAccountId
     * clears it when the account actually changes.
     */
    private boolean hasInitRefresh = false;
    /**
     * Groups shown in the friends tab. Group 9997 is never kept and group 1 is removed on each
     * notifyData; updateGroupData patches entries in place.
     */
    private List<IGroup> resultGroup = new ArrayList<>();
    private String accountId;
    /**
     * Time of the last accepted refresh in milliseconds; 0 means none yet, so the first pull-down
     * is never throttled.
     */
    private long lastTime = 0;
    private final long REFRESH_TIME = 10 * 1000;

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, such as an
     * application or service context. The "account_id" extra is what initParams reads back.
     */
    public static void start(Context activity, String accountId) {
        Intent intent = new Intent(activity, WWContactActivityV2.class);
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("account_id", accountId);
        activity.startActivity(intent);
    }

    /**
     * Created here rather than in onCreate, so the controller exists before any lifecycle callback
     * can use it.
     */
    public WWContactActivityV2() {
        openIMManager = OpenIMManager.getInstance();
        mContactController = new WWContactController();
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openMsgBus().openIoc();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initParams sets accountId before the fragments are given it, and
        // initView assigns mViewPager before initFragment sets its adapter.
        setContentView(R.layout.ww_contactv2);
        initParams();
        initView();
        initFragment();
        QnTrackUtil.updatePageName(this, "Page_contacts", "a2141.7631878");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so edits made elsewhere (adding or blocking a
        // contact) show up; the result arrives later as a ContactEvent of type 0.
        requestContactData();
    }

    private void initView() {
        CoTitleBar tabTitle = findViewById(R.id.actionbar);
        DrawableAction drawableAction = new DrawableAction(R.drawable.ic_mxdc_add,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QnTrackUtil.ctrlClick("Page_contacts", "a2141.7631878","button-plus");
                startActivity(WWAddContactActivity.getIntent(WWContactActivityV2.this, accountId));
            }
        });
        tabTitle.addRightAction(drawableAction);
        //顶部搜索框
        findViewById(R.id.search_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackLogs(AppModule.WW_CONTACT_SEARCH, "find_friend" + TrackConstants.ACTION_CLICK_POSTFIX);
                QnTrackUtil.ctrlClick("Page_contacts", "a2141.7631878","button-search");
                Intent intent = new Intent("com.alibaba.icbu.app.seller.action.ww.search");
                intent.putExtra("account_id", getAccountId());
                intent.putExtra("type", 12);
                startActivity(intent);
            }
        });
        qnSwipeRefreshLayout = (CoPullToRefreshView) findViewById(R.id.ww_contact_main_list);
        qnSwipeRefreshLayout.setOnRefreshHandler(new CoPullToRefreshView.OnRefreshHandler() {
            @Override
            public boolean canPullDown() {
                // Pull-down is allowed only if the visible fragment's canMoveDown agrees; pulling
                // up is always refused.
                if (mCurrentFragment != null) {
                    return mCurrentFragment.canMoveDown();
                }
                return false;
            }

            @Override
            public void onPullDown() {
                refresh();
            }

            @Override
            public boolean canPullUp() {
                return false;
            }

            @Override
            public void onPullUp() {

            }
        });

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The cast assumes every adapter page is a BaseContactFragment, which holds for
                // the two fragments added in initFragment.
                mCurrentFragment = (BaseContactFragment) mContactFragmentPagerAdapter.getItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * layoutId and tabViewWidths are expected to have one entry per ViewPager page, in page order.
     */
    private void initSlidingTabLayout(int[] layoutId, int[] tabViewWidths) {

        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        mSlidingTabLayout.setCustomTabView(layoutId, R.id.text);
        mSlidingTabLayout.setIsNeedDrawIndicatorLine(true);
        mSlidingTabLayout.setIsSaveRelationBetweenFragmentAndTitle(true);
        mSlidingTabLayout.setTabViewWidths(tabViewWidths);
        mSlidingTabLayout.setBottomBorderThickness(1);
        mSlidingTabLayout.setSelectedIndicatorThickness(DensityUtil.dip2px(this, 1.0f));
        mSlidingTabLayout.setDefaultBottomBorderColor(Color.parseColor("#dcdde3"));
        mSlidingTabLayout.setDividerColors(0);
        mSlidingTabLayout.setSelectedIndicatorColors(Color.parseColor("#1a92ed"));

    }

    private void initParams() {
        String strAccountId = getIntent().getStringExtra("account_id");
        // If the intent has no account id, or an empty one, the foreground account's long nick is
        // used.
        setAccountId(StringUtils.isEmpty(strAccountId) ? CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick() : strAccountId);
    }

    /**
     * 获取团队联系人，调整fragment
     */
    private void initFragment() {
        List<BaseContactFragment> list = new ArrayList<>(4);
        int[] layoutId = null;
        int[] tabViewWidths = null;
        // Both branches build the same two tab layouts. Each tab is four times the pixel size of
        // 14sp; for example, if 14sp converts to 42 px, each tab is 168 px wide.
        if (AccountHelper.isIcbuAccount(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount())) {
            layoutId = new int[]{
                R.layout.layout_contact_friend,
                R.layout.layout_contact_tribe,
            };

            int tabTextSize = DensityUtil.sp2px(this, 14) * 4;
            tabViewWidths = new int[]{
                tabTextSize, tabTextSize
            };
        } else {
            WxLog.e(sTAG, "teamGroups is " + WWContactController.teamGroups.get(accountId) + " " + accountId);
            int tabTextSize = DensityUtil.sp2px(this, 14) * 4;
            layoutId = new int[]{
                R.layout.layout_contact_friend,
                R.layout.layout_contact_tribe,
            };
            tabViewWidths = new int[]{
                tabTextSize, tabTextSize
            };
        }
        initSlidingTabLayout(layoutId, tabViewWidths);

        mContactFriendsFragment = new ContactFriendsFragment();
        mContactFriendsFragment.setAccountId(getAccountId());
        mContactTribeFragment = new MergeTribeContactsFragment();
        mContactTribeFragment.setAccountId(getAccountId());
        // The tribe fragment receives this account's UserContext through its arguments under
        // "user_context", in addition to the account id.
        UserContext userContext = openIMManager.getUserContext(getAccountId());
        Bundle bundle = new Bundle();
        bundle.putParcelable("user_context", userContext);
        mContactTribeFragment.setArguments(bundle);
        list.add(mContactFriendsFragment);
        list.add(mContactTribeFragment);
        mContactFragmentPagerAdapter = new ContactFragmentPagerAdapter(getSupportFragmentManager(), list);
        mViewPager.setAdapter(mContactFragmentPagerAdapter);
        // The offscreen limit equals the page count, so both fragments stay alive. refreshAllData
        // relies on this when it calls the tribe fragment whichever tab is showing.
        mViewPager.setOffscreenPageLimit(list.size());
        // onPageSelected does not fire for the initial page, so the first page is recorded here by
        // hand.
        mCurrentFragment = mContactFriendsFragment;
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    /**
     * Only a real change of id resets hasInitRefresh; setting the same id again keeps the current
     * state.
     */
    public void setAccountId(String id) {
        if (!StringUtils.equals(id, getAccountId())) {
            hasInitRefresh = false;
            accountId = id;
        }
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * The isCustomer flag is passed straight to the controller. The blacklist handler passes
     * false, while requestContactData passes true.
     */
    public void loadLocalContactData(boolean isCustomer) {
        mContactController.queryLocalContactsV2(getAccountId(), isCustomer);
    }

    public void onEventMainThread(ContactEvent event) {
        int type = event.getEventType();
        // The refresh indicator is stopped for every event type, including types the switch
        // ignores.
        qnSwipeRefreshLayout.setRefreshComplete(null);
        switch (type) {
            // Type 0 is a local load. Non-empty groups replace the list; an empty or null result
            // starts at most one network refresh per account.
            case 0:
                List<IGroup> groups = (List<IGroup>) event.getObj();
                filterIGroup(groups);
                if (null != groups && !groups.isEmpty()) {
                    notifyData(groups, true);

                } else if (!hasInitRefresh) {
                    refresh();
                    hasInitRefresh = true;
                }
                break;
            // Types 1 and 15 replace the list only when non-empty, so an empty server reply leaves
            // the current contacts shown.
            case 1:
            case 15:
                List<IGroup> igroups = (List<IGroup>) event.getObj();
                filterIGroup(igroups);
                if (null != igroups && !igroups.isEmpty()) {
                    notifyData(igroups, true);
                }
                break;
            // Type 4 carries a single updated group, which is merged in by updateGroupData; a null
            // group is ignored.
            case 4:
                IGroup group = (IGroup) event.getObj();
                if (null == group) return;
                updateGroupData(group);
                break;
            // Type 5 carries a success flag. On success, local contacts are reloaded; on failure,
            // a generic failure toast is shown.
            case 5:
                boolean bUpdate = (Boolean) event.getObj();
                if (bUpdate) {
                    requestContactData();
                } else {
                    ToastUtils.showShort(this, R.string.op_failed);
                }
                break;
        }
    }

    public void onEventMainThread(WWUserBlackEvent event) {
        int type = event.getEventType();
        switch (type) {
            // Types 0 and 2 carry a success flag. On success, local contacts are reloaded with
            // isCustomer false; on failure, a toast is shown.
            case 0:
            case 2:
                boolean ret = (Boolean) event.getObj();
                if (ret) {
                    loadLocalContactData(false);
                } else {
                    ToastUtils.showShort(this, R.string.op_failed);
                }
                break;
        }
    }

    /**
     * 过滤掉阿里无线团队
     */
    public void filterIGroup(List<IGroup> igroups) {
        // Changes the given list in place. It searches only groups with id 0, removes the first
        // contact whose display nick matches the literal, and then returns. At most one contact is
        // removed per call.
        if (null == igroups || igroups.isEmpty()) return;
        Iterator<IGroup> iterator = igroups.iterator();
        while (iterator.hasNext()) {
            IGroup iGroup = iterator.next();
            if (iGroup.getId() == 0) {
                List<IWxContact> wxContacts = iGroup.getContacts();
                if (null == wxContacts || wxContacts.isEmpty()) continue;
                Iterator<IWxContact> iWxContactIterator = wxContacts.iterator();
                while (iWxContactIterator.hasNext()) {
                    if ("阿里无线团队".equals(iWxContactIterator.next().getDnick())) {
                        iWxContactIterator.remove();
                        return;
                    }
                }
            }
        }
    }

    /**
     * When isAddAll is true, resultGroup is rebuilt from groups without 9997; for example, ids [0,
     * 1, 9997, 5] end as [0, 5] after group 1 is also removed below. When it is false, resultGroup
     * is reused as already patched by updateGroupData.
     */
    private void notifyData(List<IGroup> groups, boolean isAddAll) {
        if (isAddAll) {
            resultGroup.clear();
            for (IGroup group : groups) {
                if (group.getId() != 9997) {//跳过 id 为 9997 的分组
                    resultGroup.add(group);
                }
            }
        }
        IGroup teamGroup = getMyTeamGroup(resultGroup);
        // Removing null when there is no team group leaves the list unchanged.
        resultGroup.remove(teamGroup);
        if (null != teamGroup) {
            List<IGroup> conteactList = new ArrayList<IGroup>();
            conteactList.add(teamGroup);
            WxLog.e(sTAG, "teamGroupList size is " + teamGroup.getContacts().size() + " " + getAccountId());
        }
        // The friends fragment receives the shared resultGroup list itself, not a copy made here.
        mContactFriendsFragment.setContactList(resultGroup);
    }


    /**
     * Replaces the first cached group with the same id. If no group matches, nothing is replaced,
     * but the unchanged list is still pushed to the fragment.
     */
    private void updateGroupData(IGroup teamGroup) {
        int count = resultGroup.size();
        for (int i = 0; i < count; i++) {
            if (resultGroup.get(i).getId() == teamGroup.getId()) {
                resultGroup.set(i, teamGroup);
                break;
            }
        }
        notifyData(resultGroup, false);
    }

    /**
     * Returns the first group whose id is 1, or null for a null, empty or unmatched list.
     */
    private IGroup getMyTeamGroup(List<IGroup> result) {
        if (null == result || result.isEmpty()) return null;
        Iterator<IGroup> iterator = result.iterator();
        while (iterator.hasNext()) {
            IGroup iGroup = iterator.next();
            if (iGroup.getId() == 1) {
                return iGroup;
            }
        }
        return null;
    }

    /**
     * 刷新：检测到网络未连接时禁止刷新
     */
    private void refresh() {
        // If the check fails, the spinner is simply stopped. Otherwise, a pull within REFRESH_TIME
        // of the last accepted one is dropped: with lastTime 100000, a pull at 105000 (gap 5000)
        // only stops the spinner, while a pull at 111000 is accepted.
        boolean isSuccess = CommonHelper.checkNetworkAndWWOnlineStatus(true, accountId);
        if (isSuccess) {
            if (lastTime != 0 && System.currentTimeMillis() - lastTime < REFRESH_TIME) {
                qnSwipeRefreshLayout.setRefreshComplete(null);
            } else {
                lastTime = System.currentTimeMillis();
                refreshAllData();
                // The spinner is forced off after 5 seconds, whether or not server results have
                // arrived, unless the activity is finishing.
                qnSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!WWContactActivityV2.this.isFinishing()) {
                            qnSwipeRefreshLayout.setRefreshComplete(null);
                        }
                    }
                }, 5 * 1000);
            }
        } else {
            qnSwipeRefreshLayout.setRefreshComplete(null);
        }
    }

    /**
     * 只获取本地联系人数据
     */
    private void requestContactData() {

        // Reads only local data, with isCustomer true; the result comes back as a ContactEvent.
        WxLog.i(sTAG, "requestContactData " + WWContactController.teamGroups.get(accountId));
        mContactController.queryLocalContactsV2(getAccountId(), true);
    }

    private void refreshAllData() {
        //根据当前fragment来选择性刷新服务器数据
        if (mCurrentFragment instanceof ContactFriendsFragment) {
            // Friends are reloaded from the server only while the friends tab is visible, passing
            // its expanded-group map. Tribe data is requested on every accepted refresh.
            mContactController.refreshContacts(getAccountId(), ((ContactFriendsFragment) mCurrentFragment).getExpandedGroupMap());
        }
        mContactTribeFragment.requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
