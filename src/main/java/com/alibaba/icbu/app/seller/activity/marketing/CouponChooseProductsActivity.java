/*
 * Lets a seller pick products for a coupon from a paged two-column grid and hands the choice back
 * as the activity result. The launch intent may carry a CouponProductInfo under "data".
 * initBodyControl either reloads its saved rows into the adapter or starts fresh paging and asks
 * the presenter for row 0. The presenter is given this activity, and onRequestCouponProducts,
 * onRequestCouponProductsError and onMoreRequestFinish take the results of its requests. startRow
 * moves forward by pageSize in onLoadMore and moves back when a later page fails. The menu item
 * toggles select-all over the loaded rows, and onBackPressed writes the rows, checked count and id
 * list into the same CouponProductInfo as the result.
 */
package com.alibaba.icbu.app.seller.activity.marketing;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.vm.CheckableVM;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import androidx.recyclerview.widget.GridLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseSellerActivity;
import com.alibaba.icbu.app.seller.activity.marketing.adapter.CouponChooseProductsAdapter;
import com.alibaba.icbu.app.seller.activity.marketing.presenter.CouponChooseProductsPresenter;
import com.alibaba.icbu.app.seller.api.response.GetMarketingProductListResponse;
import com.alibaba.icbu.app.seller.api.response.entity.CouponProduct;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券-选择产品
 */
@RouteScheme(scheme_host = "CouponChooseProducts")
public class CouponChooseProductsActivity extends BaseSellerActivity implements View.OnClickListener, RecyclerViewExtended.OnLoadMoreListener {
    public CouponProductInfo mCouponProductInfo;//优惠券传过来的属性
    private RecyclerViewExtended mRecyclerViewExtended;
    private CouponChooseProductsAdapter mCouponChooseProductsAdapter;
    public RelativeLayout mEmptyLayoutRL;
    public RelativeLayout mNetworkErrorLayoutRL;
    private CouponChooseProductsPresenter mCouponChooseProductsPresenter;
    private boolean isLoadingMore;
    private MenuItem mMenuItem;

    /**
     * With a null info the "data" extra is left out, so initBodyControl starts a new list from row
     * 0.
     */
    public static Intent getLaunchIntent(Context context, CouponProductInfo couponProductInfo) {
        Intent intent = new Intent(context, CouponChooseProductsActivity.class);
        if (couponProductInfo != null) {
            intent.putExtra("data", couponProductInfo);
        }
        return intent;
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        // Reading back the serialized info lets a reopened picker show its earlier rows and checks
        // without fetching them again.
        if (getIntent() != null && getIntent().hasExtra("data")) {
            mCouponProductInfo = (CouponProductInfo) getIntent().getSerializableExtra("data");
        }

        mEmptyLayoutRL = (RelativeLayout) findViewById(R.id.view_empty_layout_rl);
        mNetworkErrorLayoutRL = (RelativeLayout) findViewById(R.id.view_network_unavailable_layout_rl);
        findViewById(R.id.id_refresh_network_unavailable_tips).setOnClickListener(this);

        mRecyclerViewExtended = (RecyclerViewExtended) findViewById(R.id.coupon_choose_products_rve);
        mRecyclerViewExtended.setOnLoadMoreListener(this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerViewExtended.setLayoutManager(gridLayoutManager);
        mCouponChooseProductsAdapter = new CouponChooseProductsAdapter(this, getPageInfo());
        mRecyclerViewExtended.setAdapter(mCouponChooseProductsAdapter);
        mCouponChooseProductsPresenter = new CouponChooseProductsPresenter(this);
        // Saved rows are reused only when the list is non-empty. Otherwise the defaults are a page
        // size of 20, a menu that offers select-all and nothing selected, and the first page is
        // requested at row 0.
        if (mCouponProductInfo != null && mCouponProductInfo.datas != null && mCouponProductInfo.datas.size() > 0) {
            mCouponChooseProductsAdapter.setArrayList(mCouponProductInfo.datas);
        } else {
            mCouponProductInfo = new CouponProductInfo();
            mCouponProductInfo.startRow = 0;
            mCouponProductInfo.pageSize = 20;
            mCouponProductInfo.isAllDisplaySelected = true;
            mCouponProductInfo.isAllReadySelected = false;
            mCouponChooseProductsPresenter.requestCouponProducts(mCouponProductInfo.startRow);
        }
    }


    /**
     * 请求分页完成，无论成功、失败
     */
    public void onMoreRequestFinish() {
        isLoadingMore = false;
    }

    /**
     * 请求优惠券产品列表请求失败时
     */
    public void onRequestCouponProductsError() {
        if (isFinishing()) {
            return;
        }
        // Row 0 means the first page failed, so a placeholder is shown: the empty layout when
        // connected, the no-network layout when not. A later page failure undoes the step from
        // onLoadMore, so startRow 40 drops back to 20 and the next load-more asks for 40 again.
        if (mCouponProductInfo.startRow == 0) {
            if (isNetworkConnected()) {
                mEmptyLayoutRL.setVisibility(View.VISIBLE);
            } else {
                mNetworkErrorLayoutRL.setVisibility(View.VISIBLE);
            }
        } else {
            mCouponProductInfo.startRow -= mCouponProductInfo.pageSize;
        }
    }

    /**
     * 请求获得优惠券产品列表请求时
     */
    public void onRequestCouponProducts(GetMarketingProductListResponse getMarketingProductListResponse) {
        if (isFinishing()) {
            return;
        }
        List<CouponProduct> couponProductList = getMarketingProductListResponse.getEntity().getProductList();
        // An empty page at row 0 means there are no products at all and shows the empty layout. An
        // empty later page changes nothing.
        if (couponProductList == null || couponProductList.size() == 0) {
            if (mCouponProductInfo.startRow == 0) {//没有数据
                mEmptyLayoutRL.setVisibility(View.VISIBLE);
            }
            return;
        }
        mNetworkErrorLayoutRL.setVisibility(View.GONE);
        mEmptyLayoutRL.setVisibility(View.GONE);

        ArrayList<CheckableVM<CouponProduct>> checkableVMArrayList = new ArrayList<CheckableVM<CouponProduct>>();
        CheckableVM<CouponProduct> checkableVM;
        for (CouponProduct product : couponProductList) {
            checkableVM = new CheckableVM<CouponProduct>(product);
            // New rows take the current select-all state, so pages loaded after choosing all
            // arrive already checked.
            checkableVM.setChecked(mCouponProductInfo.isAllReadySelected);
            checkableVMArrayList.add(checkableVM);
        }
        // The server's total product count is kept in maxNumber, which onBackPressed passes on
        // when counting checked products.
        mCouponProductInfo.maxNumber = getMarketingProductListResponse.getEntity().getTotalProduct();
        // Reports the finished load to the list view with the row offset, a page size of 20 and
        // the number of rows received.
        mRecyclerViewExtended.onLoadCompletedAction(mCouponProductInfo.startRow, 20, couponProductList.size());
        // A page at row 0 replaces the whole list (first load or retry), and any later page is
        // appended.
        if (mCouponProductInfo.startRow == 0) {
            mCouponChooseProductsAdapter.setArrayList(checkableVMArrayList);
        } else {
            mCouponChooseProductsAdapter.addArrayList(checkableVMArrayList);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Once online again, the no-network layout is hidden even if the list is empty.
        if (isNetworkConnected()) {
            mNetworkErrorLayoutRL.setVisibility(View.GONE);
        } else {
            // The no-network layout shows only when no rows are displayed.
            if (mCouponChooseProductsAdapter == null || mCouponChooseProductsAdapter.getArrayList() == null || mCouponChooseProductsAdapter.getArrayList().size() == 0) {
                mNetworkErrorLayoutRL.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the presenter its view is gone. The null check covers a destroy that happens
        // before initBodyControl created it.
        if (mCouponChooseProductsPresenter != null) {
            mCouponChooseProductsPresenter.onViewerDestroy();
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_coupon_choose_products;
    }


    /**
     * 监听分页加载回调
     */
    @Override
    public void onLoadMore() {
        // The flag stops overlapping page requests and is cleared only in onMoreRequestFinish. For
        // example, startRow goes from 0 to 20 and rows from 20 are requested.
        if (!isLoadingMore) {
            isLoadingMore = true;
            mCouponProductInfo.startRow += mCouponProductInfo.pageSize;
            mCouponChooseProductsPresenter.requestCouponProducts(mCouponProductInfo.startRow);
        }
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.marketing_create_select_product_title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_coupon_products, menu);
        // The item is kept so refreshMenu can retitle it later. Passing false only sets the title
        // and leaves the rows as they are.
        mMenuItem = menu.findItem(R.id.menu_coupon);
        refreshMenu(false);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_coupon) {
            // If the menu was offering select-all, pressing it selects everything; otherwise it
            // clears everything. The offer then flips, and refreshMenu(true) applies the new state
            // to every loaded row.
            if (mCouponProductInfo.isAllDisplaySelected) {
                mCouponProductInfo.isAllReadySelected = true;
            } else {
                mCouponProductInfo.isAllReadySelected = false;
            }
            Map<String, String> properties = new HashMap<>();
            properties.put("multiChoose", mCouponProductInfo.isAllReadySelected + "");
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "menu_multi_choose_click", null);
            mCouponProductInfo.isAllDisplaySelected = !mCouponProductInfo.isAllDisplaySelected ? true : false;
            refreshMenu(true);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 刷新按钮状态
     *
     * @param needchooseAllChange 是否需要更改所有
     */
    public void refreshMenu(boolean needchooseAllChange) {
        if (mMenuItem != null) {
            // The title shows the action the next press will perform, not the current state.
            if (mCouponProductInfo.isAllDisplaySelected) {
                mMenuItem.setTitle(getString(R.string.marketing_visitorList_all_selectClick));
            } else {
                mMenuItem.setTitle(getString(R.string.marketing_visitorList_all_unselectClick));
            }
        }

        if (needchooseAllChange) {
            // Only on a user toggle, each loaded row is checked or unchecked to match
            // isAllReadySelected.
            mCouponChooseProductsAdapter.chooseAllData(mCouponProductInfo.isAllReadySelected);
        }

    }

    /**
     * 后退返回
     */
    @Override
    public void onBackPressed() {
        // A result is set only when the adapter exists. The adapter works out the checked count
        // and the id list from the select-all flag, and the count also uses maxNumber, the server
        // total.
        if (mCouponChooseProductsAdapter != null) {
            Intent intent = new Intent();
            if (mCouponProductInfo == null) {
                mCouponProductInfo = new CouponProductInfo();
            }
            mCouponProductInfo.datas = mCouponChooseProductsAdapter.getArrayList();
            mCouponProductInfo.checkedNumber = mCouponChooseProductsAdapter.getCheckedProductSize(mCouponProductInfo.isAllReadySelected, mCouponProductInfo.maxNumber);
            mCouponProductInfo.productIdList = mCouponChooseProductsAdapter.getCheckedProductIdsList(mCouponProductInfo.isAllReadySelected);

            intent.putExtra("data", mCouponProductInfo);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_refresh_network_unavailable_tips) {
            // The retry only re-requests the first page, which is the case in which an error
            // brings up the no-network layout.
            if (mCouponProductInfo != null && mCouponProductInfo.startRow == 0) {
                mCouponChooseProductsPresenter.requestCouponProducts(mCouponProductInfo.startRow);
            }
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created on first use. initBodyControl calls this for the adapter, so the field is set
        // before the menu click is tracked.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("ChooseProduct");
        }
        return mPageTrackInfo;
    }
}
