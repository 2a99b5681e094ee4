/*
 * Searches the seller's products by keyword as the user types and shows the paged results in a
 * pull-up-to-load list; tapping a row opens the product card with the self and target ids from the
 * launching intent. Each edit of the toolbar field clears the list, increments mSearchSeq and
 * resets currentPage to 0, then requests page 0 unless the field is empty. asyncDatas captures the
 * sequence number at request time so that replies for an older keyword are dropped. Pull-up
 * advances currentPage, and the callbacks append rows, roll the page back on an empty or failed
 * load, and disable pulling once total rows are loaded. The clear button empties the field, which
 * runs the same edit path.
 */
package com.alibaba.icbu.app.seller.product;

import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectProductInfor;
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectProductList;
import com.alibaba.icbu.app.seller.route.AliSourcingSellerRouteImpl;
import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshBase;
import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshListView;

public class ActivityProductSelectSearch extends ActivityParentSecondary implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private ViewStub emptyStub;
    private View emptyView;
    /**
     * Clear button inside the toolbar; visible only while the field holds text.
     */
    private View searchClear;
    private EditText searchZone;
    private PullToRefreshListView mProductsList;
    private ProductSelectProductsAdapter mProductsListAdapter;
    /**
     * Created in initBodyControl and bound to that thread's looper; here it only delays the
     * keyboard request.
     */
    private Handler mHandler;
    /**
     * Zero-based page sent as page_num. Reset to 0 by every keyword edit and by pull-down, and
     * advanced by pull-up.
     */
    private int currentPage;
    private String mTargetId;
    private String mSelfId;
    /** Bumped on every keyword edit; responses carrying an older value are ignored. */
    private int mSearchSeq;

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
        // Only pull-up paging is offered; the callbacks later switch between PULL_FROM_END and
        // DISABLED.
        mProductsList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mProductsList.getLoadingLayoutProxy().setTextColor(getResources().getColor(R.color.color_value_6));
        mProductsList.getRefreshableView().setSelector(ContextCompat.getDrawable(this, R.drawable.bg_list_item_common));
        mProductsList.setOnItemClickListener(this);
        mProductsList.setOnRefreshListener(this);
        mProductsListAdapter = new ProductSelectProductsAdapter(ActivityProductSelectSearch.this);
        mProductsList.setAdapter(mProductsListAdapter);
        // The list stays hidden until a search returns at least one row.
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
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing before the request keeps rows of the previous keyword from mixing with
                // the new results.
                mProductsListAdapter.removeAll();
                // The increment makes every request already in flight stale; its callbacks compare
                // their captured value against this field.
                mSearchSeq++;
                // a new keyword always starts from the first page
                currentPage = 0;
                // An empty field sends no request; it only hides the clear button and the list.
                if (editable.toString().length() > 0) {
                    searchClear.setVisibility(View.VISIBLE);
                    asyncDatas();
                }
                else {
                    searchClear.setVisibility(View.INVISIBLE);
                    mProductsList.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        if (getIntent() != null) {
            mSelfId = getIntent().getStringExtra("_self_id");
            mTargetId = getIntent().getStringExtra("_target_id");
        }
    }

    private void showSoftInput() {
        // Half a second after setup, the search field is focused and the keyboard is requested
        // with SHOW_FORCED, which keeps it open until the user closes it.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (null != searchZone) {
                    searchZone.setFocusable(true);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchZone, InputMethodManager.SHOW_FORCED);
                }
            }
        }, 500);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_view_custom:
                // Emptying the field fires afterTextChanged, which clears the rows and hides the
                // button and the list.
                searchZone.setText("");
                break;
        }
    }

    private void asyncDatas() {
        // Snapshot of the sequence number at the moment this request is built.
        final int seq = mSearchSeq;
        final RealizeApiTask task = new RealizeApiTask(AppNewConfig.GET_PRODUCT_SELECT_PRODUCTS, new ResponseDelivery<OceanServerResponse>() {
            @Override
            public void deliveryResult(OceanServerResponse responseResult) {
                // A reply for a keyword that has since been edited changes neither rows nor
                // currentPage. For example, typing "ab" sends a request with seq 1 for "a"; the
                // "b" edit raises mSearchSeq to 2, so the reply for "a" is dropped.
                if (seq != mSearchSeq) {
                    return;
                }
                final ProductSelectProductList groupIdList = responseResult.getBody(ProductSelectProductList.class);
                mProductsList.onRefreshComplete();
                // Only a non-empty page reveals the list and hides a previously shown empty view.
                // An empty page 0 leaves the already cleared adapter empty and falls through to
                // the empty state.
                if (groupIdList != null && groupIdList.productList != null && groupIdList.productList.size() > 0) {
                    mProductsList.setVisibility(View.VISIBLE);
                    if (null != emptyView) {
                        emptyView.setVisibility(View.GONE);
                    }
                    if (currentPage == 0) {
                        mProductsListAdapter.setArrayList(groupIdList.productList);
                    }
                    else {
                        mProductsListAdapter.addArrayList(groupIdList.productList);
                    }
                }
                else {
                    // An empty later page is not counted, so the next pull-up requests the same
                    // page again.
                    if (currentPage > 0) {
                        currentPage--;
                    }
                }
                // Paging stops once the adapter holds at least total rows. For example, total 12
                // with 12 rows sets DISABLED, while 10 rows keeps PULL_FROM_END.
                if (groupIdList != null && (mProductsListAdapter.getCount() >= groupIdList.total)) {
                    mProductsList.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                else {
                    mProductsList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }

                if (currentPage == 0 && mProductsListAdapter.isEmpty()) {
                    displayEmptyView(getString(R.string.productselect_search_result));
                }
            }

            @Override
            public void deliveryError(int errCode, String errMsg) {
                mProductsList.post(new Runnable() {
                    @Override
                    public void run() {
                        // The check is repeated inside the posted runnable because the keyword may
                        // change before it runs.
                        if (seq != mSearchSeq) {
                            return;
                        }
                        mProductsList.onRefreshComplete();
                        if (currentPage > 0) {
                            currentPage--;
                        }
                        // With rows already loaded, pull-up stays available for a retry; otherwise
                        // pulling is disabled.
                        if (mProductsListAdapter.getCount() > 0) {
                            mProductsList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }
                        else {
                            mProductsList.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                        if (currentPage == 0 && mProductsListAdapter.isEmpty()) {
                            displayEmptyView(getString(R.string.productselect_search_result));
                        }
                    }
                });
            }
        });
        // companyId is added only when the ICBU token holds a non-empty value other than "0".
        final OAuthToken token = Global.getTokenStore().findTokenByType(OAuthToken.TYPE_ICBU);
        if (null != token) {
            if (!TextUtils.isEmpty(token.companyId) && !token.companyId.equals("0"))
                task.addParam("companyId", token.companyId);
        }
        // The keyword is trimmed here, after afterTextChanged checked the untrimmed length, so a
        // field of only spaces still sends a request with an empty keyword.
        task.addParam("search_keyword", searchZone.getText().toString().trim());
        task.addParam("page_num", "" + currentPage);
        task.doAsyncTask();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Reloads the current keyword from page 0, which then replaces the adapter contents.
        currentPage = 0;
        asyncDatas();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Moves to the next page before the request; the callbacks undo this if that page yields
        // nothing.
        currentPage += 1;
        asyncDatas();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Unlike the group screen, a tap here opens the card without logging an analytics event.
        jump2ProductCardAction((ProductSelectProductInfor) adapterView.getItemAtPosition(i));
    }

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

    /**
     * Hides the list and shows the empty state. The tip is set only on the first inflation of the
     * single-use stub, and a later non-empty reply hides the view again.
     */
    private void displayEmptyView(String tips) {
        mProductsList.setVisibility(View.GONE);
        if (null != emptyView) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyStub.setLayoutResource(R.layout.layout_product_select_list_empty_all);
        final View vInflate = emptyStub.inflate();
        TextView tvNote = (TextView) vInflate.findViewById(R.id.id_product_select_viewstub_text);
        tvNote.setText(tips);
        this.emptyView = vInflate;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result for request code 1 with RESULT_OK is passed back to this screen's caller
        // before it closes.
        super.onActivityResult(requestCode, resultCode, data);
        // 获得返回值 直接返回
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finishActivity();
        }
    }

}
