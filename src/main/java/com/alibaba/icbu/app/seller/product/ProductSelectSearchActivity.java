/*
 * Lets the user search the logged-in supplier's products by keyword and open the chosen one as a
 * product card. Each edit of the toolbar search field clears the list, bumps a sequence counter
 * and starts a fresh page-0 query on the network queue. Pulling past the end of the list fetches
 * the next page. The success and error callbacks compare their captured sequence number with the
 * current one, so replies for an older keyword are dropped. Those callbacks also settle the page
 * counter, the pull mode and the lazily inflated empty view. The two ids from the launching intent
 * are passed on unchanged to the product card.
 */
package com.alibaba.icbu.app.seller.product;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.biz.BizTradeAssurance;
import com.alibaba.icbu.app.seller.product.adapter.ProductSelectProductsAdapter;
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectProductInfor;
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectProductList;
import com.alibaba.icbu.app.seller.route.AliSourcingSellerRouteImpl;
import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshBase;
import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshBase.Mode;
import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshListView;

/**
 * ProductSelectSearchActivity.java：选择关联产品搜索界面
 */
public class ProductSelectSearchActivity extends ActivityParentSecondary implements View.OnClickListener,
    AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Read from the launching intent in initRuntimeEnv and copied, together with mTargetId, into
     * every product-card intent.
     */
    private String mSelfId;

    private String mTargetId;

    private EditText searchZone;

    private View searchClear;

    private Handler mHandler;

    private PullToRefreshListView mProductsList;

    private ProductSelectProductsAdapter mProductsListAdapter;

    /**
     * Zero-based page of the last requested result page. It is incremented before a pull-up
     * request and stepped back when that page comes back empty or fails, so the next pull asks for
     * the same page again.
     */
    private int currentPage;

    /** Bumped on every keyword edit; results of an older keyword are ignored. */
    private int mSearchSeq;

    /**
     * Null until displayEmptyView first inflates emptyStub; after that the same view is reused and
     * only switched between visible and gone.
     */
    private View emptyView;
    private ViewStub emptyStub;

    @Override
    protected int getLayoutContent() {
        return R.layout.layout_activity_product_select_search;
    }

    @Override
    protected int getToolbarCustomViewLayout() {
        return R.layout.toolbar_custom_view_search;
    }

    @Override
    protected void initBodyControl() {

        initHeadView();
        emptyStub = (ViewStub) findViewById(R.id.id_empty_view_stub_product_select_search);
        mProductsList = (PullToRefreshListView) findViewById(R.id.id_product_search_product_list);
        // Only pulling past the end is enabled, which drives onPullUpToRefresh for the next page;
        // the result handlers later switch between this mode and DISABLED.
        mProductsList.setMode(Mode.PULL_FROM_END);
        mProductsList.getLoadingLayoutProxy().setTextColor(getResources().getColor(R.color.color_value_6));
        mProductsList.getRefreshableView().setSelector(ContextCompat.getDrawable(this, R.drawable.bg_list_item_common));
        mProductsList.setOnItemClickListener(this);
        mProductsList.setOnRefreshListener(this);
        mProductsListAdapter = new ProductSelectProductsAdapter(this);
        mProductsList.setAdapter(mProductsListAdapter);
        // Stays hidden until a search returns at least one product.
        mProductsList.setVisibility(View.INVISIBLE);

        mHandler = new Handler();
        showSoftInput();
    }

    private void initHeadView() {

        searchZone = (EditText) findViewById(R.id.toolbar_edit_text);
        searchClear = findViewById(R.id.toolbar_view_custom);
        searchClear.setOnClickListener(this);
        searchZone.setHint(R.string.search);
        searchZone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {

                // Every edit restarts the search: it clears the rows, invalidates any in-flight
                // reply through the sequence bump and resets to page 0 before a new request goes
                // out.
                mProductsListAdapter.removeAll();
                mSearchSeq++;
                currentPage = 0;
                // An empty field sends no request and just hides the list and the clear button.
                if(s.toString().length() > 0){
                    searchClear.setVisibility(View.VISIBLE);
                    asyncDatas();
                }else{
                    searchClear.setVisibility(View.INVISIBLE);
                    mProductsList.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // Missing extras leave the ids null, and they are forwarded that way.
        if(getIntent() != null){
            mSelfId = getIntent().getStringExtra("_self_id");
            mTargetId = getIntent().getStringExtra("_target_id");
        }
    }

    private void showSoftInput() {
        // Posted with a 500 ms delay, so the keyboard is requested after setup rather than at
        // once.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (searchZone != null) {
                    searchZone.setFocusable(true);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchZone, InputMethodManager.SHOW_FORCED);
                }
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.toolbar_view_custom:
            // Clearing the text fires afterTextChanged, which empties the list and hides this
            // clear button.
            searchZone.setText("");
            break;

        default:
            break;
        }
    }

    private void asyncDatas(){
        // Captured so the callbacks can tell whether the keyword changed after this request was
        // sent. For example, typing "a" then "ab" sends requests tagged 1 and 2, and a late reply
        // tagged 1 is ignored.
        final int seq = mSearchSeq;
        Async.on(this, new Job<ProductSelectProductList>() {

            @Override
            public ProductSelectProductList doJob() throws Exception {
                // Without a logged-in account whose vaccountId is positive, the job yields null,
                // which the success handler treats as no products.
                AccountInfo account = BizMember.getInstance().getLoginAccountInfo();

                if (account != null && account.vaccountId > 0L){
                    // The keyword and page are read when the job runs on the network queue, not
                    // when it is queued.
                    return BizTradeAssurance.getInstance().getSupplierProductsByKeyword(""+account.vaccountId, searchZone.getText().toString().trim(), currentPage);
                }
                return null;
            }
        }).success(new Success<ProductSelectProductList>() {

            @Override
            public void result(ProductSelectProductList result) {

                // Drops the reply if the activity is finishing or a newer keyword has been typed
                // since.
                if (!isFinishing() && seq == mSearchSeq) {
                    mProductsList.onRefreshComplete();

                    if (result != null && result.productList != null && result.productList.size() > 0) {
                        mProductsList.setVisibility(View.VISIBLE);
                        if (emptyView != null) {
                            emptyView.setVisibility(View.GONE);
                        }
                        // Page 0 replaces the rows; later pages append to them.
                        if (currentPage == 0) {
                            mProductsListAdapter.setArrayList(result.productList);
                        } else {
                            mProductsListAdapter.addArrayList(result.productList);
                        }
                    } else if(currentPage > 0) {
                        currentPage--;
                    }

                    // Pulling stops once the rows reach the server's total. For example, with
                    // total 45 and 20 products per page, counts of 20 and 40 keep pulling, and a
                    // third page bringing the count to 45 disables it. A null result keeps pulling
                    // enabled.
                    if (result != null && mProductsListAdapter.getCount() >= result.total) {
                        mProductsList.setMode(Mode.DISABLED);
                    } else {
                        mProductsList.setMode(Mode.PULL_FROM_END);
                    }

                    // Only a first page with nothing to show brings up the empty view.
                    if (currentPage == 0 && mProductsListAdapter.isEmpty()) {
                        displayEmptyView(ProductSelectSearchActivity.this.getString(R.string.productselect_search_result));
                    }
                }
            }}).error(new android.nirvana.core.async.contracts.Error() {

            @Override
            public void error(Exception error) {

                if (!isFinishing()) {
                    // Posted through the list view so the list updates run on the UI thread.
                    mProductsList.post(new Runnable() {

                        @Override
                        public void run() {

                            if (seq != mSearchSeq) {
                                return;
                            }
                            mProductsList.onRefreshComplete();
                            if(currentPage > 0){
                                currentPage--;
                            }

                            // After a failure, pulling stays enabled only if some rows are already
                            // shown.
                            if (mProductsListAdapter.getCount() > 0) {
                                mProductsList.setMode(Mode.PULL_FROM_END);
                            } else {
                                mProductsList.setMode(Mode.DISABLED);
                            }

                            if (currentPage == 0 && mProductsListAdapter.isEmpty()) {
                                displayEmptyView(ProductSelectSearchActivity.this.getString(R.string.productselect_search_result));
                            }
                        }
                    });
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Restarts at page 0, whose result replaces the rows instead of appending.
        currentPage = 0;
        asyncDatas();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        // Advanced before the request; the result handlers step it back if the page is empty or
        // fails.
        currentPage++;
        asyncDatas();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProductSelectProductInfor productInfor = (ProductSelectProductInfor) parent.getItemAtPosition(position);
        jump2ProductCardAction(productInfor);
    }

    private void jump2ProductCardAction(ProductSelectProductInfor productInfor) {

        Intent intent = addCardDefaultIntentParam();

        intent.putExtra("_NAME_CARD_CONTENT", productInfor);
        intent.putExtra("_from_page", 0);
        AliSourcingSellerRouteImpl.getInstance().jump2ProductCard(ProductSelectSearchActivity.this, intent);

    }

    private Intent addCardDefaultIntentParam(){
        Intent intent = new Intent();
        intent.putExtra("_self_id", mSelfId);
        intent.putExtra("_target_id", mTargetId);
        return intent;
    }

    private void displayEmptyView(String content) {

        mProductsList.setVisibility(View.GONE);
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // The message is set only on first inflation; later calls just show the existing view
            // again and do not use content.
            emptyStub.setLayoutResource(R.layout.layout_product_select_list_empty_all);
            View inflatedView = emptyStub.inflate();
            ((TextView)inflatedView.findViewById(R.id.id_product_select_viewstub_text)).setText(content);
            emptyView = inflatedView;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child activity that returns OK for request code 1 also closes this screen, passing its
        // data back to this screen's caller.
        if(requestCode == 1 && resultCode == RESULT_OK){
            setResult(RESULT_OK, data);
            finishActivity();
        }
    }
}
