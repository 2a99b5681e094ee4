/*
 * Shows RFQ search results, handing the actual search and list display to an RFQSearchWidget. The
 * query state lives in fields: keyword, sort order, category id, keyword id and filter options.
 * Any change to that state calls search, which passes all of it to the widget. Two
 * DropDownSelectors, backed by the nested CategoryAdapter and OrderAdapter, change category and
 * order, and a filter screen started for result changes the options. This activity is given to the
 * widget as the result callback only on the first search, on a refresh, on picking "all
 * categories" or on a filter change. Through onSearchResult it then rebuilds the category list,
 * with an "all" entry placed first. search uses searchWidget, which initBodyControl creates, so
 * initBodyControl must have run before onCreate calls search.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.listener.ICorePageTrackListener;
import com.alibaba.icbu.app.seller.ui.DropDownSelector;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * RFQ搜索结果页面
 */
public class RFQSearchResultActivity extends BaseActivity
        implements View.OnClickListener, RFQSearchWidget.SearchCallback {

    /**
     * These hold the display values returned by the filter screen, which are passed back to it the
     * next time it opens.
     */
    public String openTime = "";
    public String closeTime = "";
    public String quantityMin = "";
    public String quantityMax = "";
    /**
     * Request code linking the start of the filter screen to its handling in onActivityResult.
     */
    private static final int REQUEST_SEARCH_FILTER = 101;
    private String categoryId = "";
    private String keywordId = "";
    private String keyword;
    /**
     * The starting value matches OrderAdapter's entry at index 0, which is selected at first.
     */
    private String order = "bestMatch";
    private RFQSearchWidget searchWidget;
    private DropDownSelector categorySelector;
    /**
     * isOptionChanged calls equals on this object's string fields, so each of those fields must be
     * non-null.
     */
    private RFQSearchWidget.SearchFilterOptions options = new RFQSearchWidget.SearchFilterOptions();
    private CategoryAdapter categoryAdapter;
    private OrderAdapter orderAdapter;
    private DropDownSelector orderSelector;
    private String regionName = "";
    private String countryName = "";
    private String fromLabel = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createPage("rfq_search_result");
        onPageReady();
        // The first search passes this activity as callback, so the category selector gets its
        // entries.
        search(true);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.rfq_search_result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the widget from this activity when the activity is destroyed.
        searchWidget.disattachActivity();
    }

    @Override
    public void onRefresh() {
        // Reads the intent extras again, including fromLabel, so a refresh applies the values
        // passed in the intent once more.
        initRuntimeEnv();
        setActivityNavTitle(keyword);
        search(true);
    }

    @Override
    protected void initHeadControl() {
        super.initHeadControl();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_rfq_search_result, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false for any item not handled here.
        boolean result = true;
        if (item.getItemId() == R.id.menu_search) {
            onClickSearchButton();
        } else if (item.getItemId() == R.id.menu_filter) {
            OnClickFilterButton();
        } else {
            result = false;
        }
        return result;
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        searchWidget = new RFQSearchWidget();
        searchWidget.attachActivity(this);
        // Passes the widget's network, render, load and next-page events on to this activity's
        // page tracking methods, under the same page name given to createPage.
        searchWidget.setCorePageTrack(new ICorePageTrackListener() {
            @Override
            public void onRequestNetStartCall() {
                onRequestNetStart();
            }

            @Override
            public void onRequestNetFinishedCall() {
                onRequestNetFinished();
            }

            @Override
            public void onRenderStartCall() {
                onRenderStart();
            }

            @Override
            public void onRenderFinishedCall() {
                onRenderFinished();
            }

            @Override
            public void onPageLoadFinishedCall() {
                onPageLoadFinished();
            }

            @Override
            public void onNextPageStartCall(String token) {
                onNextPageStart(token);
            }
        }, "rfq_search_result");

        categoryAdapter = new CategoryAdapter(this);
        categorySelector = new DropDownSelector();
        categorySelector.init(this, categoryAdapter, findViewById(R.id.category_selector));
        categorySelector.setOnItemSelectListener(new DropDownSelector.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                BusinessTrackInterface.getInstance().onClickEvent(RFQSearchResultActivity.this.getPageInfo(),
                        "btnsearch_cat", null);
                onCategorySelect(position);
            }
        });
        categorySelector.setText(R.string.rfq_category);

        orderAdapter = new OrderAdapter(this);
        orderSelector = new DropDownSelector();
        orderSelector.init(this, orderAdapter, findViewById(R.id.order_selector));
        orderSelector.setOnItemSelectListener(new DropDownSelector.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                onOrderTypeSelect(position);
            }
        });
        orderSelector.setText(R.string.rfq_order_by_match_title);
    }

    void onCategorySelect(int position) {
        // setSelectIndex returns false when the same row is picked again, so picking it again does
        // not start a search.
        if (categoryAdapter.setSelectIndex(position)) {
            categoryId = categoryAdapter.getSelectCategoryId();
            // Position 0 is the "all" entry added in onSearchResult, whose id is "". Choosing it
            // resets the label and searches with the callback, which rebuilds the category list.
            // Choosing a specific category searches without the callback, so the current list and
            // its counts stay for the next choice.
            if (position == 0) {
                categorySelector.setText(R.string.rfq_category);
                search(true);
            } else {
                categorySelector.setText(categoryAdapter.getSelectCategoryName());
                search(false);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_SEARCH_FILTER && resultCode == RESULT_OK) {
            RFQSearchWidget.SearchFilterOptions newOptions = intent.getParcelableExtra("extra_filter_options");
            // The display values are stored even when the options are unchanged, so the filter
            // screen shows the latest values when it opens again.
            countryName = intent.getStringExtra("extra_display_country");
            regionName = intent.getStringExtra("extra_display_region");
            openTime = intent.getStringExtra("extra_open_time");
            closeTime = intent.getStringExtra("extra_close_time");
            quantityMin = intent.getStringExtra("extra_quantity_min");
            quantityMax = intent.getStringExtra("extra_quantity_max");
            // A new search runs only when some filter field differs from the current options.
            if (isOptionChanged(newOptions)) {
                options = newOptions;
                search(true);
                return;
            }
        }
    }

    /**
     * Compares four boolean flags and six string fields. The current options' string fields must
     * be non-null.
     */
    private boolean isOptionChanged(RFQSearchWidget.SearchFilterOptions newOptions) {
        return options.hasAttachment != newOptions.hasAttachment ||
                options.hasPhoto != newOptions.hasPhoto ||
                options.hasAvailability != newOptions.hasAvailability ||
                options.isVip != newOptions.isVip ||
                !options.region.equals(newOptions.region) ||
                !options.country.equals(newOptions.country) ||
                !options.openTime.equals(newOptions.openTime) ||
                !options.closeTime.equals(newOptions.closeTime) ||
                !options.quantityMin.equals(newOptions.quantityMin) ||
                !options.quantityMax.equals(newOptions.quantityMax);
    }

    void onOrderTypeSelect(int position) {
        // Works like category selection. Picking the current order again does nothing, and a new
        // order is tracked under "sort_name" and searched without refreshing the category list.
        if (orderAdapter.setSelectIndex(position)) {
            OrderAdapter.OrderItem orderItem = orderAdapter.getSelectItem();
            order = orderItem.id;
            orderSelector.setText(orderItem.title);
            TrackMap trackMap = new TrackMap();
            trackMap.put("sort_name", order);
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "btnsearch_sort", trackMap);
            search(false);
        }
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();

        // The keyword comes from the "key" extra and also serves as the navigation title.
        keyword = getIntent().getStringExtra("key");
        fromLabel = getIntent().getStringExtra("from_custom_search_label");
    }

    @Override
    public String getActivityNavTitle() {
        return keyword;
    }

    private void search(boolean setCallback) {
        // This branch applies once: clearing fromLabel means later searches keep the user's own
        // category, keyword id and filter choices instead of the values from the intent. For
        // example, opening from the custom page with a label makes the first search use the
        // intent's categoryId, keywordId and options, while a later change of order uses the
        // current fields.
        if (StringUtil.isNotBlank(fromLabel)) {
            // 第一次从定制首页传过来时用 "categoryId" 和 "keywordId"
            fromLabel = "";
            categoryId = getIntent().getStringExtra("categoryId");
            keywordId = getIntent().getStringExtra("keywordId");

            // 第一次从定制页进来时 options 也是从那边对应过来的
            options = getIntent().getParcelableExtra("from_custom_search");
        }
        // This activity is passed as the callback only when setCallback is true; otherwise null is
        // passed.
        searchWidget.search(keyword, order, categoryId, options, keywordId, setCallback ? this : null);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public void onClickSearchButton() {
        // Opens the search page and closes this one. With FLAG_ACTIVITY_NO_HISTORY, the search
        // page does not stay on the back stack once it is left.
        Intent intent = new Intent(this, RFQSearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }

    public void OnClickFilterButton() {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "btnsearch_filter", null);
        // The filter screen gets the current options and display values, and its result returns
        // through onActivityResult with REQUEST_SEARCH_FILTER.
        startActivityForResult(
                RFQSearchFiltersActivity.getIntent(this, options, countryName, regionName, openTime, closeTime,
                        quantityMin, quantityMax), REQUEST_SEARCH_FILTER);
    }

    @Override
    public void onSearchResult(int totalNum, List<RFQSearchWidget.CategoryItem> categoryItems) {
        // A made-up "all categories" entry with an empty id and the total count is put first. For
        // example, totalNum 120 with categories A (80) and B (40) gives the rows All 120, A 80, B
        // 40.
        RFQSearchWidget.CategoryItem categoryItem = new RFQSearchWidget.CategoryItem();
        categoryItem.id = "";
        categoryItem.name = getString(R.string.rfq_all_category);
        categoryItem.count = totalNum;
        categoryAdapter.setData(categoryItem, categoryItems);
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Holds exactly two fixed sort entries. Index 0, best match, agrees with the activity's
     * starting order and the selector's first label.
     */
    static class OrderAdapter extends BaseAdapter {

        private static final String ORDER_BY_TIME = "mostRecently";
        private static final String ORDER_BY_MATCH = "bestMatch";
        private final List<OrderItem> items;
        private final LayoutInflater inflater;

        private int selectIndex = 0;

        OrderAdapter(Context context) {
            items = new ArrayList<OrderItem>();
            inflater = LayoutInflater.from(context.getApplicationContext());

            initData();
        }

        private void initData() {
            OrderItem orderItem = new OrderItem();
            orderItem.title = R.string.rfq_order_by_match_title;
            orderItem.id = ORDER_BY_MATCH;
            items.add(orderItem);

            orderItem = new OrderItem();
            orderItem.title = R.string.rfq_order_by_time_title;
            orderItem.id = ORDER_BY_TIME;
            items.add(orderItem);
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int i) {
            return items.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            OrderViewHolder holder;
            if (view == null) {
                // Inflating with the parent, but without attaching, keeps the layout params from
                // the XML.
                view = inflater.inflate(R.layout.rfq_order_selector_item, viewGroup, false);
                holder = new OrderViewHolder();
                holder.label = (TextView) view.findViewById(R.id.label);
                holder.selectIcon = view.findViewById(R.id.select_icon);
                view.setTag(holder);
            } else {
                holder = (OrderViewHolder) view.getTag();
            }
            OrderItem item = items.get(i);
            holder.label.setText(item.title);
            // Only the selected row shows its check icon.
            holder.selectIcon.setVisibility(i == selectIndex ? View.VISIBLE : View.GONE);
            return view;
        }

        /**
         * Returns true only when the selection actually changes, and callers use this to skip
         * searching again.
         */
        public boolean setSelectIndex(int i) {
            if (selectIndex == i) {
                return false;
            }
            selectIndex = i;
            return true;
        }

        public OrderItem getSelectItem() {
            return items.get(selectIndex);
        }

        static class OrderItem {

            /**
             * A string resource id, not text, so it can be passed straight to setText.
             */
            int title;
            String id;

        }

        static class OrderViewHolder {

            TextView label;
            View selectIcon;

            private OrderViewHolder() {}

        }

    }

    /**
     * Row 0 is always the "all" entry that setData puts first. Its name has half the usual left
     * indent and its separator starts at the edge, while the other rows are fully indented.
     */
    static class CategoryAdapter extends BaseAdapter {

        private final List<RFQSearchWidget.CategoryItem> items;
        private final LayoutInflater inflater;
        private int selectIndex = 0;
        /**
         * 24dp converted to pixels; row 0 uses half of it.
         */
        private int marginLeft;

        CategoryAdapter(Context context) {
            items = new ArrayList<RFQSearchWidget.CategoryItem>();
            inflater = LayoutInflater.from(context.getApplicationContext());
            marginLeft = UIHelper.dip2Pixel(24, context.getResources());
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int i) {
            return items.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            CategoryViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.rfq_category_selector_item, viewGroup, false);
                holder = new CategoryViewHolder();
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.num = (TextView) view.findViewById(R.id.num);
                holder.selectIcon = view.findViewById(R.id.select_icon);
                holder.sep = view.findViewById(R.id.sep_line);
                view.setTag(holder);
            } else {
                holder = (CategoryViewHolder) view.getTag();
            }

            // isTop records which margins a recycled row has now, so params are changed only when
            // a row moves between position 0 and another position. New rows start with isTop false
            // and keep their XML margins unless they appear at position 0. For example, with
            // marginLeft 72px, row 0 gets a name margin of 36 and a separator margin of 0, and a
            // row moved back elsewhere gets 72 for both.
            if (i == 0 && !holder.isTop) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.name
                        .getLayoutParams();
                layoutParams.leftMargin = marginLeft / 2;
                holder.name.setLayoutParams(layoutParams);

                ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) holder.sep.getLayoutParams();
                layoutParams2.leftMargin = 0;
                holder.sep.setLayoutParams(layoutParams2);

                holder.isTop = true;
            } else if (i != 0 && holder.isTop) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.name
                        .getLayoutParams();
                layoutParams.leftMargin = marginLeft;
                holder.name.setLayoutParams(layoutParams);

                ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) holder.sep.getLayoutParams();
                layoutParams2.leftMargin = marginLeft;
                holder.sep.setLayoutParams(layoutParams2);

                holder.isTop = false;
            }

            RFQSearchWidget.CategoryItem item = items.get(i);
            holder.name.setText(item.name);
            holder.num.setText(String.valueOf(item.count));
            // The selection index is not reset when setData replaces the list, so the check stays
            // on the same position.
            holder.selectIcon.setVisibility(i == selectIndex ? View.VISIBLE : View.GONE);
            return view;
        }

        public boolean setSelectIndex(int i) {
            if (selectIndex == i) {
                return false;
            }
            selectIndex = i;
            return true;
        }

        public String getSelectCategoryId() {
            return items.get(selectIndex).id;
        }

        public String getSelectCategoryName() {
            return items.get(selectIndex).name;
        }

        public void setData(RFQSearchWidget.CategoryItem categoryItem,
                List<RFQSearchWidget.CategoryItem> categoryItems) {
            // Replaces everything in the list, so the header entry always ends up at index 0 ahead
            // of the categories given.
            items.clear();
            items.add(categoryItem);
            items.addAll(categoryItems);
        }

        static class CategoryViewHolder {

            TextView name;
            TextView num;
            View selectIcon;
            View sep;
            boolean isTop = false;

        }

    }
}
