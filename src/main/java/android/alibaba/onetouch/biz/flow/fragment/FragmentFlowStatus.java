/*
 * Shows the status timeline of one flow, identified by a bizId and bizType passed as fragment
 * arguments. Loading starts once the activity is created, and again on pull-to-refresh and on
 * network retry. A background task fetches the FlowDetail from BizFlow; on the main thread,
 * bindData turns it into display items for AdapterFlowStatus, one header row followed by one row
 * per status event. The first page title, if any, goes to the FragmentFlowStatusSupport callback,
 * and a null result shows the empty view.
 */
package android.alibaba.onetouch.biz.flow.fragment;

import android.alibaba.onetouch.biz.flow.adapter.AdapterFlowStatus;
import android.alibaba.onetouch.biz.flow.sdk.biz.BizFlow;
import android.alibaba.onetouch.biz.flow.sdk.pojo.FlowDetail;
import android.alibaba.onetouch.biz.flow.sdk.pojo.FlowStatusDisplayItem;
import android.alibaba.onetouch.biz.flow.sdk.pojo.FormElementsBean;
import android.alibaba.onetouch.biz.flow.sdk.pojo.StatusFlowBean;
import android.alibaba.onetouch.order.R;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.support.util.TimeUtil;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.util.ArrayList;

import static android.alibaba.onetouch.biz.flow.constants.AnalyticsPageInfoConstants._PAGE_ONE_TOUCH_FLOW_STATUS;
import static android.alibaba.onetouch.biz.flow.constants.AnalyticsPageInfoConstants._PAGE_ONE_TOUCH_FLOW_STATUS_ROUTE_ID;
import static android.alibaba.onetouch.biz.flow.constants.IntentExtrasNamesConstants._BIZ_ID;
import static android.alibaba.onetouch.biz.flow.constants.IntentExtrasNamesConstants._BIZ_TYPE;

public class FragmentFlowStatus extends FragmentParentBase implements SwipeRefreshLayout.OnRefreshListener {

    private String mBizId;
    private String mBizType;
    private FlowDetail mFlowDetail;

    private View mRootView;
    private View mEmptyView;
    private TextView mEmptyViewText;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerViewExtended mRecyclerViewFlowStatus;
    private AdapterFlowStatus mAdapterFlowStatus;

    private ArrayList<FlowStatusDisplayItem> mFlowStatusDisplayItemList;

    private FlowStatusLoadAsyncTask mFlowStatusTask;

    /**
     * Optional host callback for the activity title. If it is still null when data is bound, the
     * title is skipped.
     */
    private FragmentFlowStatusSupport fragmentFlowStatusSupport;

    public FragmentFlowStatusSupport getFragmentFlowStatusSupport() {
        return fragmentFlowStatusSupport;
    }

    public void setFragmentFlowStatusSupport(FragmentFlowStatusSupport fragmentFlowStatusSupport) {
        this.fragmentFlowStatusSupport = fragmentFlowStatusSupport;
    }

    public interface FragmentFlowStatusSupport {
        void setActivityTitle(String title);
    }


    /**
     * Arguments go into a Bundle so that onCreate can read bizId and bizType back, including after
     * the fragment is recreated.
     */
    public static FragmentFlowStatus newInstance(String bizId, String bizType) {
        Bundle bundle = new Bundle();
        bundle.putString(_BIZ_ID, bizId);
        bundle.putString(_BIZ_TYPE, bizType);

        FragmentFlowStatus fragmentFlowStatus = new FragmentFlowStatus();
        fragmentFlowStatus.setArguments(bundle);
        return fragmentFlowStatus;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mBizId = bundle.getString(_BIZ_ID);
            mBizType = bundle.getString(_BIZ_TYPE);
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily on the first call and reused on later calls.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo(_PAGE_ONE_TOUCH_FLOW_STATUS, _PAGE_ONE_TOUCH_FLOW_STATUS_ROUTE_ID);
        }
        return mPageTrackInfo;
    }

    /**
     * 是否设置network页面
     **/
    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }


    /**
     * 网络重试请求
     **/
    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        // A retry from the network-unavailable page reloads the data.
        asyncData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is built once and cached, so later calls return the same view with the
        // same adapter and listeners.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_order_status, container, false);
            mEmptyView = mRootView.findViewById(R.id.layout_no_item);
            mEmptyViewText = (TextView) mEmptyView.findViewById(R.id.id_title);
            //设置空页面
            String noItem = getResources().getString(R.string.common_noitem);
            mEmptyViewText.setText(noItem);

            mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.id_swipe_refresh_layout);
            mSwipeRefreshLayout.setOnRefreshListener(this);

            // The refresh spinner color depends on the app style.
            if (AppTypeHelper.isSellerAppStyle()) {
                mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B2_8);
            } else {
                mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B1_5);
            }

            mRecyclerViewFlowStatus = (RecyclerViewExtended)mRootView.findViewById(R.id.id_recycler_view_order_status);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerViewFlowStatus.setLayoutManager(mLayoutManager);
            mAdapterFlowStatus = new AdapterFlowStatus(getActivity());
            mRecyclerViewFlowStatus.setAdapter(mAdapterFlowStatus);
            mRecyclerViewFlowStatus.setItemAnimator(new DefaultItemAnimator());
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs here, after onCreateView has built the views that the task and
        // bindData use.
        asyncData();
    }

    private void asyncData() {
        // Without a network, the network-unavailable page is shown instead of loading.
        if (isNetworkConnected()) {
            // A new task is started unless the current one reports status 1.
            if (mFlowStatusTask == null || mFlowStatusTask.getStatus() != 1) {
                mFlowStatusTask = new FlowStatusLoadAsyncTask();
                mFlowStatusTask.execute(2);
            }
        } else {
            displayNetworkUnavailable(mRootView, 1, RelativeLayout.class);
        }
    }

    private void emptyView() {
        // Old rows are removed so that only the empty view remains visible.
        if (mAdapterFlowStatus != null) {
            mAdapterFlowStatus.removeAll();
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    private void bindData(FlowDetail flowDetail) {
        // A null result, as when the request throws, or an activity that is no longer available
        // ends in the empty view.
        if (flowDetail == null || !isActivityAvaiable()) {
            emptyView();
            return;
        }
        mFlowDetail = flowDetail;
        // Only the first page title is used.
        if (fragmentFlowStatusSupport != null && mFlowDetail.pageTitles != null && !mFlowDetail.pageTitles.isEmpty()) {
            fragmentFlowStatusSupport.setActivityTitle(mFlowDetail.pageTitles.get(0));
        }
        setFlowStatusData();
        if (mFlowStatusDisplayItemList == null) {
            emptyView();
        } else {
            if (mAdapterFlowStatus != null) {
                mAdapterFlowStatus.setArrayList(mFlowStatusDisplayItemList);
            }
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新完成
     */
    public void onCompleteLoadAsyncTask() {
        // Called after every finished load while the activity is available, so the spinner also
        // stops after a failed load.
        if (mSwipeRefreshLayout != null) {
            // 延时200ms停止刷新
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 200);
        }
    }

    private void setFlowStatusData() {
        if (mFlowDetail != null) {
            // The list is reused between loads and cleared rather than replaced, and the same list
            // is handed to the adapter each time.
            if (mFlowStatusDisplayItemList == null) {
                mFlowStatusDisplayItemList = new ArrayList<>();
            } else {
                mFlowStatusDisplayItemList.clear();
            }
            // The header row always comes first, even when baseInfo or its form elements are
            // missing. In that case its key and value stay unset.
            FlowStatusDisplayItem headerItem = new FlowStatusDisplayItem();
            if (mFlowDetail.baseInfo != null && mFlowDetail.baseInfo.formEles != null) {
                headerItem.headerBaseInfoKey = mFlowDetail.baseInfo.name + ":";
                StringBuilder stringBuilder = new StringBuilder();
                for (FormElementsBean formElementsBean : mFlowDetail.baseInfo.formEles) {
                    // Each element adds its name, then its value, then a 、 separator. For example,
                    // (Amount, 100) and (Currency, USD) give "Amount100、CurrencyUSD、" before the
                    // last separator is cut.
                    stringBuilder.append(formElementsBean.name).append(formElementsBean.value).append("、");
                }
                // drop the trailing separator
                headerItem.headerBaseInfoValue = stringBuilder.length() > 0
                        ? stringBuilder.substring(0, stringBuilder.length() - 1).toString() : "";
            }
            mFlowStatusDisplayItemList.add(headerItem);


            if (mFlowDetail.statusFlow != null) {
                int size = mFlowDetail.statusFlow.size();
                if (size > 0) {
                    // index counts from 1, so the first event gets type 2, the last gets type 4,
                    // and any in between get type 3. With three events the types are 2, 3, 4; a
                    // single event gets type 2 because the first check wins.
                    int index = 1;
                    FlowStatusDisplayItem item;
                    for (StatusFlowBean statusFlowBean : mFlowDetail.statusFlow) {
                        item = new FlowStatusDisplayItem();
                        if (index == 1) {
                            item.type = 2;
                        } else if (index == size) {
                            item.type = 4;
                        } else {
                            item.type = 3;
                        }
                        item.eventCode = statusFlowBean.eventCode;
                        item.eventDesc = statusFlowBean.eventDesc;
                        // The same timestamp yields both a date text and a time text for the row.
                        item.eventDate = TimeUtil.convertDisplayFreecallWeekTime(statusFlowBean.eventTimeStamp);
                        item.eventTime = TimeUtil.getTime(statusFlowBean.eventTimeStamp);
                        item.eventName = statusFlowBean.eventName;
                        mFlowStatusDisplayItemList.add(item);
                        index++;
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        if (mSwipeRefreshLayout != null) {
            // Pull-to-refresh reloads through the same path as the first load, including the
            // network check.
            asyncData();
        }
    }

    public class FlowStatusLoadAsyncTask extends AsyncTask<String, Void, FlowDetail> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A pull-to-refresh already shows its own spinner, so the loading control is shown
            // only for other loads.
            if (mSwipeRefreshLayout == null || !mSwipeRefreshLayout.isRefreshing()) {
                mEmptyView.setVisibility(View.GONE);

                showLoadingControl();
            }
        }

        @Override
        protected FlowDetail doInBackground(String... params) {

            FlowDetail flowStatus = null;
            try {
                // Any exception is printed and turns into a null result, which bindData shows as
                // the empty view.
                flowStatus = BizFlow.getInstance().getMOneTouchFlowDetail(mBizId, mBizType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return flowStatus;
        }


        @Override
        protected void onPostExecute(FlowDetail flowStatus) {
            super.onPostExecute(flowStatus);


            // A result that arrives after the activity is gone is dropped, and the loading state
            // and spinner are left untouched.
            if (isActivityAvaiable()) {
                dismisLoadingControl();

                // Loading is dismissed before binding, and the refresh spinner is stopped after
                // binding.
                bindData(flowStatus);

                onCompleteLoadAsyncTask();
            }
        }
    }
}
