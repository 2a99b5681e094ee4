/*
 * Lists the products of one group, which arrives as a serialized ProductSelectGroupInfor. Pulling
 * down reloads from page 0 and pulling up loads the next page. currentPage is shared state: the
 * pull handlers change it before asyncDatas runs, and the callbacks roll it back when a later page
 * fails or comes back empty. Whether pull-up stays enabled is decided by comparing the adapter
 * count with the reported total. Tapping a product forwards it, with the chat ids and optional
 * sendText, to the product card route, and an OK child result is passed back to the caller before
 * this page closes.
 */
package com.alibaba.icbu.app.seller.product;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.biz.BizTradeAssurance;
import com.alibaba.icbu.app.seller.product.adapter.ProductSelectProductsAdapter;
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectGroupInfor;
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectProductInfor;
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectProductList;
import com.alibaba.icbu.app.seller.route.AliSourcingSellerRouteImpl;
import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshBase;
import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshListView;

public class ProductSelectProductsActivity extends ActivityParentSecondary implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Extra key under which the caller passes the group to list.
     */
    public static final String INTENT_PRODUCT_INFOR_PARAM = "_product_infor_param";

    private String mSelfId;
    private String mTargetId;
    private String mSendText;
    private ProductSelectGroupInfor mGroupInfor;

    private PullToRefreshListView mProductsList;
    private ProductSelectProductsAdapter mProductsListAdapter;

    /**
     * Starts at 0 by field default, so the first load asks for page 0; the pull handlers change it
     * and the callbacks may undo an increment.
     */
    private int currentPage;
    private ViewStub emptyStub;
    private View emptyView;

    @Override
    protected int getLayoutContent() {
        return R.layout.layout_activity_product_select_products;
    }

    @Override
    public String getActivityNavTitle() {
        // The title is the group's name, or an empty string when no group was passed.
        return null != mGroupInfor ? mGroupInfor.groupName : "";
    }

    @Override
    protected void initRuntimeEnv() {
        Intent intent = getIntent();
        if (null != intent) {
            mGroupInfor = (ProductSelectGroupInfor)intent.getSerializableExtra(INTENT_PRODUCT_INFOR_PARAM);
            mSelfId = intent.getStringExtra("_self_id");
            mTargetId = intent.getStringExtra("_target_id");
            // Read as a plain extra here, which is how ProductSelectActivity passes it on.
            mSendText = intent.getStringExtra("sendText");
        }
    }

    @Override
    protected void initBodyControl() {
        emptyStub = (ViewStub) findViewById(R.id.id_empty_view_stub_product_select_productpage);

        mProductsList = (PullToRefreshListView) findViewById(R.id.id_product_select_product_pick_list);
        // Pull-down and pull-up both start enabled; the load callbacks narrow this once the total
        // or an error is known.
        mProductsList.setMode(PullToRefreshBase.Mode.BOTH);
        mProductsList.getLoadingLayoutProxy().setTextColor(getResources().getColor(R.color.color_value_6));
        mProductsList.getRefreshableView().setSelector(ContextCompat.getDrawable(this, R.drawable.bg_list_item_common));
        mProductsList.setOnItemClickListener(this);
        mProductsList.setOnRefreshListener(this);

        mProductsListAdapter = new ProductSelectProductsAdapter(this);
        // The adapter is attached while still empty, and each load then replaces or appends its
        // rows in place.
        mProductsList.setAdapter(mProductsListAdapter);

        asyncDatas();
    }

    private void asyncDatas() {
        showDialogLoading();
        Async.on(ProductSelectProductsActivity.this, new Job<ProductSelectProductList>() {
            @Override
            public ProductSelectProductList doJob() throws Exception {
                ProductSelectProductList result = null;
                AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
                if (null!= accountInfo && accountInfo.vaccountId > 0) {
                    // The level comes from the group's parents: parentId2 > 0 gives "3", else
                    // parentId1 > 0 gives "2", else "1"; for example parentId1 = 5 with parentId2
                    // = 0 gives "2".
                    String groupLevel = "1";
                    if (mGroupInfor.parentId2 > 0) {
                        groupLevel = "3";
                    } else if (mGroupInfor.parentId1 > 0) {
                        groupLevel = "2";
                    }

                    // currentPage is read here on the network queue, after the pull handler has
                    // already set it.
                    result = BizTradeAssurance.getInstance().getSupplierProductsByGroup(String.valueOf(accountInfo.vaccountId), mGroupInfor.groupId, currentPage, groupLevel);
                }
                return result;
            }
        }).success(new Success<ProductSelectProductList>() {
            @Override
            public void result(ProductSelectProductList result) {
                if (!isFinishing()) {
                    // The refresh indicator is stopped first, whatever the outcome.
                    mProductsList.onRefreshComplete();
                    // Page 0 is accepted even when empty so that a reload clears old rows through
                    // setArrayList; later pages are appended only when they contain rows.
                    if (null != result && null != result.productList && (result.productList.size() > 0 || currentPage == 0)) {
                        if (currentPage == 0) {
                            mProductsListAdapter.setArrayList(result.productList);
                        } else {
                            mProductsListAdapter.addArrayList(result.productList);
                        }
                    } else {
                        // A null or empty later page undoes the increment from onPullUpToRefresh.
                        // For example, if page 2 comes back empty, currentPage returns to 1 and
                        // the next pull-up asks for page 2 again.
                        if (currentPage > 0) {
                            currentPage--;
                        }
                    }

                    // Pull-up is switched off once the loaded rows reach the total; for example,
                    // 25 rows against a total of 25 leaves only pull-down. A null result keeps
                    // both directions.
                    if (null != result && mProductsListAdapter.getCount() >= result.total) {
                        mProductsList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mProductsList.setMode(PullToRefreshBase.Mode.BOTH);
                    }

                    // The empty view appears only when page 0 was requested and the adapter has no
                    // rows.
                    if (0 == currentPage && mProductsListAdapter.isEmpty()) {
                        displayEmptyView(getString(R.string.productgroup_search_result));
                    }
                    dismissDialogLoading();
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if (!isFinishing()) {
                    // The view updates are posted to the list's queue, while the dialog is
                    // dismissed at once.
                    mProductsList.post(new Runnable() {
                        @Override
                        public void run() {
                            mProductsList.onRefreshComplete();
                            if (currentPage > 0) {
                                currentPage--;
                            }
                            // After an error, a list that already has rows keeps pull-up so the
                            // user can retry; an empty list allows only pull-down.
                            if (mProductsListAdapter.getCount() > 0) {
                                mProductsList.setMode(PullToRefreshBase.Mode.BOTH);
                            } else {
                                mProductsList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }

                            if (0 == currentPage && mProductsListAdapter.isEmpty()) {
                                displayEmptyView(getString(R.string.productgroup_search_result));
                            }
                        }
                    });
                    dismissDialogLoading();
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row of this adapter is cast to ProductSelectProductInfor, for the tracking id and
        // for the card.
        BusinessTrackInterface.getInstance().onClickEvent("ChatSelectProduct", "SelectProduct",
                new TrackMap("ut5", "ProductId=" + ((ProductSelectProductInfor) parent.getItemAtPosition(position)).product_long_id));
        jump2ProductCardAction((ProductSelectProductInfor) parent.getItemAtPosition(position));
    }

    private void jump2ProductCardAction(ProductSelectProductInfor selectedObject) {
        Intent intent = addCardDefaultIntentParam();
        intent.putExtra("_NAME_CARD_CONTENT", selectedObject);
        intent.putExtra("_from_page", 0);
        AliSourcingSellerRouteImpl.getInstance().jump2ProductCard(this, intent);
    }

    private Intent addCardDefaultIntentParam() {
        Intent intent = new Intent();
        intent.putExtra("_self_id", mSelfId);
        intent.putExtra("_target_id", mTargetId);
        if (!TextUtils.isEmpty(mSendText)) {
            intent.putExtra("sendText", mSendText);
        }
        return intent;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down always restarts from page 0, and that page replaces the adapter contents.
        currentPage = 0;
        asyncDatas();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request; the callbacks decrement it again if this page fails or
        // is empty.
        currentPage++;
        asyncDatas();
    }

    /**
     * Hides only the list. As in ProductSelectActivity, the text is set only on the first
     * inflation.
     */
    public void displayEmptyView(String viewStr) {
        mProductsList.setVisibility(View.GONE);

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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Compares against the parent page's request code, so an OK result from the card flow
        // closes this page and the group page in turn.
        if (requestCode == ProductSelectActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            this.setResult(RESULT_OK, data);
            finishActivity();
        }
    }
}
