/*
 * Runs a keyword search over one company's products and lists the hits. initRuntimeEnv reads the
 * company id, and initBodyControl wires the edit box and the list. A search action calls search,
 * which fetches the first page on the network queue and hands the products, or null on failure, to
 * showResult. showResult keeps mProducts and the adapter's name strings aligned by position, and
 * both getView and onItemClick depend on that.
 */
package android.alibaba.products.searcher.activity;

import android.alibaba.products.AliSourcingProductsRouteImpl;
import android.alibaba.products.R;
import android.alibaba.products.overview.sdk.biz.BizMinisite;
import android.alibaba.products.searcher.sdk.pojo.CompanySearchProduct;
import android.alibaba.products.searcher.sdk.pojo.CompanySearchProductList;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the products of one company (extra "_name_company_id_search_company_product") by
 * name; a result opens the product's detail page.
 */
public class ActSearchBoxCompany extends ActivityParentSecondary
        implements TextView.OnEditorActionListener, AdapterView.OnItemClickListener {

    /**
     * Only page 1 is ever requested, so at most this many products are listed.
     */
    private static final int PAGE_SIZE = 30;

    private String mCompanyId;
    private EditText mSearchEdit;
    private TextView mEmptyTv;
    private ArrayAdapter<String> mAdapter;
    /**
     * Holds the non-null products of the latest result, in the same order as the adapter's names,
     * so a row's position indexes straight into this list.
     */
    private final List<CompanySearchProduct> mProducts = new ArrayList<>();
    private PageTrackInfo mPageTrackInfo;

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        mCompanyId = getIntent().getStringExtra("_name_company_id_search_company_product");
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.layout_act_search_box_company;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("CompanyProductSearch");
        }
        return mPageTrackInfo;
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mSearchEdit = (EditText) findViewById(R.id.id_search_box_company_edit);
        mSearchEdit.setOnEditorActionListener(this);
        mEmptyTv = (TextView) findViewById(R.id.id_search_box_company_empty);
        ListView listView = (ListView) findViewById(R.id.id_search_box_company_list);
        // The stock two-line row shows the name in text1, and getView fills text2 from the product
        // at the same position.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_2, android.R.id.text1, new ArrayList<String>()) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // A row with no matching product keeps its text2 untouched instead of indexing
                // past the list.
                CompanySearchProduct product = position < mProducts.size() ? mProducts.get(position) : null;
                TextView detail = (TextView) view.findViewById(android.R.id.text2);
                if (product != null && detail != null) {
                    StringBuilder sb = new StringBuilder();
                    // Joins FOB and MOQ with two spaces and skips whichever is empty; e.g. "US $5"
                    // and "100 Pieces" show as "US $5  100 Pieces", and an MOQ alone shows by
                    // itself.
                    if (!TextUtils.isEmpty(product.getFob())) {
                        sb.append(product.getFob());
                    }
                    if (!TextUtils.isEmpty(product.getMoq())) {
                        if (sb.length() > 0) {
                            sb.append("  ");
                        }
                        sb.append(product.getMoq());
                    }
                    detail.setText(sb);
                }
                return view;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A hardware Enter counts only on key down, so its down and up events do not search twice.
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
            search(mSearchEdit.getText().toString().trim());
            return true;
        }
        return false;
    }

    private void search(final String keyword) {
        // With no company id there is nothing to query, so the list is cleared and the empty text
        // shown at once.
        if (TextUtils.isEmpty(mCompanyId)) {
            showResult(null);
            return;
        }
        Async.on(this, new Job<CompanySearchProductList>() {
            @Override
            public CompanySearchProductList doJob() throws Exception {
                // Success and error both end in showResult, so a failed search looks the same as
                // one with no hits.
                return BizMinisite.getInstance().onMinisiteProductListGet(mCompanyId, null, keyword, 1, PAGE_SIZE);
            }
        }).success(new Success<CompanySearchProductList>() {
            @Override
            public void result(CompanySearchProductList result) {
                showResult(result == null ? null : result.getProductList());
            }
        }).error(new Error() {
            @Override
            public void error(Exception e) {
                showResult(null);
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    private void showResult(List<CompanySearchProduct> products) {
        // A result that arrives once the page has begun finishing is dropped.
        if (isFinishing()) {
            return;
        }
        mProducts.clear();
        List<String> names = new ArrayList<>();
        if (products != null) {
            for (CompanySearchProduct product : products) {
                // Null entries are left out of both lists together, so positions stay matched.
                if (product != null) {
                    mProducts.add(product);
                    names.add(product.getProduct_name());
                }
            }
        }
        mAdapter.clear();
        mAdapter.addAll(names);
        mAdapter.notifyDataSetChanged();
        // The empty text shows whenever nothing is listed, including after a failure or a missing
        // company id.
        mEmptyTv.setVisibility(mProducts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside mProducts are ignored instead of indexing past the list.
        if (position < 0 || position >= mProducts.size()) {
            return;
        }
        AliSourcingProductsRouteImpl.getInstance().jumpToProductDetail(this, mProducts.get(position).getTargetId(), null, null);
    }
}
