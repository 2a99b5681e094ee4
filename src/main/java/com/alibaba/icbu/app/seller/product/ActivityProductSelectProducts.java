/*
 * Shows the products of one previously chosen product group as a pull-to-refresh list that pages
 * through server results, and opens the product-card screen for a tapped product. initRuntimeEnv
 * reads the group and the two ids that are passed on to the card from the launching intent.
 * initBodyControl then wires the list and requests page 0. Pull-down resets currentPage to 0 and
 * pull-up advances it before asyncDatas runs. The response callbacks replace or append rows, roll
 * currentPage back when a page brings nothing, and narrow the refresh mode once every row is
 * loaded. An empty first page hides the list behind an empty view that is inflated on first use.
 */
package com.alibaba.icbu.app.seller.product;

import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.app.Activity;
import android.content.Intent;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.config.AppNewConfig;
import com.alibaba.icbu.app.seller.network.RealizeApiTask;
import com.alibaba.icbu.app.seller.network.ResponseDelivery;
import com.alibaba.icbu.app.seller.network.ocean.OceanServerResponse;
import com.alibaba.icbu.app.seller.oauth.OAuthToken;
import com.alibaba.icbu.app.seller.product.adapter.ProductSelectProductsAdapter;
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectGroupInfor;
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectProductInfor;
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectProductList;
import com.alibaba.icbu.app.seller.route.AliSourcingSellerRouteImpl;
import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshBase;
import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshListView;

public class ActivityProductSelectProducts extends ActivityParentSecondary implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private ProductSelectProductsAdapter mProductsListAdapter;
    private PullToRefreshListView mProductsList;
    /**
     * Intent extra key under which the caller passes the serialized group whose products are
     * listed.
     */
    public static final String INTENT_PRODUCT_INFOR_PARAM = "_product_infor_param";
    private ProductSelectGroupInfor mGroupInfor;
    /**
     * Zero-based page index sent as page_num. The refresh handlers set it before each request, and
     * the callbacks step it back when a later page fails or returns no rows.
     */
    private int currentPage;
    private ViewStub emptyStub;
    /**
     * Null until the first empty result inflates the stub; later calls to displayEmptyView reuse
     * it.
     */
    private View emptyView;
    private String mSelfId;
    private String mTargetId;

    @Override
    protected int getLayoutContent() {
        return R.layout.layout_activity_product_select_products;
    }

    @Override
    public String getActivityNavTitle() {
        // The title falls back to an empty string when the intent carried no group.
        return mGroupInfor != null ? mGroupInfor.groupName : "";
    }

    @Override
    protected void initRuntimeEnv() {
        Intent intent = getIntent();
        if (null != intent) {
            // Stays null if the extra is absent; asyncDatas reads groupId, parentId1 and parentId2
            // from it.
            mGroupInfor = (ProductSelectGroupInfor) intent.getSerializableExtra(INTENT_PRODUCT_INFOR_PARAM);
            mSelfId = intent.getStringExtra("_self_id");
            mTargetId = intent.getStringExtra("_target_id");
        }
    }

    @Override
    protected void initBodyControl() {
        emptyStub = (ViewStub) findViewById(R.id.id_empty_view_stub_product_select_productpage);
        mProductsList = (PullToRefreshListView) findViewById(R.id.id_product_select_product_pick_list);
        // BOTH allows pull-down to reload page 0 and pull-up to fetch the next page; the callbacks
        // narrow this once all rows are loaded.
        mProductsList.setMode(PullToRefreshBase.Mode.BOTH);
        mProductsList.getLoadingLayoutProxy().setTextColor(getResources().getColor(R.color.color_value_6));
        mProductsList.getRefreshableView().setSelector(ContextCompat.getDrawable(this, R.drawable.bg_list_item_common));
        mProductsList.setOnItemClickListener(this);
        mProductsList.setOnRefreshListener(this);
        mProductsListAdapter = new ProductSelectProductsAdapter(ActivityProductSelectProducts.this);
        mProductsList.setAdapter(mProductsListAdapter);
        // The first load runs with currentPage still at its default of 0.
        asyncDatas();
    }

    /**
     * Builds a request for page currentPage of the group's products and merges the reply into the
     * adapter, showing the loading dialog until a callback dismisses it.
     */
    private void asyncDatas() {
        showDialogLoading();
        final RealizeApiTask task = new RealizeApiTask(AppNewConfig.GET_PRODUCT_SELECT_PRODUCTS, new ResponseDelivery<OceanServerResponse>() {
            @Override
            public void deliveryResult(OceanServerResponse responseResult) {
                final ProductSelectProductList productls = responseResult.getBody(ProductSelectProductList.class);
                // The refresh indicator is stopped before rows change, whatever the reply holds.
                mProductsList.onRefreshComplete();
                // Page 0 replaces the list, even when empty; a later page with rows is appended.
                if (productls != null && productls.productList != null && (productls.productList.size() > 0 || currentPage == 0)) {
                    if (currentPage == 0) {
                        mProductsListAdapter.setArrayList(productls.productList);
                    }
                    else {
                        mProductsListAdapter.addArrayList(productls.productList);
                    }
                }
                else {
                    // A later page that came back empty or unparsable is not counted, so the next
                    // pull-up asks for the same page again: page 2 empty drops currentPage to 1,
                    // and the next pull-up requests 2 again.
                    if (currentPage > 0) {
                        currentPage--;
                    }
                }
                // When the adapter holds at least total rows, pull-up is removed. For example,
                // total 25 with 20 rows keeps BOTH, while 25 rows switches to PULL_FROM_START. A
                // null body restores BOTH.
                if (productls != null && (mProductsListAdapter.getCount() >= productls.total)) {
                    mProductsList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                else {
                    mProductsList.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // The empty state appears only when the first page leaves the adapter with no
                // rows.
                if (currentPage == 0 && mProductsListAdapter.isEmpty()) {
                    displayEmptyView(getString(R.string.productgroup_search_result));
                }
                dismissDialogLoading();
            }

            @Override
            public void deliveryError(int errCode, String errMsg) {
                // Posting to the list runs these updates through the view's main-thread message
                // queue.
                mProductsList.post(new Runnable() {
                    @Override
                    public void run() {
                        mProductsList.onRefreshComplete();
                        if (currentPage > 0) {
                            currentPage--;
                        }
                        // With rows already shown, pull-up stays available so the failed page can
                        // be retried. With none, only pull-down is offered.
                        if (mProductsListAdapter.getCount() > 0) {
                            mProductsList.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        else {
                            mProductsList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        if (currentPage == 0 && mProductsListAdapter.isEmpty()) {
                            displayEmptyView(getString(R.string.productgroup_search_result));
                        }
                    }
                });
                dismissDialogLoading();
            }
        });

        // companyId is sent only when the ICBU token has a non-empty value other than "0".
        final OAuthToken token = Global.getTokenStore().findTokenByType(OAuthToken.TYPE_ICBU);
        if (null != token) {
            if (!TextUtils.isEmpty(token.companyId) && !token.companyId.equals("0"))
                task.addParam("companyId", token.companyId);
        }
        task.addParam("group_id", "" + mGroupInfor.groupId);
        task.addParam("page_num", "" + currentPage);
        // The level follows how deep the group sits. A second-level parent id gives 3, a
        // first-level parent alone gives 2, and neither gives 1. For example, parentId1 = 5 and
        // parentId2 = 0 sends "2".
        if (mGroupInfor.parentId2 > 0) {
            task.addParam("level", "3");
        }
        else if (mGroupInfor.parentId1 > 0) {
            task.addParam("level", "2");
        }
        else {
            task.addParam("level", "1");
        }
        task.doAsyncTask();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Records the tapped product's long id under the ChatSelectProduct event before the card
        // opens.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("ChatSelectProduct", "SelectProduct",
                "ProductId=" + ((ProductSelectProductInfor) adapterView.getItemAtPosition(i)).product_long_id, 0);
        jump2ProductCardAction((ProductSelectProductInfor) adapterView.getItemAtPosition(i));
    }

    /**
     * Opens the product card with the chosen product, the self and target ids, and _from_page set
     * to 0.
     */
    private void jump2ProductCardAction(ProductSelectProductInfor productInfor) {
        Intent intent = addCardDefaultIntentParam();
        intent.putExtra("_NAME_CARD_CONTENT", productInfor);
        intent.putExtra("_from_page", 0);
        AliSourcingSellerRouteImpl.getInstance().jump2ProductCard(this, intent);
    }

    /**
     * Base intent for the card, carrying the two ids exactly as read from the launching intent,
     * which may be null.
     */
    private Intent addCardDefaultIntentParam() {
        Intent intent = new Intent();
        intent.putExtra("_self_id", mSelfId);
        intent.putExtra("_target_id", mTargetId);
        return intent;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Pull-down always reloads from the first page, which then replaces the adapter contents.
        currentPage = 0;
        asyncDatas();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // The page is advanced before the request; the callbacks undo this if the page yields
        // nothing.
        currentPage += 1;
        asyncDatas();
    }

    /**
     * Hides the list and shows the empty state. The tip text is set only when the stub is first
     * inflated; later calls just make the existing view visible again.
     */
    public void displayEmptyView(String tips) {
        mProductsList.setVisibility(View.GONE);
        if (null != emptyView) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyStub.setLayoutResource(R.layout.layout_product_select_list_empty_all);
        // A ViewStub can be inflated only once, so the inflated view is kept in emptyView for
        // later calls.
        final View vInflate = emptyStub.inflate();
        TextView tvNote = (TextView) vInflate.findViewById(R.id.id_product_select_viewstub_text);
        tvNote.setText(tips);
        this.emptyView = vInflate;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 获得返回值 直接返回
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finishActivity();
        }
    }
}
