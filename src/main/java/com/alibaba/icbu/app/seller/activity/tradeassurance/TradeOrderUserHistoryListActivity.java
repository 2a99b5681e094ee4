/*
 * Lists trade assurance orders for the party named by the "_name_target_id" query parameter of the
 * launch URI, with pull-down refresh and pull-up paging of 8 rows. currentPage is the shared
 * paging state: pull-down sets it to 0, pull-up raises it, and asyncDatas turns it into a start
 * row, replacing the adapter's rows on page 0 and appending otherwise. Empty or failed later pages
 * roll it back. Pull-up is turned off once every row is loaded, and an empty view inflated only
 * once takes the list's place when page 0 is empty. Tapping an order opens its details or a notice
 * dialog.
 */
package com.alibaba.icbu.app.seller.activity.tradeassurance;

import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.hermsorder.TradeAssuranceInfo;
import com.alibaba.icbu.app.seller.activity.hermsorder.TradeAssuranceList;
import com.alibaba.icbu.app.seller.activity.hermsorder.TradeAssuranceTrackingListAdapter;
import com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.biz.BizTradeAssurance;
import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshBase;
import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshListView;

@RouteScheme(scheme_host = "po_history")
public class TradeOrderUserHistoryListActivity extends ActivityParentSecondary implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    protected ViewStub emptyStub;
    protected View emptyView;
    protected PullToRefreshListView listView;
    /**
     * Zero-based page index; the first request uses 0 because the field starts at its default.
     */
    protected int currentPage;
    protected TradeAssuranceTrackingListAdapter adapter;
    protected View mControlLoading;
    /**
     * Null when the intent has no data URI or the URI lacks the parameter; passed unchanged to the
     * service.
     */
    private String targetId;

    @Override
    protected void initRuntimeEnv() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            targetId = uri.getQueryParameter("_name_target_id");
        }
    }

    @Override
    protected void initBodyControl() {
        // The adapter must exist before initViews attaches it and starts the first load.
        initListDatas();
        initViews();
    }

    private void initListDatas() {
        adapter = new TradeAssuranceTrackingListAdapter(this);
        adapter.setShowOneUserAssuranceList(true);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.layout_frag_ta_tracking_list;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.messenger_orderhistory_title);
    }

    private void initViews() {
        emptyStub = (ViewStub)findViewById(R.id.id_empty_view_stub_frag_ta_tracking_list);
        listView = (PullToRefreshListView)findViewById(R.id.id_list_frag_ta_tracking_list);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getLoadingLayoutProxy().setTextColor(getResources().getColor(R.color.color_value_6));
        // A fully transparent selector, so tapped rows show no highlight.
        listView.getRefreshableView().setSelector(new ColorDrawable(Color.argb(0, 255, 255, 255)));
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setAdapter(adapter);
        asyncDatas();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the AdapterView, so rows the list adds ahead of the adapter's
        // are taken into account.
        TradeAssuranceInfo tradeInfo = (TradeAssuranceInfo)parent.getItemAtPosition(position);
        if (tradeInfo != null) {
            // An order whose taOrder is false, with no target id given, opens only a one-button
            // notice instead of the detail screen.
            if ((tradeInfo.taOrder == false) && (targetId == null)) {
                DialogConfirm dlgNotice = new DialogConfirm(this);
                dlgNotice.setTextContent(getString(R.string.ta_list_noponotice));
                dlgNotice.setConfirmLabel(getString(R.string.ensure));
                dlgNotice.setCancelLabel(null);
                dlgNotice.show();
            } else {
                Intent intent = new Intent();
                intent.setClass(this, TradeOrderDetailActivity.class);
                intent.putExtra("order_id", Long.valueOf(tradeInfo.orderId));
                startActivity(intent);
            }
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "clickorder", null);
        }
    }

    private void asyncDatas() {
        showLoadingControl();

        // Start row from the zero-based page: page 2 asks for rows 16 to 23.
        final int startRow = currentPage * 8;
        Async.on(this, new Job<TradeAssuranceList>() {

            @Override
            public TradeAssuranceList doJob() throws Exception {
                return BizTradeAssurance.getInstance().getListTradeOrderWithBuyerSeller(targetId,
                        startRow, 8);
            }

        }).success(new Success<TradeAssuranceList>() {
            @Override
            public void result(TradeAssuranceList result) {
                if (!isFinishing()) {
                    listView.onRefreshComplete();
                    // A non-empty page is accepted, as is an empty page 0, which clears the list.
                    // An empty later page rolls currentPage back so the next pull-up asks for the
                    // same page.
                    if (result != null && result.orderList != null
                            && (result.orderList.size() > 0 || currentPage == 0)) {
                        if (currentPage == 0) {
                            adapter.setArrayList(result.orderList);
                        } else {
                            adapter.addArrayList(result.orderList);
                        }
                    } else if (currentPage > 0) {
                        currentPage--;
                    }
                    // Once the adapter holds at least totalCount rows, for example 16 of 16, only
                    // pull-down stays enabled; a null result enables both directions.
                    if (result != null && adapter.getCount() >= result.totalCount) {
                        // everything is loaded, so only pull-to-refresh stays enabled
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }

                    if (currentPage == 0 && adapter.isEmpty()) {
                        displayEmptyView();
                    }
                    dismisLoadingControl();
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception ex) {
                if (!isFinishing()) {
                    dismisLoadingControl();
                    // The list's recovery runs in a task posted to the list view; hiding the
                    // loading overlay again there has no further effect.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            dismisLoadingControl();
                            listView.onRefreshComplete();
                            if (currentPage > 0) {
                                currentPage--;
                            }
                            // Pull-up stays enabled only if rows exist, so an empty list can only
                            // be refreshed.
                            if (adapter.getCount() > 0) {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            } else {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            if (currentPage == 0 && adapter.isEmpty()) {
                                displayEmptyView();
                            }
                            String errString = getString(R.string.str_server_status_err);
                            showToastMessage(errString, Toast.LENGTH_LONG);
                        }
                    });
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    @Override
    public void onClick(View view) {
        // Only the learn-more link in the empty view is handled, and it only logs a click event.
        if (view.getId() == R.id.id_learn_more_frag_ta_tracking_list) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "viewmore", null);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPage = 0;
        asyncDatas();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page advances before the request; asyncDatas lowers it again if the page comes back
        // empty or fails.
        currentPage++;
        asyncDatas();
    }

    /**
     * The stub is inflated on first use only; later calls just show the stored view again. The
     * list view is hidden and is not made visible again here.
     */
    public void displayEmptyView() {
        listView.setVisibility(View.GONE);
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyStub.setLayoutResource(R.layout.layout_frag_ta_tracking_list_emtpy_all);
            View inflatedView = emptyStub.inflate();
            View learnMoreView = inflatedView.findViewById(R.id.id_learn_more_frag_ta_tracking_list);
            if (learnMoreView != null) {
                learnMoreView.setOnClickListener(this);
            }
            emptyView = inflatedView;
        }
    }

    protected void showLoadingControl() {
        if (mControlLoading == null) {
            // The overlay is created and added on first use only, and covers the whole content
            // area.
            mControlLoading = LayoutInflater.from(this).inflate(R.layout.view_data_loading, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            addContentView(mControlLoading, layoutParams);

        }
        mControlLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Safe to call before the overlay exists, since nothing is hidden then.
     */
    protected void dismisLoadingControl() {
        if (mControlLoading != null) {
            mControlLoading.setVisibility(View.GONE);
        }
    }

}
