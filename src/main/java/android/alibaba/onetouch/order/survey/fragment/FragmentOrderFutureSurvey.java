/*
 * Shows a list of future items under a header in a recycler view and lets the user star them. The
 * list is loaded by ListTask from BizSurvey when the activity is created, on each resume and on
 * refresh. A star click updates the item and its row right away, clears the star's click listener
 * and sends a like request in LikeTask. If that request fails, onStarResult rolls the change back.
 * The adapter is created once in onCreate and the root view is inflated once, and both are reused
 * when the view is recreated.
 */
package android.alibaba.onetouch.order.survey.fragment;

import android.alibaba.onetouch.order.R;
import android.alibaba.onetouch.order.survey.adapter.AdapterOrderFuture;
import android.alibaba.onetouch.order.survey.sdk.biz.BizSurvey;
import android.alibaba.onetouch.order.survey.sdk.pojo.FutureList;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.pnf.dex2jar2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Acts as the adapter's star-click listener, so each star tap on a row comes back to onStarClicked
 * with that row's views and item.
 */
public class FragmentOrderFutureSurvey extends FragmentParentBase implements AdapterOrderFuture.OnStarClickListener {

    private RecyclerViewExtended mRecyclerView;
    private View mRootView;
    private AdapterOrderFuture mAdapterOrderFuture;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        // The adapter must exist before onCreateView, which attaches it to the recycler view.
        mAdapterOrderFuture= new AdapterOrderFuture(getActivity());
        mAdapterOrderFuture.setOnStarClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // The cached root view is returned unchanged on later calls, so the header is added only
        // once and the list keeps its rows across view recreation.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_order_future_survey, container, false);
            mRecyclerView = (RecyclerViewExtended) mRootView.findViewById(R.id.id_recycler_view_frag_order_future_survey);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setAdapter(mAdapterOrderFuture);
            mRecyclerView.addHeaderView(inflater.inflate(R.layout.header_order_future_survey, mRecyclerView, false));
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load shows the loading control, while the load from onResume right after it
        // does not.
        asyncData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display this follows onActivityCreated, so the guard in asyncData keeps it from
        // starting a second task while the first is still running.
        asyncData(false);
    }

    private ListTask mListTask;
    /**
     * The loading flag only decides whether ListTask shows the loading control. When offline,
     * nothing is fetched and the network-unavailable view is placed inside mRootView.
     */
    private void asyncData(boolean loading){
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if(isNetworkConnected()) {
            // status 1: a list task is still running
            if (mListTask == null || mListTask.getStatus() != 1) {
                mListTask = new ListTask(loading);
                mListTask.execute(2);
            }
        }else{
            displayNetworkUnavailable(mRootView, 1, RelativeLayout.class);
        }
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        asyncData(true);
    }

    class ListTask extends AsyncTask<String, String, ArrayList<FutureList.FutureInfo>>{

        boolean mShowLoading = false;

        public ListTask(boolean loading){
            mShowLoading = loading;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(mShowLoading){
                showLoadingControl();
            }
        }

        @Override
        protected ArrayList<FutureList.FutureInfo> doInBackground(String... params) {
            try {
                return  BizSurvey.getInstance().listOneTouchFutures();
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<FutureList.FutureInfo> futureInfos) {
            super.onPostExecute(futureInfos);
            // The loading control is dismissed even if it was never shown. Binding is skipped once
            // the activity is no longer available.
            dismisLoadingControl();
            if(isActivityAvaiable()){
                bindData(futureInfos);
            }
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // Built on first use and kept in the inherited field, so the star-click analytics event
        // always uses the same page name.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("OrderSurvey", "S01");
        }
        return mPageTrackInfo;
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        // The network-unavailable view is wanted only while the adapter holds no data, so a failed
        // refresh over loaded rows keeps the list visible.
        return mAdapterOrderFuture.getArrayList() == null || mAdapterOrderFuture.getArrayList().isEmpty();
    }

    void bindData(ArrayList<FutureList.FutureInfo> arrayList){
        // A null or empty result is dropped rather than clearing the adapter.
        if(arrayList != null && !arrayList.isEmpty()){
            mAdapterOrderFuture.setArrayList(arrayList);
        }
    }

    /**
     * Handles only failure, where the result is false or null (null means the request threw). On
     * success the optimistic state from onStarClicked stays. Example: a count of 5 becomes 6 on
     * the click and goes back to 5 here, and the item is marked not liked again.
     */
    void onStarResult(View parent,View star,FutureList.FutureInfo itemInfo,View.OnClickListener listener,Boolean result){
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if(result == null || !result){
            showToastMessage(R.string.severerror,0);
            itemInfo.liked = false;
            itemInfo.likeCount --;
            // If the star view still carries this item as its tag, the row's count, icon and click
            // listener are restored in place. Otherwise the view was collected or now shows
            // another item, so every row is redrawn from the corrected data.
            if(star != null && star.getTag() == itemInfo){
                if(parent != null) {
                    final TextView descView = (TextView) parent.findViewById(R.id.id_count_item_order_future_survey);
                    descView.setText(String.valueOf(itemInfo.likeCount));
                    final ImageView starView = (ImageView) parent.findViewById(R.id.id_star_item_order_future_survey);
                    starView.setImageResource(AdapterOrderFuture.STAR_UNSELECTED);
                }
                star.setOnClickListener(listener);
            }else{
                mAdapterOrderFuture.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStarClicked(final View parent, final View star, final FutureList.FutureInfo itemInfo,final View.OnClickListener listener) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // The analytics event is sent for every click, including offline ones.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "FutureFavor",
                "futureName=" + itemInfo.futureName, 0);
        if(!isNetworkConnected()){
            // When offline, only a toast is shown and the item is left unchanged.
            showToastMessage(R.string.messenger_networknot,0);
        }else{
            itemInfo.liked = true;
            itemInfo.likeCount ++;
            // Clearing the listener stops a second like while this request is pending.
            // onStarResult puts it back only on failure.
            star.setOnClickListener(null);
            //change text and open task
            final TextView descView = (TextView) parent.findViewById(R.id.id_count_item_order_future_survey);
            descView.setText(String.valueOf(itemInfo.likeCount));
            final ImageView starView = (ImageView) parent.findViewById(R.id.id_star_item_order_future_survey);
            starView.setImageResource(R.drawable.ic_star_selected);
            LikeTask like = new LikeTask(parent,star,itemInfo,listener);
            like.execute(2);
        }
    }

    /**
     * The row and star views are held weakly so a pending request does not keep a discarded row
     * alive. The item and listener are held strongly so onStarResult can still undo the change.
     */
    class LikeTask extends AsyncTask<String, String, Boolean>{

        private WeakReference<View> mParentViewRef;

        private WeakReference<View> mViewRef;

        private FutureList.FutureInfo mFutureInfo;

        private View.OnClickListener mOnClickListener;

        public LikeTask(View parent,View view,FutureList.FutureInfo item,View.OnClickListener listener){
            mParentViewRef = new WeakReference<View>(parent);
            mViewRef = new WeakReference<View>(view);
            mFutureInfo = item;
            mOnClickListener = listener;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            try {
                return BizSurvey.getInstance().likeOneTouchFuture(mFutureInfo.id);
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            }
            // Null here is treated as a failed like by onStarResult.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            super.onPostExecute(result);
            // If the activity is gone, the result is dropped and the item keeps its liked state
            // and raised count.
            if(isActivityAvaiable()){
                onStarResult(mParentViewRef.get(),mViewRef.get(),mFutureInfo,mOnClickListener,result);
            }
        }
    }
}
