/*
 * Loads the funds home data off the main thread and shows it in a pull-to-refresh list, with a
 * transfer button. loadData starts FundsHomeAsyncTask when the network is connected, or clears the
 * list and shows the network-unavailable view when it is not. The task's result goes to bindData,
 * which uses the last element only for its allowTransfer flag, removes it, and hands the remaining
 * rows to the adapter. The isUpPulling flag is shared by onRefresh, the task and the completion
 * callback to tell a swipe refresh from a first load.
 */
package android.alibaba.onetouch.funds.home.fragment;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.funds.home.adapter.FundsHomeAdapter;
import android.alibaba.onetouch.funds.home.sdk.biz.BizFundsHome;
import android.alibaba.onetouch.funds.home.sdk.pojo.FundsHomeBaseData;
import android.alibaba.onetouch.funds.transfer.activity.TransferSettingActivity;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.nirvanacoredpl.control.ButtonDPL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 账户余额首页加载
 */
public class FundsHomeFragment extends FragmentParentBase implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public View mRootView;
    public View mEmptyView;
    public TextView mEmptyViewText;

    public RecyclerViewExtended mFundsHomeRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * True while a swipe-started load is running; it suppresses the full-screen loading control
     * and turns repeated swipes into a spinner refresh only. It is cleared by bindData and
     * onCompleteLoadAsyncTask.
     */
    public boolean isUpPulling = false;
    public FundsHomeAdapter mFundsHomeAdapter;
    public ButtonDPL startTransferButton;

    public static FundsHomeFragment newInstance() {
        FundsHomeFragment fundsHomeFragment = new FundsHomeFragment();
        return fundsHomeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than onCreateView, so each new view hierarchy attaches the
        // same adapter instance.
        mFundsHomeAdapter = new FundsHomeAdapter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_funds_home, container, false);
        mRootView = rootView;
        mEmptyView = rootView.findViewById(R.id.funds_home_layout_no_item);
        mEmptyViewText = (TextView) mEmptyView.findViewById(R.id.id_title);
        mEmptyViewText.setText(getResources().getString(R.string.common_noitem));
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.funds_home_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B2_8);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mFundsHomeRecyclerView = (RecyclerViewExtended) rootView.findViewById(R.id.funds_home_recycle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mFundsHomeRecyclerView.setLayoutManager(linearLayoutManager);
        mFundsHomeRecyclerView.setAdapter(mFundsHomeAdapter);
        startTransferButton = (ButtonDPL) rootView.findViewById(R.id.start_transfer_text_view);
        // Hidden until bindData receives a non-null list; emptyView hides it again.
        startTransferButton.setVisibility(View.GONE);
        startTransferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trackMap = "button.title";
                Map<String, String> trackParams = new HashMap<>(1);
                trackParams.put(trackMap, String.valueOf(getString(R.string.otp_funds_main_transfer)));
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getContext().getPackageName(),
                        "StartTransfer", trackParams, 0);
                Intent transferSetting = new Intent(getActivity(), TransferSettingActivity.class);
                // FLAG_ACTIVITY_NEW_TASK makes the launch independent of the calling context's
                // task.
                transferSetting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(transferSetting);
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A load starts every time the view is created, not only on the first creation.
        loadData();
    }

    public void loadData() {
        if (isNetworkConnected()) {
            new FundsHomeAsyncTask().execute(2, new String[0]);
        } else {
            // The offline path still calls onCompleteLoadAsyncTask, so a spinner started by
            // onRefresh stops and isUpPulling is reset.
            mFundsHomeAdapter.setArrayList(null);
            displayNetworkUnavailable(mRootView, 1, RelativeLayout.class);
            onCompleteLoadAsyncTask();
        }
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        // A refresh request goes through the same connectivity check and task as the first load.
        loadData();
    }

    private void bindData(ArrayList<FundsHomeBaseData> arrayList) {
        if (arrayList != null) {
            mEmptyView.setVisibility(View.GONE);
            // Requires a non-empty list, because the last element is a carrier, not a row.
            // Example: a five-element result shows four rows, and the fifth element decides
            // whether the transfer button is enabled.
            FundsHomeBaseData fundsHomeBalanceData = arrayList.get(arrayList.size() - 1);
            startTransferButton.setEnabled(fundsHomeBalanceData.allowTransfer);
            arrayList.remove(arrayList.size() - 1);

            // If the adapter is missing, the carrier is still removed and the button enabled state
            // still set, but no rows are shown and the button stays in its previous visibility.
            if (mFundsHomeAdapter != null) {
                mFundsHomeAdapter.removeAll();
                mFundsHomeAdapter.setArrayList(arrayList);
                startTransferButton.setVisibility(View.VISIBLE);
            }
        } else {
            emptyView();
        }
        isUpPulling = false;
    }


    private void refitText(TextView textView, String text) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float widthInDp = displayMetrics.widthPixels / displayMetrics.density;
        if (widthInDp > 0) {
            float textViewWidthInDP = widthInDp - textView.getPaddingLeft() - textView.getPaddingRight();
            float defaultTextSize = 26f;
            Paint paint = new Paint();
            paint.set(textView.getPaint());
            paint.setTextSize(defaultTextSize);
            while (paint.measureText(text) > textViewWidthInDP) {
                defaultTextSize--;
                paint.setTextSize(defaultTextSize);
            }
            textView.getPaint().set(paint);
            textView.setTextSize(defaultTextSize);
        }
    }

    /**
     * Clears the rows, hides the transfer button and shows the placeholder whose text was set to
     * common_noitem. It does nothing if the adapter is null.
     */
    private void emptyView() {
        if (mFundsHomeAdapter != null) {
            mFundsHomeAdapter.removeAll();
            startTransferButton.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    public class FundsHomeAsyncTask extends AsyncTask<String, Void, ArrayList<FundsHomeBaseData>> {
        @Override
        protected void onPreExecute() {
            // The full loading control appears only for a non-swipe load, when no pull-to-refresh
            // spinner is already visible, so the two indicators are not shown together.
            if (!isUpPulling && (mSwipeRefreshLayout == null || !mSwipeRefreshLayout.isRefreshing())) {
                showLoadingControl();
            }
        }

        @Override
        protected ArrayList<FundsHomeBaseData> doInBackground(String... params) {
            ArrayList<FundsHomeBaseData> exhibitionArrayList = null;
            try {
                // Any exception is turned into a null result, which onPostExecute shows as the
                // empty view.
                exhibitionArrayList = BizFundsHome.getInstance().getFundsHomeData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return exhibitionArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<FundsHomeBaseData> fundsHomePackageData) {
            // Results are dropped if the activity is no longer available. Binding and
            // onCompleteLoadAsyncTask run only while the fragment is still added, though the
            // loading control is dismissed either way.
            if (isActivityAvaiable()) {
                dismisLoadingControl();
                if (isAdded()) {
                    if (fundsHomePackageData != null) {
                        bindData(fundsHomePackageData);
                    } else {
                        emptyView();
                    }
                    onCompleteLoadAsyncTask();
                }
            }
        }
    }


    public void onCompleteLoadAsyncTask() {
        if (mSwipeRefreshLayout != null) {
            // The spinner is turned off through a 200 ms post on the layout, while isUpPulling
            // below is cleared immediately.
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
            // A swipe during an already running swipe load only keeps the spinner showing and
            // starts no second task. Otherwise the flag is set before loadData so that
            // onPreExecute skips the full-screen loading control.
            if (mSwipeRefreshLayout != null && isUpPulling) {
                mSwipeRefreshLayout.setRefreshing(true);
            } else {
                isUpPulling = true;
                loadData();
            }
        }

    }

    @Override
    public void onClick(View v) {
    }
}
