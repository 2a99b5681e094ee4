/*
 * Shows a paged list of one company's showcase products. The company id comes from the launching
 * intent, and SearcherAsyncTask fetches each page off the main thread through BizMinisite, then
 * merges it into the adapter in onPostExecute. mPageIndex and the two pulling flags are shared
 * state: pull-to-refresh resets the index to 0, load-more increments it, and the flags keep a
 * second pull from starting while one is in flight. A failed or empty page rolls the index back,
 * and when nothing is listed a zero-result view inflated from a ViewStub replaces the list.
 */
package android.alibaba.products.overview.activity;

import android.alibaba.products.R;
import android.alibaba.products.overview.adapter.AdapterCompanyShowCase;
import android.alibaba.products.overview.sdk.biz.BizMinisite;
import android.alibaba.products.searcher.sdk.pojo.CompanySearchProduct;
import android.alibaba.products.searcher.sdk.pojo.CompanySearchProductList;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Intent;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;

public class ActivityMinisiteShowCase extends ActivityParentSecondary implements SwipeRefreshLayout.OnRefreshListener, RecyclerViewExtended.OnLoadMoreListener, OnItemClickListener {
    String mCompanyId;
    /**
     * Zero-based page that the next fetch requests. doInBackground reads it on the worker thread,
     * so it must be set before the task starts.
     */
    int mPageIndex;
    /**
     * Passed to the list's load-completed callback together with the received item count. The
     * request itself sends only the company id and page index.
     */
    int mPageSize = 20;

    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerViewExtended mRecyclerViewExtended;
    AdapterCompanyShowCase mAdapterProduct;
    /**
     * The zero-result layout is inflated from this stub once, and mViewZeroResult then caches it.
     */
    ViewStub mViewStubZeroResult;
    LinearLayout mResultLayout;
    TextView mProductCount;
    View mViewZeroResult;
    TextView mViewZeroMatched;
    View viewSearchZeroFromChat;
    /**
     * Set by onLoadMore and onRefresh and cleared in onPostExecute or the error runnable. While
     * either is true, new pulls are ignored.
     */
    boolean isDownPulling;
    boolean isUpPulling;

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // Passed as is to the showcase request. It is null if the intent lacks this extra.
        mCompanyId = getIntent().getStringExtra("_name_company_id_search_company_product");
        mAdapterProduct = new AdapterCompanyShowCase(this);
        mAdapterProduct.setOnItemClickListener(this);

        // Created only if the parent has not set one. onErrorExecute posts to it to get from the
        // worker thread back to this thread.
        if (mHandler == null){
            mHandler = new Handler();
        }
    }
    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.id_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.color_standard_B1_6));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerViewExtended = (RecyclerViewExtended) findViewById(R.id.id_list_frag_products_content);
        mRecyclerViewExtended.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewExtended.setAdapter(mAdapterProduct);
        mRecyclerViewExtended.setOnLoadMoreListener(this);

        mViewStubZeroResult = (ViewStub)findViewById(R.id.id_empty_frag_products_content);
        mResultLayout = (LinearLayout)findViewById(R.id.id_result_count_products_countent);
        mProductCount = (TextView)findViewById(R.id.id_count_frag_products_content);

        // The first page loads as soon as the views are bound; mPageIndex starts at its default of
        // 0.
        asyncData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is replaced first so initRuntimeEnv reads the new company id. That call also
        // builds a fresh adapter, which must be reattached to the list before page 0 reloads.
        setIntent(intent);
        initRuntimeEnv();
        mRecyclerViewExtended.setAdapter(mAdapterProduct);
        mPageIndex = 0;
        asyncData();
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null){
            mPageTrackInfo = new PageTrackInfo("Page_ShowCase");
        }
        return mPageTrackInfo;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.layout_activity_products_content;
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.minisite_show_case_title);
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        // Retrying from the network-unavailable screen reloads the current mPageIndex without
        // resetting it.
        asyncData();
    }

    void asyncData(){
        // Unlike onRefresh and onLoadMore, this path sets no pulling flag, so it does not block a
        // pull made while it runs.
        if (isNetworkConnected() ){
            SearcherAsyncTask searcherAsyncTask = new SearcherAsyncTask();
            searcherAsyncTask.execute(2, new Void[0]);
        }else{
            displayNetworkUnavailable(null);
        }
    }
    @Override
    public void onRefresh() {
        // Ignored while any fetch started by a pull is still pending, so the page index is not
        // changed under a running request.
        if (!isUpPulling && !isDownPulling) {
            isUpPulling = true;
            mPageIndex = 0;
            SearcherAsyncTask searcherAsyncTask = new SearcherAsyncTask();
            searcherAsyncTask.execute(2, new Void[0]);
        }
    }
    @Override
    public void onLoadMore() {
        if (!isUpPulling && !isDownPulling) {
            isDownPulling = true;
            // For example, after pages 0 and 1 are shown, this makes 2. If page 2 comes back null
            // or empty, onPostExecute drops the index back to 1, so the next load-more asks for
            // page 2 again.
            mPageIndex++;
            SearcherAsyncTask searcherAsyncTask = new SearcherAsyncTask();
            searcherAsyncTask.execute(2, new Void[0]);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // A null item makes the click a no-op.
        CompanySearchProduct product = mAdapterProduct.getItem(position);
        if (product != null){

            Intent productDetail = new Intent();
            productDetail.setClass(this, ActivityProductOverview.class);
            productDetail.putExtra("_product_id", product.getProduct_long_id());
            startActivity(productDetail);

            // Logs the same product id that was handed to the detail screen.
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(this.getPageInfo().getPageName(), "ProductDetail", "product_id="+product.getProduct_long_id(), 0);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    /**
     * Hides the count header and inflates the stub only on the first call, hiding two of its
     * views. It then shows a centered not-found message; later calls reuse the cached views.
     */
    protected void setSearchZeroResult() {
        dismissDialogLoading();
        mResultLayout.setVisibility(View.GONE);

        if (mViewZeroResult == null) {
            mViewZeroResult = mViewStubZeroResult.inflate();
            mViewZeroMatched = ((TextView) mViewZeroResult.findViewById(R.id.id_matched_view_search_zero));
            viewSearchZeroFromChat = mViewZeroResult.findViewById(R.id.id_matched_view_search_zero_from_chat);
            mViewZeroResult.findViewById(R.id.id_rfq_post_view_search_zero).setVisibility(View.GONE);
            mViewZeroResult.findViewById(R.id.id_wants_view_search_zero).setVisibility(View.GONE);
        }
        viewSearchZeroFromChat.setVisibility(View.GONE);
        mViewZeroMatched.setVisibility(View.VISIBLE);
        mViewZeroMatched.setGravity(Gravity.CENTER_HORIZONTAL);
        mViewZeroMatched.setText(getString(R.string.common_search_result_list_not_found));
    }

    private void displayProductCount(CompanySearchProductList companySearchProductList) {
        if (companySearchProductList != null) {
            // Runs only for a non-null list. Fill-after keeps the count header at the animation's
            // end state.
            Animation pullDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slow_translation_out);
            pullDown.setFillAfter(true);
            mResultLayout.startAnimation(pullDown);
        }
    }

    public class SearcherAsyncTask extends AsyncTask<Void, Void, CompanySearchProductList> {
        @Override
        protected CompanySearchProductList doInBackground(Void... voids) {
            CompanySearchProductList asyncTaskList = null;
            try {
                // Uses whatever company id and page index the fields hold when the worker thread
                // runs.
                asyncTaskList = BizMinisite.getInstance().getSupplierShowcaseProducts(mCompanyId,mPageIndex);
            } catch (ServerStatusException e) {
                e.printStackTrace();
                if (!isFinishing()){
                    onErrorExecute(true,getString(R.string.str_server_status_err));
                }
            } catch (Exception e) {
                // Any other failure is reported without a message and also ends in a null result.
                e.printStackTrace();
                onErrorExecute(false, "");
            }
            return asyncTaskList;
        }


        @Override
        protected void onPostExecute(CompanySearchProductList companySearchProductList) {
            super.onPostExecute(companySearchProductList);
            if (!isFinishing()) {

                // Clearing the spinner is posted to the layout's queue instead of being called
                // directly.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });

                // Clearing both flags reopens refresh and load-more for the next request.
                isUpPulling = false;
                isDownPulling = false;

                if (companySearchProductList == null) {//接受数据异常时，设置信息显示错误页面
                    // Already listed items are kept; the zero-result view appears only when the
                    // adapter is empty.
                    if (mAdapterProduct.getItemCount() == 0) { //加载页面为空时，显示异常页面，
                        setSearchZeroResult();
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                    }
                    mRecyclerViewExtended.onLoadCompletedAction(mPageIndex, mPageSize, 0);
                    // Undoes the increment from onLoadMore so the same page is requested next
                    // time; page 0 never goes negative.
                    if (mPageIndex > 0) {
                        mPageIndex--;
                    }
                } else { //接受数据正常
                    // Shows the server's total count, not the size of this page.
                    mProductCount.setText(String.valueOf(companySearchProductList.getTotal()));
                    ArrayList<CompanySearchProduct> arrayList = companySearchProductList.getProductList();
                    if (arrayList != null && arrayList.size() > 0) {
                        mRecyclerViewExtended.onLoadCompletedAction(mPageIndex, mPageSize, arrayList.size());
                        // Page 0, from a refresh or the first load, replaces the whole list and
                        // reports the screen as fully displayed. Later pages append.
                        if (mPageIndex == 0) {
                            mAdapterProduct.setArrayList(arrayList);
                            reportFullyDisplayed();
                        } else {
                            mAdapterProduct.addArrayList(arrayList);
                        }

                        if (mAdapterProduct.getItemCount() <= 0 && mPageIndex < 1) {
                            setSearchZeroResult();
                            mSwipeRefreshLayout.setVisibility(View.GONE);
                        } else {
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            // The count header is shown and animated only after the first page.
                            if (mPageIndex < 1) {
                                mResultLayout.setVisibility(View.VISIBLE);
                                displayProductCount(companySearchProductList);
                            }
                        }
                    }else {
                        // An empty page is handled like a null result: zero-result view only if
                        // nothing is listed, then the index is rolled back.
                        if (mAdapterProduct.getItemCount() == 0) { //加载页面为空时，显示异常页面，
                            setSearchZeroResult();
                            mSwipeRefreshLayout.setVisibility(View.GONE);
                        }
                        mRecyclerViewExtended.onLoadCompletedAction(mPageIndex, mPageSize, 0);
                        if (mPageIndex > 0) {
                            mPageIndex--;
                        }
                    }
                }
            }
        }

        private void onErrorExecute(final boolean isShowToast,final String eMsg) {
            // Runs on the handler's thread because doInBackground calls this from the worker
            // thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        isUpPulling = false;
                        isDownPulling = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        // On page 0 the bound list is emptied and the zero-result view shown, not
                        // the network-unavailable page. On later pages, the items already loaded
                        // stay visible.
                        if (mPageIndex <= 0) {
                            // 清空绑定list，不显示无网络页面
                            if (mAdapterProduct != null) {
                                ArrayList<CompanySearchProduct> arrayList = mAdapterProduct.getArrayList();
                                if (arrayList != null) {
                                    arrayList.clear();
                                }
                                mAdapterProduct.notifyDataSetChanged();
                            }
                            setSearchZeroResult();
                            mSwipeRefreshLayout.setVisibility(View.GONE);
                        } else {
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        }

                        //加载报错
                        mRecyclerViewExtended.onLoadError(mPageIndex);
                        // The list's load-error callback gets the page index unchanged; this
                        // handler does not roll it back.
                        dismissDialogLoading();

                        // Only server status errors pass true here, so other failures end silently
                        // apart from the list and zero-result updates.
                        if (isShowToast) { //吐司错误信息
                            showToastMessage(eMsg, 1);
                        }
                    }
                }
            });
        }
    }
}
