package android.alibaba.products.searcher.activity;

import android.alibaba.products.R;
import android.alibaba.products.searcher.SearchRefineManager;
import android.alibaba.products.searcher.fragment.FragmentSearchProductContainer;
import android.alibaba.products.searcher.fragment.FragmentSearchSupplier;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

/**
 * The results of a search: products (all results and the ones picked for the buyer, in tabs) or
 * suppliers, for the keyword in the extra "_name_search_key" ("_name_is_search_product" picks
 * products, the default). Tapping the keyword goes back to the search box to change it.
 */
public class ActSearchFinder extends ActivityParentSecondary {

    private static final String EXTRA_SEARCH_KEY = "_name_search_key";
    private static final String EXTRA_IS_SEARCH_PRODUCT = "_name_is_search_product";

    private TextView mKeywordTv;
    private TabLayout mTabLayout;
    private String mSearchKeyword;
    private boolean mIsSearchProduct = true;

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_search_finder;
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        Intent intent = getIntent();
        if (intent != null) {
            mSearchKeyword = intent.getStringExtra(EXTRA_SEARCH_KEY);
            mIsSearchProduct = intent.getBooleanExtra(EXTRA_IS_SEARCH_PRODUCT, true);
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mKeywordTv = (TextView) findViewById(R.id.search_finder_keyword);
        mTabLayout = (TabLayout) findViewById(R.id.search_finder_tab_layout);
        mKeywordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActSearchFinder.this, ActSearchBox.class);
                intent.putExtra(EXTRA_SEARCH_KEY, mSearchKeyword);
                intent.putExtra(EXTRA_IS_SEARCH_PRODUCT, mIsSearchProduct);
                startActivity(intent);
            }
        });
        showResults();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new search reuses this page (the search box starts it with CLEAR_TOP).
        setIntent(intent);
        initRuntimeEnv();
        showResults();
    }

    private void showResults() {
        setEditSearchBox(mSearchKeyword);
        Fragment fragment;
        if (mIsSearchProduct) {
            fragment = FragmentSearchProductContainer.newInstance(
                    FragmentSearchProductContainer.FLAG_SEARCH_PRODUCT_ALL
                            | FragmentSearchProductContainer.FLAG_SEARCH_JUST_FOR_YOU);
        } else {
            FragmentSearchSupplier supplier = new FragmentSearchSupplier();
            supplier.onActionSearchSupplier(mSearchKeyword, null, null, false, 1);
            fragment = supplier;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.search_finder_container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * The tab row the product results put their tabs in.
     */
    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    /**
     * Shows the keyword searched for.
     */
    public void setEditSearchBox(String keyword) {
        mSearchKeyword = keyword;
        if (mKeywordTv != null) {
            mKeywordTv.setText(keyword == null ? "" : keyword);
        }
    }

    /**
     * Drops the buyer's refine choices (features, place) of the product search.
     */
    public void clearUserRefine() {
        SearchRefineManager.getInstance(0).clearRefine();
    }
}
