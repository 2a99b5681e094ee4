/*
 * Lists product groups so the user can pick a product to send as a chat card. initBodyControl
 * binds the views and creates the adapter, then asyncGroupData requests the groups, adding the
 * company id from the stored token when one is usable. On success the groups fill the list and the
 * search bar appears; an empty reply or an error shows the empty view. Tapping a group, a product
 * or the search bar opens the next page with the self and target ids copied from this page's
 * intent. A page started with REQUEST_CODE that returns RESULT_OK has its data forwarded as this
 * page's result, and this page then finishes.
 */
package com.alibaba.icbu.app.seller.product;

import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.config.AppNewConfig;
import com.alibaba.icbu.app.seller.network.RealizeApiTask;
import com.alibaba.icbu.app.seller.network.ResponseDelivery;
import com.alibaba.icbu.app.seller.network.ocean.OceanServerResponse;
import com.alibaba.icbu.app.seller.oauth.OAuthToken;
import com.alibaba.icbu.app.seller.product.adapter.ProductSelectAdapter;
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectGroupInfor;
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectGroupList;
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectProductInfor;
import com.alibaba.icbu.app.seller.route.AliSourcingSellerRouteImpl;

import java.util.ArrayList;

/**
 * <p>
 * Description: 产品选择产品类目页面
 */
@RouteScheme(scheme_host = "po_product_select")
public class ActivityProductSelect extends ActivityParentSecondary
    implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Used for the group and search pages; onActivityResult forwards only results carrying this
     * code.
     */
    public static final int REQUEST_CODE = 1;
    private ProductSelectAdapter mProductsListAdapter;
    private ListView mProductsList;
    private LinearLayout mSearchBar;
    private ViewStub emptyStub;
    private View emptyView;
    /**
     * Both ids are read once from the launching intent and copied into every outgoing intent by
     * addCardDefaultIntentParam.
     */
    private String mSelfId;
    private String mTargetId;

    @Override
    protected int getLayoutContent() {
        return R.layout.layout_activity_product_select;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.productselect_list_title);
    }

    @Override
    protected void initBodyControl() {
        // initView must run first because the fetch callbacks use mProductsList, mSearchBar and
        // the stub it binds.
        initView();
        initDatas();
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        if (getIntent() != null) {
            mSelfId = getIntent().getStringExtra("_self_id");
            mTargetId = getIntent().getStringExtra("_target_id");
        }
    }

    @Override
    public void onNavIconLeftClickAction() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("ChatSelectProduct",
            "SelectProductCancel", "", 0);
        finishActivity();
    }

    private void initDatas() {
        // The adapter exists before the fetch but is set on the list only when groups arrive.
        mProductsListAdapter = new ProductSelectAdapter(this);
        asyncGroupData();
    }

    private void asyncGroupData() {
        showDialogLoading();
        RealizeApiTask getCardGroupListTask =
            new RealizeApiTask(AppNewConfig.GET_PRODUCT_SELECT_GROUPS, new ResponseDelivery<OceanServerResponse>() {

                @Override
                public void deliveryResult(OceanServerResponse response) {
                    ProductSelectGroupList groups = null;
                    // An empty entity skips parsing, so groups stays null and the empty view is
                    // shown.
                    if (!TextUtils.isEmpty(response.getEntity())) {
                        groups = response.getBody(ProductSelectGroupList.class);
                    }
                    if (groups != null && groups.children != null && groups.children.size() > 0) {
                        // The list is given a copy of the children before the adapter is attached.
                        mProductsListAdapter.addArrayListAll(new ArrayList<>(groups.children));
                        mProductsList.setAdapter(mProductsListAdapter);
                        mSearchBar.setVisibility(View.VISIBLE);
                    } else {
                        displayEmptyView(getString(R.string.productgroup_search_result));
                    }
                    // The loading dialog from asyncGroupData is dismissed on both the data path
                    // and the empty path.
                    dismissDialogLoading();
                }

                @Override
                public void deliveryError(int errCode, String errMsg) {
                    displayEmptyView(getString(R.string.productgroup_search_result));
                    dismissDialogLoading();
                }

            });
        OAuthToken token = Global.getTokenStore().findTokenByType(OAuthToken.TYPE_ICBU);
        // The company id is sent only when it is non-empty and not "0"; otherwise the request goes
        // without it.
        if (token != null && !TextUtils.isEmpty(token.companyId) && !token.companyId.equals("0")) {
            getCardGroupListTask.addParam("companyId", token.companyId);
        }
        getCardGroupListTask.doAsyncTask();
    }

    private void initView() {
        emptyStub = (ViewStub)findViewById(R.id.id_product_select_list_empty_viewstub);
        mSearchBar = (LinearLayout)findViewById(R.id.id_product_select_search_area);
        mSearchBar.setOnClickListener(this);
        mProductsList = (ListView)findViewById(R.id.id_products_select_list);
        mProductsList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.id_product_select_search_area:
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("ChatSelectProduct", "Search",
                "", 0);
            FlowUtil.launchProductSelectSearchPage(this, addCardDefaultIntentParam(), REQUEST_CODE);
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        if (adapter.getAdapter() instanceof ProductSelectAdapter) {
            Object listItem = adapter.getItemAtPosition(position);
            // String rows do nothing, and so do rows that are neither a group nor a product.
            if (!(listItem instanceof String)) {
                if (listItem instanceof ProductSelectGroupInfor) {
                    Intent data = addCardDefaultIntentParam();
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent("ChatSelectProduct",
                        "SelectProductGroup",
                        "GroupId=" + ((ProductSelectGroupInfor)listItem).groupId, 0);
                    FlowUtil.launchProductSelectProductsPage(this, data, REQUEST_CODE,
                        (ProductSelectGroupInfor)listItem);
                } else if (listItem instanceof ProductSelectProductInfor) {
                    Intent data = addCardDefaultIntentParam();
                    // The product goes under the same key ActivityProductCard reads in
                    // initRuntimeEnv.
                    data.putExtra("_NAME_CARD_CONTENT", (ProductSelectProductInfor)listItem);
                    data.putExtra("_from_page", 0);
                    AliSourcingSellerRouteImpl.getInstance().jump2ProductCard(this, data);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes leave this page open.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finishActivity();
        }
    }

    /**
     * 未搜索到任何product展示view
     */
    private void displayEmptyView(String emptyStubViewText) {
        mProductsList.setVisibility(View.GONE);
        mSearchBar.setVisibility(View.GONE);
        // The stub inflates only once, so later calls re-show the view with the text from the
        // first call.
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyStub.setLayoutResource(R.layout.layout_product_select_list_empty_all);
            emptyView = emptyStub.inflate();
            TextView textView = (TextView)emptyView.findViewById(R.id.id_product_select_viewstub_text);
            textView.setText(emptyStubViewText);
        }
    }

    /**
     * 转至下一个activity，需要传入两个id给card使用
     */
    private Intent addCardDefaultIntentParam() {
        // A fresh intent on each call keeps extras from one launch out of the next.
        Intent data = new Intent();
        data.putExtra("_self_id", mSelfId);
        data.putExtra("_target_id", mTargetId);
        return data;
    }
}
