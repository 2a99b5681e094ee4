/*
 * Shows a list of menu entries under a header whose content depends on the sign state in the
 * fetched data, with pull-to-refresh and an empty state. loadData runs on view creation, on a pull
 * and on onCallRefreshAction. When online it starts BizHomeAsyncTask, which fetches BizHomeData
 * off the main thread. When offline it clears the list and header and shows the
 * network-unavailable view. A fetched result goes to bindData, and a null one to emptyView; both
 * paths tell the optional OnSignStatusListener the sign state. The shared isUpPulling flag
 * suppresses the loading control and stops repeated loads while a pull refresh is running.
 */
package com.alibaba.onetouch.home.fragment;

import android.alibaba.onetouch.portal.R;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.alibaba.onetouch.home.adapter.BizHomeAdapter;
import com.alibaba.onetouch.home.listener.OnSignStatusListener;
import com.alibaba.onetouch.home.sdk.biz.BizBizHome;
import com.alibaba.onetouch.home.sdk.pojo.BizHomeData;
import com.alibaba.onetouch.home.sdk.pojo.NotSignDetail;

import java.util.HashMap;

public class BizHomeFragment extends FragmentParentBase implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,AdapterView.OnItemSelectedListener,OnItemClickListener{

    /**
     * Root of the inflated layout; the offline branch of loadData passes it to
     * displayNetworkUnavailable.
     */
    public View mRootView;
    public View mEmptyView;
    public TextView mEmptyViewText;
    public OnSignStatusListener mSignStatusListener;
    /**
     * Header row added to the list; the sign sections, the export figures and the click button are
     * all looked up inside it.
     */
    public View headerView;
    /**
     * True from the moment a pull starts a load until bindData or onCompleteLoadAsyncTask clears
     * it.
     */
    public boolean isUpPulling = false;
    private BizHomeAdapter mBizHomeAdapter;
    protected RecyclerViewExtended mBizHomeRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public static BizHomeFragment newInstance() {
        return new BizHomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here, before any view exists, so onCreateView can attach it and
        // emptyView can test it for null.
        mBizHomeAdapter = new BizHomeAdapter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_biz_home,container,false);
        mRootView = view;
        mEmptyView = view.findViewById(R.id.biz_home_layout_no_item);
        mEmptyViewText = (TextView)mEmptyView.findViewById(R.id.id_title);
        mEmptyViewText.setText(getResources().getString(R.string.common_noitem));
        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.biz_home_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B1_5);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mBizHomeRecyclerView = (RecyclerViewExtended)view.findViewById(R.id.biz_hom_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mBizHomeRecyclerView.setLayoutManager(linearLayoutManager);
        mBizHomeRecyclerView.setAdapter(mBizHomeAdapter);
        mBizHomeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mBizHomeRecyclerView.setLoadMoreBackgroundColor(R.color.color_standard_N1_3);
        // Inflated against the list so it gets the list's layout params, but not attached
        // directly, because addHeaderView places it.
        headerView = inflater.inflate(R.layout.header_biz_home,mBizHomeRecyclerView,false);
        mBizHomeRecyclerView.addHeaderView(headerView);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Data loads only once the view hierarchy exists, because binding writes into the header
        // and empty view created above.
        loadData();
    }

    public void setSignStatusListener(OnSignStatusListener signStatusListener) {
        mSignStatusListener = signStatusListener;
    }

    public class BizHomeAsyncTask extends AsyncTask<String, Void, BizHomeData> {
        @Override
        protected void onPreExecute() {
            // Skips the loading control while a pull refresh is running, since the swipe spinner
            // already shows progress.
            if (!isUpPulling && (mSwipeRefreshLayout == null || !mSwipeRefreshLayout.isRefreshing())) {
                showLoadingControl();
            }
        }
        @Override
        protected BizHomeData doInBackground(String... params) {
            BizHomeData bizHomeData = null;
            try {
                // Any exception becomes a null result, which onPostExecute treats the same as
                // having no data.
                bizHomeData = BizBizHome.getInstance().getBizHomeData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bizHomeData;
        }

        @Override
        protected void onPostExecute(BizHomeData bizHomeData) {
            super.onPostExecute(bizHomeData);
            // The result may arrive after the activity or fragment is gone, so nothing touches
            // views unless both checks pass.
            if(isActivityAvaiable()) {
                dismisLoadingControl();
                if (isAdded()) {
                    if (bizHomeData != null) {
                        bindData(bizHomeData);
                    } else {
                        emptyView();
                    }
                    // Stops the spinner and clears isUpPulling only when the fragment is still
                    // added.
                    onCompleteLoadAsyncTask();
                }
            }
        }
    }

    public void loadData() {
        // Offline, the header, list and listener are reset the same way emptyView resets them, and
        // the refresh state is closed at once because no task will run.
        if (isNetworkConnected()) {
            (new BizHomeAsyncTask()).execute(2, new String[0]);
        } else {
            handlerHeaderView(null);
            mBizHomeAdapter.setArrayList(null);
            if (mSignStatusListener != null) {
                mSignStatusListener.statusOfSign(null, null);
            }
            displayNetworkUnavailable(mRootView, 1, RelativeLayout.class);
            onCompleteLoadAsyncTask();
        }
    }


    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        // Returns true, so the base class may show its network-unavailable view.
        return true;
    }

    @Override
    public void onCallRefreshAction() {
        // The base handling runs first, then the data is fetched again.
        super.onCallRefreshAction();
        loadData();
    }

    private void bindData(BizHomeData bizHomeData) {
        if (bizHomeData != null) {
            mEmptyView.setVisibility(View.GONE);
            if (mBizHomeAdapter != null) {
                // Old items are removed before the new menus are set, so the list holds only the
                // latest result.
                mBizHomeAdapter.removeAll();
                mBizHomeAdapter.setArrayList(bizHomeData.menus);
            }
            handlerHeaderView(bizHomeData);
        } else {
            emptyView();
        }
        // Clears the pull flag here as well as in onCompleteLoadAsyncTask.
        isUpPulling = false;
    }

    private void handlerHeaderView(BizHomeData bizHomeData) {
        // Null hides all three header sections; otherwise the section for the other sign state is
        // hidden.
        if (bizHomeData == null) {
            ((RelativeLayout)headerView.findViewById(R.id.layout_sign_prompt)).setVisibility(View.GONE);
            ((RelativeLayout)headerView.findViewById(R.id.layout_sign_detail)).setVisibility(View.GONE);
            ((RelativeLayout)headerView.findViewById(R.id.layout_not_sign)).setVisibility(View.GONE);
        } else {
            // Signed users see a tips prompt. Unsigned users see the not-signed section, with its
            // icon and a click button tagged with the NotSignDetail that onClick reads back.
            if (bizHomeData.isSign) {
                ((RelativeLayout)headerView.findViewById(R.id.layout_not_sign)).setVisibility(View.GONE);
                ((RelativeLayout)headerView.findViewById(R.id.layout_sign_prompt)).setVisibility(View.VISIBLE);
                ((TextView)headerView.findViewById(R.id.prompt_sign_text_view)).setText(getString(R.string.otp_one_touch_cust_id_tips));
            } else if(!bizHomeData.isSign){
                ((RelativeLayout)headerView.findViewById(R.id.layout_sign_prompt)).setVisibility(View.GONE);
                ((RelativeLayout)headerView.findViewById(R.id.layout_not_sign)).setVisibility(View.VISIBLE);
                LoadableImageView iconImageView = (LoadableImageView)headerView.findViewById(R.id.icon_image_view);
                // Without notSign details, the icon and button are left as they were.
                if (bizHomeData.notSign != null) {
                        iconImageView.load(bizHomeData.notSign.iconURL);
                        TextView clickTextView = (TextView)headerView.findViewById(R.id.click_one_touch_button);
                        clickTextView.setTag(bizHomeData.notSign);
                        clickTextView.setOnClickListener(this);
                }
            }
            ((RelativeLayout)headerView.findViewById(R.id.layout_sign_detail)).setVisibility(View.VISIBLE);
            if (mSignStatusListener != null) {
                mSignStatusListener.statusOfSign(bizHomeData.isSign, bizHomeData.custId);
            }
            TextView exportTitleTextView = (TextView)headerView.findViewById(R.id.export_title_text_view);
            exportTitleTextView.setText(bizHomeData.gmvDesc);
            TextView exportAmountTextView = (TextView)headerView.findViewById(R.id.export_amount_text_view);
            // The size is fitted to the new value before it is set, so a long amount is shrunk
            // rather than cut off.
            refitText(exportAmountTextView,bizHomeData.totalGmv);
            exportAmountTextView.setText(bizHomeData.totalGmv);
            TextView exportTimeTextView = (TextView)headerView.findViewById(R.id.export_time_text_view);
            exportTimeTextView.setText(bizHomeData.endDate);
        }
    }

    // Shrinks the text size from 26 step by step until the text fits the screen width minus the view's padding.
    private void refitText(TextView textView, String text) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Pixels are divided by density; for example, 1080 px at density 3 gives 360.
        float screenWidth = dm.widthPixels / dm.density;
        if (screenWidth > 0) {
            // Padding is scaled the same way, so 24 px on each side at density 3 leaves 360 - 16 =
            // 344.
            float textWidth = screenWidth - (textView.getPaddingLeft() + textView.getPaddingRight()) / dm.density;
            final float originSize = 26f;
            float textSize = originSize;

            // Measuring happens on a copy, so the view's own paint changes only once the final
            // size is found.
            Paint textPaint = new Paint();
            textPaint.set(textView.getPaint());
            textPaint.setTextSize(textSize);
            // Each pass lowers the size by 1 and measures again.
            while (textPaint.measureText(text) > textWidth) {
                textSize = textSize - 1;
                textPaint.setTextSize(textSize);
            }
            // The fitted paint is copied back, and the size is also set on the view so later
            // layout uses it.
            textView.getPaint().set(textPaint);
            textView.setTextSize(textSize);
        }
    }

    private void emptyView() {
        // Header, listener and empty view are updated only when the adapter exists.
        if (mBizHomeAdapter != null) {
            mBizHomeAdapter.removeAll();
            handlerHeaderView(null);
            if (mSignStatusListener != null) {
                mSignStatusListener.statusOfSign(null, null);
            }
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }


    public void onCompleteLoadAsyncTask() {
        if (mSwipeRefreshLayout != null) {
            // Hiding the spinner is delayed by 200 ms.
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 200);
        }
        isUpPulling = false;
    }

    @Override
    public void onRefresh() {
        if (mSwipeRefreshLayout != null) {
            // A second pull while one is running keeps the spinner showing but starts no new load.
            if (mSwipeRefreshLayout != null && isUpPulling) {
                mSwipeRefreshLayout.setRefreshing(true);
            } else {
                // Set before loadData, so onPreExecute sees the pull and skips the loading
                // control.
                isUpPulling = true;
                loadData();
            }
        }
    }

    /**
     * The selection and item callbacks required by the implemented interfaces do nothing.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    @Override
    public void onClick(View view) {
        // Only the header's one-touch button is handled; its tag was set in handlerHeaderView.
        if (view == headerView.findViewById(R.id.click_one_touch_button)) {
            NotSignDetail notSignDetail = (NotSignDetail) view.getTag();
            HashMap<String, String> map = new HashMap<String, String>(1);
            // The click is tracked before the checks, so it is recorded even when no page opens.
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "OneTouchClick", map, 0);
            if (notSignDetail != null && notSignDetail.actionType.intValue() == 0 && !TextUtils.isEmpty(notSignDetail.action)
                    && (notSignDetail.action.toLowerCase().startsWith("http://") || notSignDetail.action.toLowerCase().startsWith("https://"))) {
                // An empty id is saved on the host activity before navigating, when the host is an
                // ActivityParentBase.
                if (getActivity() != null && getActivity() instanceof ActivityParentBase) {
                    ((ActivityParentBase) getActivity()).saveActivityId("");
                }
                    HybridRequest request = new HybridRequest(notSignDetail.action, "");
                    request.mPageTrackName = notSignDetail.action;
                    request.mPageTrackId = "";
                    request.mEnableAnimation = true;
                    request.mIgnoreDefaultExtParams = false;
                    request.mMenuFlag = 0;
                    HybridInterface.getInstance().navToCommonWebView(
                            getActivity(),
                            request);
            }
        }
    }
}
