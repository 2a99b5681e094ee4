/*
 * Shows RFQ search results for one category, whose name and id arrive in the launching intent.
 * Searching is handed to an RFQSearchWidget, which is created and attached in initBodyControl and
 * detached in onDestroy. The filter menu opens RFQSearchFiltersActivity with the current options
 * and display values. The returned filter replaces the current one, and the search reruns, only
 * when one of its compared fields differs. search() needs categoryId from initRuntimeEnv and the
 * widget from initBodyControl, so both must be set before onCreate calls it.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;

public class RFQCateogrySearchActivity extends BaseActivity {

    /**
     * Request code that onActivityResult checks before reading the filter result.
     */
    private static final int REQUEST_SEARCH_FILTER = 701;
    private static final String EXTRA_CATEGORY_NAME = "extra_category_name";
    private static final String EXTRA_CATEGORY_ID = "extra_category_id";
    private RFQSearchWidget searchWidget;
    public String mCategoryName;
    private String categoryId;
    /**
     * Display values sent to and returned from the filter screen so it can prefill itself; they
     * start empty.
     */
    public String openTime = "";
    public String closeTime = "";
    public String quantityMin="";
    public String quantityMax="";
    /**
     * The filter in effect; it starts as default options and changes only when a returned filter
     * differs from it.
     */
    private RFQSearchWidget.SearchFilterOptions options =
            new RFQSearchWidget.SearchFilterOptions();

    private String regionName = "";
    private String countryName = "";

    public static Intent getIntent(Context context, String categoryName, String categoryId) {
        // Name and id are read back under the same keys in initRuntimeEnv.
        Intent intent = new Intent(context.getApplicationContext(), RFQCateogrySearchActivity.class);
        intent.putExtra(EXTRA_CATEGORY_NAME, categoryName);
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        return intent;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("rfq_category_result");
        // First search at creation, using the default filter options.
        search();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.rfq_category_search;
    }

    @Override
    protected void initHeadControl() {
        super.initHeadControl();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_filter, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_filter) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "btncat_filter", null);
            Intent intent =
                    RFQSearchFiltersActivity.getIntent(this,options,countryName,regionName,openTime,closeTime,quantityMin,quantityMax);
            startActivityForResult(intent, REQUEST_SEARCH_FILTER);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        searchWidget = new RFQSearchWidget("from_filter");
        searchWidget.attachActivity(this);
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        mCategoryName = getIntent().getStringExtra(EXTRA_CATEGORY_NAME);
        categoryId = getIntent().getStringExtra(EXTRA_CATEGORY_ID);
    }

    @Override
    public String getActivityNavTitle() {
        return mCategoryName;
    }

    private void search() {
        // Every search pairs this category id with the current options. It runs at creation, on
        // refresh and after a changed filter.
        searchWidget.search(categoryId,options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SEARCH_FILTER && resultCode == RESULT_OK) {
            // This local shadows the field, so isOptionChanged can compare the new filter against
            // the old one before replacing it.
            RFQSearchWidget.SearchFilterOptions options =
                    data.getParcelableExtra("extra_filter_options");
            // The display values are stored even when the options turn out unchanged, so the next
            // filter screen shows what was last chosen.
            countryName =
                    data.getStringExtra("extra_display_country");
            regionName =
                    data.getStringExtra("extra_display_region");
            openTime =
                    data.getStringExtra("extra_open_time");
            closeTime =
                    data.getStringExtra("extra_close_time");
            quantityMin =
                    data.getStringExtra("extra_quantity_min");
            quantityMax =
                    data.getStringExtra("extra_quantity_max");

            // Example: if only hasPhoto goes from false to true, isOptionChanged returns true and
            // the search reruns; an identical filter skips the search.
            if (isOptionChanged(options)) {
                this.options = options;
                search();
            }
        }
    }

    private boolean isOptionChanged(RFQSearchWidget.SearchFilterOptions options) {
        // True when any of the ten fields differs. The four flags are compared with == and the six
        // strings with equals.
        return !(this.options.hasAttachment == options.hasAttachment
                && this.options.hasPhoto == options.hasPhoto
                && this.options.hasAvailability == options.hasAvailability
                && this.options.isVip == options.isVip
                && this.options.region.equals(options.region)
                && this.options.country.equals(options.country)
                && this.options.openTime.equals(options.openTime)
                && this.options.closeTime.equals(options.closeTime)
                && this.options.quantityMin.equals(options.quantityMin)
                && this.options.quantityMax.equals(options.quantityMax));
    }

    @Override
    public void onDestroy() {
        // Detaches the widget before the activity is torn down.
        searchWidget.disattachActivity();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // A refresh reruns the search with the same category and filter.
        search();
    }
}
