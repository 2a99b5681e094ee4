/*
 * Shows a three-page task list (to-do, done, posted by the user) in a ViewPager kept in step with
 * a flat tab bar, with action bar entries for creating and searching tasks. Callers build the
 * launch intent through the static helpers, which store the tab index and user id as extras, plus
 * optional reveal-animation geometry looked up in MDHelper by key. These extras are also handed to
 * every page fragment. onCreate builds the pager, then the tabs, then selects the requested page,
 * and every page change goes through selectPage, which also tells that page's fragment to stop its
 * player. Closing by home or back plays a reveal-hide animation when the extras carry positive
 * coordinates, and otherwise finishes at once.
 */
package com.taobao.daldafen.ui.qtask;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.MDContent;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.MDHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.widget.FragmentViewPagerAdapter;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qui.component.tab.CoFlatTab;
import com.taobao.top.android.TrackConstants;

import java.util.ArrayList;

public class QTaskListActivity extends BaseFragmentActivity {

    private static final String sTAG = "QTaskListActivity";

    /**
     * Extra holding the page index to open; onCreate reads it with a default of 0, the to-do page.
     */
    private static final String KEY_PARAMS_TAB = "key_tab";

    /**
     * These four extras are written only by the four-argument getIntent. finishSupportMDReveal and
     * initContentBodyAnim read them, treating a missing or non-positive X as no reveal.
     */
    private static final String KEY_MD_COLOR = "md color";

    private static final String KEY_MD_RADIUS = "md radius";

    private static final String KEY_MD_X = "md center x";

    private static final String KEY_MD_Y = "md center y";

    static {
        ReportUtil.by(-1216903268);
    }

    /**
     * Uses the intent without reveal extras, so the opening fade is skipped and closing finishes
     * directly.
     */
    public static void start(Context context, int tab, long userId) {
        context.startActivity(getIntent(context, tab, userId));
    }

    public static Intent getIntent(Context context, int tab, long userId) {
        Intent intent = new Intent(context, QTaskListActivity.class);
        intent.putExtra(KEY_PARAMS_TAB, tab);
        intent.putExtra("key_user_id", userId);
        return intent;
    }

    /**
     * If the key is blank or MDHelper has no content for it, the result matches the three-argument
     * getIntent, so the reveal steps are skipped later.
     */
    public static Intent getIntent(Context context, int tab, long userId, String key) {
        Intent intent = new Intent(context, QTaskListActivity.class);
        if (StringUtils.isNotBlank(key)) {
            if (MDHelper.getMDContent(key) != null) {
                MDContent mdcontent = MDHelper.getMDContent(key);
                intent.putExtra(KEY_MD_X, mdcontent.x);
                intent.putExtra(KEY_MD_Y, mdcontent.y);
                intent.putExtra(KEY_MD_RADIUS, mdcontent.mradius);
                intent.putExtra(KEY_MD_COLOR, mdcontent.color);
            }
        }

        intent.putExtra(KEY_PARAMS_TAB, tab);
        intent.putExtra("key_user_id", userId);
        return intent;
    }

    public QTaskListActivity() {

    }

    private AccountManager accountManager = AccountManager.getInstance();
    /**
     * These indexes must match the order of fragments in initViewPager and of tabs in initTabs,
     * because selectPage casts the adapter's item by index.
     */
    private final int TAB_TODO_LIST = 0;
    private final int TAB_DONE_LIST = 1;
    private final int TAB_MY_POST_LIST = 2;

    private FragmentViewPagerAdapter mViewPagerAdapter;
    private CoFlatTab normalFlatTab;

    ViewPager         viewPager;
    ActionBar         actionBar;
    TextView          tvSearch;
    ViewGroup rootView;

    @Override
    protected void openConsole(UIConsole console) {
        console.openMsgBus();
        console.openIoc();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the default enter transition for this activity.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_qtask_list);

        viewPager = (ViewPager) findViewById(R.id.pager);
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        tvSearch = (TextView) findViewById(R.id.tv_search_task);

        rootView = (ViewGroup) findViewById(R.id.rootView);

        trackLogs(AppModule.QTASK_LIST, TrackConstants.ACTION_APPEAR);

        // The pager must exist before selectPage runs, because selectPage uses both viewPager and
        // mViewPagerAdapter.
        initViewPager();
        initTabs();

        // An index outside 0 to 2 matches no case in selectPage, so no fragment's player is
        // stopped.
        selectPage(getIntent().getIntExtra(KEY_PARAMS_TAB, 0));

        Account account = accountManager.getAccount(userId);

        if (account != null) {
            account.getLongNick();
        }

        // The home button closes through the same path as back, so the reveal-hide also plays
        // there.
        actionBar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View view) {
                finishSupportMDReveal();
            }
        });

        actionBar.addAction(new ActionBar.AbstractDrawableAction(
                getResources().getDrawable(R.drawable.ic_mxdc_add)) {
            @Override
            public void performAction(View view) {
                // 新建
                QTaskNewActivity.start(QTaskListActivity.this, userId, null, 0);
            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen gets only the user id, not the current tab.
                Intent intent = new Intent(QTaskListActivity.this, QTaskSearchActivity.class);
                intent.putExtra("key_user_id", userId);
                startActivity(intent);
            }
        });

        initContentBodyAnim();

    }

    private void initViewPager() {
        // Holds fragment classes, not instances. The adapter gets them with the launch extras, so
        // each page can read key_tab and key_user_id.
        ArrayList fragments = new ArrayList();
        fragments.add(QTaskTodoListFragment.class);
        fragments.add(QTaskDoneListFragment.class);
        fragments.add(QTaskMyPostFragment.class);
        mViewPagerAdapter = new FragmentViewPagerAdapter(this,
                getSupportFragmentManager(),
                fragments,
                getIntent().getExtras());

        viewPager.setAdapter(mViewPagerAdapter);
        // With exactly three pages, a limit of 3 keeps every created page's fragment in memory
        // when the user swipes away.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // A tab tap calls selectPage, and its setCurrentItem fires this listener when the
                // page really changes. selectPage therefore runs twice on such a tap, and
                // stopPlayer is called twice.
                selectPage(position);
                if (normalFlatTab != null) {
                    normalFlatTab.setDefaultSelectedTab(position);
                }
            }
        });
    }

    private void initTabs() {
        normalFlatTab = (CoFlatTab) findViewById(R.id.normal_flat_tabs);
        normalFlatTab.addTab(getResources().getString(R.string.tab_title_qtask_todo), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPage(TAB_TODO_LIST);
            }
        });
        normalFlatTab.addTab(getResources().getString(R.string.tab_title_qtask_done), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPage(TAB_DONE_LIST);
            }
        });
        normalFlatTab.addTab(getResources().getString(R.string.tab_title_qtask_mypost), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPage(TAB_MY_POST_LIST);
            }
        });
        // Highlights the first tab. If onCreate then selects another page, onPageSelected moves
        // the highlight there.
        normalFlatTab.setDefaultSelectedTab(0);
    }

    /**
     * Moves the pager, then fetches the fragment at that position and stops its player only once
     * it is added. An unadded or null fragment is left alone.
     */
    private void selectPage(int position) {
        viewPager.setCurrentItem(position);

        switch (position) {
        case TAB_TODO_LIST:
            QTaskTodoListFragment fragTodoList = (QTaskTodoListFragment) mViewPagerAdapter.getItem(position);
            if (fragTodoList != null && fragTodoList.isAdded()) {
                fragTodoList.stopPlayer();
            }
            break;
        case TAB_DONE_LIST:
            QTaskDoneListFragment fragDoneList = (QTaskDoneListFragment) mViewPagerAdapter.getItem(position);
            if (fragDoneList != null && fragDoneList.isAdded()) {
                fragDoneList.stopPlayer();
            }
            break;
        case TAB_MY_POST_LIST:
            QTaskMyPostFragment fragMyPostList = (QTaskMyPostFragment) mViewPagerAdapter.getItem(position);
            if (fragMyPostList != null && fragMyPostList.isAdded()) {
                fragMyPostList.stopPlayer();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Rewrites a tab's label with a count through a format string. For example, setTabNumber(1, 5)
     * formats qtask_list_done with 5 and renames tab 1. Other indexes are ignored.
     */
    void setTabNumber(int tabIndex, int sum) {
        switch (tabIndex) {
        case TAB_TODO_LIST:
            normalFlatTab.updateTabName(TAB_TODO_LIST, getString(R.string.qtask_list_todo, sum));
            break;
        case TAB_DONE_LIST:
            normalFlatTab.updateTabName(TAB_DONE_LIST, getString(R.string.qtask_list_done, sum));
            break;
        case TAB_MY_POST_LIST:
            normalFlatTab.updateTabName(TAB_MY_POST_LIST, getString(R.string.qtask_list_create_myself, sum));
            break;
        default:
            break;
        }
    }

    public void finishSupportMDReveal() {
        // Both coordinates default to -1 when absent, and a coordinate of 0 also counts as absent,
        // so either case falls through to a plain finish.
        if (MDHelper.isSupportMD() && getIntent().getIntExtra(KEY_MD_X, -1) > 0 && getIntent().getIntExtra(KEY_MD_Y, -1) > 0) {
            sendBroadcast(new Intent(
                    "com.taobao.daldafen.material.design.h5"));
            // The window and root become transparent and the root's children are removed, so only
            // the hide animation stays visible over the screen below.
            this.getWindow().setBackgroundDrawable(
                    new ColorDrawable(
                            android.graphics.Color.TRANSPARENT));
            rootView.removeAllViews();
            rootView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            // Animates from the stored center and radius, using white and the stored color (white
            // if absent).
            MDHelper.suppor.animateRevealHide(
                    getIntent().getIntExtra(KEY_MD_X, 0),
                    getIntent().getIntExtra(KEY_MD_Y, 0),
                    getIntent().getIntExtra(KEY_MD_RADIUS, 0),
                    rootView,
                    Color.WHITE,
                    getIntent().getIntExtra(KEY_MD_COLOR, Color.WHITE));
            // The finish waits REVAEL_DURATION so the animation can complete, and the zero
            // transition stops a default exit animation from playing over it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    overridePendingTransition(0, 0);
                }
            }, MDHelper.REVAEL_DURATION);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finishSupportMDReveal();
    }

    private void initContentBodyAnim() {
        // Only X is checked here, while closing checks X and Y. A positive X with no Y fades in
        // but closes without the reveal.
        if (getIntent() == null || getIntent().getIntExtra(KEY_MD_X, -1) <= 0) {
            return;
        }
        // The root starts invisible and fades in after 200 ms plus a start delay of half of
        // REVAEL_DURATION, lasting the other half. With a duration of 400, the fade would run from
        // 400 ms to 600 ms after onCreate.
        rootView.setAlpha(0.0F);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Skips the fade if the activity began closing during the 200 ms wait.
                if (isFinishing()) {
                    return;
                }
                rootView
                        .animate()
                        .alpha(1.0F)
                        .setStartDelay(MDHelper.REVAEL_DURATION / 2l)
                        .setDuration(MDHelper.REVAEL_DURATION / 2l)
                        .setInterpolator(new DecelerateInterpolator(9F))
                        .start();
            }
        }, 200L);
    }

}
