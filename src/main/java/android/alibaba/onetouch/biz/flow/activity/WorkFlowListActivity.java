/*
 * Lists work orders on two swipeable tabs, not closed and closed, each a list fragment for the
 * same category, under an expandable title that filters by category. initRuntimeEnv reads the
 * category from the intent. initBodyControl starts a background fetch of top-level categories,
 * builds both fragments and binds the pager to the tab indicator. When the fetch returns,
 * setStatusFilter turns the categories into filter items. A later pick in onExpandedSelected
 * updates the title, stores the chosen code and tells each fragment to refresh. tabSelect colours
 * the active tab's title.
 */
package android.alibaba.onetouch.biz.flow.activity;

import android.alibaba.onetouch.biz.flow.fragment.WorkFlowListFragment;
import android.alibaba.onetouch.biz.flow.sdk.biz.BizFlow;
import android.alibaba.onetouch.biz.flow.sdk.pojo.WorkOrderCategory;
import android.alibaba.onetouch.biz.flow.view.OneTouchTabIndicator;
import android.alibaba.onetouch.order.R;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActParentExpandableListSelector;
import android.alibaba.support.base.model.ItemExpandList;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.alibaba.intl.android.graphics.AsyncTask;

import java.util.ArrayList;
import java.util.List;

@RouteScheme(scheme_host = "workorder_list")
public class WorkFlowListActivity extends ActParentExpandableListSelector {

    /**
     * Stays empty unless the intent carries "workOrderCategory". Both fragments receive it when
     * they are created, so it must be read before initBodyControl runs.
     */
    private String mCategory = "";
    /**
     * Code of the filter picked in onExpandedSelected; null until then. setStatusFilter compares
     * against it to re-select that entry when the filter list is rebuilt.
     */
    private String mCurType;
    protected OneTouchTabIndicator mIndicator;
    protected ViewPager mViewPager;
    protected List<WorkFlowListFragment> mFragmentList = new ArrayList<>();

    private boolean mIsFirstSetTitle = true;//首次标题设置默认状态
    private boolean mIsLoadingFilter = false;//有网络请求的情况做此变量

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        // The fetch only feeds the filter title, so starting it before the fragments exist does no
        // harm.
        requestGetTypeList();

        // The order of adding sets the pager positions: 0 is not closed and 1 is closed, the same
        // indices tabSelect handles.
        mFragmentList.add(WorkFlowListFragment.newInstance(mCategory, "NOT_CLOSED"));
        mFragmentList.add(WorkFlowListFragment.newInstance(mCategory, "CLOSED"));

        mIndicator = (OneTouchTabIndicator) findViewById(R.id.tab_indicator_my_question);
        mViewPager = (ViewPager) findViewById(R.id.pager_my_question);
        mViewPager.setAdapter(new MyQuestionPagerAdapter(getSupportFragmentManager()));
        mIndicator.setViewPager(mViewPager);
        // Paints the highlight for the pager's starting page before any listener is attached.
        tabSelect(0);
        // Tab taps and page swipes both lead to tabSelect, so the highlight follows either way of
        // switching.
        mIndicator.setOnTabSelectListener(new OneTouchTabIndicator.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position, int index) {
                tabSelect(index);
            }
        });
        mIndicator.onPageSelected(0);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tabSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Rebuilds both titles so only the chosen tab is coloured colorPrimary over its whole text;
     * e.g. position 1 gives tab 1 a coloured span and tab 0 plain text. Any position other than 0
     * or 1 leaves the titles unchanged.
     */
    public void tabSelect(int position){
        if(position == 0){
            String title = getString(R.string.otp_workOrder_title_underway);
            SpannableString spannable = new SpannableString(title);
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0,
                    title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mIndicator.setTitleText(0, spannable);
            mIndicator.setTitleText(1, getString(R.string.otp_workOrder_title_closed));
        } else if(position == 1){
            String title1 = getString(R.string.otp_workOrder_title_closed);
            SpannableString spannable1 = new SpannableString(title1);
            spannable1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0,
                    title1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mIndicator.setTitleText(1, spannable1);
            mIndicator.setTitleText(0, getString(R.string.otp_workOrder_title_underway));
        }
    }

    /**
     * Serves the prebuilt fragments by index, so the page count equals the list size, two here.
     */
    public class MyQuestionPagerAdapter extends FragmentPagerAdapter {
        public MyQuestionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // On any failure the category keeps its empty default.
        try{
            if (getIntent().hasExtra("workOrderCategory"))
                mCategory = getIntent().getStringExtra("workOrderCategory");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_flow_list;
    }

    public void requestGetTypeList() {
        // No new fetch is started while mIsLoadingFilter is set.
        if (!mIsLoadingFilter) {
            new WorkOrderCategoryAsyncTask().execute(2);
        }
    }

    /**
     * Called with the fetch result. Nothing happens once the activity is finishing. A null list,
     * which is also what a failed fetch yields, or an empty list leaves the current filter
     * untouched.
     */
    public void setStatusFilter(List<WorkOrderCategory> mStatusList) {
        if (isFinishing()) {
            return;
        }
        mIsLoadingFilter = false;

        if (mStatusList == null || mStatusList.size() == 0) {
            return;
        }
        ArrayList<ItemExpandList> mTitleLs = new ArrayList<>();
        for (WorkOrderCategory mRespStatus : mStatusList) {
            // Each category becomes one clickable item, with stateName as the label and stateCode
            // as the type.
            ItemExpandList mTitle = new ItemExpandList();
            mTitle.isAbleClick = true;
            mTitle.title = mRespStatus.stateName;
            mTitle.type = mRespStatus.stateCode;

            // When an item's code matches the earlier pick, for example a code chosen before a
            // reload, its label is shown in the title again.
            if (!TextUtils.isEmpty(mCurType) && mCurType.equals(mTitle.type)) {
                switchSection(mTitle.title);
            }

            mTitleLs.add(mTitle);
        }

        // The flag is true only on the first call that gets this far; after that it passes false.
        setTitleExpandedData(mTitleLs, mIsFirstSetTitle);
        if (mIsFirstSetTitle == true) {
            mIsFirstSetTitle = false;
        }
    }

    @Override
    protected void onExpandedSelected(ItemExpandList mSelect, boolean isExpandedChange) {
        super.onExpandedSelected(mSelect, isExpandedChange);
        if (mSelect != null) {
            switchSection(mSelect.title);
            mCurType = mSelect.type;
            for (WorkFlowListFragment fragment : mFragmentList) {
                fragment.switchTitleRefresh(mSelect.title, mSelect.type);
            }
        }
    }

    public String getType() {
        return mCurType;
    }

    //异步Task,用作异步后台线程
    public class WorkOrderCategoryAsyncTask extends AsyncTask<String, Void, List<WorkOrderCategory>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected List<WorkOrderCategory> doInBackground(String... params) {
            List<WorkOrderCategory> statusList = null;
            try {
                statusList = BizFlow.getInstance().getWorkOrderTopCategoryList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return statusList;
        }

        @Override
        protected void onPostExecute(List<WorkOrderCategory> result) {
            super.onPostExecute(result);

            setStatusFilter(result);
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built on first request and then reused.
        if (mPageTrackInfo == null){
            mPageTrackInfo = new PageTrackInfo("WorkOrderList", "W01");
        }
        return mPageTrackInfo;
    }
}
