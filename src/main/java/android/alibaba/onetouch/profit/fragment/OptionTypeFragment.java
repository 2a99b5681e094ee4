/*
 * Shows a swipe-refreshable list of option types fetched in the background, and hands the tapped
 * one back to the hosting activity as its result. onViewCreated, onRefresh and the base class's
 * retry action all go through loadData, which either starts OptionTypeAsyncTask or, when offline,
 * clears the list and shows the network-unavailable view. The task's onPostExecute passes its
 * result to bindData, which fills the adapter or falls back to emptyView, then stops the refresh
 * spinner. The paging fields are shared state read and written by these methods, and onCreate must
 * build the adapter before onCreateView attaches it to the list.
 */
package android.alibaba.onetouch.profit.fragment;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.profit.adapter.OptionTypeAdapter;
import android.alibaba.onetouch.profit.sdk.biz.BizProfit;
import android.alibaba.onetouch.profit.sdk.pojo.OptionType;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.content.Intent;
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
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Option Type List
 *
 */
public class OptionTypeFragment extends FragmentParentBase implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {

    private OptionTypeAdapter mOptionTypeAdapter;
    private View mRootView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    protected RecyclerViewExtended mOptionTypeRecyclerView;

    private View mEmptyView;
    private TextView mEmptyViewText;

    /**
     * Set only through newInstance and passed to the adapter in onCreate; stays an empty string
     * when the fragment is built any other way.
     */
    public String mSelectType = "";
    public int mPageIndex = 0;
    public int mPageSize = 10;
    public boolean isUpPulling = false; // is pull list up to loadmore
    public boolean isLoadFinish = false; // if all list data has showed on the page

    private TextView footViewInfo;
    private View footView;

    /**
     * OptionTypeFragment
     *
     * @param selectType current selected type
     */
    public static OptionTypeFragment newInstance(String selectType) {
        OptionTypeFragment fragment = new OptionTypeFragment();
        fragment.mSelectType = selectType;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created here, before any view exists, so onCreateView can attach it and
        // onItemClick can read its list.
        mOptionTypeAdapter = new OptionTypeAdapter(getActivity(), mSelectType);
        mOptionTypeAdapter.setOnItemClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profit_option_type, container, false);

        mRootView = view;

        mEmptyView = view.findViewById(R.id.option_type_layout_no_item);
        mEmptyViewText = (TextView) mEmptyView.findViewById(R.id.id_title);
        // The empty layout's title is set once here; emptyView and bindData only toggle its
        // visibility afterwards.
        mEmptyViewText.setText(getResources().getString(R.string.common_noitem));

        // Retrieve handle to object
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.option_type_swipe_refresh_layout);

        // Setup refresh listener which triggers new data loading
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B1_5);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        //List view
        mOptionTypeRecyclerView = (RecyclerViewExtended) view.findViewById(R.id.option_type_list);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        mOptionTypeRecyclerView.setLayoutManager(llm);
        mOptionTypeRecyclerView.setAdapter(mOptionTypeAdapter);
        mOptionTypeRecyclerView.setItemAnimator(new DefaultItemAnimator());

        footView = inflater.inflate(R.layout.footer_list_load_finish, mOptionTypeRecyclerView, false);
        footViewInfo = (TextView) footView.findViewById(R.id.list_load_finish_info);
        footViewInfo.setText(getString(R.string.otp_common_footer_noMoreData));
        // Adds a padding header above the list items.
        mOptionTypeRecyclerView.addHeaderView(inflater.inflate(R.layout.header_recycle_view_padding, mOptionTypeRecyclerView, false));

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadData();
    }

    /**
     * Sync data
     */
    public void loadData() {
        // Online, the finished flag is cleared before the task starts; the task's doInBackground
        // ignores its parameters.
        if (isNetworkConnected()) {
            isLoadFinish = false;

            new OptionTypeAsyncTask().execute(2, new String[]{});
        } else {
            // Offline, loading counts as finished, the adapter list is cleared, the spinner is
            // stopped and the network-unavailable view is shown inside mRootView.
            isLoadFinish = true;
            mOptionTypeAdapter.setArrayList(null);
            onCompleteLoadAsyncTask();
            displayNetworkUnavailable(mRootView, 1, RelativeLayout.class);
        }
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        // Always opts in to the base class's network-unavailable display, which loadData requests
        // when offline.
        return true;
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();

        // A retry triggered through the base class reloads the data.
        loadData();
    }

    @Override
    public void onItemClick(View v, int position) {
        //此处点击回调 返回数据
        OptionType.TypeItem typeItem = mOptionTypeAdapter.getArrayList().get(position);
        // Null entries in the adapter list are ignored, so the activity is finished only for a
        // real item.
        if (typeItem != null) {

            // The state code and name go back to the activity under these exact extra keys.
            Intent data = new Intent();
            data.putExtra("bussinessType", typeItem.stateCode);
            data.putExtra("bussinessTypeName", typeItem.stateName);
            getActivity().setResult(0, data);
            finishActivity();

            // The analytics event is logged after finishing the activity, carrying only the
            // selected type code.
            Map<String, String> params = new HashMap<String, String>(1);
            params.put("typeCode", typeItem.stateCode);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getContext().getPackageName(), "typeSelect", params, 0);
        }
    }

    @Override
    public boolean onItemLongClick(View v, int position) {
        return false;
    }

    /**
     * Data binding
     */
    private void bindData(OptionType result) {
        // A null result, a null list or a list with zero items all go to emptyView, so everything
        // after this line sees at least one item.
        if (result == null || result.resultList == null || result.resultList.size() == 0) {
            emptyView();
            return;
        }
        mEmptyView.setVisibility(View.GONE);

        int loadCount = result.resultList.size();
        // Reports the page index, page size and item count to the list; for example page 0, size
        // 10 and 7 items.
        mOptionTypeRecyclerView.onLoadCompletedAction(mPageIndex, mPageSize, loadCount);

        // On the first page the old contents are replaced rather than appended to.
        if (mPageIndex == 0 && mOptionTypeAdapter != null) {
            mOptionTypeAdapter.removeAll();
        }

        if (mPageIndex == 0 && (result.resultList == null || result.resultList.size() == 0)) {
            emptyView();
        } else {
            mOptionTypeAdapter.addArrayList(result.resultList);
        }
        isUpPulling = false;

        // Once the adapter holds at least totalNumber items, load-more is turned off and loading
        // is marked finished; with totalNumber 7 and 7 items it stops, with totalNumber 25 and 10
        // items it stays open.
        if (mOptionTypeAdapter != null && mOptionTypeAdapter.getArrayList() != null && mOptionTypeAdapter.getArrayList().size() >= result.totalNumber) {
            mOptionTypeRecyclerView.onLoadCompletedAction(false);
            isLoadFinish = true;
        }
    }

    /**
     * Turns off load-more, stops the spinner, clears the adapter and shows the empty layout; it
     * does nothing when the adapter was never created.
     */
    private void emptyView() {
        if (null != mOptionTypeAdapter) {
            mOptionTypeRecyclerView.onLoadCompletedAction(false);
            onCompleteLoadAsyncTask();
            // Identify to empty view when load no data
            mOptionTypeAdapter.removeAll();
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the refresh indicator after a short delay
     */
    public void onCompleteLoadAsyncTask() {
        if (mSwipeRefreshLayout != null) {
            // The spinner is cleared 200 ms later instead of at once; the null check avoids a
            // crash when the view was never created.
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 200);
        }
    }

    /**
     * The process of pull down
     */
    @Override
    public void onRefresh() {
        if (mSwipeRefreshLayout != null) {
            // While a load-more is in progress a pull-down only keeps the spinner showing;
            // otherwise it resets to page 0 and reloads.
            if (mSwipeRefreshLayout != null && isUpPulling) {
                mSwipeRefreshLayout.setRefreshing(true);
            } else {
                mPageIndex = 0;
                isLoadFinish = false;
                loadData();
            }
        }
    }


    public class OptionTypeAsyncTask extends AsyncTask<String, Void, OptionType> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading control is shown only for a plain first load, not during load-more and
            // not when the swipe spinner is already visible.
            if (!isUpPulling && (mSwipeRefreshLayout == null || !mSwipeRefreshLayout.isRefreshing())) {
                showLoadingControl();
            }
        }

        @Override
        protected OptionType doInBackground(String... params) {
            OptionType typeList = null;
            try {
                // Any exception from the fetch is printed and leaves the result null, which
                // onPostExecute treats as empty.
                typeList = BizProfit.getInstance().getOptionType();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return typeList;
        }

        @Override
        protected void onPostExecute(OptionType result) {
            super.onPostExecute(result);
            // Results are dropped when the activity is gone, and views are touched only while the
            // fragment is still added.
            if (!isActivityAvaiable()) {
                return;
            }
            dismisLoadingControl();
            if (isAdded()) {
                if (result != null) {
                    bindData(result);
                } else {
                    emptyView();
                }
                // Runs after both branches, so the spinner stops whether data or the empty layout
                // was shown.
                onCompleteLoadAsyncTask();
            }

        }
    }
}
