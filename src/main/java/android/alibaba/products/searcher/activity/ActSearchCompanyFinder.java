/*
 * Shows one supplier's products page by page in a RecyclerView, optionally narrowed by a keyword.
 * initRuntimeEnv builds the adapter and passes it the intent extras, and initBodyControl wires the
 * views and starts the first load through onRefresh. Refresh, the keyword action and load-more
 * each set mPageIndex and call loadPage, which fetches one page on the network queue. onPageLoaded
 * replaces the list for page 1 and appends later pages. mLoading stops refresh and load-more from
 * overlapping a request, and mLoadToken lets only the newest request's callbacks act.
 */
package android.alibaba.products.searcher.activity;

import android.alibaba.products.R;
import android.alibaba.products.overview.sdk.biz.BizMinisite;
import android.alibaba.products.searcher.adapter.AdapterSearchCompanyProduct;
import android.alibaba.products.searcher.sdk.pojo.CompanySearchProduct;
import android.alibaba.products.searcher.sdk.pojo.CompanySearchProductList;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.util.ArrayList;

/**
 * The products of one supplier (extra "_name_company_id_search_company_product"), page by page,
 * narrowed by a keyword typed at the top. "fromPage" tells where it was opened from,
 * "_member_id" names the supplier's member, and "_name_back_to_chatting" makes a tap hand the
 * product back to the caller instead of opening it.
 */
public class ActSearchCompanyFinder extends ActivityParentSecondary
        implements SwipeRefreshLayout.OnRefreshListener, RecyclerViewExtended.OnLoadMoreListener {

    /**
     * Sets the products per request, and is also passed to the list together with each result's
     * count.
     */
    private static final int PAGE_SIZE = 20;

    private String mCompanyId;
    private String mKeyword;
    /**
     * Is the 1-based page of the request in flight or last shown. It is stepped back when a later
     * page fails or comes back empty, so the next load-more asks for that page again.
     */
    private int mPageIndex;
    private boolean mLoading;
    /**
     * Each loadPage raises this value. A callback whose captured token no longer matches belongs
     * to a superseded request and is ignored.
     */
    private int mLoadToken;

    private EditText mKeywordView;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerViewExtended mRecyclerView;
    private TextView mEmptyView;
    private AdapterSearchCompanyProduct mAdapter;

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_search_company_finder;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.minisite_all_products_text);
    }

    /**
     * Whether a tap hands the product back to the page that opened this one.
     */
    protected boolean isBackToChatting() {
        return getIntent() != null && getIntent().getBooleanExtra("_name_back_to_chatting", false);
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        Intent intent = getIntent();
        // The adapter is built before the null-intent return, so initBodyControl always has one to
        // attach.
        mAdapter = new AdapterSearchCompanyProduct(this, isBackToChatting());
        if (intent == null) {
            return;
        }
        mCompanyId = intent.getStringExtra("_name_company_id_search_company_product");
        mAdapter.setCompanyId(mCompanyId);
        mAdapter.setFromPage(intent.getIntExtra("fromPage", 0));
        mAdapter.setSupplierMemberId(intent.getStringExtra("_member_id"));
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mKeywordView = (EditText) findViewById(R.id.search_company_finder_keyword);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.search_company_finder_refresh);
        mRecyclerView = (RecyclerViewExtended) findViewById(R.id.search_company_finder_list);
        mEmptyView = (TextView) findViewById(R.id.search_company_finder_empty);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setOnItemClickListener(mAdapter);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnLoadMoreListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        mKeywordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A keyword search starts again at page 1 without checking mLoading; the token
                // check then drops the older request's callbacks.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    mKeyword = v.getText().toString().trim();
                    mPageIndex = 1;
                    loadPage();
                    return true;
                }
                return false;
            }
        });
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // A refresh during a load only stops the spinner and leaves the running request alone.
        if (mLoading) {
            mRefreshLayout.setRefreshing(false);
            return;
        }
        mPageIndex = 1;
        loadPage();
    }

    @Override
    public void onLoadMore() {
        if (mLoading) {
            return;
        }
        mPageIndex++;
        loadPage();
    }

    private void loadPage() {
        // With no company id, no request is made and mLoading is left as it was.
        if (TextUtils.isEmpty(mCompanyId)) {
            showEmpty();
            return;
        }
        mLoading = true;
        final int token = ++mLoadToken;
        // Page, company and keyword are captured now, so the job and callbacks use this request's
        // values even if the fields change meanwhile.
        final int pageIndex = mPageIndex;
        final String companyId = mCompanyId;
        // An empty keyword is sent as null rather than as an empty string.
        final String keyword = TextUtils.isEmpty(mKeyword) ? null : mKeyword;
        Async.on(this, new Job<CompanySearchProductList>() {
            @Override
            public CompanySearchProductList doJob() throws Exception {
                return BizMinisite.getInstance().onMinisiteProductListGet(companyId, null, keyword, pageIndex, PAGE_SIZE);
            }
        }).success(new Success<CompanySearchProductList>() {
            @Override
            public void result(CompanySearchProductList list) {
                if (token != mLoadToken) {
                    return;
                }
                onPageLoaded(pageIndex, list != null ? list.getProductList() : null);
            }
        }).error(new Error() {
            @Override
            public void error(Exception e) {
                if (token != mLoadToken) {
                    return;
                }
                mLoading = false;
                mRefreshLayout.setRefreshing(false);
                mRecyclerView.onLoadError(pageIndex);
                // A failed later page gives its number back so the next load-more retries it; a
                // failed first page shows the empty text and keeps whatever the adapter already
                // holds.
                if (pageIndex > 1) {
                    mPageIndex--;
                } else {
                    showEmpty();
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    private void onPageLoaded(int pageIndex, ArrayList<CompanySearchProduct> products) {
        // mLoading is cleared before the finishing check, so the flag is reset even when the page
        // is closing.
        mLoading = false;
        if (isFinishing()) {
            return;
        }
        mRefreshLayout.setRefreshing(false);
        int count = products != null ? products.size() : 0;
        mRecyclerView.onLoadCompletedAction(pageIndex, PAGE_SIZE, count);
        // Page 1 replaces the whole list, with null turned into an empty list. A later page with
        // items is appended, and an empty later page steps back; e.g. page 4 returning nothing
        // leaves mPageIndex at 3.
        if (pageIndex <= 1) {
            mAdapter.setArrayList(products != null ? products : new ArrayList<CompanySearchProduct>());
        } else if (count > 0) {
            mAdapter.addArrayList(products);
        } else {
            mPageIndex--;
        }
        // The empty text follows the adapter's total, not this page's count, so an empty page 3
        // after two full pages keeps the list visible.
        if (mAdapter.getItemCount() == 0) {
            showEmpty();
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    private void showEmpty() {
        mEmptyView.setVisibility(View.VISIBLE);
    }
}
