/*
 * Shows a two-column grid of products that can be promoted on social networks and refreshes it
 * from the network when the view is created, on pull-to-refresh and from the retry button.
 * Requests go through a presenter; a static listener holding a weak reference gets the results and
 * chooses which of three views is shown (list, network error or empty) through showView. The
 * isLoading flag is set when a load starts and cleared when it returns, and refreshes are dropped
 * while it is set. Tapping an item opens its link as a web page. Tapping the quick-promote widget
 * builds share data and starts the share activity.
 */
package com.alibaba.icbu.app.seller.activity.sns;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.products.searcher.activity.ActSearchCompanyFinder;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.util.MonkeyUtils;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.marketing.DividerItemDecoration;
import com.alibaba.icbu.app.seller.activity.marketing.ImageURLGenerator;
import com.alibaba.icbu.app.seller.activity.marketing.listener.OnLoadingTaskListener;
import com.alibaba.icbu.app.seller.activity.marketing.listener.OnRecyclerViewItemClickListener;
import com.alibaba.icbu.app.seller.activity.sns.adapter.SNSPopularizeListAdapter;
import com.alibaba.icbu.app.seller.activity.sns.presenter.SNSPopularizeListPresenter;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSOneStepShareData;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSPopularizeModel;
import com.alibaba.icbu.app.seller.present.common.noneview.CommonNoneView;
import com.alibaba.icbu.app.seller.ui.ScreenSizeInfo;
import com.alibaba.icbu.app.seller.util.NetworkInfoHelper;
import com.alibaba.intl.android.nirvanacoredpl.control.ButtonDPL;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * SNS 推广产品列表页面
 */
public class SNSProductFragment extends FragmentParentBase implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnRecyclerViewItemClickListener, SNSPopularizeListAdapter.OnSNSPopularizeListAdapterListener {

    /**
     * Sets the grid's span count and also divides the screen width when image sizes are worked out
     * in generateAppropriateImage.
     */
    private static final int RECYCLERVIEW_COLUMN_NUM = 2;

    /**
     * Holds the last result from the server. It is null before the first load, and a failed load
     * also stores null here.
     */
    private ArrayList<SNSPopularizeModel> mSNSPopularizeList;

    private RecyclerView mRecyclerView;

    private View mNetworkUnavailableView;

    private Button mNetworkUnavailableRefreshBtn;

    private CommonNoneView mNoProductView;

    private SNSPopularizeListPresenter mSNSPopularizeListPresenter;

    private SNSPopularizeListAdapter mRecyclerViewAdapter;

    private ButtonDPL mPopularizeProductBtnDPL;

    /**
     * Set in onPreExecute and cleared in onPostExecute, but only while the host activity is alive;
     * refreshDataFromNetwork returns at once while it is true.
     */
    private boolean isLoading = false;

    public static Fragment newInstance() {
        SNSProductFragment fragment = new SNSProductFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroyView releases the presenter and sets it to null, so onViewCreated checks it
        // again before the first refresh of a new view.
        init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_product_sns, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.id_rv_product_list_activity_sns_popularize);
        mNetworkUnavailableView = view.findViewById(R.id.id_view_network_unavailable_display_activity_sns_popularize);
        mNetworkUnavailableRefreshBtn = (Button) view.findViewById(R.id.id_refresh_network_unavailable_tips);
        mNoProductView = (CommonNoneView) view.findViewById(R.id.id_cnv_no_product_activity_sns_popularize);
        mPopularizeProductBtnDPL = (ButtonDPL) view.findViewById(R.id.popularize_product_btn_fragment_product_sns);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerViewAdapter = new SNSPopularizeListAdapter(getActivity());
        // The list may still be null here, or it may hold the result from an earlier view of this
        // fragment.
        mRecyclerViewAdapter.setArrayList(mSNSPopularizeList);
        mRecyclerViewAdapter.setOnRecyclerViewItemClickListener(this);
        mRecyclerViewAdapter.setOnSNSPopularizeListAdapterListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), RECYCLERVIEW_COLUMN_NUM);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity());
        dividerItemDecoration.setDivider(R.drawable.recyclerview_normal_divider);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        // The error and empty views start hidden; they are shown only by showView once a load
        // result or the offline check decides the state.
        mNetworkUnavailableView.setVisibility(View.GONE);
        mNetworkUnavailableRefreshBtn.setOnClickListener(this);
        mNoProductView.displayEmpty(R.string.sns_popularize_list_no_product_tip);
        mNoProductView.setVisibility(View.GONE);
        mPopularizeProductBtnDPL.setOnClickListener(this);
        // The presenter is null after onDestroyView, so a recreated view needs a new one before
        // refreshDataFromNetwork uses it.
        if (mSNSPopularizeListPresenter == null) {
            init();
        }
        refreshDataFromNetwork();
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created the first time it is needed and then reused for every click event on this page.
        if(mPageTrackInfo == null){
            mPageTrackInfo = new PageTrackInfo("SNSCommendList");
        }
        return mPageTrackInfo;
    }

    /**
     * 初始化
     */
    private void init() {
        // Obtained through the presenter's getInstance with the host activity.
        mSNSPopularizeListPresenter = SNSPopularizeListPresenter.getInstance(getActivity());
    }

    @Override
    public void onRefresh() {
        refreshDataFromNetwork();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_refresh_network_unavailable_tips:
                refreshDataFromNetwork();
                break;
            case R.id.popularize_product_btn_fragment_product_sns:
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "AllProducts", null);

                // The click is tracked first, but nothing opens unless a current account exists
                // with a vaccountId above zero.
                if (MemberInterface.getInstance().getCurrentAccountInfo() == null || MemberInterface.getInstance().getCurrentAccountInfo().vaccountId <= 0) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ActSearchCompanyFinder.class);
                // The account id is passed as a decimal string under the key the search screen
                // reads.
                intent.putExtra("_name_company_id_search_company_product", String.valueOf(MemberInterface.getInstance().getCurrentAccountInfo().vaccountId));
                intent.putExtra("fromPage", 9923);
                startActivity(intent);
                break;


        }
    }


    /**
     * 从服务器刷新数据
     */
    private void refreshDataFromNetwork() {
        // A second refresh during a load is ignored instead of queued.
        if (isLoading) {
            return;
        }
        // When offline, no request is made: the error view replaces the list and a toast is shown.
        // isLoading is not changed.
        if (!NetworkInfoHelper.isNetworkAvailable(getActivity())) {
            showView(mNetworkUnavailableView);
            showToastMessage(R.string.common_error, Toast.LENGTH_SHORT);
            return;
        }
        // When hosted by SNSPopularizeListActivity, that activity is asked to check SNS state
        // before the list is fetched.
        if (getActivity() instanceof SNSPopularizeListActivity) {
            ((SNSPopularizeListActivity) getActivity()).requestCheckSNS();
        }
        // The listener holds the fragment only weakly, so a pending request does not keep a
        // destroyed fragment in memory.
        mSNSPopularizeListPresenter.getSNSPopularizeListFromServer(this, new SNSPopularizeListLoadingTaskListener(this));
    }

    @Override
    public void onItemClick(View view, int position) {
        // The model comes from the clicked view's tag. A missing tag or an empty link makes the
        // click do nothing, and nothing is tracked.
        SNSPopularizeModel snsPopularizeModel = (SNSPopularizeModel)view.getTag();
        if (snsPopularizeModel != null) {
            String jumpLink = snsPopularizeModel.getJumpLink();
            if (!TextUtils.isEmpty(jumpLink)) {
                AliSourcingHermesRouteImpl.jump2HybridH5(getActivity(), jumpLink);
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "product_click", null);
            }
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    @Override
    public void onItemWidgetClick(View view, int position) {
        switch (view.getId()) {
            case R.id.id_tv_quick_popularize_layout_view_sns_popularize_list_item:
                // Sharing and its tracking are skipped while MonkeyUtils reports monkey mode for
                // the activity.
                if (!MonkeyUtils.isMonkeyEnable(getActivity())) {
                    share(view.getTag());
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "quick_popularize_click", null);
                }
                break;
        }

    }

    /**
     * Builds one-step share data from a product model, with target type "p", and starts the share
     * activity. It does this only when the tag is an SNSPopularizeModel and the host is
     * SNSPopularizeListActivity, which supplies the auth support model.
     */
    private void share(Object object) {
        if (object instanceof SNSPopularizeModel) {
            SNSPopularizeModel snsPopularizeModel = (SNSPopularizeModel) object;
            if (snsPopularizeModel != null) {
                if (getActivity() instanceof SNSPopularizeListActivity) {
                    SNSOneStepShareData oneStepShareData = new SNSOneStepShareData();
                    oneStepShareData.title = snsPopularizeModel.getSubject();
                    oneStepShareData.url = snsPopularizeModel.getSrcUrl();
                    oneStepShareData.imageUrl = snsPopularizeModel.getImageUrl();
                    oneStepShareData.targetId = snsPopularizeModel.getProductId();
                    oneStepShareData.targetType = "p";
                    Intent intent = SNSShareActionActivity.getLauncherIntent(getActivity(), ((SNSPopularizeListActivity)getActivity()).getSNSAuthSupportModel(), oneStepShareData);
                    // Request code 2; onActivityResult only passes the result to the superclass.
                    startActivityForResult(intent, 2);
                }
            }
        }
    }

    /**
     * 根据目标View，隐藏其它View
     *
     * @param view 要显示的View，可为null
     */
    private void showView(View view) {
        // All three content views are hidden first, so at most one is visible afterwards; passing
        // null leaves all three hidden.
        mNetworkUnavailableView.setVisibility(View.GONE);
        mNoProductView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter gets its onDestroy call before the field is cleared, so a later view
        // creation starts with a new instance.
        mRecyclerViewAdapter = null;
        if (mSNSPopularizeListPresenter != null) {
            mSNSPopularizeListPresenter.onDestroy();
            mSNSPopularizeListPresenter = null;
        }
    }

    /**
     * Below API 17 Activity.isDestroyed does not exist, so only isFinishing is checked there.
     */
    private boolean isActivityAvailable() {
        if (getActivity() == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT < 17) {
            if (getActivity().isFinishing()) {
                return false;
            }
        } else {
            if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 异步加载数据的Listener类
     */
    static class SNSPopularizeListLoadingTaskListener implements OnLoadingTaskListener<ArrayList<SNSPopularizeModel>> {

        /**
         * A weak reference, so callbacks that arrive after the fragment is collected do nothing.
         */
        private WeakReference<SNSProductFragment> ref;

        public SNSPopularizeListLoadingTaskListener(SNSProductFragment fragment) {
            ref = new WeakReference<SNSProductFragment>(fragment);
        }


        @Override
        public void onPreExecute() {
            SNSProductFragment fragment = ref.get();
            if (fragment != null && fragment.isActivityAvailable()) {
                fragment.isLoading = true;
                // The list view is shown while loading, which also hides any error or empty view
                // left from an earlier attempt.
                fragment.showView(fragment.mRecyclerView);
            }
        }

        @Override
        public void onPostExecute(ArrayList<SNSPopularizeModel> arrayList) {
            SNSProductFragment fragment = ref.get();
            if (fragment != null && fragment.isActivityAvailable()) {
                fragment.isLoading = false;
                // The result is stored even when it is null. Null shows the network error view, an
                // empty list shows the empty view, and any other list is shown and handed to the
                // adapter.
                fragment.mSNSPopularizeList = arrayList;
                if (arrayList == null) {
                    fragment.showView(fragment.mNetworkUnavailableView);
                    return;
                }
                if (arrayList.size() <= 0) {
                    fragment.showView(fragment.mNoProductView);
                    return;
                }
                fragment.showView(fragment.mRecyclerView);
                fragment.mRecyclerViewAdapter.setArrayList(fragment.mSNSPopularizeList);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String generateAppropriateImage(LoadableImageView imageView, String url) {
        // The size from the last image request is reused. Without one, a square of half the screen
        // width is asked for: a 1080-pixel-wide screen gives 540 by 540.
        ImageURLGenerator.WH wh = ImageURLGenerator.getInstance().getLastImageUrlSize();
        if (wh == null) {
            int imgpx = ScreenSizeInfo.getInstance().getWidthPixels() / RECYCLERVIEW_COLUMN_NUM;
            // A width of zero means the screen info was not set up yet, so it is set up from the
            // activity and the size is worked out again.
            if (imgpx <= 0) {
                ScreenSizeInfo.getInstance().initScreenInfo(getActivity());
                imgpx = ScreenSizeInfo.getInstance().getWidthPixels() / RECYCLERVIEW_COLUMN_NUM;
            }
            wh = ImageURLGenerator.getInstance().generateImageUrlSize(imgpx, imgpx);
        }
        imageView.setMaxRequiredHeight(wh.height);
        imageView.setMaxRequiredWidth(wh.width);
        // The size's text form is added directly to the end of the given URL.
        return url + wh.toString();
    }

}
