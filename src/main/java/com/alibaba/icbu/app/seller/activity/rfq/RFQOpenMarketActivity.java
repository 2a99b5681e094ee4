/*
 * Hosts the RFQ open-market screen: it ties tap targets for search and categories to their
 * activities and runs an RFQSearchWidget that loads results on creation. onCreate first starts
 * page tracking, inflates the layout and wires clicks. It then binds the widget to this activity
 * and forwards the widget's load and render phases to the activity's own tracking hooks. Finally
 * it marks the network start and triggers the first search. onDestroy unbinds the widget.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.listener.ICorePageTrackListener;
import com.alibaba.icbu.app.seller.ui.MaskView;
import com.alibaba.icbu.app.seller.util.LocalAccessor;
import com.alibaba.icbu.app.seller.util.UIHelper;

public class RFQOpenMarketActivity extends BaseActivity implements View.OnClickListener {
    private static final String KEY_RFQ_OPEN_MARKET_TUTORIAL = "rfq_open_market_new_tab_tuorial";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The page-tracking calls run before super.onCreate, so the page is registered before the
        // base activity sets itself up.
        createPage("Page_rfq_alisourcepro_main");
        onPageReady();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rfq_market);

        initViews();
        searchWidget = new RFQSearchWidget("from_openmarket");
        searchWidget.attachActivity(this);
        // Each widget callback maps one to one onto this activity's tracking hook, so timings
        // measured inside the widget land on this page. The page-load-finished callback also
        // reports the screen as fully displayed.
        searchWidget.setCorePageTrack(new ICorePageTrackListener() {

			@Override
			public void onRequestNetStartCall() {
				RFQOpenMarketActivity.this.onRequestNetStart();
			}

			@Override
			public void onRequestNetFinishedCall() {
				RFQOpenMarketActivity.this.onRequestNetFinished();
			}

			@Override
			public void onRenderStartCall() {
				RFQOpenMarketActivity.this.onRenderStart();
			}

			@Override
			public void onRenderFinishedCall() {
				RFQOpenMarketActivity.this.onRenderFinished();
			}

			@Override
			public void onPageLoadFinishedCall() {
				RFQOpenMarketActivity.this.onPageLoadFinished();
				RFQOpenMarketActivity.this.reportFullyDisplayed();
			}

			@Override
			public void onNextPageStartCall(String pagename) {
				RFQOpenMarketActivity.this.onNextPageStart(pagename);
			}
		}, "Page_rfq_alisourcepro_main");
        // The request start is marked here, before search() runs, so the measured interval covers
        // the whole first query.
        onRequestNetStart();
        searchWidget.search();
    }

    private void initViews() {
        findViewById(R.id.layout_categories).setOnClickListener(this);
        findViewById(R.id.layout_search).setOnClickListener(this);
    }

    /**
     * Shows the overlay only once: the flag is saved before the mask is built, so later calls skip
     * it. Two of the highlighted tabs are looked up through getParent(), which means the views
     * belong to the host activity.
     */
    private void initTutorial() {
        LocalAccessor accessor = LocalAccessor.getInstance();
        if (!accessor.getSavedBoolean(KEY_RFQ_OPEN_MARKET_TUTORIAL)) {
            accessor.saveBoolean(KEY_RFQ_OPEN_MARKET_TUTORIAL, true);
            MaskView maskView = new MaskView(getParent());
            maskView.setMaskColor(getResources().getColor(R.color.popup_menu_background));
            maskView.setCircleColor(getResources().getColor(R.color.white));
            maskView.setCircleStroke(4);
            maskView.setRadius(UIHelper.dip2Pixel(30, getResources()));

            maskView.setUnmaskView(findViewById(R.id.layout_categories), getString(R.string.rfq_home_category_tutorial), false);
            maskView.setUnmaskView(getParent().findViewById(R.id.tab_my_rfq), getString(R.string.rfq_home_new_tab_tutorial), R.drawable.tutorial_simple_arrow, -1);
            maskView.setUnmaskView(getParent().findViewById(R.id.tab_quote_mgr), "", false);
            maskView.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_search:
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "btnsearch_main", null);
                onNextPageStart("rfq_search");
                Intent intent = new Intent(this, RFQSearchActivity.class);
                // NO_HISTORY keeps the search screen out of the back stack once the user leaves
                // it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
                break;
            case R.id.layout_categories:
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "btncat_main", null);
                // If at least one category has been chosen before, the history list opens; with an
                // empty history the full category picker opens.
                if (RFQOperationHistoryManager.getDefault().getCategoryHistoryItemCount() > 0) {
                    startActivity(new Intent(this, RFQCategoryHistoryActivity.class));
                } else {
                    startActivity(new Intent(this, RFQCategoryActivity.class));
                }
                break;
        }
    }

    /**
     * Created in onCreate, so onDestroy relies on onCreate having run.
     */
    private RFQSearchWidget searchWidget;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds the widget from this activity after the base teardown.
        searchWidget.disattachActivity();
    }

    @Override
    public void onRefresh() {// do nothing
    }
    
    @Override
	public PageTrackInfo getPageInfo() {
		// Built lazily on first request and then reused for every click event and tracking call.
		if(mPageTrackInfo == null) {
			mPageTrackInfo = new PageTrackInfo("rfq_alisourcepro_main");
		}
		return mPageTrackInfo;
	}
}
