/*
 * Shows the logged-in seller's product groups in a list so that one can be picked for a chat card.
 * Tapping a group opens that group's product page, tapping a product opens the product card route,
 * and tapping the search bar opens a search page. initRuntimeEnv captures the two chat ids and an
 * optional sendText, and addCardDefaultIntentParam copies them onto every outgoing intent. Child
 * pages are started with REQUEST_CODE, and onActivityResult passes an OK result on to this
 * activity's caller and closes this page, so a choice made deeper in the flow unwinds every page.
 */
package com.alibaba.icbu.app.seller.product;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.biz.BizTradeAssurance;
import com.alibaba.icbu.app.seller.product.adapter.ProductSelectAdapter;
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectGroupInfor;
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectGroupList;
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectProductInfor;
import com.alibaba.icbu.app.seller.route.AliSourcingSellerRouteImpl;

import java.util.ArrayList;

@RouteScheme(scheme_host = "po_product_select")
public class ProductSelectActivity extends ActivityParentSecondary implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * ProductSelectProductsActivity checks its own child results against this same constant, so an
     * OK result can travel back through both pages.
     */
    public static final int REQUEST_CODE = 1;
    private String mSelfId;
    private String mTargetId;
    /**
     * Comes from the launch Uri's query string rather than from an extra, and is forwarded only
     * when it is non-empty.
     */
    private String mSendText;

    private ListView mProductsList;
    private ProductSelectAdapter mProductsListAdapter;
    private LinearLayout mSearchBar;
    /**
     * The stub can be inflated only once, so emptyView caches the inflated view and later calls
     * just make it visible again.
     */
    private ViewStub emptyStub;
    private View emptyView;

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
        // Views are looked up first because initDatas starts the load whose callbacks use
        // mProductsList and mSearchBar.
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
        // Unlike the two ids above, the Uri is read without a null check on the intent.
        Uri data = getIntent().getData();
        if (data != null) {
            mSendText = data.getQueryParameter("sendText");
        }
    }

    @Override
    public void onNavIconLeftClickAction() {
        BusinessTrackInterface.getInstance().onClickEvent("ChatSelectProduct", "SelectProductCancel", null);
        finishActivity();
    }

    private void initDatas() {
        mProductsListAdapter = new ProductSelectAdapter(this);
        asyncGroupData();
    }

    private void asyncGroupData() {
        // Both callbacks dismiss this dialog, but only while the activity is not finishing.
        showDialogLoading();
        Async.on(ProductSelectActivity.this, new Job<ProductSelectGroupList>() {
            @Override
            public ProductSelectGroupList doJob() throws Exception {
                ProductSelectGroupList result = null;
                AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
                // Without a logged-in account with a positive vaccountId, no request is made and
                // the null result leads to the empty view.
                if (null != accountInfo && accountInfo.vaccountId > 0) {
                    result = BizTradeAssurance.getInstance().getSupplierProductGroupsInfo(String.valueOf(accountInfo.vaccountId));
                }
                return result;
            }
        }).success(new Success<ProductSelectGroupList>() {
            @Override
            public void result(ProductSelectGroupList result) {
                // Skips all view updates once the user has left the page; the dialog dismissal is
                // inside the same guard.
                if (!isFinishing()) {
                    if (null != result && null != result.children && result.children.size() > 0) {
                        // The adapter is attached only after it holds data, and the search bar
                        // appears only when at least one group exists.
                        mProductsListAdapter.addArrayListAll(new ArrayList(result.children));
                        mProductsList.setAdapter(mProductsListAdapter);
                        mSearchBar.setVisibility(View.VISIBLE);
                    } else {
                        // A null result, null children and an empty list all end here, with the
                        // same text the error path uses.
                        displayEmptyView(getString(R.string.productgroup_search_result));
                    }
                    dismissDialogLoading();
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if (!isFinishing()) {
                    displayEmptyView(getString(R.string.productgroup_search_result));
                    dismissDialogLoading();
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    private void initView() {
        emptyStub = (ViewStub) findViewById(R.id.id_product_select_list_empty_viewstub);

        mSearchBar = (LinearLayout) findViewById(R.id.id_product_select_search_area);
        mSearchBar.setOnClickListener(this);
        mProductsList = (ListView) findViewById(R.id.id_products_select_list);
        mProductsList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_product_select_search_area) {
            BusinessTrackInterface.getInstance().onClickEvent("ChatSelectProduct", "Search", null);

            // The search page gets the same chat ids and sendText and is started for a result, so
            // its OK result also closes this page.
            Intent intent = addCardDefaultIntentParam();
            FlowUtil.launchProductSelectSearchPage(this, intent, REQUEST_CODE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object selectedObject = null;
        // Rows are dispatched by the runtime type of the item: plain strings are ignored, a group
        // opens its products and a product goes straight to the card.
        if (parent.getAdapter() instanceof ProductSelectAdapter) {
            selectedObject = parent.getItemAtPosition(position);
            // string items are not selectable
            if (selectedObject instanceof String) {
            }
            // group
            else if (selectedObject instanceof ProductSelectGroupInfor) {
                Intent intent = addCardDefaultIntentParam();
                BusinessTrackInterface.getInstance().onClickEvent("ChatSelectProduct", "SelectProductGroup",
                        new TrackMap("ut5","GroupId=" + ((ProductSelectGroupInfor)selectedObject).groupId));
                // Started with REQUEST_CODE so that an OK result from the products page comes back
                // through onActivityResult.
                FlowUtil.launchProductSelectProductsPage(ProductSelectActivity.this, intent, REQUEST_CODE, (ProductSelectGroupInfor) selectedObject);
            }
            // product
            else if (selectedObject instanceof ProductSelectProductInfor) {
                Intent intent = addCardDefaultIntentParam();
                // The chosen product travels as an extra under "_NAME_CARD_CONTENT", and
                // "_from_page" is set to 0.
                intent.putExtra("_NAME_CARD_CONTENT", (ProductSelectProductInfor) selectedObject);
                intent.putExtra("_from_page", 0);
                AliSourcingSellerRouteImpl.getInstance().jump2ProductCard(this, intent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result or any other request code leaves this page open.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finishActivity();
        }
    }

    /**
     * Hides both the list and the search bar. The text is set only when the stub is first
     * inflated, so a later call shows the earlier text even if viewStr differs.
     */
    private void displayEmptyView(String viewStr) {
        mProductsList.setVisibility(View.GONE);
        mSearchBar.setVisibility(View.GONE);

        if (null != emptyView) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyStub.setLayoutResource(R.layout.layout_product_select_list_empty_all);
            View view = emptyStub.inflate();
            TextView textView = (TextView) view.findViewById(R.id.id_product_select_viewstub_text);
            textView.setText(viewStr);
            emptyView = view;
        }
    }

    /**
     * A fresh intent is built on each call, so extras added by one caller never leak into another.
     */
    private Intent addCardDefaultIntentParam() {
        Intent intent = new Intent();
        intent.putExtra("_self_id", mSelfId);
        intent.putExtra("_target_id", mTargetId);
        if(!TextUtils.isEmpty(mSendText)){
            intent.putExtra("sendText", mSendText);
        }
        return intent;
    }

}
